package com.alrito.pos.application;

import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.namacontrols.NamaComboBox;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.namacontrols.POSGenericRefSearchBox;
import com.alrito.namacontrols.PosFileChooser;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.IHasReservationAmount;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSAnalysisset;
import com.alrito.pos.domain.entities.POSBranch;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSDepartment;
import com.alrito.pos.domain.entities.POSLegalEntity;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSSector;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import javafx.scene.Node;
import javafx.scene.control.ToolBar;

/**
 * Base for sales-type screens. It keeps a table of field handlers, each of which copies one
 * document value into screen controls (update), reads it back (posFieldValue) and names the
 * document field it maps to (namaField).
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	/**
	 * Keyed by screen-side name. The reported field name can differ from the key, for example
	 * "location" maps to "locator". A later put with the same key replaces the earlier handler.
	 */
	private HashMap<String, IPOSFieldInfo> map = new HashMap<>();

	protected AbsPOSSales salesDoc;

	protected NamaTableView<AbsPOSSalesLine> salesTable;

	protected Node invCodeTextField;

	protected NamaTextField discountPercentTextField;

	protected NamaTextField discountValTextField;

	protected NamaTextField totalPriceTextField;

	protected NamaTextField salesReturnCodeTextField = new NamaTextField(POSFieldType.Text);

	protected NamaSearchBox currencyName;

	protected NamaTextField currencyRate;

	protected NamaSearchBox warehouse;

	protected NamaSearchBox location;

	protected NamaSearchBox toLocation;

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

	protected NamaTextField itemsValue;

	protected NamaTextField discsValue;

	protected NamaTextField taxsValue;

	protected NamaSearchBox docCategory;

	protected NamaSearchBox fromWarehouse;

	protected NamaSearchBox toWarehouse;

	protected NamaSearchBox priceClassifier1;

	protected NamaSearchBox priceClassifier2;

	protected NamaSearchBox priceClassifier3;

	protected NamaSearchBox priceClassifier4;

	protected NamaSearchBox priceClassifier5;

	protected NamaTextField discount2ValTextField;

	protected NamaLabel customer;

	protected NamaSearchBox returnReason;

	protected POSSubsidiaryBox posSubsidiaryBox;

	protected PosFileChooser attach1;
	protected PosFileChooser attach2;
	protected PosFileChooser attach3;
	protected PosFileChooser attach4;
	protected POSGenericRefSearchBox shortfallsRef1Box;
	protected PosFileChooser attach5;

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

	protected NamaDatePicker deliveryDate;

	protected NamaTextField deliveryTime;

	protected NamaTimeField fromTime;

	protected NamaTimeField toTime;

	protected NamaDatePicker reservationDate;

	protected NamaTextField reservationAmount;

	/**
	 * The handlers read the control fields only when they are called, so the controls must be
	 * assigned before update or posFieldValue runs, not before this method. The organisation
	 * entries are added first through fillFieldsMapWith.
	 */
	public void constructSalesFieldsUpdaterMap() {
		fillFieldsMapWith("legalEntity", POSLegalEntity.class);
		fillFieldsMapWith("sector", POSSector.class);
		fillFieldsMapWith("branch", POSBranch.class);
		fillFieldsMapWith("department", POSDepartment.class);
		fillFieldsMapWith("analysisSet", POSAnalysisset.class);
		// Update does nothing. This entry only reports the selected line's item code, under the
		// same field name as "details.itemCode".
		map.put("details.item.itemCode", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isNotEmptyOrNull(posSales)) {

				}
			}

			@Override
			public String namaField() {
				return "details.item.itemCode";
			}

			@Override
			public String posFieldValue() {
				AbsPOSSalesLine selectedItem = salesTable.getSelectionModel()
						.getSelectedItem();
				return selectedItem.getItemCode();
			}

		});

		map.put("subsidiary", new IPOSFieldInfo() {

			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isEmptyOrNull(posSales.getSubsidiaryID()))
					return;
				// The record class is chosen from the stored subsidiary type and then loaded by
				// ID. The box's type is set before it is filled, so the record is shown as the
				// matching kind.
				Class<POSSavable> klassByType = (Class<POSSavable>) POSSubsidiaryBox.fetchKlassByType(posSales.getSubsidiaryType());
				POSMasterFile record = (POSMasterFile) POSPersister.findByID(klassByType, posSales.getSubsidiaryID());
				posSubsidiaryBox.setType(posSales.getSubsidiaryType());
				posSubsidiaryBox.updateFromRecord(record);
			}

			@Override
			public String namaField() {
				return "subsidiary";
			}

			@Override
			public String posFieldValue() {
				// The ID text is normalised by converting it to a UUID and back to a string before
				// it is reported. The other search-box entries do the same.
				return ServerStringUtils.strToUUID(posSubsidiaryBox.getRefField().getIdBox().getText()).toString();
			}

		});

		map.put("shortfallsRef", new IPOSFieldInfo() {

			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public void update(AbsPOSSales posSales) {
				// Applies only to shortfalls documents that carry a ref1 with an ID. The screen
				// key is "shortfallsRef" but the field name reported is "ref1".
				if (!(posSales instanceof POSShortfallsDoc shortfallsDoc))
					return;
				if (ObjectChecker.isEmptyOrNull(shortfallsDoc.getRef1())
						|| ObjectChecker.isEmptyOrNull(shortfallsDoc.getRef1().getRefId()))
					return;
				// The same type-then-load order as the subsidiary entry, driven by ref1's type and
				// ID.
				Class<POSSavable> klassByType = (Class<POSSavable>) POSSubsidiaryBox.fetchKlassByType(shortfallsDoc.getRef1().getRefType());
				POSMasterFile record = (POSMasterFile) POSPersister.findByID(klassByType, shortfallsDoc.getRef1().getRefId());
				shortfallsRef1Box.setType(shortfallsDoc.getRef1().getRefType());
				shortfallsRef1Box.updateFromRecord(record);
			}

			@Override
			public String namaField() {
				return "ref1";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(shortfallsRef1Box.getRefField().getIdBox().getText()).toString();
			}

		});

		map.put("attach1", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isEmptyOrNull(posSales.getAttach1FilePath()))
					return;
				// Stored attachment paths keep the file name after the last "_#_". For example,
				// "x_#_report.pdf" shows as "report.pdf". posFieldValue returns only this
				// displayed name, not the stored path.
				attach1.getFileNameField()
						.setText(StringUtils.substringAfterLast(posSales.getAttach1FilePath(), "_#_"));
			}

			@Override
			public String namaField() {
				return "attachment";
			}

			@Override
			public String posFieldValue() {
				return attach1.getFileNameField().getText();
			}

		});
		map.put("attach2", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isEmptyOrNull(posSales.getAttach2FilePath()))
					return;
				attach2.getFileNameField()
						.setText(StringUtils.substringAfterLast(posSales.getAttach2FilePath(), "_#_"));
			}

			@Override
			public String namaField() {
				return "attachment2";
			}

			@Override
			public String posFieldValue() {
				return attach2.getFileNameField().getText();
			}

		});
		map.put("attach3", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isEmptyOrNull(posSales.getAttach3FilePath()))
					return;
				attach3.getFileNameField()
						.setText(StringUtils.substringAfterLast(posSales.getAttach3FilePath(), "_#_"));
			}

			@Override
			public String namaField() {
				return "attachment3";
			}

			@Override
			public String posFieldValue() {
				return attach3.getFileNameField().getText();
			}

		});
		map.put("attach4", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isEmptyOrNull(posSales.getAttach4FilePath()))
					return;
				attach4.getFileNameField()
						.setText(StringUtils.substringAfterLast(posSales.getAttach4FilePath(), "_#_"));
			}

			@Override
			public String namaField() {
				return "attachment4";
			}

			@Override
			public String posFieldValue() {
				return attach4.getFileNameField().getText();
			}

		});
		map.put("attach5", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isEmptyOrNull(posSales.getAttach5FilePath()))
					return;
				attach5.getFileNameField()
						.setText(StringUtils.substringAfterLast(posSales.getAttach5FilePath(), "_#_"));
			}

			@Override
			public String namaField() {
				return "attachment5";
			}

			@Override
			public String posFieldValue() {
				return attach5.getFileNameField().getText();
			}

		});

		map.put("details.item.item", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isNotEmptyOrNull(posSales)) {

				}
			}

			@Override
			public String namaField() {
				return "details.item.item";
			}

			@Override
			public String posFieldValue() {
				AbsPOSSalesLine selectedItem = salesTable.getSelectionModel()
						.getSelectedItem();
				// Returns an empty string when no row is selected or the selected line has no
				// item.
				if (selectedItem == null || ObjectChecker.isEmptyOrNull(selectedItem.getItem()))
					return "";
				return selectedItem.getItem().getId().toString();
			}

		});

		// Update does nothing. The remarks are read from the selected table row, shown as empty
		// when absent.
		map.put("details.remarks", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {

			}

			@Override
			public String namaField() {
				return "details.remarks";
			}

			@Override
			public String posFieldValue() {
				AbsPOSSalesLine selectedItem = salesTable.getSelectionModel().getSelectedItem();
				return ObjectChecker.toStringOrEmpty(selectedItem.getRemarks());
			}

		});

		// A second key for the same field name as "details.item.itemCode", reading the same
		// selected line.
		map.put("details.itemCode", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isNotEmptyOrNull(posSales)) {

				}
			}

			@Override
			public String namaField() {
				return "details.item.itemCode";
			}

			@Override
			public String posFieldValue() {
				AbsPOSSalesLine selectedItem = salesTable.getSelectionModel()
						.getSelectedItem();
				return selectedItem.getItemCode();
			}

		});

		map.put("customer", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				POSCustomer customer = posSales.getCustomer();
				if (posSales == null || customer == null) {
					customerCodeTextField.clear(true);
					return;
				}

				// The box is cleared before filling so that a customer without a code does not
				// keep the previous customer's code, since the code is written only when
				// non-empty.
				customerCodeTextField.clear(true);
				customerCodeTextField.getIdBox().setText(ServerStringUtils.toUUIDStr(customer.getId()));
				if (ObjectChecker.isNotEmptyOrNull(customer.getCode()))
					customerCodeTextField.getCodeBox().setText(customer.getCode());
				customerCodeTextField.getNameBox().setText(customer.nameByLanguage());

			}

			@Override
			public String namaField() {
				return "customer";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(customerCodeTextField.getIdBox().getText()).toString();
			}

		});
		// An update-only entry written as a lambda. It copies the document address straight into
		// the field.
		map.put("customerAddress", posSales -> customerAddress.setText(posSales.getAddress()));

		map.put("customerCarNo", posSales -> {
			if (posSales instanceof POSSalesInvoice) {
				POSSalesInvoice inv = (POSSalesInvoice) posSales;
				// The invoice's own car number wins and the customer's is the fallback. The chosen
				// value is written back into the invoice so it is kept on the document, not only
				// shown.
				String customerCarNo = (String) ObjectChecker.getFirstNotEmptyObj(inv.getCustomerCarNo(),
						POSCustomer.getCustomerCarNo(posSales.getCustomer()));
				customerCarNoField.setText(customerCarNo);
				inv.setCustomerCarNo(customerCarNo);
			}
		});

		map.put("code", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// invOrOrder decides which control holds the document code: the invoice code field
				// (cast to NamaTextField) or the separate return code field. Update and
				// posFieldValue must take the same branch so that a value written is read back
				// from the same control.
				if (invOrOrder()) {
					((NamaTextField) invCodeTextField).setText(posSales.getCode());
				} else {
					salesReturnCodeTextField.setText(posSales.getCode());
				}
			}

			@Override
			public String namaField() {
				return "code";
			}

			@Override
			public String posFieldValue() {
				if (invOrOrder()) {
					return ((NamaTextField) invCodeTextField).getText();
				}
				return salesReturnCodeTextField.getText();
			}

		});

		map.put("currency", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				currencyName.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getCurrency())
								? ServerStringUtils.toUUIDStr(posSales.getCurrency().getId())
								: "");
				currencyName.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getCurrency())
								? posSales.getCurrency().getCode()
								: "");
				currencyName.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getCurrency())
								? posSales.getCurrency().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "money.currency";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(currencyName.getIdBox().getText()).toString();
			}

		});

		map.put("reservation", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				reservation.updateFromRecord(posSales.getReservation());
			}

			@Override
			public String namaField() {
				return "reservation";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(reservation.getIdBox().getText()).toString();
			}

		});

		map.put("currencyRate", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// A missing rate is shown as 1. String concatenation uses BigDecimal.toString,
				// which can show exponent notation for some scales, for example 1E+3.
				currencyRate.setText("" + ObjectChecker
						.getFirstNotNullObj(posSales.getCurrencyRate(), BigDecimal.ONE));
			}

			@Override
			public String namaField() {
				return "money.currencyRate";
			}

			@Override
			public String posFieldValue() {
				return currencyRate.getText();
			}

		});

		map.put("warehouse", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// Each of the ID, code and name boxes is filled from the warehouse, or set to
				// empty when there is none, so no stale text is left from a previous document.
				warehouse.getIdBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getWarehouse())
						? ServerStringUtils.toUUIDStr(posSales.getWarehouse().getId())
						: "");
				warehouse.getCodeBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getWarehouse())
						? posSales.getWarehouse().getCode()
						: "");
				warehouse.getNameBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getWarehouse())
						? posSales.getWarehouse().nameByLanguage()
						: "");
			}

			@Override
			public String namaField() {
				return "warehouse";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(warehouse.getIdBox().getText()).toString();
			}

		});

		map.put("table", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				String tablesIds = ObjectChecker.isNotEmptyOrNull(posSales.getTable())
						? ServerStringUtils.toUUIDStr(posSales.getTable().getId())
						: "";
				// For invoices and order reservations the multi-table ID string replaces the
				// single table's ID even when that string is empty. Codes and names below are
				// replaced only when the multi-table value is non-empty.
				if (posSales instanceof POSSalesInvoice)
					tablesIds = posSales.getTablesIDs();
				else if (posSales instanceof POSOrderReservation)
					tablesIds = posSales.getTablesIDs();
				table.getIdBox().setText(tablesIds);
				String tablesCodes = ObjectChecker.isNotEmptyOrNull(posSales.getTable())
						? posSales.getTable().getCode()
						: "";
				if (ObjectChecker.isNotEmptyOrNull(posSales.getTablesCodes()))
					tablesCodes = posSales.getTablesCodes();
				table.getCodeBox().setText(tablesCodes);
				String tablesNames = ObjectChecker.isNotEmptyOrNull(posSales.getTable())
						? posSales.getTable().nameByLanguage()
						: "";
				if (ObjectChecker.isNotEmptyOrNull(posSales.getTablesNames()))
					tablesNames = posSales.getTablesNames();
				table.getNameBox().setText(tablesNames);
			}

			@Override
			public String namaField() {
				return "table";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(table.getIdBox().getText()).toString();
			}

		});

		map.put("location", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				location.getIdBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getLocation())
						? ServerStringUtils.toUUIDStr(posSales.getLocation().getId())
						: "");
				location.getCodeBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getLocation())
						? posSales.getLocation().getCode()
						: "");
				location.getNameBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getLocation())
						? posSales.getLocation().nameByLanguage()
						: "");
			}

			@Override
			public String namaField() {
				return "locator";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(location.getIdBox().getText()).toString();
			}
		});

		map.put("toLocation", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// Other document types return without touching the controls, so they keep whatever
				// they showed before.
				if (!(posSales instanceof POSStockTransferReq req)) {
					return;
				}
				toLocation.getIdBox().setText(ObjectChecker.isNotEmptyOrNull(req.getToLocation())
						? ServerStringUtils.toUUIDStr(req.getToLocation().getId())
						: "");
				toLocation.getCodeBox().setText(ObjectChecker.isNotEmptyOrNull(req.getToLocation())
						? req.getToLocation().getCode()
						: "");
				toLocation.getNameBox().setText(ObjectChecker.isNotEmptyOrNull(req.getToLocation())
						? req.getToLocation().nameByLanguage()
						: "");
			}

			@Override
			public String namaField() {
				return "toLocator";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(toLocation.getIdBox().getText()).toString();
			}
		});

		map.put("priceClassifier1", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				priceClassifier1.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier1())
								? ServerStringUtils.toUUIDStr(posSales.getPriceClassifier1().getId())
								: "");
				priceClassifier1.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier1())
								? posSales.getPriceClassifier1().getCode()
								: "");
				priceClassifier1.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier1())
								? posSales.getPriceClassifier1().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "priceClassifier1";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(priceClassifier1.getIdBox().getText()).toString();
			}
		});

		map.put("priceClassifier2", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				priceClassifier2.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier2())
								? ServerStringUtils.toUUIDStr(posSales.getPriceClassifier2().getId())
								: "");
				priceClassifier2.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier2())
								? posSales.getPriceClassifier2().getCode()
								: "");
				priceClassifier2.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier2())
								? posSales.getPriceClassifier2().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "priceClassifier2";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(priceClassifier2.getIdBox().getText()).toString();
			}
		});
		map.put("priceClassifier3", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				priceClassifier3.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier3())
								? ServerStringUtils.toUUIDStr(posSales.getPriceClassifier3().getId())
								: "");
				priceClassifier3.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier3())
								? posSales.getPriceClassifier3().getCode()
								: "");
				priceClassifier3.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier3())
								? posSales.getPriceClassifier3().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "priceClassifier3";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(priceClassifier3.getIdBox().getText()).toString();
			}
		});
		map.put("priceClassifier4", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				priceClassifier4.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier4())
								? ServerStringUtils.toUUIDStr(posSales.getPriceClassifier4().getId())
								: "");
				priceClassifier4.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier4())
								? posSales.getPriceClassifier4().getCode()
								: "");
				priceClassifier4.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier4())
								? posSales.getPriceClassifier4().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "priceClassifier4";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(priceClassifier4.getIdBox().getText()).toString();
			}
		});
		map.put("priceClassifier5", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				priceClassifier5.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier5())
								? ServerStringUtils.toUUIDStr(posSales.getPriceClassifier5().getId())
								: "");
				priceClassifier5.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier5())
								? posSales.getPriceClassifier5().getCode()
								: "");
				priceClassifier5.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPriceClassifier5())
								? posSales.getPriceClassifier5().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "priceClassifier5";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(priceClassifier5.getIdBox().getText()).toString();
			}
		});

		map.put("docCategory", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				docCategory.getIdBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getDocCategory())
						? ServerStringUtils.toUUIDStr(posSales.getDocCategory().getId())
						: "");
				docCategory.getCodeBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getDocCategory())
						? posSales.getDocCategory().getCode()
						: "");
				docCategory.getNameBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getDocCategory())
						? posSales.getDocCategory().nameByLanguage()
						: "");
			}

			@Override
			public String namaField() {
				return "docCategory";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(docCategory.getIdBox().getText()).toString();
			}
		});

		map.put("posInvoiceClassification", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				invoiceClassification.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPosInvoiceClassification())
								? ServerStringUtils.toUUIDStr(posSales.getPosInvoiceClassification().getId())
								: "");
				invoiceClassification.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPosInvoiceClassification())
								? posSales.getPosInvoiceClassification().getCode()
								: "");
				invoiceClassification.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getPosInvoiceClassification())
								? posSales.getPosInvoiceClassification().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "invoiceClassification";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(invoiceClassification.getIdBox().getText()).toString();
			}
		});

		map.put("returnReason", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// Requires a document that implements IPOSDocFromInvoice. Any other document type
				// throws ClassCastException here.
				IPOSDocFromInvoice posSalesFromInv = ((IPOSDocFromInvoice) posSales);
				returnReason.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSalesFromInv.getReturnReason())
								? ServerStringUtils.toUUIDStr(posSalesFromInv.getReturnReason().getId())
								: "");
				returnReason.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSalesFromInv.getReturnReason())
								? posSalesFromInv.getReturnReason().getCode()
								: "");
				returnReason.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSalesFromInv.getReturnReason())
								? posSalesFromInv.getReturnReason().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "returnReason";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(returnReason.getIdBox().getText()).toString();
			}
		});

		map.put("partialReturn", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// The return type combo is shown only for sales returns that return partially. For
				// every other document it is hidden.
				showReturnType(posSales instanceof POSSalesReturn && ((POSSalesReturn) posSales).returnsPartially());
			}

			@Override
			public String namaField() {
				return "partialReturn";
			}

			@Override
			public String posFieldValue() {
				// Reports "true" only when the combo holds "posPartialReturn"; any other value,
				// including none, reports "false".
				return String.valueOf(ObjectChecker.areEqual(returnTypeCombo.getValue(),
						"posPartialReturn"));
			}
		});

		map.put("salesMan", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				salesManCodeTextField.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getSalesMan())
								? ServerStringUtils.toUUIDStr(posSales.getSalesMan().getId())
								: "");
				salesManCodeTextField.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getSalesMan())
								? posSales.getSalesMan().getCode()
								: "");
				salesManCodeTextField.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getSalesMan())
								? posSales.getSalesMan().nameByLanguage()
								: "");
				// The salesman is locked only on returns or replacements that already carry a
				// source invoice code. The cast to NamaSearchBox runs only in that case, because
				// of short-circuit evaluation.
				if ((isReturn() || isReplacement()) && ObjectChecker
						.isNotEmptyOrNull(((NamaSearchBox) invCodeTextField).getCodeBox().getText())) {
					salesManCodeTextField.setEditable(false);
				} else {
					salesManCodeTextField.setEditable(true);
				}
			}

			@Override
			public String namaField() {
				return "salesMan";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(salesManCodeTextField.getIdBox().getText()).toString();
			}
		});

		map.put("driver", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				driver.getIdBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getDriver())
						? ServerStringUtils.toUUIDStr(posSales.getDriver().getId())
						: "");
				driver.getCodeBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getDriver())
						? posSales.getDriver().getCode()
						: "");
				driver.getNameBox().setText(ObjectChecker.isNotEmptyOrNull(posSales.getDriver())
						? posSales.getDriver().nameByLanguage()
						: "");
			}

			@Override
			public String namaField() {
				return "driver";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(driver.getIdBox().getText()).toString();
			}

		});

		map.put("addressRegion", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				addressRegion.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getAddressRegion())
								? ServerStringUtils.toUUIDStr(posSales.getAddressRegion().getId())
								: "");
				addressRegion.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getAddressRegion())
								? posSales.getAddressRegion().getCode()
								: "");
				addressRegion.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(posSales.getAddressRegion())
								? posSales.getAddressRegion().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "addressRegion";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(addressRegion.getIdBox().getText()).toString();
			}

		});

		map.put("fromWarehouse", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// Requires a POSStockTransferReq. The source warehouse is the request's ordinary
				// warehouse, and other document types fail the cast.
				POSStockTransferReq req = (POSStockTransferReq) posSales;
				fromWarehouse.getIdBox().setText(
						ObjectChecker.isNotEmptyOrNull(req.getWarehouse())
								? ServerStringUtils.toUUIDStr(req.getWarehouse().getId())
								: "");
				fromWarehouse.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(req.getWarehouse())
								? req.getWarehouse().getCode()
								: "");
				fromWarehouse.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(req.getWarehouse())
								? req.getWarehouse().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "fromWarehouse";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(fromWarehouse.getIdBox().getText()).toString();
			}

		});

		map.put("toWarehouse", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// Same precondition as fromWarehouse: only stock transfer requests can be passed
				// here.
				POSStockTransferReq req = (POSStockTransferReq) posSales;
				toWarehouse.getIdBox()
						.setText(ObjectChecker.isNotEmptyOrNull(req.getToWarehouse()) ? ServerStringUtils
								.toUUIDStr(req.getToWarehouse().getId()) : "");
				toWarehouse.getCodeBox().setText(
						ObjectChecker.isNotEmptyOrNull(req.getToWarehouse()) ? req.getToWarehouse().getCode() : "");
				toWarehouse.getNameBox().setText(
						ObjectChecker.isNotEmptyOrNull(req.getToWarehouse()) ? req.getToWarehouse().nameByLanguage()
								: "");
			}

			@Override
			public String namaField() {
				return "toWarehouse";
			}

			@Override
			public String posFieldValue() {
				return ServerStringUtils.strToUUID(toWarehouse.getIdBox().getText()).toString();
			}

		});

		map.put("discountP", new IPOSFieldInfo() {
			@Override
			public void update(AbsPOSSales posSales) {
				// Besides the percentage, this also refreshes the discount value field,
				// overlapping with the "discountV" entry. Zero and empty are both shown as a
				// cleared field.
				if (ObjectChecker.isNotEmptyOrZero(posSales.getDiscountPercent())) {
					discountPercentTextField.setText(posSales.getDiscountPercent().toString());
				} else {
					discountPercentTextField.clear();
				}
				if (ObjectChecker.isNotEmptyOrZero(posSales.getDiscountValue())) {
					discountValTextField.setText(posSales.getDiscountValue().toString());
				} else {
					discountValTextField.clear();
				}
			}

			@Override
			public String namaField() {
				return "money.headerDiscount.percentage";
			}

			@Override
			public String posFieldValue() {
				return discountPercentTextField.getText();
			}

		});

		map.put("discount2Val", new IPOSFieldInfo() {
			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isNotEmptyOrZero(posSales.getDiscount2Value())) {
					discount2ValTextField.setText(posSales.getDiscount2Value().toString());
				} else {
					discount2ValTextField.clear();
				}
			}

			@Override
			public String namaField() {
				// Unlike the other entries, this returns an empty field name and only mirrors the
				// second discount value.
				return "";
			}

			@Override
			public String posFieldValue() {
				return discount2ValTextField.getText();
			}

		});

		map.put("discountV", new IPOSFieldInfo() {
			@Override
			public void update(AbsPOSSales posSales) {
				if (ObjectChecker.isNotEmptyOrZero(posSales.getDiscountValue())) {
					discountValTextField.setText(posSales.getDiscountValue().toString());
				} else {
					discountValTextField.clear();
				}
			}

			@Override
			public String namaField() {
				return "money.headerDiscount.value";
			}

			@Override
			public String posFieldValue() {
				return discountValTextField.getText();
			}

		});

		map.put("totalPrice", new IPOSFieldInfo() {
			@Override
			public void update(AbsPOSSales posSales) {
				// A zero total price is shown as an empty field, not as "0".
				if (ObjectChecker.isNotEmptyOrZero(posSales.getTotalPrice())) {
					totalPriceTextField.setText(posSales.getTotalPrice().toString());
				} else {
					totalPriceTextField.clear();
				}
			}

			@Override
			public String namaField() {
				return "money.total";
			}

			@Override
			public String posFieldValue() {
				return totalPriceTextField.getText();
			}

		});

		// Items value, discount total and tax total are shown only when the total price is
		// non-zero. A zero total clears all three.
		map.put("beforeDiscsTaxs", posSales -> {
			if (ObjectChecker.isNotEmptyOrZero(posSales.getTotalPrice())) {
				itemsValue.setText(posSales.fetchTotal());
			} else {
				itemsValue.clear();
			}
		});
		map.put("n1", posSales -> {
			// Zero and empty numbers are both shown as a cleared field. The same applies to n2 to
			// n5.
			if (ObjectChecker.isNotEmptyOrZero(posSales.getN1()))
				n1.setText(posSales.getN1().toString());
			else
				n1.clear();

		});
		map.put("n2", posSales -> {
			if (ObjectChecker.isNotEmptyOrZero(posSales.getN2()))
				n2.setText(posSales.getN2().toString());
			else
				n2.clear();

		});
		map.put("n3", posSales -> {
			if (ObjectChecker.isNotEmptyOrZero(posSales.getN3()))
				n3.setText(posSales.getN3().toString());
			else
				n3.clear();

		});
		map.put("n4", posSales -> {
			if (ObjectChecker.isNotEmptyOrZero(posSales.getN4()))
				n4.setText(posSales.getN4().toString());
			else
				n4.clear();

		});
		map.put("n5", posSales -> {
			if (ObjectChecker.isNotEmptyOrZero(posSales.getN5()))
				n5.setText(posSales.getN5().toString());
			else
				n5.clear();

		});
		map.put("description1", posSales -> {
			// An empty description clears the field so the previous document's text is not kept.
			// The same applies to description2 to description5.
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDescription1()))
				description1.setText(posSales.getDescription1());
			else
				description1.clear();

		});
		map.put("description2", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDescription2()))
				description2.setText(posSales.getDescription2());
			else
				description2.clear();

		});
		map.put("description3", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDescription3()))
				description3.setText(posSales.getDescription3());
			else
				description3.clear();

		});
		map.put("description4", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDescription4()))
				description4.setText(posSales.getDescription4());
			else
				description4.clear();

		});
		map.put("description5", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDescription5()))
				description5.setText(posSales.getDescription5());
			else
				description5.clear();

		});
		map.put("reservationAmount", posSales -> {
			// Only documents implementing IHasReservationAmount with a non-empty amount show it.
			// All others clear the field.
			if (posSales instanceof IHasReservationAmount && ObjectChecker
					.isNotEmptyOrNull(((IHasReservationAmount) posSales).getReservationAmount()))
				reservationAmount.setText("" + ((IHasReservationAmount) posSales).getReservationAmount());
			else
				reservationAmount.clear();

		});
		// An empty date shows today's date instead of a blank picker. The same holds for date2 to
		// date5 and deliveryDate, so a new document always displays a date.
		map.put("date1", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDate1()))
				date1.setValue(LocalDateUtils.dateToLocalDate(posSales.getDate1()));
			else
				date1.setValue(LocalDateUtils.dateToLocalDate(new Date()));

		});
		map.put("date2", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDate2()))
				date2.setValue(LocalDateUtils.dateToLocalDate(posSales.getDate2()));
			else
				date2.setValue(LocalDateUtils.dateToLocalDate(new Date()));

		});
		map.put("date3", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDate3()))
				date3.setValue(LocalDateUtils.dateToLocalDate(posSales.getDate3()));
			else
				date3.setValue(LocalDateUtils.dateToLocalDate(new Date()));

		});
		map.put("date4", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDate4()))
				date4.setValue(LocalDateUtils.dateToLocalDate(posSales.getDate4()));
			else
				date4.setValue(LocalDateUtils.dateToLocalDate(new Date()));

		});
		map.put("date5", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDate5()))
				date5.setValue(LocalDateUtils.dateToLocalDate(posSales.getDate5()));
			else
				date5.setValue(LocalDateUtils.dateToLocalDate(new Date()));

		});
		map.put("deliveryDate", posSales -> {
			if (ObjectChecker.isNotEmptyOrNull(posSales.getDeliveryDate()))
				deliveryDate.setValue(LocalDateUtils.dateToLocalDate(posSales.getDeliveryDate()));
			else
				deliveryDate.setValue(LocalDateUtils.dateToLocalDate(new Date()));

		});
		map.put("times", posSales -> {
			// Only order reservations fill these controls. Empty times or dates leave the previous
			// control values in place instead of defaulting to now.
			if (posSales instanceof POSOrderReservation reservation) {
				if (ObjectChecker.isNotEmptyOrNull(reservation.getFromTime()))
					fromTime.updateValue(((POSOrderReservation) posSales).getFromTime());
				if (ObjectChecker.isNotEmptyOrNull(reservation.getToTime()))
					toTime.updateValue(((POSOrderReservation) posSales).getToTime());
				if (ObjectChecker.isNotEmptyOrNull(reservation.getReservationDate()))
					reservationDate.setValue(
							LocalDateUtils.dateToLocalDate(((POSOrderReservation) posSales).getReservationDate()));
			}
		});
		map.put("deliveryTime", posSales -> {
			// LocalTime.parse accepts ISO local time such as "09:30" or "09:30:15". Any other form
			// throws DateTimeParseException. Seconds are dropped on display, so "09:30:15" shows
			// as "09:30". With no stored value, the current time is shown.
			DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm");
			if (ObjectChecker.isNotEmptyOrNull(posSales.getStrDeliveryTime()))
				deliveryTime.setText(LocalTime.parse(posSales.getStrDeliveryTime()).format(timeFormatter));
			else
				deliveryTime.setText(LocalTime.now().format(timeFormatter));

		});
		map.put("discsTotal", posSales -> {
			if (ObjectChecker.isNotEmptyOrZero(posSales.getTotalPrice())) {
				discsValue.setText(posSales.fetchDiscTotal());
			} else {
				discsValue.clear();
			}
		});
		map.put("taxesTotal", posSales -> {
			if (ObjectChecker.isNotEmptyOrZero(posSales.getTotalPrice())) {
				taxsValue.setText(posSales.fetchTaxesTotal());
			} else {
				taxsValue.clear();
			}
		});
		map.put("invoiceCode", posSales -> {
			// Writes into whichever control type invCodeTextField actually is, so this entry works
			// for both invoice and return screens.
			if (invCodeTextField instanceof NamaSearchBox) {
				((NamaSearchBox) invCodeTextField).getCodeBox().setText(posSales.getCode());
			} else {
				((NamaTextField) invCodeTextField).setText(posSales.getCode());
			}
		});
		map.put("fromInvCode", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// Only returns and replacements copy the source invoice's code and ID. Other
				// documents leave the search box untouched.
				if (isReturn() || isReplacement()) {
					((NamaSearchBox) invCodeTextField).getCodeBox()
							.setText(((IPOSDocFromInvoice) posSales).getFromInvCode());
					((NamaSearchBox) invCodeTextField).getIdBox().setText(
							ServerStringUtils.toUUIDStr(((IPOSDocFromInvoice) posSales).getFromInvoiceId()));
				}
			}

			@Override
			public String namaField() {
				return "fromDoc.code";
			}

			@Override
			public String posFieldValue() {
				// Plain invoices keep the source code in a text field. Stock transfer or taking,
				// shortfalls or scrap, returns and replacements keep it in a search box's code
				// box. The cast must match whichever control the subclass assigned to
				// invCodeTextField, or it throws ClassCastException.
				if (isInvoice() && !stockTransferOrTaking() && !isShortfallsOrScrap()) {
					return ((NamaTextField) invCodeTextField).getText();
				}
				return ((NamaSearchBox) invCodeTextField).getCodeBox().getText();
			}

		});

		// Shares the field name "code" with the "code" entry but always uses the return code
		// field, whatever the document type.
		map.put("returnCode", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				salesReturnCodeTextField.setText(posSales.getCode());
			}

			@Override
			public String namaField() {
				return "code";
			}

			@Override
			public String posFieldValue() {
				return salesReturnCodeTextField.getText();
			}
		});

		// Totals are recomputed from the screen's own salesDoc, not from the document passed to
		// update, so the argument is ignored here.
		map.put("details", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
				// Any change under "details" leads to a full totals refresh instead of a
				// single-line update.
				updateCurrentLine();
			}

			private void updateCurrentLine() {
				salesDoc.updateTotals(AbsPosSalesScreen.this);
			}

			@Override
			public String namaField() {
				return "details";
			}

		});

	}

}
