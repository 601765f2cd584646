package com.alrito.pos.application;
import com.alrito.common.TriFunction;
import com.alrito.common.flatobjects.GenericValue;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.namapos.enums.PosPrepFormPrintMethod;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaComboBox;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSGenericRefSearchBox;
import com.alrito.namacontrols.POSLabeledSearchBox;
import com.alrito.namacontrols.PosFileChooser;
import com.alrito.namacontrols.PosTableFilterField;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableColumn;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Popup;
import javafx.stage.Stage;

import static com.alrito.modules.namapos.enums.POSSecurityCapability.*;

/**
 * Base for the POS sales-document screens. Bar must be a JavaFX ToolBar that also implements
 * IPOSToolBar.
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {
    private HashMap<String, IPOSFieldInfo> map = new HashMap<>();
    protected Stage stage;
    protected PosScene scene;
    protected NamaBorderPane pane;
    protected final BorderPaneCreator paneCreator = new BorderPaneCreator();
    protected AbsPOSSales salesDoc;
    protected POSIdleMonitor idleMonitor;
    protected NamaTableView<AbsPOSSalesLine> salesTable;
    protected POSDocumentType docType;
    protected int currentLine;
    protected Boolean mustAddTax1 = true;
    protected Boolean mustAddTax2 = true;
    protected PosDocCategory docCateg;
    protected POSTotalsShowPanel showPane;
    protected NamaButton addCustomerBtn, editCustomerBtn;
    protected Node invCodeTextField;
    protected NamaLabel goToHeldInvoiceLabel;
    protected NamaTextField goToHeldInvoiceTextField;
    protected List<POSSalesInvoice> mergedHeldInvoices = new ArrayList<>();
    protected NamaTextField discountPercentTextField, discountValTextField;
    protected GridPane headerRightPaneGrid;
    protected NamaTextField totalPriceTextField;
    protected NamaLabel invoiceCode;
    protected NamaLabel salesReturnCodeText;
    protected NamaTextField salesReturnCodeTextField = new NamaTextField(POSFieldType.Text);
    protected NamaSearchBox currencyName;
    protected NamaTextField currencyRate;
    protected NamaSearchBox warehouse;
    protected NamaSearchBox location, toLocation;
    protected NamaSearchBox itemCodeField;
    protected NamaSearchBox invoiceClassification;
    protected NamaSearchBox customerCodeTextField;
    protected NamaLabel customerAddressLabel;
    protected NamaTextField customerAddress;
    protected NamaLabel customerCarNoLabel;
    protected NamaTextField customerCarNoField;
    protected NamaLabel returnTypeLabel;
    protected NamaComboBox<String> returnTypeCombo;
    private boolean showingReturnTypeOfDoc;

    private static final String FULL_RETURN = "posFullReturn";
    private static final String PARTIAL_RETURN = "posPartialReturn";
    protected NamaSearchBox salesManCodeTextField;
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
    /**
     * Static, so one value is shared by every screen instance.
     */
    public static Dialog activatedDialog;

    protected Boolean showOfferDialogAgain = true;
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
    protected Boolean showFreeItemsOnInvoiceOfferDialogAgain = true;
    /**
     * True when any of the eight discount-field options is on. It is read once, when the screen is
     * built, so changing the option later has no effect on this instance.
     */
    protected boolean addDiscountFields = ObjectChecker.isAnyTrue(
            POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount1Fields(),
            POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount2Fields(),
            POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount3Fields(),
            POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount4Fields(),
            POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount5Fields(),
            POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount6Fields(),
            POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount7Fields(),
            POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount8Fields()
    );
    protected NamaLabel customer;
    protected NamaLabel salesMan;
    protected NamaLabel searchField;
    protected PosTableFilterField<POSSavable> posTableFilterField;
    protected NamaLabel discountText;
    protected NamaLabel discount2Text;
    protected NamaLabel totalPrice;
    protected NamaLabel currency;
    protected NamaLabel wareLabel;
    protected NamaLabel itemCode;
    protected NamaLabel warehouseLabel;
    protected NamaLabel locatorLabel;

    protected NamaLabel distinctItemsCount = new NamaLabel("", false);
    protected NamaButton showPaymentsDetails = new NamaButton();
    protected NamaLabel total = new NamaLabel();

    protected TableColumn<AbsPOSSalesLine, CheckBox> selectCol;
    protected TableColumn<AbsPOSSalesLine, CheckBox> freeItemCol;
    protected TableColumn<AbsPOSSalesLine, Node> btnsCol;
    protected TableColumn<AbsPOSSalesLine, String> lineNoCol;
    protected TableColumn<AbsPOSSalesLine, String> itemCol, uomCol, locatorCol, revisionCol, itemCodeCol, itemAltCodeCol, itemActualCodeCol;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> qtyCol, fromDocQtyCol, unitPriceCol, unitCostCol, totalCostCol;
    protected TableColumn<AbsPOSSalesLine, Date> retestDateCol, productionDateCol, expiryDateCol;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> totalPriceCol;

    protected TableColumn ref1, disc1, disc2, disc3, disc4, disc5, disc6, disc7, disc8, tax1, tax2;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> netPriceCol;
    protected TableColumn<AbsPOSSalesLine, String> lotCol, serialNumCol, secondSerialCol, boxCol, warehouseIssueCol;
    protected TableColumn colorCodeName, sizeCodeName;
    protected TableColumn<AbsPOSSalesLine, String> racksCol;
    protected TableColumn<AbsPOSSalesLine, String> depreciationReasonCol;
    protected TableColumn<AbsPOSSalesLine, String> salesmanCol;
    protected NamaLabel returnReasonLabel;
    protected NamaSearchBox returnReason;
    protected TableColumn<AbsPOSSalesLine, String> returnReasonCol;
    protected HBox currencyBox;
    protected HBox wareBox;
    protected TableColumn<AbsPOSSalesLine, NamaTextArea> remarksCol;
    protected POSSubsidiaryBox posSubsidiaryBox;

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
    protected ComboBox<String> receiptSrcCombo = new ComboBox<>(FXCollections.observableArrayList("FromStockTransfer", "FromPurchaseInvoice", "WithoutOriginDoc"));
    protected ComboBox<String> scrapSrcCombo = new ComboBox<>(FXCollections.observableArrayList("FromPurchaseInvoice"));
    protected ComboBox<String> shortfallsSrcCombo = new ComboBox<>(FXCollections.observableArrayList("FromPurchaseInvoice"));
    protected NamaSearchBox receiptSrc;
    protected NamaSearchBox scrapSrc;
    protected NamaSearchBox shortfallsSrc;
    protected POSGenericRefSearchBox shortfallsRef1Box;
    protected NamaLabel remainingAmountLabel;
    protected NamaTextField remainingAmount;
    protected PosFileChooser attach5;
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
    protected NamaLabel description4Label;
    protected NamaTextField description5;
    protected NamaLabel description5Label;
    protected NamaDatePicker date1;
    protected NamaLabel date1Label;
    protected NamaDatePicker date2;
    protected NamaLabel date2Label;
    protected NamaDatePicker date3;
    protected NamaLabel date3Label;
    protected NamaDatePicker date4;
    protected NamaLabel date4Label;
    protected NamaDatePicker date5;
    protected NamaLabel date5Label;
    protected NamaTextArea remarks;
    protected NamaLabel remarksLabel;

    protected NamaDatePicker deliveryDate;
    protected NamaLabel deliveryDateLabel;
    protected NamaTextField deliveryTime;
    protected NamaLabel deliveryTimeLabel;
    protected NamaLabel fromTimeLabel;
    protected NamaLabel toTimeLabel;
    protected NamaTimeField fromTime;
    protected NamaTimeField toTime;

    protected NamaLabel reservationDateLabel;
    protected NamaDatePicker reservationDate;
    protected NamaLabel reservationAmountLabel;
    protected NamaTextField reservationAmount;
    protected NamaLabel deductionPercentLabel;
    protected NamaTextField deductionPercent;
    protected NamaLabel deductionValueLabel;
    protected NamaTextField deductionValue;
    protected NamaLabel netValueLabel;
    protected NamaTextField netValue;

    protected POSLabeledSearchBox registerSearchBox;
    private Map<POSSecurityCapability, TableColumn> discColmsAndCapabilitiesMap = new HashMap<>();

    /**
     * Static like activatedDialog, so it holds a single screen for the whole application.
     */
    public static AbsPosSalesScreen currentSalesScreen;

    private NamaVBox numbersPad;
    protected boolean renderingExistDoc = false;
    HashMap<String, TableColumn> idsWithCols = new HashMap<>();
    HashMap<POSInvoiceType, String> invoicesListTitles = new HashMap<>();
    HashMap<POSInvoiceType, String> invoicesListCountQueries = new HashMap<>();
    HashMap<POSInvoiceType, String> invoicesListQueries = new HashMap<>();
    HashMap<POSInvoiceType, TriFunction<AbsPOSSales, Popup, Event, Void>> invoicesListFuns = new HashMap<>();

    private Map<String, List<Consumer<Object>>> onFieldChangeListeners;
    /**
     * Static and shared by all screens. Each ISetter copies a GenericValue onto a sales line under
     * a string key.
     */
    protected static Map<String,ISetter> namaFieldsWithPOSFields;
    public static Dialog getActivatedDialog() {
        return activatedDialog;
    }

    public static void setActivatedDialog(Dialog activatedDialog) {
        AbsPosSalesScreen.activatedDialog = activatedDialog;
    }
    protected abstract Node createSalesPage(Stage stage);

    protected abstract List<Node> basicContainers();

    /**
     * Writes one value onto the given sales line.
     */
    public static interface ISetter {

        void set(AbsPOSSalesLine line, GenericValue value);
    }
    
    /**
     * Does nothing here. Subclasses can override it to reset their own field maps.
     */
    protected void clearFieldsMaps(){
        
    }
    
    /**
     * Toggles every node under each container from basicContainers(), except the header buttons
     * subtree.
     */
    protected void changeHeaderGridDisablility(boolean disable) {
        basicContainers().forEach(tree -> changeDisablility(tree, disable));

    }

    /**
     * root must be a Parent; any other Node fails the cast.
     */
    private void changeDisablility(Node root, boolean disable) {
        ObservableList<Node> nodeList = ((Parent) root).getChildrenUnmodifiable();
        for (Node node : nodeList) {
            // The id match ignores case. Neither the headerButtons node nor anything inside it is
            // touched, because the continue also skips the recursion.
            if (node.getId() != null && node.getId().equalsIgnoreCase("headerButtons")) {
                continue;
            }
            // Panes themselves stay enabled so layout containers are not greyed out. The recursion
            // below still reaches their children.
            if(!(node instanceof Pane))
                node.setDisable(disable);

            if (node instanceof Parent) {
                changeDisablility(node, disable);
            }

        }
        // These steps run after every level of the recursion, not only the top call. The header
        // discount fields end up disabled whatever value disable has.
        discountPercentTextField.disable(true);
        discountValTextField.disable(true);
        discount2ValTextField.disable(true);

        // Line discount columns follow the current user's capabilities, not the disable flag. Each
        // column is editable only if the user holds the matching CanMakeLineDisc* capability.
        updateLineDiscsEditableProperty(CanMakeLineDisc);
        updateLineDiscsEditableProperty(CanMakeLineDisc2);
        updateLineDiscsEditableProperty(CanMakeLineDisc3);
        updateLineDiscsEditableProperty(CanMakeLineDisc4);
        updateLineDiscsEditableProperty(CanMakeLineDisc5);
        updateLineDiscsEditableProperty(CanMakeLineDisc6);
        updateLineDiscsEditableProperty(CanMakeLineDisc7);
        updateLineDiscsEditableProperty(CanMakeLineDisc8);

    }


    // fills the capability-to-column map on first use
    private Map<POSSecurityCapability, TableColumn> fetchDiscColmsAndCapabilitiesMap() {
        // The map is filled only while it is empty. Whatever disc1..disc8 held on the first call
        // is kept, so columns assigned later are not picked up. A column that was still null is
        // stored as a null value, and the map still counts as filled.
        if (ObjectChecker.isNotEmptyOrNull(discColmsAndCapabilitiesMap))
            return discColmsAndCapabilitiesMap;

        discColmsAndCapabilitiesMap.put(CanMakeLineDisc, disc1);
        discColmsAndCapabilitiesMap.put(CanMakeLineDisc2, disc2);
        discColmsAndCapabilitiesMap.put(CanMakeLineDisc3, disc3);
        discColmsAndCapabilitiesMap.put(CanMakeLineDisc4, disc4);
        discColmsAndCapabilitiesMap.put(CanMakeLineDisc5, disc5);
        discColmsAndCapabilitiesMap.put(CanMakeLineDisc6, disc6);
        discColmsAndCapabilitiesMap.put(CanMakeLineDisc7, disc7);
        discColmsAndCapabilitiesMap.put(CanMakeLineDisc8, disc8);

        return discColmsAndCapabilitiesMap;
    }

    /**
     * Looks up the current user on every call and checks the capability with that user's id and
     * password. A user must be configured, or getUserId() fails. If the capability has no entry in
     * the map, a null column is passed on.
     */
    private void updateLineDiscsEditableProperty(POSSecurityCapability securityCapability) {
        final POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
        updateColEditableProperty(
                fetchDiscColmsAndCapabilitiesMap().get(securityCapability),
                POSSecurityUtil.userCan(currentUser.getUserId(),
                        currentUser.getPassword(), securityCapability).isSucceeded());
    }

    /**
     * Prints the preparation forms for salesDoc when the setting for the given moment (hold,
     * payment or delayed payment) is Yes.
     */
    public static void printPrepFormsIfNeeded(POSRegistery register, PosPrepFormPrintTime printTime, AbsPOSSales salesDoc) {
        // Documents that may only be printed from a captain order never print preparation forms
        // here, whatever the settings say.
        if (isDocPrintableFromCaptainOrderOnly(salesDoc))
            return;
        // Each flag needs both a matching printTime and the resolved setting equal to the text of
        // PosPrepFormPrintMethod.Yes. The setting is resolved from the register getter and the POS
        // config getter. Since printTime holds a single value, at most one of the three flags can
        // be true. Any other setting text, including null, means no printing for that moment.
        boolean mustPrintWithHold = ObjectChecker.areEqual(printTime, PosPrepFormPrintTime.WithHold)
                && ObjectChecker.areEqual(printPrepForm(register::getPrintPrepFormWithHold, POSResourcesUtil.fetchPOSConfig()::getPrintPrepFormWithHold),
                PosPrepFormPrintMethod.Yes.name());
        boolean mustPrintWithPayment = ObjectChecker.areEqual(printTime, PosPrepFormPrintTime.WithPayment)
                && ObjectChecker.areEqual(printPrepForm(register::getPrintPrepFormWithPayment, POSResourcesUtil.fetchPOSConfig()::getPrintPrepFormWithPayment),
                PosPrepFormPrintMethod.Yes.name());
        boolean mustPrintWithPayDelay = ObjectChecker.areEqual(printTime, PosPrepFormPrintTime.WithPaymentDelay)
                && ObjectChecker.areEqual(printPrepForm(register::getPrintPrepFormWithDelayPay, POSResourcesUtil.fetchPOSConfig()::getPrintPrepFormWithDelayPay),
                PosPrepFormPrintMethod.Yes.name());
        // At most one printForm call is made per invocation, even if several settings are Yes.
        if (mustPrintWithHold || mustPrintWithPayment || mustPrintWithPayDelay)
            POSReportDefinition.printForm(register, salesDoc, doc -> _lambda$printPrepFormsIfNeeded$2(salesDoc, doc), true);
    }
}
