package com.alrito.pos.application;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaComboBox;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSHallsTablesViewer;
import com.alrito.namacontrols.PosTableFilterField;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.util.POSConfigurationUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {
	protected Stage stage;
	protected AbsPOSSales salesDoc;
	protected NamaTableView<AbsPOSSalesLine> salesTable;
	protected POSDocumentType docType;

	protected NamaButton addCustomerBtn;

	protected Node invCodeTextField;
	protected NamaLabel goToHeldInvoiceLabel;
	protected NamaTextField goToHeldInvoiceTextField;
	protected NamaTextField discountPercentTextField;
	protected NamaTextField discountValTextField;
	protected NamaTextField totalPriceTextField;
	protected NamaTextField salesReturnCodeTextField = new NamaTextField(POSFieldType.Text);
	protected NamaSearchBox currencyName;
	protected NamaSearchBox warehouse;
	protected NamaSearchBox location;
	protected NamaSearchBox toLocation;
	protected NamaSearchBox itemCodeField;
	protected NamaSearchBox invoiceClassification;
	protected NamaSearchBox customerCodeTextField;
	protected NamaTextField customerAddress;
	protected NamaTextField customerCarNoField;
	protected NamaComboBox<String> returnTypeCombo;
	protected NamaSearchBox salesManCodeTextField;
	protected NamaSearchBox addressRegion;
	protected NamaSearchBox driver;
	protected NamaSearchBox reservation;
	protected NamaSearchBox table;
	protected NamaSearchBox docCategory;
	protected NamaSearchBox toWarehouse;
	protected NamaSearchBox priceClassifier1;
	protected NamaSearchBox priceClassifier2;
	protected NamaSearchBox priceClassifier3;
	protected NamaSearchBox priceClassifier4;
	protected NamaSearchBox priceClassifier5;
	protected NamaTextField discount2ValTextField;
	protected PosTableFilterField<POSSavable> posTableFilterField;
	protected NamaButton showPaymentsDetails = new NamaButton();
	protected NamaSearchBox returnReason;
	protected HBox currencyBox;
	protected HBox wareBox;
	protected POSSubsidiaryBox posSubsidiaryBox;
	protected NamaTextField remainingAmount;
	protected NamaTextField reservationAmount;
	protected NamaTextField deductionPercent;
	protected NamaTextField deductionValue;
	protected NamaTextField netValue;
	/**
	 * While true, the header listeners leave salesDoc unchanged. It is raised while values already
	 * held by the document are being shown in the controls.
	 */
	protected boolean renderingExistDoc = false;
	private Map<String, List<Consumer<Object>>> onFieldChangeListeners;

	
	protected void defineControllersInfo() {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		if (ObjectChecker.isNotEmptyOrNull(salesReturnCodeTextField)) {
			salesReturnCodeTextField.setPrefWidth(240);
		}
		((Region) invCodeTextField).setPrefWidth(240);

		// Header discount fields shrink from 120 to 80 when the second discount field is shown and
		// the user has not predefined the field layout.
		double discFieldsWidth = 120;
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getAddHeaderDiscount2ToSales()) && !fieldsPreDefinedByUser()) {
			discFieldsWidth = 80;
		}

		goToHeldInvoiceLabel = new NamaLabel("goToHeldInvoice");
		goToHeldInvoiceTextField = new NamaTextField(POSFieldType.Text);
		goToHeldInvoiceTextField.setOnKeyPressed(event -> _lambda$defineControllersInfo$185(event));

		discountPercentTextField.setPrefWidth(discFieldsWidth);
		discountValTextField.setPrefWidth(discFieldsWidth);
		discount2ValTextField.setPrefWidth(discFieldsWidth);
		totalPriceTextField.setPrefWidth(240);
		totalPriceTextField.setDisable(true);
		currencyBox = new NamaHBox();
		wareBox = new NamaHBox();
		posSubsidiaryBox = new POSSubsidiaryBox(this);
		posTableFilterField = new PosTableFilterField<>(salesTable, this::fetchFilterSourceLines);
		showPaymentsDetails.setTooltip(new POSTooltip("showPaymentsDetails"));
		showPaymentsDetails.setOnAction(event -> _lambda$defineControllersInfo$186(event));
		showPaymentsDetails.setSVGIcon("multi_payment.svg");

		PosScene.applyScannerOnlyIfNeeded(itemCodeField);
		itemCodeField.getCodeBox().textProperty().addListener(
				(observable, oldValue, newValue) -> _lambda$defineControllersInfo$187(observable, oldValue, newValue));
		itemCodeField.setOnKeyPressed(keyEvent -> _lambda$defineControllersInfo$188(register, keyEvent));

		// This runs later on the FX thread, so renderingExistDoc is read when the runnable
		// executes, not when the text changed. The "currency" event fires even while rendering;
		// only updateCurrency is skipped.
		currencyName.getIdBox().textProperty().addListener((InvalidationListener) e -> Platform.runLater(() -> {
			if (!renderingExistDoc)
				salesDoc.updateCurrency(currencyName.getIdBox().getText(), false, this);
			fireOnFieldChangedEvent("currency",salesDoc.getCurrency());
		}));

		location.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateLocator(location.getIdBox().getText(), this);
		});

		toLocation.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateToLocator(toLocation.getIdBox().getText(), this);
		});

		invoiceClassification.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateInvoiceClassification(invoiceClassification.getIdBox().getText(), this);
			// The three item checks feed one accumulated result, so all enabled checks run and
			// their failures are shown together in a single error.
			POSResult result = new POSResult();
			if (POSConfigurationUtil.shouldAddDeliveryItemWithInvoiceClassification()) {
				PosSalesUtil.addOrRemoveDeliveryItemIfNeeded(this, this.salesDoc).addToAccumulateResult(result);
			}
			if (POSConfigurationUtil.shouldAddMinChargeItemWithInvoiceClassification()) {
				PosSalesUtil.addOrRemoveMinChargeItemIfNeeded(this, this.salesDoc).addToAccumulateResult(result);
			}
			if (POSConfigurationUtil.shouldAddServiceItemWithInvoiceClassification()) {
				PosSalesUtil.addOrRemoveServiceItemIfNeeded(this, this.salesDoc).addToAccumulateResult(result);
			}
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, stage);
			}
		});

		returnReason.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			// The return reason is stored only on documents created from an invoice.
			if (salesDoc instanceof IPOSDocFromInvoice) {
				salesDoc.updateReturnReason(returnReason.getIdBox().getText());
			}
		});

		returnTypeCombo.valueProperty().addListener(
				(observable, oldValue, newValue) -> _lambda$defineControllersInfo$195(observable, oldValue, newValue));

		reservationAmount.textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			// An empty amount counts as zero. Any other text must parse as a BigDecimal, or the
			// constructor throws NumberFormatException.
			String amount = reservationAmount.getText();
			if (ObjectChecker.isEmptyOrNull(amount)) {
				amount = "0.0";
			}
			if (salesDoc instanceof POSOrderReservation)
				((POSOrderReservation) salesDoc).setReservationAmount(new BigDecimal(amount));
		});

		netValue.setEditable(false);
		deductionPercent.focusedProperty().addListener(
				(observable, oldValue, newValue) -> _lambda$defineControllersInfo$197(observable, oldValue, newValue));
		deductionPercent.setOnKeyPressed(keyEvent -> _lambda$defineControllersInfo$198(keyEvent));
		deductionValue.focusedProperty().addListener(
				(observable, oldValue, newValue) -> _lambda$defineControllersInfo$199(observable, oldValue, newValue));
		deductionValue.setOnKeyPressed(keyEvent -> _lambda$defineControllersInfo$200(keyEvent));

		// Each price classifier change reapplies offer discounts, since offers may depend on the
		// classifier.
		priceClassifier1.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.setPriceClassifier1(POSPersister.findByID(POSSalesPriceClassifier1.class,
					priceClassifier1.getIdBox().getText()));
			salesDoc.calcDiscountsFromOffersConditionally(this);
		});

		priceClassifier2.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.setPriceClassifier2(POSPersister.findByID(POSSalesPriceClassifier2.class,
					priceClassifier2.getIdBox().getText()));
			salesDoc.calcDiscountsFromOffersConditionally(this);
		});

		priceClassifier3.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.setPriceClassifier3(POSPersister.findByID(POSSalesPriceClassifier3.class,
					priceClassifier3.getIdBox().getText()));
			salesDoc.calcDiscountsFromOffersConditionally(this);
		});

		priceClassifier4.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.setPriceClassifier4(POSPersister.findByID(POSSalesPriceClassifier4.class,
					priceClassifier4.getIdBox().getText()));
			salesDoc.calcDiscountsFromOffersConditionally(this);
		});

		priceClassifier5.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.setPriceClassifier5(POSPersister.findByID(POSSalesPriceClassifier5.class,
					priceClassifier5.getIdBox().getText()));
			salesDoc.calcDiscountsFromOffersConditionally(this);
		});

		warehouse.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateWarehouse(warehouse.getIdBox().getText());
		});

		toWarehouse.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateToWarehouse(toWarehouse.getIdBox().getText());
		});

		customerCodeTextField.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateCustomer(customerCodeTextField.getIdBox().getText(), this);
			// The address is copied only when the customer has one, so a typed address is not
			// blanked by a customer without an address.
			if (ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer()) && ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer().getAddress())) {
				customerAddress.setText(salesDoc.getCustomer().getAddress());
			}
			if (salesDoc.getCustomer() != null
					&& ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer().getAddressRegion())) {
				addressRegion.updateFromRecord(salesDoc.getCustomer().getAddressRegion());
			}
			fireOnFieldChangedEvent(customerCodeTextField.getOnField(),salesDoc.getCustomer());
			if (POSConfigurationUtil.shouldAddDeliveryItemWithCustomer()) {
				PosSalesUtil.addOrRemoveDeliveryItemIfNeeded(this, this.salesDoc);
			}
			String customerCarNo = POSCustomer.getCustomerCarNo(salesDoc.getCustomer());
			// The car number is only overwritten when the invoice's car list does not already hold
			// the customer's car, so a car picked for this invoice survives a customer change.
			if (salesDoc instanceof POSSalesInvoice inv && !POSCustomer.carListContainsCarNo(customerCarNo, inv.getCustomerCarNo())) {
				customerCarNoField.setText(customerCarNo);
				inv.setCustomerCarNo(customerCarNo);
			}
		});
		
		customerCarNoField.setOnKeyPressed(ev -> _lambda$defineControllersInfo$209(ev));

		addressRegion.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateRegion(addressRegion.getIdBox().getText());
			PosSalesUtil.addOrRemoveDeliveryItemIfNeeded(this, salesDoc);
		});

		driver.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateDriver(driver.getIdBox().getText());
		});

		reservation.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateReservation(reservation.getIdBox().getText(), false);

			// An empty id still reaches updateReservation above, so clearing the field clears the
			// reservation before the amount fields are skipped.
			if (ObjectChecker.isEmptyOrNull(reservation.getIdBox().getText()))
				return;
			BigDecimal reservationAmount = ObjectChecker
					.toZeroIfNull(salesDoc.getReservation().getReservationAmount());
			this.reservationAmount.setText(reservationAmount.toString());
			// The remaining amount is the absolute gap between net price and reservation, e.g. net
			// 100 and reservation 130 give 30. A null net price counts as zero.
			remainingAmount.setText(ObjectChecker.toZeroIfNull(salesDoc.getNetPrice()).subtract(reservationAmount).abs().toString());
			// The flag stays raised while the reservation is copied into the document, so the
			// header listeners fired by that copy return early instead of writing the same values
			// back into salesDoc.
			renderingExistDoc = true;
			PosSalesUtil.fromInvoiceAction(salesDoc, (POSOrderReservation) reservation.fetchValue(), this);
			renderingExistDoc = false;

			// Cancelling a reservation locks the header except the reservation itself and the two
			// deduction fields.
			if (ObjectChecker.areEqual(docType, POSDocumentType.POSCancelReservation)) {
				changeHeaderGridDisablility(true);
				reservation.setDisability(false);
				deductionValue.setDisable(false);
				deductionPercent.setDisable(false);
			}
		});

		docCategory.getIdBox().textProperty().addListener((InvalidationListener) e -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateDocCategory(docCategory.getIdBox().getText());
		});

		salesManCodeTextField.getIdBox().textProperty().addListener((InvalidationListener) event -> {
			if (renderingExistDoc)
				return;
			salesDoc.updateSalesMan(salesManCodeTextField.getIdBox().getText());
			// The table is refreshed so line cells pick up the new salesman.
			salesTable.refresh();
		});

		// This is deferred to a later FX pulse. An empty or unknown table id clears the document's
		// tables. A busy table, or one reserved in the reservation time range, shows an error and
		// leaves the tables unchanged. The service item and the field event come only after a
		// table was accepted.
		table.getIdBox().textProperty().addListener((InvalidationListener) e -> Platform.runLater(() -> {
			if (renderingExistDoc)
				return;

			String id = this.table.getIdBox().getText();
			POSTable table = POSPersister.findByID(POSTable.class, id);
			if (ObjectChecker.isEmptyOrNull(table)) {
				salesDoc.updateTables(new ArrayList<>());
				return;
			}
			
			if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchTableBusyEntry(table))) {
				POSErrorAndInfoMessagesUtil.showError(POSResourcesUtil.id("Busy table"), stage);
				return;
			}

			if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchTableReservedEntry(table, fetchReservationFromTime(), fetchReservationToTime()))) {
				POSErrorAndInfoMessagesUtil.showError(POSResourcesUtil.id("Reserved table"), stage);
				return;
			}

			if (ObjectChecker.isNotEmptyOrNull(table))
				salesDoc.updateTables(Arrays.asList(POSHallsTablesViewer.createPosTableLine(table)));

			if (POSConfigurationUtil.shouldAddServiceItemWhenSelectingTable()) {
				POSResult result = PosSalesUtil.addServiceItemToInvoice(this, salesDoc, new POSResult());
				if (result.isFailed())
					POSErrorAndInfoMessagesUtil.showError(result, stage);
			}
			fireOnFieldChangedEvent(this.table.getOnField(),table);
		}));

		invCodeTextField.setOnKeyPressed(event -> _lambda$defineControllersInfo$217(event));
		if (invCodeTextField instanceof NamaSearchBox searchBox) {
			searchBox.getCodeBox().focusedProperty().addListener(
					(observable, oldValue, newValue) -> _lambda$defineControllersInfo$218(observable, oldValue, newValue));
		}

		// Only the button is disabled; its action is still attached below.
		if (POSSecurityUtil.userCan(POSSecurityCapability.CanAddCustomer).isFailed()) {
			addCustomerBtn.setDisable(true);
		}
		addCustomerBtn.setOnAction(e -> _lambda$defineControllersInfo$219(e));
		// When invOrOrder() is true, invCodeTextField must be a NamaTextField, or this cast throws
		// ClassCastException.
		if (invOrOrder()) {
			((NamaTextField) invCodeTextField).setEditable(false);
		} else {
			salesReturnCodeTextField.setEditable(false);
		}
	}
	/**
	 * The map is created on first use. Listeners are appended per field name, so one added twice
	 * is called twice.
	 */
	public void addOnFieldChangedListener(String field,Consumer<Object> listener) {
		if(onFieldChangeListeners==null) {
			onFieldChangeListeners = new HashMap<>();
		}
		onFieldChangeListeners.computeIfAbsent(field, k->new ArrayList<>()).add(listener);
	}
	/**
	 * Listeners run in the order they were added. A field with no listeners is a no-op.
	 */
	protected void fireOnFieldChangedEvent(String field,Object parameter) {
		if(onFieldChangeListeners!=null && onFieldChangeListeners.get(field)!=null) {
			onFieldChangeListeners.get(field).forEach(l->l.accept(parameter));
			return;
		}
	}
	/**
	 * This removes the listeners of every field, not just one.
	 */
	public void clearOnFieldChangedListeners() {
		if(onFieldChangeListeners!=null) {
			onFieldChangeListeners.clear();
		}
	}


	/**
	 * This applies only to invoices and to users with the document discount capability. The second
	 * discount field is enabled only for users allowed fraction discounts.
	 */
	public void discountAction() {
		if (!isInvoice()) {
			return;
		}
		POSResult result = POSSecurityUtil.checkIfHasCapability(this, salesDoc,POSSecurityCapability.CanMakeDocDisc);
		if (result.isFailed()) {
			return;
		}
		discountPercentTextField.setDisable(false);
		// Focus is requested on a later pulse, after the field has been enabled.
		Platform.runLater(() -> discountPercentTextField.requestFocus());

		discountValTextField.setDisable(false);

		if (POSSecurityUtil.userCan(POSSecurityCapability.CanUserFractionDiscounts).isSucceeded()) {
			discount2ValTextField.setDisable(false);
		}

	}

	/**
	 * fetchDiscColmsAndCapabilitiesMap() must map the given capability to a column, or a null
	 * column reaches updateColEditableProperty.
	 */
	public void lineDiscountAction(POSSecurityCapability lineDiscCapability) {
		if (!isInvoice()) {
			return;

		}
		POSResult result = POSSecurityUtil.checkIfHasCapability(this, salesDoc,lineDiscCapability);
		if (result.isSucceeded()) {
			updateColEditableProperty(fetchDiscColmsAndCapabilitiesMap().get(lineDiscCapability), true);
		}
	}

	/**
	 * This sets the column and its direct child columns only; deeper nested columns are not
	 * touched.
	 */
	private void updateColEditableProperty(TableColumn originalColumn, boolean editable) {
		originalColumn.setEditable(editable);
		for (Object column : originalColumn.getColumns()) {
			((TableColumn) column).setEditable(editable);
		}
	}

}
