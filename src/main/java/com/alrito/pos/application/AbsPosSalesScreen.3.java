package com.alrito.pos.application;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.PosFileChooser;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.POSSecurityUtil;
import java.util.function.Function;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.stage.Stage;

public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected Stage stage;
	protected PosScene scene;
	protected NamaBorderPane pane;
	protected final BorderPaneCreator paneCreator = new BorderPaneCreator();
	protected AbsPOSSales salesDoc;
	protected POSIdleMonitor idleMonitor;
	protected NamaTableView<AbsPOSSalesLine> salesTable;
	protected POSDocumentType docType;
	protected NamaButton addCustomerBtn;
	protected NamaTextField discountPercentTextField;
	protected NamaTextField discountValTextField;
	protected NamaLabel invoiceCode;
	protected NamaLabel salesReturnCodeText;
	protected NamaLabel customerAddressLabel;
	protected NamaLabel customerCode;
	protected NamaLabel itemsValueLabel;
	protected NamaLabel discsValueLabel;
	protected NamaLabel taxsValueLabel;
	protected NamaLabel fromWarehouseLabel;
	protected NamaLabel fromLocatorLabel;
	protected NamaLabel toWarehouseLabel;
	protected NamaLabel toLocatorLabel;
	protected NamaLabel docCategoryLabel;
	protected NamaLabel tableLabel;
	protected NamaLabel priceClassifier1Label;
	protected NamaLabel priceClassifier2Label;
	protected NamaLabel priceClassifier3Label;
	protected NamaLabel priceClassifier4Label;
	protected NamaLabel priceClassifier5Label;

	protected NamaLabel invoiceClassificationLabel;
	protected NamaTextField discount2ValTextField;
	protected NamaLabel customer;
	protected NamaLabel salesMan;
	protected NamaLabel discountText;
	protected NamaLabel discount2Text;
	protected NamaLabel totalPrice;
	protected NamaLabel currency;
	protected NamaLabel wareLabel;
	protected NamaLabel itemCode;
	protected NamaLabel warehouseLabel;
	protected NamaLabel locatorLabel;
	protected NamaLabel returnReasonLabel;
	protected NamaLabel subsidiaryLabel;
	protected NamaLabel attach1Label;
	protected NamaLabel attach2Label;
	protected PosFileChooser attach1;
	protected PosFileChooser attach2;
	protected NamaLabel attach3Label;
	protected PosFileChooser attach3;
	protected NamaLabel attach4Label;
	protected PosFileChooser attach4;
	protected NamaLabel attach5Label;

	protected NamaLabel addressRegionLabel;

	protected NamaLabel driverLabel;

	protected NamaLabel reservationLabel;
	protected NamaLabel receiptSrcLabel;
	protected NamaLabel scrapSrcLabel;
	protected NamaLabel shortfallsSrcLabel;
	protected NamaHBox receiptSrcBox;
	protected NamaHBox scrapSrcBox;
	protected NamaHBox shortfallsSrcBox;
	/**
	 * These strings are compared literally in createReceiptSrcField. Renaming one here means
	 * changing it there as well.
	 */
	protected ComboBox<String> receiptSrcCombo = new ComboBox<String>(FXCollections.observableArrayList(
			"FromStockTransfer", "FromPurchaseInvoice", "WithoutOriginDoc"));
	protected NamaSearchBox receiptSrc;
	protected NamaSearchBox scrapSrc;
	protected NamaSearchBox shortfallsSrc;
	protected NamaLabel remainingAmountLabel;
	protected PosFileChooser attach5;

	protected NamaLabel remarksLabel;
	protected NamaLabel deliveryDateLabel;
	protected NamaLabel deliveryTimeLabel;

	protected NamaLabel fromTimeLabel;
	protected NamaLabel toTimeLabel;
	protected NamaLabel reservationDateLabel;
	protected NamaLabel reservationAmountLabel;
	protected NamaLabel deductionPercentLabel;
	protected NamaLabel deductionValueLabel;
	protected NamaLabel netValueLabel;

	/**
	 * Rebuilds the receipt source search box whenever the combo choice changes. The old box is
	 * removed first so the HBox never holds two. For "WithoutOriginDoc" or a null choice the
	 * method returns after the removal, and receiptSrc still points at the detached box.
	 */
	private void createReceiptSrcField() {
		String srcType = receiptSrcCombo.getValue();
		if (receiptSrcBox.getChildren().contains(receiptSrc)) {
			receiptSrcBox.getChildren().remove(receiptSrc);
		}
		// only sources with an origin document get a search box
		if (ObjectChecker.NOTisAnyEqualToFirst(srcType, "FromStockTransfer", "FromPurchaseInvoice")) {
			return;
		}
		// Only the two origin values reach this line, so anything other than "FromStockTransfer"
		// here means "FromPurchaseInvoice".
		String namaType = ObjectChecker.areEqual(srcType, "FromStockTransfer") ? "StockTransfer" : "PurchaseInvoice";
		receiptSrc = new NamaSearchBox(namaType, this);
		receiptSrc.hideName();
		receiptSrc.getCodeBox().setPrefWidth(120);
		receiptSrcBox.getChildren().addAll(receiptSrc);
	}

	/**
	 * Replaces any earlier scrap source box with a fresh one that always searches purchase
	 * invoices.
	 */
	private void createScrapSrcField() {
		if (scrapSrcBox.getChildren().contains(scrapSrc))
			scrapSrcBox.getChildren().remove(scrapSrc);
		String namaType = "PurchaseInvoice";
		scrapSrc = new NamaSearchBox(namaType, this);
		scrapSrc.hideName();
		scrapSrc.getCodeBox().setPrefWidth(120);
		scrapSrcBox.getChildren().addAll(scrapSrc);
	}

	/**
	 * Same as createScrapSrcField, but for the shortfalls source box.
	 */
	private void createShortfallsSrcField() {
		if (shortfallsSrcBox.getChildren().contains(shortfallsSrc))
			shortfallsSrcBox.getChildren().remove(shortfallsSrc);
		String namaType = "PurchaseInvoice";
		shortfallsSrc = new NamaSearchBox(namaType, this);
		shortfallsSrc.hideName();
		shortfallsSrc.getCodeBox().setPrefWidth(120);
		shortfallsSrcBox.getChildren().addAll(shortfallsSrc);
	}

	/**
	 * The returned function ignores its argument and reprices whatever salesDoc holds when it
	 * runs, not when it was built. The main register is fetched again on every call. It returns
	 * null only because Function needs a value for Void.
	 */
	public Function<Object, Void> updateDocPriceFun(Function<DTOPOSConfiguration, Boolean> isNotAllowed) {
		return r -> {
			POSSalesPriceUtil.updateDocPriceFun(POSResourcesUtil.fetchMainRegister(), isNotAllowed, this)
					.apply(salesDoc);
			return null;
		};
	}

	/**
	 * Needs stage to be set first, because its current value is passed to each chooser now. The
	 * setters read salesDoc when a file is picked, so paths go into the document open at that
	 * moment.
	 */
	protected void initAttachFields() {
		attach1Label = new NamaLabel("Attachment1");
		attach2Label = new NamaLabel("Attachment2");
		attach3Label = new NamaLabel("Attachment3");
		attach4Label = new NamaLabel("Attachment4");
		attach5Label = new NamaLabel("Attachment5");
		attach1 = new PosFileChooser(stage, p -> salesDoc.setAttach1FilePath(p));
		attach2 = new PosFileChooser(stage, p -> salesDoc.setAttach2FilePath(p));
		attach3 = new PosFileChooser(stage, p -> salesDoc.setAttach3FilePath(p));
		attach4 = new PosFileChooser(stage, p -> salesDoc.setAttach4FilePath(p));
		attach5 = new PosFileChooser(stage, p -> salesDoc.setAttach5FilePath(p));
	}

	@Override
	public void updateTableColumnsTitle() {
		// Every column, and every nested column one level down, is cast to POSTableColumn. Any
		// other column type throws ClassCastException. Deeper nesting is not relabelled.
		ObservableList<TableColumn<AbsPOSSalesLine, ?>> columns = salesTable.getColumns();
		for (TableColumn<AbsPOSSalesLine, ?> col : columns) {
			POSTableColumn converted = (POSTableColumn) col;
			((POSTableColumn) col).updateLabel(((POSTableColumn) col).getLabelId());
			if (converted.getColumns().size() > 0) {
				converted.getColumns()
						.forEach(c -> ((POSTableColumn) c).updateLabel(((POSTableColumn) c).getLabelId()));
			}

		}

	}

	@Override
	public void updateLabeledControllersText() {
		// Every label and field used here must already be built, or this throws
		// NullPointerException. Texts come from the current document class, so call it again after
		// docType changes.
		Class<?> klass = fetchDocumentClass();
		customerAddressLabel.setText(POSResourcesUtil.id(klass, "customerAddress"));
		salesReturnCodeText.setText(POSResourcesUtil.id(klass, "code"));
		priceClassifier1Label.setText(POSResourcesUtil.id(klass, "priceClassifier1"));
		priceClassifier2Label.setText(POSResourcesUtil.id(klass, "priceClassifier2"));
		priceClassifier3Label.setText(POSResourcesUtil.id(klass, "priceClassifier3"));
		priceClassifier4Label.setText(POSResourcesUtil.id(klass, "priceClassifier4"));
		priceClassifier5Label.setText(POSResourcesUtil.id(klass, "priceClassifier5"));
		discount2ValTextField.setPromptText(POSResourcesUtil.id(klass, "disc2Value"));
		discountValTextField.setPromptText(POSResourcesUtil.id(klass, "dValue"));
		discount2Text.setText(POSResourcesUtil.id(klass, "disc2Value"));
		subsidiaryLabel.setText(POSResourcesUtil.id(fetchDocumentClass(), "subsidiary"));
		discountText.setText(POSResourcesUtil.id("Discount"));
		totalPrice.setText(POSResourcesUtil.id(fetchDocumentClass(), "total"));
		currency.setText(POSResourcesUtil.id(fetchDocumentClass(), "Currency"));
		wareLabel.setText(POSResourcesUtil.id(fetchDocumentClass(), "Warehouse-Location"));

		warehouseLabel.setText(POSResourcesUtil.id(fetchDocumentClass(), "Warehouse"));
		locatorLabel.setText(POSResourcesUtil.id(fetchDocumentClass(), "Locator"));
		fromWarehouseLabel.setText(POSResourcesUtil.id("fromWarehouse"));
		fromLocatorLabel.setText(POSResourcesUtil.id("location"));
		toWarehouseLabel.setText(POSResourcesUtil.id("toWarehouse"));
		toLocatorLabel.setText(POSResourcesUtil.id("toLocation"));

		itemCode.setText(POSResourcesUtil.id(fetchDocumentClass(), "itemCode "));
		customerCode.setText(POSResourcesUtil.id("customerCode"));
		tableLabel.setText(POSResourcesUtil.id(klass, "table"));
		itemsValueLabel.setText(POSResourcesUtil.id(klass, "ItemsPrice"));
		remarksLabel.setText(POSResourcesUtil.id(klass, "remarks"));
		deliveryDateLabel.setText(POSResourcesUtil.id(klass, "deliveryDate"));
		deliveryTimeLabel.setText(POSResourcesUtil.id(klass, "deliveryTime"));
		discsValueLabel.setText(POSResourcesUtil.id(klass, "ItemsDiscountsAmount"));
		taxsValueLabel.setText(POSResourcesUtil.id(klass, "ItemsTaxAmount"));
		docCategoryLabel.setText(POSResourcesUtil.id(klass, "DocCategory"));
		addCustomerBtn.setTooltip(new POSTooltip("addCustomer"));
		discountPercentTextField.setPromptText(POSResourcesUtil.id(klass, "Percent"));
		invoiceClassificationLabel.setText(POSResourcesUtil.id(klass, "invoiceClassification"));
		returnReasonLabel.setText(POSResourcesUtil.id(klass, "returnReason"));

		customer.setText(POSResourcesUtil.id(fetchDocumentClass(), "Customer"));
		salesMan.setText(POSResourcesUtil.id(fetchDocumentClass(), "salesMan"));
		// This overwrites the class-specific subsidiary text set above, so the generic
		// "subsidiary" id is the one shown.
		subsidiaryLabel.setText(POSResourcesUtil.id("subsidiary"));

		addressRegionLabel.setText(POSResourcesUtil.id("addressRegion"));
		driverLabel.setText(POSResourcesUtil.id("driver"));
		reservationLabel.setText(POSResourcesUtil.id("Reservation"));
		receiptSrcLabel.setText(POSResourcesUtil.id("receiptSrc"));
		scrapSrcLabel.setText(POSResourcesUtil.id("scrapSrc"));
		shortfallsSrcLabel.setText(POSResourcesUtil.id("shortfallsSrc"));
		remainingAmountLabel.setText(POSResourcesUtil.id("remainingCash"));

		totalPrice.setText(POSResourcesUtil.id(fetchDocumentClass(), "total"));
		currency.setText(POSResourcesUtil.id(fetchDocumentClass(), "Currency"));
		wareLabel.setText(POSResourcesUtil.id(fetchDocumentClass(), "Warehouse-Location"));
		itemCode.setText(POSResourcesUtil.id(fetchDocumentClass(), "itemCode "));
		customerCode.setText(POSResourcesUtil.id("customerCode"));
		itemsValueLabel.setText(POSResourcesUtil.id(klass, "ItemsPrice"));

		fromTimeLabel.setText(POSResourcesUtil.id(klass, "fromTime"));
		toTimeLabel.setText(POSResourcesUtil.id(klass, "toTime"));
		reservationDateLabel.setText(POSResourcesUtil.id(klass, "reservationDate"));
		reservationAmountLabel.setText(POSResourcesUtil.id(klass, "reservationAmount"));
		deductionPercentLabel.setText(POSResourcesUtil.id(klass, "deductionPercent"));
		deductionValueLabel.setText(POSResourcesUtil.id(klass, "deductionValue"));
		netValueLabel.setText(POSResourcesUtil.id(klass, "netValue"));
		deliveryTimeLabel.setText(POSResourcesUtil.id(klass, "deliveryTime"));
		deliveryDateLabel.setText(POSResourcesUtil.id(klass, "deliveryDate"));
		discsValueLabel.setText(POSResourcesUtil.id(klass, "ItemsDiscountsAmount"));
		taxsValueLabel.setText(POSResourcesUtil.id(klass, "ItemsTaxAmount"));
		docCategoryLabel.setText(POSResourcesUtil.id(klass, "DocCategory"));
		// For documents other than invoices, stock transfer or taking, and receipts, this label
		// names the source invoice code rather than the document's own code.
		if (!isInvoice() && !stockTransferOrTaking() && !isStockReceipt()) {
			invoiceCode.setText(POSResourcesUtil.id(klass, "fromDocInvoiceCode"));
		} else {
			invoiceCode.setText(POSResourcesUtil.id(klass, "code"));
		}
	}

	@Override
	public PosScene fetchScene() {
		return scene;
	}

	@Override
	public Stage fetchStage() {
		return stage;
	}

	@Override
	public NamaBorderPane fetchPane() {
		return pane;
	}

	@Override
	public POSDocumentType documentType() {
		return docType;
	}

	@Override
	public BorderPaneCreator fetchPaneCreator() {
		return paneCreator;
	}

	@Override
	public String screenTitle() {
		// Unlike fetchDocumentClass, the first matching check wins here. Any type not listed,
		// returns included, falls through to "SalesReturn".
		if (isInvoice())
			return "Sales";
		else if (isReplacement()) {
			return "SalesReplacement";
		} else if (isStockTransfer()) {
			return "StockTransferReq";
		} else if (isStockTakingDetails()) {
			return "StockTakingDetails";
		} else if (isOrderReservation()) {
			return "Reservation";
		} else if (isCancelReservation()) {
			return "CancelReservation";
		} else if (isStockReceipt()) {
			return "stockReceipt";
		} else if (isShortfallsDoc()) {
			return "ShortfallsDoc";
		} else if (isScrapDoc()) {
			return "ScrapDoc";
		}
		return "SalesReturn";
	}

	/**
	 * The checks are independent ifs, not else-ifs, so when more than one predicate holds the last
	 * matching one wins. When none hold, the invoice class is the default.
	 */
	public Class<?> fetchDocumentClass() {
		Class<?> klass = POSSalesInvoice.class;
		if (isReturn()) {
			klass = POSSalesReturn.class;
		}
		if (isReplacement()) {
			klass = POSSalesReplacement.class;
		}
		if (isStockTransfer()) {
			klass = POSStockTransferReq.class;
		}
		if (isStockTakingDetails()) {
			klass = POSStockTakingDetailsDoc.class;
		}
		if (isOrderReservation()) {
			klass = POSOrderReservation.class;
		}
		if (isCancelReservation()) {
			klass = PosCancelReservation.class;
		}
		if (isStockReceipt()) {
			klass = POSStockReceipt.class;
		}
		if (isScrapDoc()) {
			klass = POSScrapDoc.class;
		}
		if (isShortfallsDoc()) {
			klass = POSShortfallsDoc.class;
		}
		return klass;
	}

	public boolean isStockTakingDetails() {
		return POSEntityUtil.isStockTakingDetails(docType);
	}

	public boolean isOrderReservation() {
		return POSEntityUtil.isOrderReservation(docType);
	}

	public boolean isCancelReservation() {
		return POSEntityUtil.isCancelReservation(docType);
	}

	private boolean isNotReservation() {
		return POSEntityUtil.isNotReservation(docType);
	}

	public boolean isStockReceipt() {
		return POSEntityUtil.isStockReceipt(docType);
	}

	public boolean isInvoice() {
		return POSEntityUtil.isInvoice(docType);
	}

	public boolean isShortfallsDoc() {
		return POSEntityUtil.isShortfallsDoc(docType);
	}

	public boolean isScrapDoc() {
		return POSEntityUtil.isScrapDoc(docType);
	}

	public boolean isStockTransfer() {
		return POSEntityUtil.isStockTransfer(docType);
	}

	public boolean isReturn() {
		return POSEntityUtil.isReturn(docType);
	}

	public boolean isReplacement() {
		return POSEntityUtil.isReplacement(docType);
	}

	@Override
	public POSIdleMonitor fetchMonitor() {
		return idleMonitor;
	}

	@Override
	public String fetchScreenEntityType() {
		// With no document loaded this gives an empty string, not null.
		if (salesDoc == null)
			return "";
		return salesDoc.calcNamaEntityType();
	}

	@Override
	public Class fetchScreenKlass() {
		// No null check: salesDoc must be loaded before this is called.
		return salesDoc.getClass();
	}

	@Override
	public TableView fetchScreenTable() {
		return salesTable;
	}

	/**
	 * Escape closes an open dialog first and does nothing else. Otherwise the header grid is
	 * unlocked. A document committed before is then replaced by a new one, and a document never
	 * committed goes through the cancel-before-save flow.
	 */
	@Override
	public void escapeAction() {
		if (ObjectChecker.isNotEmptyOrNull(getActivatedDialog())) {
			getActivatedDialog().hide();
			setActivatedDialog(null);
			return;
		}
		changeHeaderGridDisablility(false);
		if (getSalesDoc().getComitBefore()) {
			newInvoiceAction(new ActionEvent());
		} else {
			PosScene.cancelInvoiceBeforeSave(this, null);
		}
	}

	/**
	 * With unsaved or changed data, invoices and other documents are guarded differently. Other
	 * documents ask the user to confirm discarding. Invoices need the CanCancelInvoiceBeforeSave
	 * capability and never show the confirmation. In both cases the temp document is deleted
	 * before the cached screen for the same docType is redrawn. With no pending changes the redraw
	 * happens directly and no temp document is deleted.
	 */
	private void newInvoiceAction(ActionEvent e) {
		if (notSavedOrChangedData()) {
			if (!isInvoice() && PosScene.continueWithoutSaving(e, this)) {
				PosTempDocumentUtil.deleteTempDocIfNeeded(salesDoc);
				((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(docType)).draw(fetchStage(), docType);
			}
			if (isInvoice()) {
				POSResult result = new POSResult();
				POSSecurityCapability capability = POSSecurityCapability.CanCancelInvoiceBeforeSave;
				result = POSSecurityUtil.checkIfHasCapability(capability);
				if (result.isSucceeded()) {
					PosTempDocumentUtil.deleteTempDocIfNeeded(salesDoc);
					((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(docType)).draw(fetchStage(), docType);
				}
			}
		} else {
			((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(docType)).draw(fetchStage(), docType);
		}
	}

	@Override
	public void fireOpenOldDocAction(POSMasterFile selectedItem, Event event) {
		openInvoice((AbsPOSSales) selectedItem, false, event);
	}

	/**
	 * Adds false for the extra flag of the four-argument overload.
	 */
	protected void openInvoice(AbsPOSSales doc, boolean hold, Event e) {
		openInvoice(doc, hold, false, e);
	}

}
