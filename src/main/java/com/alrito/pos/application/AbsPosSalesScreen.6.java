package com.alrito.pos.application;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.namapos.enums.PosPrepFormPrintMethod;
import com.alrito.namacontrols.KeyPadButton;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSGenericRefSearchBox;
import com.alrito.namacontrols.POSLabeledSearchBox;
import com.alrito.namacontrols.PosTableFilterField;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.IPosDocWithoutPayment;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.util.POSConfigurationUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;
import com.alrito.pos.util.ValidateDocRequest;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToolBar;
import javafx.stage.Stage;

/**
 * getToolBar casts the pane's toolbar to Bar, so the pane must hold a toolbar of that type.
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected Stage stage;

	protected PosScene scene;

	protected final BorderPaneCreator paneCreator = new BorderPaneCreator<>();

	protected AbsPOSSales salesDoc;

	protected NamaTableView<AbsPOSSalesLine> salesTable;

	protected POSDocumentType docType;
	protected int currentLine;

	protected PosDocCategory docCateg;

	protected Node invCodeTextField;
	protected NamaTextField discountPercentTextField;
	protected NamaTextField discountValTextField;
	protected NamaSearchBox currencyName;
	protected NamaSearchBox warehouse;
	protected NamaSearchBox location;
	protected NamaSearchBox itemCodeField;
	protected NamaSearchBox invoiceClassification;
	protected NamaSearchBox customerCodeTextField;
	protected NamaTextField customerCarNoField;
	protected NamaSearchBox salesManCodeTextField;
	protected NamaSearchBox addressRegion;
	protected NamaSearchBox driver;
	protected NamaSearchBox reservation;
	protected NamaSearchBox table;
	protected NamaSearchBox docCategory;
	protected NamaSearchBox fromWarehouse;
	protected NamaSearchBox toWarehouse;
	protected NamaSearchBox priceClassifier1;
	protected NamaSearchBox priceClassifier2;
	protected NamaSearchBox priceClassifier3;
	protected NamaSearchBox priceClassifier4;
	protected NamaSearchBox priceClassifier5;
	protected PosTableFilterField<POSSavable> posTableFilterField;
	protected NamaSearchBox returnReason;
	protected POSSubsidiaryBox posSubsidiaryBox;
	/**
	 * The selected entry is passed as the receipt source when a document without payment is saved.
	 */
	protected ComboBox<String> receiptSrcCombo = new ComboBox<>(
			FXCollections.observableArrayList("FromStockTransfer", "FromPurchaseInvoice", "WithoutOriginDoc"));
	protected NamaSearchBox receiptSrc;
	protected POSGenericRefSearchBox shortfallsRef1Box;
	protected NamaTextField n1;
	protected NamaTextField n2;
	protected NamaTextField n3;
	protected NamaTextField n4;
	protected NamaTextField n5;
	protected NamaTextField description1;
	protected NamaTextField description2;
	protected NamaTextField description3;
	protected NamaTextField description4;
	protected NamaTextField description5;
	protected NamaDatePicker date1;
	protected NamaDatePicker date2;
	protected NamaDatePicker date3;
	protected NamaDatePicker date4;
	protected NamaDatePicker date5;
	protected NamaTextArea remarks;
	protected NamaDatePicker deliveryDate;
	protected NamaTimeField fromTime;
	protected NamaTimeField toTime;
	protected NamaDatePicker reservationDate;
	protected NamaTextField reservationAmount;
	protected POSLabeledSearchBox registerSearchBox;

	/**
	 * Runs only for invoices. The service and delivery items share one result, so failures from
	 * both are shown together in a single error.
	 */
	private void postDrawAction() {
		if (ObjectChecker.areEqual(docType, POSDocumentType.Invoice)) {
			POSResult result = new POSResult();
			if (POSConfigurationUtil.shouldAddServiceItemAutomaticallyInInv()) {
				PosSalesUtil.addServiceItemToInvoice(this, salesDoc, result);
			}
			if (POSConfigurationUtil.shouldAddDeliveryItemAutomaticallyInInv()) {
				PosSalesUtil.addDeliveryItemToInvoice(this, salesDoc, result);
			}
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, stage);
			}
		}
	}

	/**
	 * Sets a percentage discount on the line and clears its value, so the line never holds both
	 * forms. A null or empty line is ignored. The optional callback runs before the line is marked
	 * as last modified and offers are recalculated.
	 */
	public static void discPercentEvent(POSRegistery register, DiscountLocation discountLocation, BigDecimal _value,
			AbsPOSSalesLine posSalesLine, Function<Void, Void> function, AbsPOSSales salesDoc,
			AbsPosSalesScreen screen) {
		if (ObjectChecker.isEmptyOrNull(posSalesLine)) {
			return;
		}
		DiscountTypeInfo discountTypeInfo = DiscountTypeInfo.fetchDiscountTypeInfo(discountLocation);
		POSDiscountTax posDiscountTax = (POSDiscountTax) discountTypeInfo.getFetchDiscObj().apply(posSalesLine);
		posDiscountTax.setPercentage(_value);
		posDiscountTax.setValue(null);
		if (function != null) {
			function.apply(null);
		}
		salesDoc.setLastModifiedLine(posSalesLine);
		salesDoc.calcDiscountsFromOffersConditionally(register, screen);
	}

	/**
	 * Mirror of discPercentEvent: sets a value discount on the line and clears its percentage.
	 */
	public static void discValEvent(POSRegistery register, DiscountLocation discountLocation, BigDecimal _value,
			AbsPOSSalesLine posSalesLine, Function<Void, Void> function, AbsPOSSales salesDoc,
			AbsPosSalesScreen screen) {
		if (ObjectChecker.isEmptyOrNull(posSalesLine)) {
			return;
		}
		DiscountTypeInfo discountTypeInfo = DiscountTypeInfo.fetchDiscountTypeInfo(discountLocation);
		POSDiscountTax posDiscountTax = (POSDiscountTax) discountTypeInfo.getFetchDiscObj().apply(posSalesLine);
		posDiscountTax.setValue(_value);
		posDiscountTax.setPercentage(null);
		if (function != null) {
			function.apply(null);
		}
		salesDoc.setLastModifiedLine(posSalesLine);
		salesDoc.calcDiscountsFromOffersConditionally(register, screen);
	}

	/**
	 * The creation date is kept if already set. The value date and time are always reset to now.
	 */
	protected void updateCommonFields() {
		getSalesDoc().updateRegisterFields(POSResourcesUtil.fetchMainRegister(), this);
		if (ObjectChecker.isEmptyOrNull(getSalesDoc().getCreationDate())) {
			getSalesDoc().setCreationDate(new Date());
		}
		getSalesDoc().setValueDate(new Date());
		getSalesDoc().setValueTime(new Date());
		getSalesDoc().updateMoney();
		if (docCateg != null) {
			getSalesDoc().setDocCategory(docCateg);
		}
		updateFieldsEvent(Arrays.asList("currency", "currencyRate", "warehouse", "location", "subsidiary"), salesDoc);
		// Only replacements and returns carry a source invoice code to refresh.
		if (isReplacement() || isReturn()) {
			updateFieldsEvent(Arrays.asList("fromInvCode"), salesDoc);
		}
		POSConfigurationUtil.useUserAsSalesmanIfNeeded(salesDoc,
				p -> updateFieldsEvent(Arrays.asList("salesMan"), salesDoc));
		setActivatedDialog(null);
		shortfallsRef1Box.refresh();
	}

	public boolean stockTransferOrTaking() {
		return ObjectChecker.isAnyEqualToFirst(docType, POSDocumentType.StockTransferReq,
				POSDocumentType.StockTakingDetails);
	}

	public boolean isShortfallsOrScrap() {
		return ObjectChecker.isAnyEqualToFirst(docType, POSDocumentType.ScrapDoc, POSDocumentType.ShortfallsDoc);
	}

	/**
	 * Validates first. The document is discarded and a new one started only in the print callback,
	 * so a failed validation leaves the document in place.
	 */
	public KeyPadButton createStockTransferReqSaveBtn() {
		KeyPadButton saveBtn = new KeyPadButton(POSResourcesUtil.id(""));
		saveBtn.setOnAction(event -> {
			POSResult result = new POSResult();
			ValidateDocRequest request = createValidateDocReq(result);
			validateDoc(request, result);
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, stage);
				return;
			}
			POSReportDefinition.printForm(POSResourcesUtil.fetchMainRegister(), salesDoc, p -> {
				PosSalesUtil.removeDoc(salesDoc);
				addNewDocument();
			});
		});
		return saveBtn;
	}

	/**
	 * Validation has to pass before anything is saved or printed. The document is removed, saved
	 * and replaced by a new one only inside the print callback.
	 */
	public void saveDocWithoutPaymentAction() {
		POSResult result = new POSResult();
		ValidateDocRequest request = createValidateDocReq(result);
		validateDoc(request, result);
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		POSResourcesUtil.updateDocDateAndTime(salesDoc);
		if (salesDoc instanceof IPosDocWithoutPayment) {
			String code = ((NamaTextField) invCodeTextField).getText();
			// A code still containing "draft" is swapped for a newly generated code before saving.
			// Any other code is kept as typed.
			if (code.contains("draft"))
				code = POSCodeGenerator.generateInvoiceCode(salesDoc.docType());

			((IPosDocWithoutPayment) salesDoc).updateFieldsAndSave(code,
					isStockTransfer() ? fromWarehouse.getIdBox().getText() : warehouse.getIdBox().getText(),
					isStockTransfer() ? toWarehouse.getIdBox().getText() : location.getIdBox().getText(),
					receiptSrcCombo.getValue(),
					receiptSrc == null || receiptSrc.fetchValue() == null ? null
							: UUID.fromString(receiptSrc.fetchValue().toString()));
		}
		POSReportDefinition.printForm(POSResourcesUtil.fetchMainRegister(), salesDoc, c -> {
			PosSalesUtil.removeDoc(salesDoc);
			physicalSaveAction(c);
			// Cleared before addNewDocument so the next document does not start from this one.
			salesDoc = null;
			addNewDocument();
		});
	}

	/**
	 * Only invoices and returns are checked against a prevent-opening capability. If that check
	 * fails, the search is never opened.
	 */
	public void openDocumentAction() {
		POSSecurityCapability capability = null;
		if (isInvoice())
			capability = POSSecurityCapability.PreventOpeningOldInvoices;
		if (isReturn())
			capability = POSSecurityCapability.PreventOpeningOldReturns;
		if (capability != null && POSSecurityUtil.checkIfNotHavePreventCapability(this, salesDoc, capability).isFailed())
			return;
		Class<?> klass = fetchDocumentClass();
		NamaSearchBox openDocSearch = new NamaSearchBox(klass, this, "", stage, true, true);
		// The search opens immediately instead of waiting for a click.
		openDocSearch.getSearchBtn().fire();
		// For a previously committed document, the salesman field is re-enabled only for users
		// allowed to update the salesman.
		if(salesDoc.getComitBefore() && salesManCodeTextField != null && POSSecurityUtil.userCan(POSSecurityCapability.AllowSalesmanUpdate).isSucceeded()) {
			salesManCodeTextField.setDisability(false);
		}
	}

	public PosScene getScene() {
		return scene;
	}

	public double imgButtonsWidthFactor() {
		return 13;
	}

	public Bar getToolBar() {
		return (Bar) paneCreator.getToolBar();
	}

	public double imgButtonsHeightFactor() {
		return 20;
	}

	public abstract void addNewDocument();

	/**
	 * A document cached for this docType is reused as it is, without generating a new code.
	 * Otherwise each matching type check creates its document, and a later match overwrites an
	 * earlier one.
	 */
	public void initDoc() {
		if (POSResourcesUtil.lastScreensDocs.containsKey(docType)) {
			setSalesDoc(POSResourcesUtil.lastScreensDocs.get(docType));
			return;
		}
		if (isInvoice()) {
			setSalesDoc(new POSSalesInvoice(this));
		}
		if (isReturn()) {
			setSalesDoc(new POSSalesReturn(this));
		}
		if (isReplacement()) {
			setSalesDoc(new POSSalesReplacement(this));

		}
		if (isStockTransfer()) {
			setSalesDoc(new POSStockTransferReq(this));
		}
		if (isStockTakingDetails()) {
			setSalesDoc(new POSStockTakingDetailsDoc(this));
		}
		if (isOrderReservation()) {
			setSalesDoc(new POSOrderReservation(this));

		}
		if (isCancelReservation()) {
			setSalesDoc(new PosCancelReservation(this));

		}
		if (isStockReceipt()) {
			setSalesDoc(new POSStockReceipt());

		}
		if (isShortfallsDoc()) {
			setSalesDoc(new POSShortfallsDoc());
		}
		if (isScrapDoc()) {
			setSalesDoc(new POSScrapDoc());
		}
		// The draft code is set on whatever getSalesDoc returns, so docType must match one of the
		// checks above when nothing is cached.
		getSalesDoc().setCode(
				POSCodeGenerator.calcDraftCode(getSalesDoc().getClass(), POSCodeGenerator.generateInvoiceCode(getSalesDoc().docType())));
	}

	public void setCurrentLine(int currentLine) {
		this.currentLine = currentLine;
	}

	protected void duplicateLine(boolean sameQties) {
		duplicateLine(sameQties, -1);
	}

	/**
	 * An index of -1 means "use the selected row". That row is looked up in the document's
	 * details, not in the table's items.
	 */
	protected void duplicateLine(boolean sameQties, int indexToDuplicate) {
		// An empty table shows an error instead of duplicating.
		if (ObjectChecker.isEmptyOrNull(salesTable.getItems())) {
			POSResult result = new POSResult();
			result.failure("mustSelectItemToDuplicate");
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		int selectedIndex = indexToDuplicate;
		if (selectedIndex == -1) {
			selectedIndex = salesDoc.fetchDetails().indexOf(salesTable.getSelectionModel().getSelectedItem());
		}
		salesDoc.duplicateLine(selectedIndex, sameQties, this);
	}

	/**
	 * renderingExistDoc stays true for the whole redraw and is reset in finally, even if a step
	 * throws.
	 */
	@Override
	public void afterCachedScreenReDraw() {
		try {
			renderingExistDoc = true;
			// Order matters: the document is resolved first, then the fields are cleared, then
			// common and document-specific fields are refilled.
			initDoc();
			fillLastScreensDocsMapIfNeeded(this);
			updateHeaderInformation(salesDoc);
			salesTable.setEditable(true);
			changeHeaderGridDisablility(false);
			clearScreen();
			updateCommonFields();
			if (salesDoc != null) {
				updateFieldsEvent(salesDoc.screenFieldsToUpdate(), salesDoc);
			}
			// Focus is requested in a later pulse, after the redraw has finished. Invoices and
			// orders focus the item code, other documents focus the code field.
			Platform.runLater(() -> {
				if (invOrOrder()) {
					itemCodeField.requestFocus();
				} else {
					invCodeTextField.requestFocus();
				}
			});
		} finally {
			renderingExistDoc = false;
		}
	}

	private void clearScreen() {
		clearTemplateFields();
		posTableFilterField.clear();
	}

	private void clearTemplateFields() {
		customerCodeTextField.clear();
		currencyName.clear();
		salesManCodeTextField.clear();
		invoiceClassification.clear();
		returnReason.clear();
		warehouse.clear();
		discountPercentTextField.clear();
		discountValTextField.clear();
		table.clear();
		docCategory.clear();
		priceClassifier1.clear();
		priceClassifier2.clear();
		priceClassifier3.clear();
		priceClassifier4.clear();
		priceClassifier5.clear();
		location.clear();
		posSubsidiaryBox.clear_();
		shortfallsRef1Box.clear_();
		addressRegion.clear();
		driver.clear();
		n1.clear();
		n2.clear();
		n3.clear();
		n4.clear();
		n5.clear();
		date1.clear();
		date2.clear();
		date3.clear();
		date4.clear();
		date5.clear();
		description1.clear();
		description2.clear();
		description3.clear();
		description4.clear();
		description5.clear();
		customerCarNoField.clear();
		showReturnType(false);
		remarks.clear();
		deliveryDate.clear();
		reservation.clear();
		reservationAmount.clear();
		reservationDate.clear();
		fromTime.clear();
		toTime.clear();
		registerSearchBox.clear();

	}

	protected boolean renderingExistDoc=false;

	// The register's setting wins; "AsConfiguration" falls back to the configuration's setting
	private static String printPrepForm(Supplier<String> registerSupplier, Supplier<String> configSupplier) {
		// Both suppliers are evaluated here, and the configuration supplier may be evaluated again
		// below. For example, a register value of "AsConfiguration" with a configuration value of
		// X returns X, and a null register value returns the configuration value directly.
		String printPrepForm = (String) ObjectChecker.getFirstNotNullObj(registerSupplier.get(), configSupplier.get());
		if (ObjectChecker.areEqual(printPrepForm, PosPrepFormPrintMethod.AsConfiguration.name())) {
			printPrepForm = configSupplier.get();
		}
		return printPrepForm;
	}
}
