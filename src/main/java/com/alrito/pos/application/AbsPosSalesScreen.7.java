package com.alrito.pos.application;

import com.alrito.common.NamaSingleValue;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.common.GeneratedDTOPOSConfiguration;
import com.alrito.modules.namapos.enums.POSHeaderFields;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.namacontrols.POSGenericRefSearchBox;
import com.alrito.namacontrols.POSLabeledSearchBox;
import com.alrito.namacontrols.PosCopyMenu;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosAddressRegion;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.util.POSImgUtil;
import com.alrito.pos.util.POSSecurityUtil;
import java.util.Arrays;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.Node;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;
import javafx.util.StringConverter;

/**
 * Base for sales-type POS screens. Bar must be a ToolBar that also implements IPOSToolBar.
 * defineControllers creates every control and label and wires their listeners.
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

  protected Stage stage;

  protected PosScene scene;
  /**
   * initDoc creates this in defineControllers when it is null or empty.
   */
  protected AbsPOSSales salesDoc;
  protected NamaTableView<AbsPOSSalesLine> salesTable;

  protected NamaButton addCustomerBtn;
  protected NamaButton editCustomerBtn;
  protected Node invCodeTextField;
  protected NamaTextField discountPercentTextField;
  protected NamaTextField discountValTextField;
  protected NamaTextField totalPriceTextField;

  protected NamaLabel invoiceCode;
  protected NamaLabel salesReturnCodeText;

  protected NamaSearchBox currencyName;
  protected NamaTextField currencyRate;
  protected NamaSearchBox warehouse;
  protected NamaSearchBox location;
  protected NamaSearchBox toLocation;
  protected NamaSearchBox itemCodeField;
  protected NamaSearchBox invoiceClassification;
  protected NamaSearchBox customerCodeTextField; // customer code
  protected NamaLabel customerAddressLabel;
  protected NamaTextField customerAddress;
  protected NamaLabel customerCarNoLabel;
  protected NamaTextField customerCarNoField; // customerCarNo field
  protected NamaLabel returnTypeLabel;
  protected NamaSearchBox salesManCodeTextField; // sales man code
  protected NamaSearchBox addressRegion;
  protected NamaSearchBox driver;
  protected NamaSearchBox reservation;
  protected NamaSearchBox table;
  protected NamaLabel customerCode;
  protected NamaLabel itemsValueLabel;
  protected NamaTextField itemsValue;
  protected NamaLabel discsValueLabel;
  protected NamaTextField discsValue;
  protected NamaLabel taxsValueLabel;
  protected NamaLabel fromWarehouseLabel;
  protected NamaLabel fromLocatorLabel;
  protected NamaLabel toWarehouseLabel;
  protected NamaLabel toLocatorLabel;
  protected NamaTextField taxsValue;
  protected NamaSearchBox docCategory;
  protected NamaLabel docCategoryLabel;
  protected NamaSearchBox fromWarehouse;
  protected NamaSearchBox toWarehouse;
  protected NamaLabel tableLabel;
  protected NamaLabel priceClassifier1Label;
  protected NamaLabel priceClassifier2Label;
  protected NamaLabel priceClassifier3Label;
  protected NamaLabel priceClassifier4Label;
  protected NamaLabel priceClassifier5Label;
  protected NamaLabel invoiceClassificationLabel;
  protected NamaSearchBox priceClassifier1;
  protected NamaSearchBox priceClassifier2;
  protected NamaSearchBox priceClassifier3;
  protected NamaSearchBox priceClassifier4;
  protected NamaSearchBox priceClassifier5;
  protected NamaTextField discount2ValTextField;
  protected HBox invoiceCodeBox;
  protected NamaLabel customer;
  protected NamaLabel salesMan;
  protected NamaLabel searchField;
  protected NamaLabel discountText;
  protected NamaLabel discount2Text;
  protected NamaLabel totalPrice;
  protected NamaLabel currency;
  protected NamaLabel wareLabel;
  protected NamaLabel itemCode;
  protected NamaLabel warehouseLabel;
  protected NamaLabel locatorLabel;
  protected NamaLabel returnReasonLabel;
  protected NamaSearchBox returnReason;
  protected NamaLabel subsidiaryLabel;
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
   * The items are resource keys, not display text. The converters below translate them for
   * display, while getValue() keeps returning the key.
   */
  protected javafx.scene.control.ComboBox<String> receiptSrcCombo = new javafx.scene.control.ComboBox<>(javafx.collections.FXCollections.observableArrayList("FromStockTransfer","FromPurchaseInvoice", "WithoutOriginDoc"));
  protected javafx.scene.control.ComboBox<String> scrapSrcCombo = new javafx.scene.control.ComboBox<>(javafx.collections.FXCollections.observableArrayList("FromPurchaseInvoice"));
  protected javafx.scene.control.ComboBox<String> shortfallsSrcCombo = new javafx.scene.control.ComboBox<>(javafx.collections.FXCollections.observableArrayList("FromPurchaseInvoice"));
  protected POSGenericRefSearchBox shortfallsRef1Box;

  protected NamaLabel remainingAmountLabel;
  protected NamaTextField remainingAmount;
  protected NamaTextField n1;
  protected NamaLabel n1Label;
  protected NamaTextField n2;
  protected NamaLabel n2Label;
  protected NamaTextField n3;
  protected NamaLabel n3Label;
  protected NamaTextField n4;
  protected NamaLabel n4Label;
  protected NamaTextField n5;
  protected NamaLabel n5Label;
  protected NamaTextField description1;
  protected NamaLabel description1Label;
  protected NamaTextField description2;
  protected NamaLabel description2Label;
  protected NamaTextField description3;
  protected NamaLabel description3Label;
  protected NamaTextField description4;

  @Override
  public void defineControllers() {
    // An existing document is kept. initDoc runs only when there is none, so calling this again
    // does not replace the document being edited.
    if (ObjectChecker.isEmptyOrNull(salesDoc)) initDoc();

    // This is built before any control is created. The controls below are handed this screen and a
    // field name, and the warehouse prefill already writes into box text.
    constructDocUpdaterMap();

    salesTable = new NamaTableView<>();
    salesTable.setId("sales-table");

    currencyName = new NamaSearchBox(POSCurrency.class, this, "money.currency", stage);
    currencyRate = new NamaTextField(this, "currency");
    // Calling getText() inside an invalidation listener revalidates the property. Without that
    // read, JavaFX would stop notifying after the first change. Every edit, including clearing the
    // field, is reported as "currencyRate" with the raw text.
    currencyRate.textProperty().addListener((InvalidationListener) v -> {
      fireOnFieldChangedEvent("currencyRate", currencyRate.getText());
    });

    warehouse = new NamaSearchBox(POSWarehouse.class, this, "warehouse", stage);
    // This box reports under the same field name "warehouse" as the box above.
    fromWarehouse = new NamaSearchBox(POSWarehouse.class, this, "warehouse", stage);
    toWarehouse = new NamaSearchBox(POSWarehouse.class, this, "toWarehouse", stage);
    // The register's warehouse is prefilled into the warehouse box on stock-taking details and
    // into the target warehouse box on every other screen. Nothing is prefilled when the register
    // has no warehouse. Code, name and id are written straight into the text boxes rather than
    // chosen through a search.
    POSWarehouse registerWarehouse = POSResourcesUtil.fetchMainRegister().getWarehouse();
    NamaSearchBox ware = toWarehouse;
    if (isStockTakingDetails()) ware = warehouse;
    if (ObjectChecker.isNotEmptyOrNull(registerWarehouse)) {
      ware.getCodeBox().setText(registerWarehouse.getCode());
      ware.getNameBox().setText(registerWarehouse.nameByLanguage());
      ware.getIdBox().setText(registerWarehouse.getId().toString());
    }
    location = new NamaSearchBox(POSLocation.class, this, "locator", stage);
    toLocation = new NamaSearchBox(POSLocation.class, this, "toLocator", stage);
    itemCodeField = new NamaSearchBox(POSItem.class, this, "details.item.item", stage, false);
    // One holder is shared by the item code focus listener here and the invoice code focus
    // listener further down. A value stored while one box has focus is what the other box reads.
    NamaSingleValue<Boolean> isPreviousLangArabic = new NamaSingleValue<>(false);
    itemCodeField.getCodeBox().focusedProperty().addListener((observable, oldValue, newValue) ->
        _lambda$defineControllers$53(isPreviousLangArabic, observable, oldValue, newValue));
    // The focus owner is captured first. A non-null selection selects the last table row and calls
    // showTooltip(true), while null leaves the table alone. If the search button held focus, focus
    // goes back to the code box so the next entry lands there. The function must return a value,
    // hence null.
    itemCodeField.setAfterSelectionFunc(o -> {
      Node focusOwner = scene.getFocusOwner();

      if (o != null) {
        salesTable.getSelectionModel().selectLast();
        showTooltip(true);
      }
      if (focusOwner != null && ObjectChecker.areEqual(focusOwner, itemCodeField.getSearchBtn()))
        itemCodeField.requestFocus();

      return null;
    });
    // The CanEditInvoiceClassification capability gates this box. Like the customer box and the
    // five price classifier boxes, it gets updateDocPriceFun with the configuration getter
    // matching its own field.
    invoiceClassification = new NamaSearchBox(POSInvoiceClassification.class, this, POSHeaderFields.InvoiceClassification.name(), stage,
        POSSecurityCapability.CanEditInvoiceClassification, updateDocPriceFun(GeneratedDTOPOSConfiguration::getDoNotUpdatePriceWithInvClass));

    // Selecting a return reason requires CanMakeReturn.
    returnReason = new NamaSearchBox(POSReturnReason.class, this, POSHeaderFields.ReturnReason.name(), stage, POSSecurityCapability.CanMakeReturn);
    customerCodeTextField = new NamaSearchBox(POSCustomer.class, this, "customer", stage,
        updateDocPriceFun(GeneratedDTOPOSConfiguration::getDoNotUpdatePriceWithCustomer));
    customerAddress = new NamaTextField(POSFieldType.Text);
    customerAddress.textProperty().addListener((InvalidationListener) v -> {
      fireOnFieldChangedEvent("address", customerAddress.getText());
    });

    customerCarNoField = new NamaTextField(POSFieldType.Text, this, "customerCarNo");
    createReturnTypeCombo();
    Class<?> klass = fetchDocumentClass();

    salesManCodeTextField = new NamaSearchBox(POSEmployee.class, this, "salesMan", stage);

    registerSearchBox = new POSLabeledSearchBox("SendToRegister", POSRegistery.class, this);
    registerSearchBox.getField().getIdBox().textProperty().addListener((InvalidationListener) e -> {
      // salesDoc is read when the event fires, not when the listener is added, so a document
      // swapped in later still gets the value. Only sales invoices take the order register id;
      // other document types ignore the selection.
      AbsPOSSales currentDoc = salesDoc;
      if (currentDoc instanceof POSSalesInvoice) {
        POSSalesInvoice inv = (POSSalesInvoice) currentDoc;
        inv.setOrderRegisterId(ServerStringUtils.strToUUID(registerSearchBox.getField().getIdBox().getText()));
      }
    });
    addressRegion = new NamaSearchBox(PosAddressRegion.class, this, "addressRegion", stage);
    driver = new NamaSearchBox(POSEmployee.class, this, "driver", stage);
    reservation = new NamaSearchBox(POSOrderReservation.class, this, "reservation", stage);
    docCategory = new NamaSearchBox(PosDocCategory.class, this, "docCategory", stage);

    table = new NamaSearchBox(POSTable.class, this, "table", stage);

    priceClassifier1 = new NamaSearchBox(POSSalesPriceClassifier1.class, this, "priceClassifier1", stage,
        updateDocPriceFun(GeneratedDTOPOSConfiguration::getDoNotUpdatePriceWithPClass1));
    priceClassifier2 = new NamaSearchBox(POSSalesPriceClassifier2.class, this, "priceClassifier2", stage,
        updateDocPriceFun(GeneratedDTOPOSConfiguration::getDoNotUpdatePriceWithPClass2));
    priceClassifier3 = new NamaSearchBox(POSSalesPriceClassifier3.class, this, "priceClassifier3", stage,
        updateDocPriceFun(GeneratedDTOPOSConfiguration::getDoNotUpdatePriceWithPClass3));
    priceClassifier4 = new NamaSearchBox(POSSalesPriceClassifier4.class, this, "priceClassifier4", stage,
        updateDocPriceFun(GeneratedDTOPOSConfiguration::getDoNotUpdatePriceWithPClass4));
    priceClassifier5 = new NamaSearchBox(POSSalesPriceClassifier5.class, this, "priceClassifier5", stage,
        updateDocPriceFun(GeneratedDTOPOSConfiguration::getDoNotUpdatePriceWithPClass5));

    invoiceCodeBox = new NamaHBox(3);
    discountPercentTextField = new NamaTextField(POSFieldType.Percentage, this, POSHeaderFields.HeaderDiscountPercentage.name());
    discountValTextField = new NamaTextField(false, POSFieldType.Decimal, this, POSHeaderFields.HeaderDiscountValue.name());
    // Both header discount fields start disabled.
    discountPercentTextField.disable(true);
    discountValTextField.disable(true);

    // discount2ValTextField and remainingAmount are created with a null field name, and
    // remainingAmount is read-only.
    discount2ValTextField = new NamaTextField(this, null);
    discount2ValTextField.disable(true);
    remainingAmount = new NamaTextField(this, null);
    remainingAmount.setEditable(false);

    // toString only affects what is shown. fromString hands back the text unchanged, so the combo
    // value stays a key such as "FromStockTransfer" and never the translated caption.
    receiptSrcCombo.setConverter(new StringConverter<String>() {
      @Override
      public String toString(String object) {
        return POSResourcesUtil.id(object);
      }

      @Override
      public String fromString(String string) {
        return string;
      }
    });

    scrapSrcCombo.setConverter(new StringConverter<String>() {
      @Override
      public String toString(String object) {
        return POSResourcesUtil.id(object);
      }

      @Override
      public String fromString(String string) {
        return string;
      }
    });

    shortfallsSrcCombo.setConverter(new StringConverter<String>() {
      @Override
      public String toString(String object) {
        return POSResourcesUtil.id(object);
      }

      @Override
      public String fromString(String string) {
        return string;
      }
    });

    receiptSrcCombo.setStyle("-fx-font-size: 16.0;");
    receiptSrcCombo.setPrefWidth(120);
    receiptSrcCombo.setOnAction(e -> _lambda$defineControllers$57(e));

    scrapSrcCombo.setStyle("-fx-font-size: 16.0;");
    scrapSrcCombo.setPrefWidth(120);
    scrapSrcCombo.setOnAction(e -> _lambda$defineControllers$58(e));

    shortfallsSrcCombo.setStyle("-fx-font-size: 16.0;");
    shortfallsSrcCombo.setPrefWidth(120);
    shortfallsSrcCombo.setOnAction(e -> _lambda$defineControllers$59(e));

    // The reference search is limited to the "Locator" type.
    shortfallsRef1Box = new POSGenericRefSearchBox(this, (Observable o) -> _lambda$defineControllers$60(o), Arrays.asList("Locator"));

    receiptSrcBox = new NamaHBox();
    scrapSrcBox = new NamaHBox();
    shortfallsSrcBox = new NamaHBox();
    receiptSrcBox.getChildren().addAll(receiptSrcCombo);
    scrapSrcBox.getChildren().addAll(scrapSrcCombo);
    shortfallsSrcBox.getChildren().addAll(shortfallsSrcCombo);

    addCustomerBtn = new NamaButton();
    editCustomerBtn = new NamaButton();
    itemsValue = new NamaTextField();
    n1 = new NamaTextField(this, "n1");
    n2 = new NamaTextField(this, "n2");
    n3 = new NamaTextField(this, "n3");
    n4 = new NamaTextField(this, "n4");
    n5 = new NamaTextField(this, "n5");
    description1 = new NamaTextField(this, "Description1");
    description2 = new NamaTextField(this, "Description2");
    description3 = new NamaTextField(this, "Description3");
    description4 = new NamaTextField(this, "Description4");
    description5 = new NamaTextField(this, "Description5");
    date1 = new NamaDatePicker(this, "Date1");
    date2 = new NamaDatePicker(this, "Date2");
    date3 = new NamaDatePicker(this, "Date3");
    date4 = new NamaDatePicker(this, "Date4");
    date5 = new NamaDatePicker(this, "Date5");
    remarks = new NamaTextArea(this, "remarks");
    // This lets remarks take the spare width when its parent is an HBox.
    NamaHBox.setHgrow(remarks, Priority.ALWAYS);
    deliveryTime = new NamaTextField();
    fromTime = new NamaTimeField();
    toTime = new NamaTimeField();
    fromTime.setPrefWidth(240);
    toTime.setPrefWidth(240);
    reservationAmount = new NamaTextField(this, "ReservationAmount");
    deductionValue = new NamaTextField();
    deductionPercent = new NamaTextField();
    netValue = new NamaTextField();
    reservationDate = new NamaDatePicker(this, "ReservationDate");
    deliveryDate = new NamaDatePicker(this, "DeliveryDate");

    discsValue = new NamaTextField();
    taxsValue = new NamaTextField();
    totalPriceTextField = new NamaTextField();
    // Total changes are reported as "totalPrice" with the raw text, the same way as the currency
    // rate.
    totalPriceTextField.textProperty().addListener((InvalidationListener) v -> {
      fireOnFieldChangedEvent("totalPrice", totalPriceTextField.getText());
    });

    addCustomerBtn.setTooltip(new POSTooltip("addCustomer"));
    addCustomerBtn.setGraphic(POSImgUtil.createSVGImageView("addCustomer.svg"));
    editCustomerBtn.setTooltip(new POSTooltip("editCustomer"));
    editCustomerBtn.setGraphic(POSImgUtil.createSVGImageView("editCustomer.svg"));
    editCustomerBtn.setOnAction(ac -> _lambda$defineControllers$62(ac));

    // Invoices and orders show their own code as plain text with a copy menu. Other documents get
    // a sales-invoice search box instead, gated by CanSelectSalesInvoiceInReturns, with the name
    // hidden so only the code shows.
    if (invOrOrder()) {
      invCodeTextField = new NamaTextField(POSFieldType.Text);
      new PosCopyMenu((NamaTextField) invCodeTextField).bind();
    } else {
      invCodeTextField = new NamaSearchBox(POSSalesInvoice.class, this, "fromInvoiceCode", stage, POSSecurityCapability.CanSelectSalesInvoiceInReturns);
      ((NamaSearchBox) invCodeTextField).hideName();
      new PosCopyMenu(((NamaSearchBox) invCodeTextField).getCodeBox()).bind();
      if (POSSecurityUtil.userCan(POSSecurityCapability.ReadSalesInvCodeInReturnsUsingScannerOnly, true).isSucceeded()) {
        // invoice code is only to be read by a scanner, so key typing is filtered
        NamaTextField codeBox = ((NamaSearchBox) invCodeTextField).getCodeBox();
        // This is kept outside the filter so the time survives between key events. It starts at 0
        // before any key is typed.
        NamaSingleValue<Long> lastTime = new NamaSingleValue<>(0L);
        codeBox.addEventFilter(KeyEvent.KEY_TYPED, event -> _lambda$defineControllers$63(lastTime, codeBox, event));
      }
      ((NamaSearchBox) invCodeTextField).getCodeBox().focusedProperty().addListener((observable, oldValue, newValue) ->
          _lambda$defineControllers$64(isPreviousLangArabic, observable, oldValue, newValue));
    }

    initAttachFields();

    // Labels built from klass use keys scoped to the concrete document class, so each subclass can
    // caption the same field differently. The ones without a class use a shared key.
    customerAddressLabel = new NamaLabel(POSResourcesUtil.id(klass, "customerAddress"));
    customerCarNoLabel = new NamaLabel("CustomerCarNo");
    returnTypeLabel = new NamaLabel("ReturnType");
    salesReturnCodeText = new NamaLabel(POSResourcesUtil.id(klass, "code"));
    tableLabel = new NamaLabel(POSResourcesUtil.id(klass, "table"));

    priceClassifier1Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier1"));
    priceClassifier2Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier2"));
    priceClassifier3Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier3"));
    priceClassifier4Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier4"));
    priceClassifier5Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier5"));
    invoiceClassificationLabel = new NamaLabel(POSResourcesUtil.id(klass, "invoiceClassification"));
    returnReasonLabel = new NamaLabel(POSResourcesUtil.id(klass, "returnReason"));

    customer = new NamaLabel(POSResourcesUtil.id(fetchDocumentClass(), "Customer"));
    salesMan = new NamaLabel(POSResourcesUtil.id(fetchDocumentClass(), "salesMan"));
    searchField = new NamaLabel(POSResourcesUtil.id(fetchDocumentClass(), "searchInTable"));
    subsidiaryLabel = new NamaLabel(POSResourcesUtil.id("subsidiary"));
    addressRegionLabel = new NamaLabel(POSResourcesUtil.id("addressRegion"));
    driverLabel = new NamaLabel(POSResourcesUtil.id("driver"));
    reservationLabel = new NamaLabel(POSResourcesUtil.id("Reservation"));

    receiptSrcLabel = new NamaLabel(POSResourcesUtil.id("receiptSrc"));
    scrapSrcLabel = new NamaLabel(POSResourcesUtil.id("scrapSrc"));
    shortfallsSrcLabel = new NamaLabel(POSResourcesUtil.id("shortfallsSrc"));

    remainingAmountLabel = new NamaLabel(POSResourcesUtil.id("remainingCash"));

    discountText = new NamaLabel("Discount");
    discount2Text = new NamaLabel(POSResourcesUtil.id(klass, "disc2Value"));
    totalPrice = new NamaLabel(POSResourcesUtil.id(fetchDocumentClass(), "total"));
    currency = new NamaLabel(POSResourcesUtil.id(fetchDocumentClass(), "Currency"));
    wareLabel = new NamaLabel(POSResourcesUtil.id(fetchDocumentClass(), "Warehouse-Location"));
    // The key is looked up exactly as written, trailing space included.
    itemCode = new NamaLabel(POSResourcesUtil.id(fetchDocumentClass(), "itemCode "));
    customerCode = new NamaLabel(POSResourcesUtil.id("customerCode"));
    invoiceCode = new NamaLabel("");
    tableLabel = new NamaLabel(POSResourcesUtil.id(klass, "table"));
    n5Label = new NamaLabel(POSResourcesUtil.id(klass, "n5"));
    n4Label = new NamaLabel(POSResourcesUtil.id(klass, "n4"));
    n3Label = new NamaLabel(POSResourcesUtil.id(klass, "n3"));
    n2Label = new NamaLabel(POSResourcesUtil.id(klass, "n2"));
    n1Label = new NamaLabel(POSResourcesUtil.id(klass, "n1"));
    itemsValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "ItemsPrice"));
    description1Label = new NamaLabel(POSResourcesUtil.id(klass, "description1"));
    description2Label = new NamaLabel(POSResourcesUtil.id(klass, "description2"));
    description3Label = new NamaLabel(POSResourcesUtil.id(klass, "description3"));
    description4Label = new NamaLabel(POSResourcesUtil.id(klass, "description4"));
    description5Label = new NamaLabel(POSResourcesUtil.id(klass, "description5"));
    date1Label = new NamaLabel(POSResourcesUtil.id(klass, "date1"));
    date2Label = new NamaLabel(POSResourcesUtil.id(klass, "date2"));
    date3Label = new NamaLabel(POSResourcesUtil.id(klass, "date3"));
    date4Label = new NamaLabel(POSResourcesUtil.id(klass, "date4"));
    date5Label = new NamaLabel(POSResourcesUtil.id(klass, "date5"));
    remarksLabel = new NamaLabel(POSResourcesUtil.id(klass, "remarks"));
    fromTimeLabel = new NamaLabel(POSResourcesUtil.id(klass, "fromTime"));
    toTimeLabel = new NamaLabel(POSResourcesUtil.id(klass, "toTime"));
    reservationDateLabel = new NamaLabel(POSResourcesUtil.id(klass, "reservationDate"));
    reservationAmountLabel = new NamaLabel(POSResourcesUtil.id(klass, "reservationAmount"));
    deductionPercentLabel = new NamaLabel(POSResourcesUtil.id(klass, "deductionPercent"));
    deductionValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "deductionValue"));
    netValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "netValue"));
    deliveryTimeLabel = new NamaLabel(POSResourcesUtil.id(klass, "deliveryTime"));
    deliveryDateLabel = new NamaLabel(POSResourcesUtil.id(klass, "deliveryDate"));
    discsValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "ItemsDiscountsAmount"));
    taxsValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "ItemsTaxAmount"));
    docCategoryLabel = new NamaLabel(POSResourcesUtil.id(klass, "DocCategory"));
    warehouseLabel = new NamaLabel(POSResourcesUtil.id(klass, "Warehouse"));
    locatorLabel = new NamaLabel(POSResourcesUtil.id(klass, "Locator"));
    fromWarehouseLabel = new NamaLabel(POSResourcesUtil.id("fromWarehouse"));
    fromLocatorLabel = new NamaLabel(POSResourcesUtil.id("location"));
    toWarehouseLabel = new NamaLabel(POSResourcesUtil.id("toWarehouse"));
    toLocatorLabel = new NamaLabel(POSResourcesUtil.id("toLocation"));
  }
}
