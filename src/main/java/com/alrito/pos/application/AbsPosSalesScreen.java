package com.alrito.pos.application;
import com.alrito.common.NamaSingleValue;
import com.alrito.common.Pair;
import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.TriFunction;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.flatobjects.GenericValue;
import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOPageData;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.contracts.common.DTOINamaPOSHasSrcInvoice;
import com.alrito.modules.namapos.contracts.common.DTOInvoiceFromServerReq;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.namapos.contracts.common.DTOUpdateSalesManReq;
import com.alrito.modules.namapos.contracts.common.GeneratedDTOPOSConfiguration;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSSalesDoc;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.modules.namapos.enums.CaptainOrderInvoicePrintingMode;
import com.alrito.modules.namapos.enums.POSHeaderFields;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.namapos.enums.POSSpecDimsDisplayType;
import com.alrito.modules.namapos.enums.PosPrepFormPrintMethod;
import com.alrito.modules.namapos.enums.PosSalesGridField;
import com.alrito.modules.namapos.enums.WarehouseIssueMethod;
import com.alrito.namacontrols.ISpecDimsNamaContext;
import com.alrito.namacontrols.KeyPadButton;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaCheckBox;
import com.alrito.namacontrols.NamaComboBox;
import com.alrito.namacontrols.NamaContextMenu;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSAddCustomerDialog;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSGenericRefSearchBox;
import com.alrito.namacontrols.POSHallsTablesViewer;
import com.alrito.namacontrols.POSLabeledSearchBox;
import com.alrito.namacontrols.POSLabeledTextArea;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.PosCopyMenu;
import com.alrito.namacontrols.PosCustomToolTipUtil;
import com.alrito.namacontrols.PosFileChooser;
import com.alrito.namacontrols.PosTableFilterField;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.namacontrols.tablecells.NamaPOSDatePickerCell;
import com.alrito.namacontrols.tablecells.NamaTextFieldTableCell;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.favouriteitems.FavouritesContainerBuilder;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.IPosHasCosts;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSOfferCouponLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.details.POSSalesPaymentLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.details.POSStockTakingDetailsDocLine;
import com.alrito.pos.domain.entities.IHasReservationAmount;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.IPosDocWithoutPayment;
import com.alrito.pos.domain.entities.POSAnalysisset;
import com.alrito.pos.domain.entities.POSBranch;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSDepartment;
import com.alrito.pos.domain.entities.POSDepreciationReason;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSLegalEntity;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSSector;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosAddressRegion;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.factories.POSSalesInvoiceFactory;
import com.alrito.pos.orm.POSEntityMediator;
import com.alrito.pos.orm.POSEntitySaveRequest;
import com.alrito.pos.util.CashDrawerUtil;
import com.alrito.pos.util.KeyboardSwitcher;
import com.alrito.pos.util.POSConfigurationUtil;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSDocCaptureUtil;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSImgUtil;
import com.alrito.pos.util.POSInvoicesService;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSPendingReturnUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSWSClient;
import com.alrito.pos.util.PayRequest;
import com.alrito.pos.util.PosSalesUtil;
import com.alrito.pos.util.ValidateDocRequest;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Popup;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.StringConverter;

import static com.alrito.modules.namapos.enums.POSSecurityCapability.*;

/**
 * Base for the POS sales-document screens. Bar must be a JavaFX ToolBar that also implements
 * IPOSToolBar.
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {
    /**
     * Keyed by screen-side name. The reported field name can differ from the key, for example
     * "location" maps to "locator". A later put with the same key replaces the earlier handler.
     */
    private HashMap<String, IPOSFieldInfo> map = new HashMap<>();
    protected Stage stage;
    protected PosScene scene;
    protected NamaBorderPane pane;
    protected final BorderPaneCreator paneCreator = new BorderPaneCreator();
    /* Class with logic related to the main doc like totals and costs */
    /**
     * initDoc creates this in defineControllers when it is null or empty.
     */
    @SuppressWarnings("rawtypes")
    protected AbsPOSSales salesDoc;
    protected POSIdleMonitor idleMonitor;
    protected NamaTableView<AbsPOSSalesLine> salesTable;
    protected POSDocumentType docType;
    /**
     * Index of the line being edited. Tax edits set it from the table items, and item code edits
     * set it from the document details.
     */
    protected int currentLine;
    /**
     * Both flags are unboxed with '!' in the column listener, so setting either to null would
     * throw a NullPointerException there.
     */
    protected Boolean mustAddTax1 = true;
    protected Boolean mustAddTax2 = true;
    protected PosDocCategory docCateg;
    /* UI Show Pane with total costs and static text */
    protected POSTotalsShowPanel showPane;
    protected NamaButton addCustomerBtn, editCustomerBtn;
    protected Node invCodeTextField;
    protected NamaLabel goToHeldInvoiceLabel;
    protected NamaTextField goToHeldInvoiceTextField;
    protected List<POSSalesInvoice> mergedHeldInvoices = new ArrayList<>();
    /*
     * these two text fields appear in the main interfaces and are used with various
     * functions
     */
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
    protected NamaSearchBox customerCodeTextField; // customer code
    protected NamaLabel customerAddressLabel;
    protected NamaTextField customerAddress;
    protected NamaLabel customerCarNoLabel;
    protected NamaTextField customerCarNoField; // customerCarNo field
    protected NamaLabel returnTypeLabel;
    protected NamaComboBox<String> returnTypeCombo;
    private boolean showingReturnTypeOfDoc;

    private static final String FULL_RETURN = "posFullReturn";
    private static final String PARTIAL_RETURN = "posPartialReturn";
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

    /* UI Columns */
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
    /**
     * These strings are compared literally in createReceiptSrcField. Renaming one here means
     * changing it there as well.
     * The selected entry is passed as the receipt source when a document without payment is saved.
     * The items are resource keys, not display text. The converters below translate them for
     * display, while getValue() keeps returning the key.
     */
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
     * Set only while the document capture API is enabled.
     */
    public static AbsPosSalesScreen currentSalesScreen;

    private NamaVBox numbersPad;
    /**
     * True only while onDocumentFetched is applying a fetched document's fields, so code can tell
     * a rendered existing document apart from user edits.
     * While true, the header listeners leave salesDoc unchanged. It is raised while values already
     * held by the document are being shown in the controls.
     */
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
     * Static, so one map is shared by every screen instance.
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
            POSReportDefinition.printForm(register, salesDoc, doc -> setPrepFormPrintDates(salesDoc, doc), true);
    }

    // Mouse position where dragging of the numbers pad started
    private class Coordinates {
        double x;
        double y;
    }

    /**
     * ok is true only after the line was added. On failure, error is set and message stays null,
     * while customer may already be filled.
     */
    public static class SeedSampleResult {
        public boolean ok;
        public String customer;
        public String item;
        public int quantity;
        public String message;
        public String error;
    }

    /**
     * Fills the open sales document with an optional customer and one item line, and reports the
     * outcome rather than throwing. The customer is applied before the item is looked up, so it
     * stays on the document even when the item step fails.
     */
    public SeedSampleResult seedSampleSale(String customerCode, String itemCode, Integer quantity) {
        SeedSampleResult seed = new SeedSampleResult();
        // A null or non-positive quantity falls back to 1: null, 0 or −3 give 1, and 5 stays 5.
        int qty = (ObjectChecker.isEmptyOrNull(quantity) || quantity < 1) ? 1 : quantity;
        seed.quantity = qty;
        POSCustomer customer = resolveSampleCustomer(customerCode);
        // A customer that cannot be resolved is skipped without error; seed.customer stays null,
        // and the message then says "no customer".
        if (ObjectChecker.isNotEmptyOrNull(customer)) {
            onCustomerAdded(customer);
            seed.customer = customer.getCode();
        }
        POSItem item = resolveSampleItem(itemCode);
        if (ObjectChecker.isEmptyOrNull(item)) {
            // The error text tells an explicit code that was not found apart from an empty local
            // item table.
            seed.error = ObjectChecker.isNotEmptyOrNull(itemCode)
                    ? "Item not found: " + itemCode
                    : "No items found in the local POS database to seed a sample line";
            return seed;
        }
        POSRegistery register = POSResourcesUtil.fetchMainRegister();
        POSResult result = new POSResult();
        // The line index passed is the current row count, so the new line goes after the existing
        // rows; with 3 rows it is added at index 3.
        getSalesDoc().addSalesLine(register, item.getCode(), getSalesTable().getItems().size(),
                BigDecimal.valueOf(qty), true, this, result);
        if (ObjectChecker.isTrue(result.isFailed())) {
            seed.error = "Could not add item " + item.getCode() + ": "
                    + result.getMessageByLanguage()
                    + (ObjectChecker.isEmptyOrNull(itemCode)
                            ? ". Pass an explicit itemCode to use a different item." : "");
            return seed;
        }
        seed.item = item.getCode();
        seed.ok = true;
        // For customer C1, item I1 and quantity 2 this reads "Seeded sample sale: customer C1,
        // item I1 x2".
        seed.message = "Seeded sample sale: "
                + (ObjectChecker.isNotEmptyOrNull(seed.customer) ? "customer " + seed.customer
                        : "no customer")
                + ", item " + seed.item + " x" + qty;
        return seed;
    }

    /**
     * With a code, looks it up directly. Without one, takes the first customer in code order; page
     * size 1 fetches a single row, and an empty table gives null.
     */
    private POSCustomer resolveSampleCustomer(String customerCode) {
        if (ObjectChecker.isNotEmptyOrNull(customerCode)) {
            return POSPersister.findByCode(POSCustomer.class, customerCode);
        }
        List<POSCustomer> customers = POSPersister.searchFor(
                "SELECT c FROM POSCustomer c ORDER BY c.code", new HashMap<>(),
                new DTOPageData(0, 1));
        return ObjectChecker.isEmptyOrNull(customers) ? null
                : customers.get(0);
    }

    /**
     * Same rule as for customers: an explicit code is looked up directly, otherwise the item with
     * the lowest code is used, or null when there are none.
     */
    private POSItem resolveSampleItem(String itemCode) {
        if (ObjectChecker.isNotEmptyOrNull(itemCode)) {
            return POSPersister.findByCode(POSItem.class, itemCode);
        }
        List<POSItem> items = POSPersister.searchFor("SELECT i FROM POSItem i ORDER BY i.code",
                new HashMap<>(), new DTOPageData(0, 1));
        return ObjectChecker.isEmptyOrNull(items) ? null
                : items.get(0);
    }

    public AbsPOSSales getSalesDoc() {
        return salesDoc;
    }

    public void setSalesDoc(AbsPOSSales salesDoc) {
        this.salesDoc = salesDoc;
    }

    @Override
    public Node fetchPaneCenter() {
        fillLastScreensDocsMapIfNeeded(this);
        constructSalesFieldsUpdaterMap();
        Node salesPage = createSalesPage(stage);
        itemCodeField.hideName();
        // Focus is requested on a later pulse so it runs after the returned node has been placed
        // in the scene; JavaFX ignores a focus request on a node that is not yet in a scene.
        Platform.runLater(() -> {
            if (invOrOrder()) {
                itemCodeField.getCodeBox().requestFocus();
            } else {
                ((NamaSearchBox) invCodeTextField).getCodeBox().requestFocus();
            }
        });
        updateHeaderInformation(null);
        updateCommonFields();
        // The pad is the StackPane's last child, so it is drawn above the sales page.
        return new StackPane(new Node[]{salesPage, numbersPad()});
    }

    /**
     * These document kinds start with focus on the item code field; all others start on the
     * invoice code field.
     */
    public boolean invOrOrder() {
        return isInvoice() || stockTransferOrTaking() || isOrderReservation() || isCancelReservation()
                || isStockReceipt() || isShortfallsOrScrap();
    }

    /**
     * Toggles the pad and saves the new state at once as "true" or "false", so the next screen
     * opened starts the same way.
     */
    public void changeNumbersPadVisibility() {
        numbersPad.setVisible(!numbersPad.isVisible());
        POSScreenSettings.getProperties().setProperty("NumbersPadVisibility",
                String.valueOf(numbersPad.isVisible()));
        POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
    }

    private Pane numbersPad() {
        numbersPad = new NamaVBox();
        String visibility = POSScreenSettings.getProperties().getProperty("NumbersPadVisibility");
        if (ObjectChecker.isNotEmptyOrNull(visibility)) {
            // Boolean.valueOf returns true only for "true", ignoring case; any other stored text
            // hides the pad, as does a missing property.
            numbersPad.setVisible(Boolean.valueOf(visibility));
        } else {
            numbersPad.setVisible(false);
        }

        NamaCheckBox movable = new NamaCheckBox("movable");
        movable.setSelected(true);
        // presses and drags on the check box are passed on to the pad, so the pad can be moved
        // by it as well
        movable.setOnMousePressed(event -> forwardNumbersPadClick(event));
        movable.setOnMouseDragged(event -> forwardNumbersPadDrag(event));

        PosKeyPad posKeyPad = new PosKeyPad(stage);
        NamaVBox numbersPadContent = new NamaVBox(posKeyPad.drawItemCodeKeys(), movable);
        numbersPadContent.getStyleClass().add("numbers-pad-container");
        numbersPad.getChildren().add(numbersPadContent);

        // Held in an object because the lambdas below must update the pointer's offset from the
        // pad at the press, and a lambda can only capture effectively final locals.
        AbsPosSalesScreen<Bar>.Coordinates coordinates = new Coordinates();
        numbersPad.setOnMousePressed(event -> {
            // With "movable" cleared, the pad ignores presses, drags and releases, so it stays put
            // and nothing is saved.
            if (!movable.isSelected())
                return;
            coordinates.x = event.getSceneX() - numbersPad.getLayoutX();
            coordinates.y = event.getSceneY() - numbersPad.getLayoutY();
        });
        numbersPad.setOnMouseDragged(event -> {
            if (!movable.isSelected())
                return;
            // The pad moves by the pointer's travel since the press. For example, a pad at layoutX
            // 300 pressed at sceneX 700 and dragged to sceneX 760 goes to layoutX 360.
            numbersPad.setLayoutX(event.getSceneX() - coordinates.x);
            numbersPad.setLayoutY(event.getSceneY() - coordinates.y);
        });
        // The position is saved only on release, not on every drag event, and only while the pad
        // is movable.
        numbersPad.setOnMouseReleased(event -> {
            if (!movable.isSelected())
                return;
            POSScreenSettings.getProperties().setProperty("NumbersPadXPosition",
                    String.valueOf(numbersPad.getLayoutX()));
            POSScreenSettings.getProperties().setProperty("NumbersPadYPosition",
                    String.valueOf(numbersPad.getLayoutY()));
            POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
        });
        // Unmanaged, so the StackPane does not lay the pad out; the layoutX and layoutY set here
        // and while dragging are the only thing that positions it.
        numbersPad.setManaged(false);
        if (ObjectChecker.isNotEmptyOrNull(
                POSScreenSettings.getProperties().getProperty("NumbersPadXPosition"))) {
            // A stored value that is not a number makes Double.valueOf throw NumberFormatException
            // here.
            numbersPad.setLayoutX(Double.valueOf(
                    POSScreenSettings.getProperties().getProperty("NumbersPadXPosition")));
        } else {
            // With no saved position, the pad starts 250 pixels left of the screen width, at the
            // top.
            numbersPad.setLayoutX(POSNewSalesScreen.screenWidth() - 250.0);
        }
        if (ObjectChecker.isNotEmptyOrNull(
                POSScreenSettings.getProperties().getProperty("NumbersPadYPosition"))) {
            numbersPad.setLayoutY(Double.valueOf(
                    POSScreenSettings.getProperties().getProperty("NumbersPadYPosition")));
        } else {
            numbersPad.setLayoutY(0);
        }
        return numbersPad;
    }

    public void onDocumentFetched(AbsPOSSales invoice) {
        renderingExistDoc = true;
        try {
            // The finally block resets the flag even if updating fields throws, so later edits are
            // never treated as rendering.
            updateFieldsEvent(invoice.screenFieldsToUpdate(), invoice);
        } finally {
            renderingExistDoc = false;
        }
    }

    /**
     * Registers one setter per header field in the shared valuesUpdaterHashMap, keyed by the
     * upper-cased POSHeaderFields name, so lookups must upper-case their key too. A second put
     * with the same key replaces the earlier setter.
     */
    private void constructDocUpdaterMap() {

        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.SalesMan.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setSalesMan((POSEmployee) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.InvoiceClassification.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPosInvoiceClassification(
                                        (POSInvoiceClassification) property);
                            }
                        });
        // The cast requires the document to implement IPOSDocFromInvoice; any other document type
        // throws ClassCastException.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.ReturnReason.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        ((IPOSDocFromInvoice) posSales).setReturnReason((POSReturnReason) property);
                    }
                });
        // The value is parsed from its toString(), so a null property throws NullPointerException
        // and non-numeric text throws NumberFormatException. The same applies to the discount
        // value, N1 to N5 and the reservation amount.
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.HeaderDiscountPercentage.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setDiscountPercent(new BigDecimal(property.toString()));
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.HeaderDiscountValue.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setDiscountValue(new BigDecimal(property.toString()));
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.AddressRegion.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setAddressRegion((PosAddressRegion) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Driver.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDriver((POSEmployee) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N1.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN1(new BigDecimal(property.toString()));
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N2.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN2(new BigDecimal(property.toString()));
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N3.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN3(new BigDecimal(property.toString()));
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N4.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN4(new BigDecimal(property.toString()));
                    }
                });

        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N5.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN5(new BigDecimal(property.toString()));
                    }
                });
        // The property must be a Date or null; any other type throws ClassCastException. The same
        // holds for Date2 to Date5 and the delivery and reservation dates.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date1.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate1((Date) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date2.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate2((Date) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date3.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate3((Date) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date4.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate4((Date) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date5.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate5((Date) property);
                    }
                });
        // A null property throws NullPointerException on toString(); the same holds for the other
        // descriptions and remarks.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description1.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription1(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description2.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription2(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description3.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription3(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description4.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription4(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description5.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription5(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Remarks.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setRemarks(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.DeliveryDate.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDeliveryDate((Date) property);
                    }
                });
        // For documents other than POSOrderReservation the value is silently ignored, unlike the
        // return reason, which throws.
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.ReservationDate.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                if (posSales instanceof POSOrderReservation)
                                    ((POSOrderReservation) posSales)
                                            .setReservationDate((Date) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.ReservationAmount.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                if (posSales instanceof POSOrderReservation)
                                    ((POSOrderReservation) posSales)
                                            .setReservationAmount(new BigDecimal(property.toString()));
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Reservation.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setReservation((POSOrderReservation) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.DocCategory.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDocCategory((PosDocCategory) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier5.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier5((POSSalesPriceClassifier5) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier4.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier4((POSSalesPriceClassifier4) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier3.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier3((POSSalesPriceClassifier3) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier2.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier2((POSSalesPriceClassifier2) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier1.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier1((POSSalesPriceClassifier1) property);
                            }
                        });
        // The Locator header field sets the document's location.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Locator.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setLocation((POSLocation) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Table.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setTable((POSTable) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Warehouse.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setWarehouse((POSWarehouse) property);
                    }
                });
        // The subsidiary itself and its type arrive through separate calls; the object setter
        // passes an empty string as its second argument.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Subsidiary.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.updateSubsidiary((POSMasterFile) property, "");
                    }

                    @Override
                    public void updatePropertyType(AbsPOSSales posSales, String property) {
                        posSales.setSubsidiaryType(ObjectChecker.toStringOrEmpty(property));

                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Customer.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setCustomer((POSCustomer) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Currency.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setCurrency((POSCurrency) property);
                    }
                });
    }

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

	/**
	 * Opening is blocked entirely if POSPendingReturnUtil.canOpen refuses the document. An invoice
	 * with unsaved or changed data is replaced only when the user holds CanCancelInvoiceBeforeSave
	 * and confirms discarding. A non-invoice screen with pending changes opens nothing.
	 */
	public void openInvoice(AbsPOSSales doc, boolean hold, boolean tempDoc, Event e) {
		if (!POSPendingReturnUtil.canOpen(doc, stage))
			return;
		if (notSavedOrChangedData() && isInvoice()) {
			POSSecurityCapability capability = POSSecurityCapability.CanCancelInvoiceBeforeSave;
			POSResult result = POSSecurityUtil.checkIfHasCapability(capability);
			if (!result.isFailed() && PosScene.continueWithoutSaving(e, activatedDialog, this)) {
				doOpenInvoiceAction(doc, hold, tempDoc);
			}
		}
		// This is a separate check, not an else branch, so it is evaluated again after the branch
		// above has run.
		if (!notSavedOrChangedData()) {
			doOpenInvoiceAction(doc, hold, tempDoc);
		}
	}

	public static ChangeListener<String> preventNegativeSignAndChars(NamaTextField field) {
		return (observable, oldValue, newValue) -> AbsPosSalesScreen.preventNegativeSignAndChars(field,
				observable, oldValue, newValue);
	}

	@Override
	public void extraCodeSelectionActions(NamaSearchBox searchBox) {
		// This only reacts to customer search boxes. The add-customer dialog is prefilled with the
		// code the user typed.
		if (ObjectChecker.areEqual(searchBox.getOnKlass(), POSCustomer.class)) {
			new POSAddCustomerDialog().showDialog(this, customerCodeTextField.getCodeBox().getText());
		}
	}

	@Override
	public void terminateAction(Stage stage, Event e) {
		// An empty table terminates straight away. A non-empty one needs
		// CanCancelInvoiceBeforeSave, and if that is refused the event is consumed so the stage
		// stays open.
		if (getSalesTable().getItems().size() > 0) {
			POSSecurityCapability capability = POSSecurityCapability.CanCancelInvoiceBeforeSave;
			POSResult result = POSSecurityUtil.checkIfHasCapability(capability);
			if (!result.isFailed())
				PosScene.continueOrCancelCheck(stage, e, this);
			else
				e.consume();
		} else
			PosShortcutsUtil.terminate(stage, e, this);
	}

	public POSTotalsShowPanel getShowPane() {
		return showPane;
	}

	public void setShowPane(POSTotalsShowPanel showPane) {
		this.showPane = showPane;
	}

	@Override
	public POSMasterFile document() {
		// A null or empty document is passed through unchanged. A held document returns null so
		// that it is not treated as the current one.
		if (ObjectChecker.isEmptyOrNull(salesDoc))
			return salesDoc;
		if (salesDoc.getHold())
			return null;
		else
			return salesDoc;
	}

	public TableView<AbsPOSSalesLine> getSalesTable() {
		return salesTable;
	}

	public NamaTextField getDiscountPercentTextField() {
		return discountPercentTextField;
	}

	protected NamaButton getAddCustomerBtn() {
		return addCustomerBtn;
	}

	protected NamaSearchBox getSalesManCodeTextField() {
		return salesManCodeTextField;
	}

	public NamaTextField getTotalPriceTextField() {
		return totalPriceTextField;
	}

	/**
	 * This is the number of lines, not the focused row. For example, with 3 lines it returns 3.
	 */
	public int getCurrentLine() {
		return salesTable.getItems().size();
	}

	public void setSalesTable(NamaTableView<AbsPOSSalesLine> salesTable) {
		this.salesTable = salesTable;
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * The old entry is removed first, so a document type that should not be cached leaves no stale
	 * document behind.
	 */
	public static void fillLastScreensDocsMapIfNeeded(AbsPosSalesScreen salesScreen) {
		POSDocumentType docType = salesScreen.docType;
		AbsPOSSales salesDoc = salesScreen.getSalesDoc();
		POSResourcesUtil.lastScreensDocs.remove(docType);
		if (salesDoc instanceof POSSalesInvoice) {// if Invoice
			// Split invoices are always cached, whatever the "do not save last invoice screen"
			// setting says.
			if (ObjectChecker.isTrue(((POSSalesInvoice) salesDoc).getSplitInvoice())) {
				POSResourcesUtil.lastScreensDocs.put(docType, salesDoc);
				return;
			}
		}
		if (doNotCacheLastScreenDoc(docType))
			return;
		POSResourcesUtil.lastScreensDocs.put(docType, salesDoc);
	}

	public static boolean doNotCacheLastScreenDoc(POSDocumentType docType) {
		switch (docType) {
		case Invoice:
			return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotSaveLastInvoiceScreen());
		case Return:
			return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotSaveLastReturnScreen());
		case Replacement:
			return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotSaveLastReplacementScreen());
		case StockTransferReq:
			return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotSaveLastStockTransferScreen());
		case StockTakingDetails:
			return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotSaveLastStockTakingScreen());
		// Document types not listed here are always cached.
		default:
			break;
		}
		return false;
	}

	/**
	 * Only stock-taking details show costs.
	 */
	public boolean hasCosts() {
		return isStockTakingDetails();
	}

	public static void lineTaxEvent(POSRegistery register, BigDecimal _value, AbsPOSSalesLine posSalesLine,
			AbsPOSSales salesDoc, AbsPosSalesScreen screen, Function<BigDecimal, Void> basicFunction,
			Function<Void, Void> otherFunction) {
		// A null or empty line skips everything, including the offer recalculation. basicFunction
		// receives the new value and otherFunction receives null.
		if (ObjectChecker.isEmptyOrNull(posSalesLine))
			return;
		if (basicFunction != null) {
			basicFunction.apply(_value);
		}
		if (otherFunction != null) {
			otherFunction.apply(null);
		}

		salesDoc.calcDiscountsFromOffersConditionally(register, screen);
	}

	public static void lineUnitPriceEvent(POSRegistery register, String _unitPrice, AbsPOSSalesLine posSalesLine,
			AbsPOSSales salesDoc, AbsPosSalesScreen screen) {

		if (ObjectChecker.isEmptyOrNull(posSalesLine))
			return;
		// Throws NumberFormatException for non-numeric text. Nothing is changed or saved in that
		// case.
		BigDecimal unitPrice = new BigDecimal(_unitPrice);
		posSalesLine.setUnitPrice(unitPrice);
		// The price must be set before the free lines are recalculated, and offers must be applied
		// after that. The temp document is saved last so it holds the final values.
		salesDoc.calcUnitPriceAndFreeLines(register, posSalesLine, true, screen);
		salesDoc.calcDiscountsFromOffersConditionally(register, screen);
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(salesDoc);
	}

	public static void lineQtyEvent(POSRegistery register, BigDecimal value, AbsPOSSalesLine posSalesLine,
			AbsPOSSales salesDoc, AbsPosSalesScreen screen) {

		if (ObjectChecker.isEmptyOrNull(posSalesLine))
			return;
		int currentRow = -1;
		TableColumn nextCol = null;
		if (screen != null) {
			// Focus is read before the recalculation and refresh below, which can move it. This
			// keeps the row and the column to the right of the one being edited.
			currentRow = screen.salesTable.getFocusModel().getFocusedCell().getRow();
			int nextColumnIndex = screen.salesTable.getFocusModel().getFocusedCell().getColumn() + 1;
			// Column indexes count only top-level columns. The last column has no next column, so
			// no follow-up edit is started.
			if (nextColumnIndex < screen.salesTable.getColumns().size()) {
				nextCol = (TableColumn) screen.salesTable.getColumns().get(nextColumnIndex);
			}
		}
		posSalesLine.getQty().setValue(value);
		// Calculate the unit price and the free item from the salesDoc after the quantity is changed
		if (!posSalesLine.isFreeLine() && ObjectChecker.areNotEqual(posSalesLine.getWarehouseIssueMethod(),
				WarehouseIssueMethod.ToBeIssued.name()))
			salesDoc.calcUnitPriceAndFreeLinesAfterQtyEdit(register, posSalesLine, screen);

		salesDoc.calcDiscountsFromOffersConditionally(register, screen);
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(salesDoc);
		// A null screen is allowed for calls made without a UI. In that case only the document is
		// updated, with no focus move or refresh.
		if (screen != null) {
			int row = currentRow;
			// A grouped column cannot be edited itself, so the edit moves to its first child
			// column.
			TableColumn col = nextCol == null || ObjectChecker.isEmptyOrNull(nextCol.getColumns()) ? nextCol
					: (TableColumn) nextCol.getColumns().get(0);
			if (col != null) {
				// This is deferred so the focus and edit start after the current commit and the
				// refresh finish. Otherwise they would be overwritten.
				Platform.runLater(() -> {
					screen.salesTable.getFocusModel().focus(row, col);
					screen.salesTable.getSelectionModel().select(row, col);
					screen.salesTable.edit(row, col);

				});
			}

			salesDoc.refreshViewAfterAddLine(null, screen, null);
		}

	}

	private void showTooltip(boolean automaticTooltip) {
		PosCustomToolTipUtil.showCustomTooltipIfNeeded(automaticTooltip, this, "details");
	}

	private void showTooltip() {
		showTooltip(false);
	}

	public void fillSalesTableCols(ObservableList<TableColumn<AbsPOSSalesLine, ?>> columns) {
		// Column order is select, then the buttons column (only on the new sales screen unless
		// disabled), then the given columns, then the free-item column last. Stock transfer, stock
		// taking and stock receipts have no free-item column.
		salesTable.getColumns().addAll(selectCol);
		if (this instanceof POSNewSalesScreen && !POSUISettingsUtil.doNoAddSalesLineButtons()) {
			salesTable.getColumns().addAll(btnsCol);
		}
		salesTable.getColumns().addAll(columns);
		if (!stockTransferOrTaking() && !isStockReceipt())
			salesTable.getColumns().addAll(freeItemCol);
		addReorderListenerToTable();

	}

	public void draw(Stage primStage, POSDocumentType type) {
		draw(primStage, type, null);
	}

	public TableColumn idsWithCols(String id) {
		// The map is filled on the first call and reused after that. Fields reassigned later are
		// not picked up, so first call this once the columns exist.
		if (ObjectChecker.isNotEmptyOrNull(idsWithCols)) {
			return idsWithCols.get(id);
		}
		idsWithCols.put(PosSalesGridField.ItemCode.toString(), itemCodeCol);
		idsWithCols.put(PosSalesGridField.AltCode.toString(), itemAltCodeCol);
		idsWithCols.put(PosSalesGridField.ItemActualCode.toString(), itemActualCodeCol);
		idsWithCols.put(PosSalesGridField.Item.toString(), itemCol);
		idsWithCols.put(PosSalesGridField.Box.toString(), boxCol);
		idsWithCols.put(PosSalesGridField.WarehouseIssueMethod.toString(), warehouseIssueCol);
		idsWithCols.put(PosSalesGridField.Size.toString(), sizeCodeName);
		idsWithCols.put(PosSalesGridField.Color.toString(), colorCodeName);
		idsWithCols.put(PosSalesGridField.LotId.toString(), lotCol);
		idsWithCols.put(PosSalesGridField.Revision.toString(), revisionCol);
		idsWithCols.put(PosSalesGridField.SecondSerial.toString(), secondSerialCol);
		idsWithCols.put(PosSalesGridField.SerialNumber.toString(), serialNumCol);
		idsWithCols.put(PosSalesGridField.ProductionDate.toString(), productionDateCol);
		idsWithCols.put(PosSalesGridField.ExpiryDate.toString(), expiryDateCol);
		idsWithCols.put(PosSalesGridField.Quantity.toString(), qtyCol);
		idsWithCols.put(PosSalesGridField.UOM.toString(), uomCol);
		idsWithCols.put(PosSalesGridField.Locator.toString(), locatorCol);
		idsWithCols.put(PosSalesGridField.TotalPrice.toString(), totalPriceCol);
		idsWithCols.put(PosSalesGridField.UnitPrice.toString(), unitPriceCol);
		idsWithCols.put(PosSalesGridField.Reference1.toString(), ref1);
		idsWithCols.put(PosSalesGridField.Discount1.toString(), disc1);
		idsWithCols.put(PosSalesGridField.Discount2.toString(), disc2);
		idsWithCols.put(PosSalesGridField.Discount3.toString(), disc3);
		idsWithCols.put(PosSalesGridField.Discount4.toString(), disc4);
		idsWithCols.put(PosSalesGridField.Discount5.toString(), disc5);
		idsWithCols.put(PosSalesGridField.Discount6.toString(), disc6);
		idsWithCols.put(PosSalesGridField.Discount7.toString(), disc7);
		idsWithCols.put(PosSalesGridField.Discount8.toString(), disc8);
		idsWithCols.put(PosSalesGridField.NetPrice.toString(), netPriceCol);
		idsWithCols.put(PosSalesGridField.RackCode.toString(), racksCol);
		idsWithCols.put(PosSalesGridField.Tax1.toString(), tax1);
		idsWithCols.put(PosSalesGridField.Tax2.toString(), tax2);
		idsWithCols.put(PosSalesGridField.FreeItem.toString(), freeItemCol);
		idsWithCols.put(PosSalesGridField.LineNumber.toString(), lineNoCol);
		idsWithCols.put(PosSalesGridField.Select.toString(), selectCol);
		idsWithCols.put(PosSalesGridField.ShortCuts.toString(), btnsCol);
		idsWithCols.put(PosSalesGridField.Remarks.toString(), remarksCol);
		idsWithCols.put(PosSalesGridField.DepreciationReason.toString(), depreciationReasonCol);
		idsWithCols.put(PosSalesGridField.UnitCost.toString(), unitCostCol);
		idsWithCols.put(PosSalesGridField.TotalCost.toString(), totalCostCol);
		idsWithCols.put(PosSalesGridField.ReturnReason.toString(), returnReasonCol);
		idsWithCols.put(PosSalesGridField.Salesman.toString(), salesmanCol);
		return idsWithCols.get(id);

	}

	private TableColumn<AbsPOSSalesLine, Node> createActionsColumn(double tableWidth) {
		TableColumn<AbsPOSSalesLine, Node> btnsCol = new POSTableColumn<AbsPOSSalesLine, Node>("", "btnsColWidth",
				null);
		// A configured width has a floor of 140. For example, "100" gives 140 and "200" gives 200.
		// A non-numeric setting throws NumberFormatException.
		if (ObjectChecker.isNotEmptyOrNull(POSScreenSettings.getBtnsColWidth()))
			btnsCol.setPrefWidth(Double
					.parseDouble("" + new BigDecimal(POSScreenSettings.getBtnsColWidth()).max(BigDecimal.valueOf(140))));
		else
			btnsCol.setPrefWidth(tableWidth / 10);
		btnsCol.setCellFactory(column -> createActionsCell(column));
		return btnsCol;
	}

	private List<? extends POSSavable> fetchFilterSourceLines() {
		// A missing document yields an empty list rather than null.
		return salesDoc == null ? Collections.emptyList() : salesDoc.fetchDetails();
	}

	private void showDepreciateDialog(int lineIndex) {
		List<POSDepreciationReason> depreciationReasons = POSResourcesUtil.fetchDepreciationReasons();
		// Null reasons are left out of the choices. With no reasons there is no preselected
		// choice.
		List<String> choices = depreciationReasons.stream().filter(l -> ObjectChecker.isNotEmptyOrNull(l))
				.map(l -> l.nameByLanguage()).collect(Collectors.toList());
		String defaultChoice = ObjectChecker.isNotEmptyOrNull(choices) ? choices.get(0) : null;
		ChoiceDialog<String> choiceDialog = new ChoiceDialog<>(defaultChoice, choices);
		choiceDialog.initOwner(stage);
		choiceDialog.setTitle(POSResourcesUtil.id("Depreciate"));
		choiceDialog.setGraphic(null);
		choiceDialog.getDialogPane().setHeaderText(POSResourcesUtil.id("ChooseDepreciationReason"));
		NamaCheckBox depreciateAll = new NamaCheckBox(POSResourcesUtil.id("depreciateAll"));
		depreciateAll.setPadding(new Insets(10));
		NamaVBox content = new NamaVBox();
		// The original choice content is moved into a box so the depreciate-all checkbox appears
		// below it. The checkbox is read only after the dialog closes.
		content.getChildren().add(choiceDialog.getDialogPane().getContent());
		content.getChildren().add(depreciateAll);
		choiceDialog.getDialogPane().setContent(content);
		choiceDialog.showAndWait().ifPresent(response -> {
			// Reasons are matched back by display name. If two reasons share a name, the first one
			// wins.
			POSDepreciationReason depreciationReason = depreciationReasons.stream()
					.filter(l -> l.nameByLanguage().equals(response)).findFirst().get();
			if (depreciateAll.isSelected()) {
				depreciateAll(depreciationReason);
			} else {
				depreciateLine(lineIndex, depreciationReason);
			}
		});
	}

	private void depreciateLine(int lineIndex, POSDepreciationReason depreciationReason) {
		if (depreciationReason == null) {
			return;
		}
		int size = salesDoc.fetchDetails().size();
		// An out-of-range index does nothing. If the capability is refused, the line is not
		// depreciated, but the item code field still gets focus back.
		if (lineIndex >= 0 && lineIndex < size) {
			POSSecurityCapability capability = POSSecurityCapability.CanDepreciateSalesLine;
			POSResult result = POSSecurityUtil.checkIfHasCapability(capability);
			if (!result.isFailed()) {
				salesDoc.depreciateLine(lineIndex, depreciationReason, this);
			}
			if (ObjectChecker.isNotEmptyOrNull(this))
				Platform.runLater(() -> {
					itemCodeField.getCodeBox().requestFocus();
				});
		}
	}

    private void depreciateAll(POSDepreciationReason depreciationReason) {
        if (depreciationReason == null) {
            return;
        }
        POSSecurityCapability capability = POSSecurityCapability.CanDepreciateSalesLine;
        POSResult result = POSSecurityUtil.checkIfHasCapability(capability);
        // A failed capability check leaves every line undepreciated.
        if (!result.isFailed()) {
            salesDoc.depreciateAll(depreciationReason, this);
        }

        if (ObjectChecker.isNotEmptyOrNull(this)) {
            // Deferred with runLater so focus moves after the current event finishes. This also
            // runs when there is no reason or the capability check fails.
            Platform.runLater(() -> itemCodeField.getCodeBox().requestFocus());
        }
    }

    /**
     * An empty display type falls back to code only. With code "A1" and name "Apple": ShowCodeOnly
     * gives "A1" and ShowNameOnly gives "Apple". A null name under ShowNameOnly gives "A1". Any
     * other type gives "A1 - Apple".
     */
    public static String displayCodeOrNameOrBoth(String fileCode, String fileName, String displayType) {
        if (ObjectChecker.isEmptyOrNull(displayType)) {
            displayType = POSSpecDimsDisplayType.ShowCodeOnly.toString();
        }
        String codeOrName = fileCode + " - " + fileName;
        if (displayType.equals(POSSpecDimsDisplayType.ShowCodeOnly.toString())) {
            codeOrName = fileCode;
        } else if (displayType.equals(POSSpecDimsDisplayType.ShowNameOnly.toString())) {
            codeOrName = (String) ObjectChecker.getFirstNotNullObj(fileName, fileCode);
        }
        return codeOrName;
    }


    /**
     * Runs after a size or color is picked. Free lines that are not editable keep their price, but
     * every line still refreshes the view.
     */
    public ISpecDimsNamaContext specDimsAction(AbsPOSSalesLine selectedItem) {
        return () -> {
            if (!mustStayUnpriced(selectedItem)) {
                salesDoc.calcUnitPriceAndFreeLines(POSResourcesUtil.fetchMainRegister(), selectedItem, false,
                        this);
            }
            salesDoc.refreshViewAfterAddLine(null, this, null);
        };
    }

    /**
     * A free line counts as fixed only when its editable-free-line flag is false.
     */
    private static boolean mustStayUnpriced(AbsPOSSalesLine line) {
        return ObjectChecker.isTrue(line.isFreeLine()) && ObjectChecker.isFalse(line.getEditableFreeLine());
    }

    protected POSTableCell createTableCellWithMenu(BiConsumer<POSTableCell, MouseEvent> clickFunc) {
        POSTableCell tableCell = new POSTableCell() {
            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);

                // Null or empty values show as blank text. Disabling runs before the
                // item-dimensions lock so both rules apply to the reused cell.
                setText(ObjectChecker.isEmptyOrNull(item) ? "" : item.toString());
                disableSalesLineCellIfNeeded(this);
                lockItemDimsCellIfNotAllowed(this);
            }

            @Override
            public void startEdit() {
                startEditAllowingItemDimsOfOfferLine(this, () -> super.startEdit());
            }

        };
        tableCell.setOnMouseClicked(event -> handlePrimaryClick(clickFunc, tableCell, event));
        return tableCell;
    }

    /**
     * Records the clicked row in currentLine even when it is past the last item. Returns null for
     * a null position or a row with no item, e.g. an empty filler row.
     */
    private <T extends AbsPOSSalesLine> T fetchSelectedLineByEvent(TablePosition<T, ?> tp) {
        T posSalesLine = null;
        if (ObjectChecker.isNotEmptyOrNull(tp)) {
            currentLine = tp.getRow();
            if (currentLine < salesTable.getItems().size()) {
                posSalesLine = (T) salesTable.getItems().get(currentLine);

            }
        }
        return posSalesLine;
    }

    private Callback<TableColumn<AbsPOSSalesLine, String>, TableCell<AbsPOSSalesLine, String>> colorCellFactory(
            TableColumn<AbsPOSSalesLine, String> colorCol) {
        // Clicks on empty filler rows below the last item are ignored. The menu acts on the
        // selected line, not directly on the clicked row.
        // false asks for colors; the size factory passes true for sizes.
        return column -> createColorCellWithClick(colorCol, column);
    }

    /**
     * isSize picks whether the menu lists sizes (true) or colors (false).
     */
    public void sizeColorCellClickAction(POSTableCell cell, MouseEvent event, TableColumn<AbsPOSSalesLine, String> sizeCol, Boolean isSize) {
        if (cell.getTableRow().getIndex() < salesTable.getItems().size()) {
            AbsPOSSalesLine selectedItem = salesTable.getSelectionModel().getSelectedItem();
            if (ObjectChecker.isNotEmptyOrNull(selectedItem) && ObjectChecker.isNotEmptyOrNull(selectedItem.getItemCode())) {
                Map<String, String> itemSizes = POSItem.fetchSizesAndColors(selectedItem.getItem(), isSize, selectedItem.getItemDimensions().getRevisionId());
                if (ObjectChecker.isNotEmptyOrNull(itemSizes)) {
                    NamaContextMenu contextMenu = new NamaContextMenu(itemSizes, cell, stage, specDimsAction(selectedItem), sizeCol);
                    contextMenu.show(event.getScreenX(), event.getScreenY());
                }
            }
        }
    }

    public POSTableCell createColorCell() {
        return new POSTableCell() {
            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);

                setText(ObjectChecker.isEmptyOrNull(item) ? "" : item.toString());
                // The cell text is treated as a hex color without the leading #. White text goes
                // on dark backgrounds and black text on light ones.
                if (ObjectChecker.isNotEmptyOrNull(item) && TinyColor.isValid(item.toString())) {
                    String textFill = "#000000";
                    if (TinyColor.isDark(item.toString())) {
                        textFill = "#ffffff";
                    }
                    setStyle("-fx-background-color: #" + item + "; -fx-text-fill: " + textFill);
                } else {
                    // Cleared because reused cells would otherwise keep the previous row's color.
                    setStyle("");
                }
                disableSalesLineCellIfNeeded(this);
                lockItemDimsCellIfNotAllowed(this);
            }

            @Override
            public void startEdit() {
                startEditAllowingItemDimsOfOfferLine(this, () -> super.startEdit());
            }
        };
    }

    /**
     * Cells are reused for different rows, so the disabled flag is recomputed on every update. A
     * free line with no editable-free-line flag is disabled. The exception is an item-dimensions
     * column of an offer-generated line, which stays enabled.
     */
    private static void disableSalesLineCellIfNeeded(TableCell<AbsPOSSalesLine, ?> cell) {
        boolean disable = false;
        AbsPOSSalesLine line = cell.getTableRow().getItem();
        if (ObjectChecker.isNotEmptyOrNull(line) && line.getFreeLine()
                && ObjectChecker.isFalse(line.getEditableFreeLine())) {
            if (!canEditItemDimsOfOfferLine(cell)) {
                disable = true;
            }
        }
        cell.setDisable(disable);
    }

    private Callback<TableColumn<AbsPOSSalesLine, String>, TableCell<AbsPOSSalesLine, String>> sizeCellFactory(
            TableColumn<AbsPOSSalesLine, String> sizeCol) {
        return column -> createSizeCell(sizeCol, column);
    }

    /**
     * Adds cost and date columns only when the document is a stock-taking document. The casts to T
     * assume its lines carry cost properties.
     */
    private <T extends AbsPOSSalesLine & IPosHasCosts> void createExtraStockTakingCols(double tableWidth,
                                                                                       TableColumn<AbsPOSSalesLine, BigDecimal> unitCostCol, TableColumn<AbsPOSSalesLine, BigDecimal> totalCostCol,
                                                                                       TableColumn<AbsPOSSalesLine, Date> retestDateCol,
                                                                                       TableColumn<AbsPOSSalesLine, Date> productionDateCol,
                                                                                       TableColumn<AbsPOSSalesLine, Date> expiryDateCol) {
        if (!(salesDoc instanceof POSStockTakingDetailsDoc))
            return;
        unitCostCol.setId(POSSalesTableFields.Unit_Cost_Col);

        unitCostCol.setCellValueFactory(param -> unitCostValue(param));
        unitCostCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        unitCostCol.setEditable(true);
        // Writes the edited value straight into the row's line, then refreshes the table so
        // dependent cells such as total cost redraw.
        unitCostCol.setOnEditCommit(edit -> onUnitCostEdited(edit));
        totalCostCol.setId(POSSalesTableFields.Total_Cost_Col);
        totalCostCol.setCellValueFactory(param -> totalCostValue(param));
        totalCostCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        totalCostCol.setEditable(true);
        totalCostCol.setOnEditCommit(edit -> onTotalCostEdited(edit));
        retestDateCol.setId(POSSalesTableFields.Retest_Date_Col);
        retestDateCol.setCellValueFactory(new PropertyValueFactory<>("retestDate"));

        retestDateCol.setCellFactory(column -> createRetestDateCell(column));
        POSScreenSettings.getProperty("resetDateColWidth");
        retestDateCol.setEditable(true);
        createProductionAndExpiryCols(tableWidth, productionDateCol, expiryDateCol);
    }

    /**
     * Updaters are keyed by upper-case id, so lookup is case-insensitive. An unknown id is logged
     * and ignored.
     */
    public void updateProperty(String fieldId, Object record, AbsPOSSales doc) {
        IPosValuesUpdater valuesUpdater = POSResourcesUtil.valuesUpdaterHashMap.get(fieldId.toUpperCase());
        if (valuesUpdater == null) {
            NaMaLogger.error("FATAL: Could not handle field id {0}", fieldId);
            return;
        }
        valuesUpdater.updateProperty(doc, record);
    }

    public void updatePropertyType(String fieldId, String type, AbsPOSSales doc) {
        IPosValuesUpdater valuesUpdater = POSResourcesUtil.valuesUpdaterHashMap.get(fieldId.toUpperCase());
        if (valuesUpdater == null) {
            NaMaLogger.error("FATAL: Could not handle field id {0}", fieldId);
            return;
        }
        valuesUpdater.updatePropertyType(doc, type);
    }

    /**
     * Lookup here uses the exact id, with no case folding. An unknown id is logged and skipped,
     * and the remaining fields are still updated.
     */
    public void updateFieldsEvent(List<String> updatedFields, AbsPOSSales sales) {
        for (String fieldId : updatedFields) {
            IPOSFieldInfo iposFieldInfo = map.get(fieldId);
            if (iposFieldInfo == null) {
                NaMaLogger.error("FATAL: Could not handle field id {0}", fieldId);
                continue;
            }
            iposFieldInfo.update(sales);
        }
    }

    private void createProductionAndExpiryCols(double tableWidth,
                                               TableColumn<AbsPOSSalesLine, Date> productionDateCol,
                                               TableColumn<AbsPOSSalesLine, Date> expiryDateCol) {
        productionDateCol.setId(POSSalesTableFields.Production_Date_Col);
        productionDateCol.setCellValueFactory(new PropertyValueFactory<>("productionDate"));

        productionDateCol.setCellFactory(column -> createProductionDateCell(column));

        POSScreenSettings.getProperty("productionDateColWidth");

        productionDateCol.setEditable(true);

        expiryDateCol.setId(POSSalesTableFields.Expiry_Date_Col);
        expiryDateCol.setCellValueFactory(new PropertyValueFactory<>("expiryDate"));


        expiryDateCol.setCellFactory(column -> createExpiryDateCell(column));

        POSScreenSettings.getProperty("expiryDateColWidth");

        expiryDateCol.setEditable(true);
    }

    private NamaPOSDatePickerCell<AbsPOSSalesLine, Date> createItemDimsDateCell(String fieldId,
                                                                                String colId) {
        NamaPOSDatePickerCell<AbsPOSSalesLine, Date> cell = new NamaPOSDatePickerCell<>(fieldId, colId);
        // A click on a date cell only asks for authorization. The picker opens through the normal
        // edit path.
        cell.setOnMouseClicked(event -> onItemDimsDateCellClicked(cell, colId, event));
        return cell;
    }

    private Callback<TableColumn<AbsPOSSalesLine, String>, TableCell<AbsPOSSalesLine, String>> itemDimsCellFactory(
            String colId) {
        return column -> createItemDimsCell(colId, column);
    }

    private Callback<TableColumn<AbsPOSSalesLine, String>, TableCell<AbsPOSSalesLine, String>> itemDimsPlainCellFactory() {
        return column -> createPlainItemDimsCell(column);
    }

    /**
     * Changes editability only in item-dimensions columns, and only when the cell has a row item.
     * The capability is checked with userCan, without asking for authorization. Editing is then
     * gated by that check; other columns keep their editable state.
     */
    private static void lockItemDimsCellIfNotAllowed(TableCell<AbsPOSSalesLine, ?> cell) {
        AbsPOSSalesLine line = cell.getTableRow() == null ? null : cell.getTableRow().getItem();
        if (line != null && cell.getTableColumn() != null
                && AbsPOSSalesLine.isItemDimsField(cell.getTableColumn().getId())) {
            cell.setEditable(POSSecurityUtil.userCan(line.itemDimsEditingCapability()).isSucceeded());
        }
    }

    /**
     * True only for an offer-generated line, in an item-dimensions column, when the line does not
     * force that column disabled. A cell without a row or column gives false.
     */
    private static boolean canEditItemDimsOfOfferLine(TableCell<AbsPOSSalesLine, ?> cell) {
        AbsPOSSalesLine line = cell.getTableRow() == null ? null : cell.getTableRow().getItem();
        if (line != null && cell.getTableColumn() != null
                && line.wasGeneratedFromOffer()) {
            String colId = cell.getTableColumn().getId();
            return AbsPOSSalesLine.isItemDimsField(colId) && !line.mustBeDisable(colId);
        }
        return false;
    }

    /**
     * JavaFX will not start editing a cell whose row is not editable. For an item-dimensions cell
     * on an offer line, the row is made editable just for the startEdit call. The finally block
     * locks the row again even if startEdit throws. The row is only unlocked when it was locked,
     * so setting it back to false restores its previous state.
     */
    private static void startEditAllowingItemDimsOfOfferLine(TableCell<AbsPOSSalesLine, ?> cell,
                                                             Runnable startEdit) {
        TableRow<AbsPOSSalesLine> row = cell.getTableRow();
        if (row != null && !row.isEditable() && canEditItemDimsOfOfferLine(cell)) {
            row.setEditable(true);
            try {
                startEdit.run();
            } finally {
                row.setEditable(false);
            }
        } else {
            startEdit.run();
        }
    }

    private AbsPOSSalesLine cellUnderlingDataObject(TableCell<AbsPOSSalesLine, ?> cell) {
        return cell.getTableRow() == null ? null : cell.getTableRow().getItem();
    }

    /**
     * Runs only for a field that must be disabled on this line. If the capability check passes,
     * the line is marked as authorized, and the table refresh makes every cell re-evaluate its
     * lock.
     */
    private void askForItemDimsAuthorization(AbsPOSSalesLine line, String colId) {
        if (line == null || !line.mustBeDisable(colId))
            return;
        if (POSSecurityUtil.checkIfHasCapability(line.itemDimsEditingCapability()).isFailed())
            return;
        line.setAuthorizedToEditItemDims(true);
        salesTable.refresh();
    }

    /**
     * Only "ref1" is mapped; any other id shows an empty string.
     */
    private String refTypeById(String id, AbsPOSSalesLine line) {
        if (ObjectChecker.areEqual(id, "ref1"))
            return POSResourcesUtil.id(line.getRef1Type());
        return "";
    }

    private String refCodeById(String id, AbsPOSSalesLine line) {
        if (ObjectChecker.areEqual(id, "ref1"))
            return line.getRef1Code();
        return "";
    }

    /**
     * Each cell holds a search box for klass. The chosen record's id is passed with the line to
     * afterSelectionAction.
     */
    private TableColumn addSearchDialogColumnToTable(Class<?> klass, String id, double tableWidth,
                                                     BiConsumer<AbsPOSSalesLine, String> afterSelectionAction) {
        TableColumn<AbsPOSSalesLine, POSMasterFile> col = new POSTableColumn<>("details." + id,
                "salesmanColWidth", klass);
        col.setId("details." + id);
        col.setEditable(true);
        // One tenth of the table width, e.g. 96 for a 960-wide table.
        col.setPrefWidth(tableWidth / 10);
        col.setCellValueFactory(new PropertyValueFactory<>(id));
        col.setCellFactory(column -> createSearchDialogCell(klass, id, afterSelectionAction, column));
        return col;
    }

    /**
     * Builds a group column with read-only type and code sub-columns, computed from the line each
     * time a cell is shown, plus a button column. Clicking the button opens the line reference
     * edit dialog.
     */
    private TableColumn addRefColumnToTable(Class<?> klass, String id, double tableWidth, POSResult result) {
        TableColumn refCol = new POSTableColumn<>("details." + id, klass);
        refCol.setId("details." + id);
        TableColumn<AbsPOSSalesLine, String> refTypeCol = new POSTableColumn<>("details." + id + ".entityType", klass);
        refTypeCol.setId("details." + id + ".entityType");
        refTypeCol.setPrefWidth(tableWidth / 18);
        refTypeCol.setCellValueFactory(param -> refTypeValue(id, param));

        TableColumn<AbsPOSSalesLine, String> refCodeCol = new POSTableColumn<>("details." + id + ".code", klass);
        refCodeCol.setPrefWidth(tableWidth / 18);
        refCodeCol.setCellValueFactory(param -> refCodeValue(id, param));
        refCodeCol.setId("details." + id + ".code");
        refTypeCol.setEditable(false);
        refCodeCol.setEditable(false);
        TableColumn<AbsPOSSalesLine, Node> btnCol = new POSTableColumn<>();
        btnCol.setPrefWidth(tableWidth / 22);
        btnCol.setEditable(true);
        btnCol.setCellFactory(column -> createRefCell(id, column));

        refCol.getColumns().addAll(refTypeCol, refCodeCol, btnCol);
        return refCol;

    }

    /**
     * Builds the scene only on the first call and reuses it later, refilling the pane and setting
     * the scene back on the stage. postDrawAction runs even when drawing throws, because the
     * exception is only printed.
     */
    public void draw(Stage primStage, POSDocumentType type, PosDocCategory docCategory) {
        if (POSDocCaptureUtil.isApiEnabled())
            currentSalesScreen = this;
        try {
            if (scene != null) {
                stage.setScene(scene);
                paneCreator.createBorderPane(this, this instanceof POSNewSalesScreen);
            } else {
                docType = type;
                stage = primStage;
                docCateg = docCategory;
                pane = paneCreator.createBorderPane(this, this instanceof POSNewSalesScreen);
                pane.setPrefSize(stage.getWidth(), stage.getHeight());
                scene = new PosScene(pane, stage.getWidth(), stage.getHeight(), this, stage);
                POSSettingsUtil.addStyleSheetFor("css/salesscreen.css", pane);
                POSSettingsUtil.updateScreenColor(pane, type);
                stage.setScene(scene);
                stage.setOnCloseRequest(event -> handleWindowClose(primStage, event));
                scene.setNodeOrientation(POSResourcesUtil.getOrientation());

                // The window can shrink to a third of the scene size, e.g. 640x360 for a 1920x1080
                // scene.
                primStage.minWidthProperty().bind(scene.widthProperty().divide(3));
                primStage.minHeightProperty().bind(scene.heightProperty().divide(3));
                pane.autosize();
            }

            updateHeaderInformation(null);
            PosScene.monitorIdleness(this);
            // Unmaximizing first makes setMaximized(true) take effect even when the stage was
            // already maximized.
            stage.setMaximized(false);
            stage.setMaximized(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        postDrawAction();
    }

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
		POSDiscountTax posDiscountTax = discountTypeInfo.getFetchDiscObj().apply(posSalesLine);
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
		POSDiscountTax posDiscountTax = discountTypeInfo.getFetchDiscObj().apply(posSalesLine);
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
	 * Saves like the pay shortcut does for these documents, through saveDocWithoutPaymentAction.
	 * Validates first. The document is discarded and a new one started only in the print callback,
	 * so a failed validation leaves the document in place.
	 */
	public KeyPadButton createStockTransferReqSaveBtn() {
		KeyPadButton saveBtn = new KeyPadButton(POSResourcesUtil.id(""));
		saveBtn.setOnAction(event -> handleSaveWithoutPayment(event));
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
		// The reservation's date and times are read from their fields only here, as the pay path does.
		if (isOrderReservation())
			updateSalesDocData();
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
		// printForm calls back on its own thread; the screen is redrawn on the FX thread.
		POSReportDefinition.printForm(POSResourcesUtil.fetchMainRegister(), salesDoc, c -> Platform.runLater(() -> {
			PosSalesUtil.removeDoc(salesDoc);
			physicalSaveAction(c);
			// Cleared before addNewDocument so the next document does not start from this one.
			salesDoc = null;
			addNewDocument();
		}));
	}

	/**
	 * Runs in the print callback of saveDocWithoutPaymentAction. A document without payment was
	 * already stored by updateFieldsAndSave; any other document is stored here.
	 */
	private void physicalSaveAction(Void c) {
		if (salesDoc instanceof IPosDocWithoutPayment)
			return;
		POSPersister.saveOrUpdateWithActionHistory(salesDoc, null);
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
        syncKeyboardLayoutWithFocus(isPreviousLangArabic, observable, oldValue, newValue));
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
    receiptSrcCombo.setOnAction(e -> handleCreateReceiptSrcField(e));

    scrapSrcCombo.setStyle("-fx-font-size: 16.0;");
    scrapSrcCombo.setPrefWidth(120);
    scrapSrcCombo.setOnAction(e -> handleCreateScrapSrcField(e));

    shortfallsSrcCombo.setStyle("-fx-font-size: 16.0;");
    shortfallsSrcCombo.setPrefWidth(120);
    shortfallsSrcCombo.setOnAction(e -> handleCreateShortfallsSrcField(e));

    // The reference search is limited to the "Locator" type.
    shortfallsRef1Box = new POSGenericRefSearchBox(this, (Observable o) -> updateShortfallsReference(o), Arrays.asList("Locator"));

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
    editCustomerBtn.setOnAction(ac -> onEditCustomerAction(ac));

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
        codeBox.addEventFilter(KeyEvent.KEY_TYPED, event -> onCodeBoxKeyPressed(lastTime, codeBox, event));
      }
      ((NamaSearchBox) invCodeTextField).getCodeBox().focusedProperty().addListener((observable, oldValue, newValue) ->
          syncKeyboardLayoutWithFocus(isPreviousLangArabic, observable, oldValue, newValue));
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

	public static <T extends DTOAbsPOSSalesDoc & DTOINamaPOSHasSrcInvoice> POSResult saveOperation(
		POSEntitySaveRequest saveRequest, AbsPosSalesScreen screen) {
		// Warn on re-commit of old returns if enabled
		if (POSEntityUtil.isReturn(saveRequest.salesDoc.docType())
			&& ObjectChecker.isTrue(POSGeneralSettings.getProperty("preventOldReturnRecommit"))) {
			// The error is shown only when a return with this code already exists locally, and the
			// save goes on either way.
			POSSalesReturn salesReturn =
				(POSSalesReturn) POSPersister.findByCode(POSSalesReturn.class, saveRequest.salesDoc.getCode());
			if (salesReturn != null) {
				POSErrorAndInfoMessagesUtil.showError(
					"يرجى عدم تغيير أي شئ و الاتصال بشركة المثال حالاً لحل هذه المشكلة بإذن الله", screen.getStage());
			}
		}
		if (screen != null) {
			// Header fields are copied into the document so the save uses the values on screen.
			screen.updateSalesDocData();
		}
		return POSEntityMediator.saveOperation(saveRequest);
	}

	public void updateSalesDocData() {
		if (salesDoc instanceof POSOrderReservation) {
			try {
				((POSOrderReservation) salesDoc).setFromTime(fromTime.fetchValue());
				((POSOrderReservation) salesDoc).setToTime(toTime.fetchValue());
				((POSOrderReservation) salesDoc).setReservationDate(reservationDate.fetchValueAsDate());
			} catch (Exception e) {
				// A bad reservation time or date is logged, and the rest of the header is still
				// copied.
				POSLogger.error(e);
			}
		}
		salesDoc.updateCustomer(customerCodeTextField.getIdBox().getText(), this);
		salesDoc.updateDocCategory(docCategory.getIdBox().getText());
		salesDoc.updateWarehouse(warehouse.getIdBox().getText());
		salesDoc.updateToWarehouse(toWarehouse.getIdBox().getText());
		salesDoc.updateLocator(location.getIdBox().getText(), this);
		salesDoc.updateToLocator(toLocation.getIdBox().getText(), this);
		salesDoc.updateCurrency(currencyName.getIdBox().getText(), true, this);
		salesDoc.setAddress(customerAddress.getText());
		salesDoc.setAddressRegion((PosAddressRegion) addressRegion.fetchValue());
		salesDoc.updateReservation(reservation.getIdBox().getText(), true);
		// The subsidiary is updated only when the box exists and a type is chosen.
		if (ObjectChecker.isNotEmptyOrNull(posSubsidiaryBox) && ObjectChecker.isNotEmptyOrNull(posSubsidiaryBox.getTypeCombo().getValue()))
			salesDoc.updateSubsidiary(posSubsidiaryBox.getReference(), posSubsidiaryBox.getType());
	}

	public boolean notSavedOrChangedData() {
		UUID id = (getSalesDoc() == null) ? null : getSalesDoc().getId();
		// A document with no id has nothing to compare against, so it counts as unchanged.
		if (ObjectChecker.isEmptyOrNull(id))
			return false;
		AbsPOSSales salesDocument = (AbsPOSSales) POSPersister.findByID((Class) fetchDocumentClass(), id);
		// The document has an id but is not persisted yet. It is treated as unsaved only when the
		// table holds lines.
		if (ObjectChecker.isEmptyOrNull(salesDocument) && ObjectChecker.isNotEmptyOrNull(salesTable.getItems()))
			return true;
		if (ObjectChecker.isEmptyOrNull(salesDocument) && ObjectChecker.isEmptyOrNull(salesTable.getItems()))
			return false;
		AbsPOSSales lastDoc = POSResourcesUtil.lastScreensDocs.get(docType);
		if (ObjectChecker.isNotEmptyOrNull(lastDoc)) {
			// For a persisted document, only line differences against the last stored screen
			// document count.
			return hasChangedLines((List) lastDoc.fetchDetails(), salesTable.getItems());
		}
		return false;
	}

	public static void printForm(POSRegistery register, boolean hold, boolean printFullInvoice, POSResult posResult,
		AbsPOSSales salesDoc) {
		if (hold || posResult.isFailed())
			return;

		if (isDocPrintableFromCaptainOrderOnly(salesDoc))
			return;

		// The full form needs both the request and the CanPrintFullInvoice capability.
		if (ObjectChecker.isTrue(printFullInvoice) && POSSecurityUtil
			.checkIfHasCapability(POSSecurityCapability.CanPrintFullInvoice).isSucceeded()) {
			POSReportDefinition.printFullForm(register, salesDoc, com.alrito.common.utilities.Callback.NULL);
		}
		// The normal form is skipped only when the register's doNotPrintNormalWithFullForm and
		// printFullInvoice are both true.
		if (ObjectChecker.isAnyFalseOrNull(register.getDoNotPrintNormalWithFullForm(), printFullInvoice)) {
			POSReportDefinition.printForm(register, salesDoc, com.alrito.common.utilities.Callback.NULL);
		}
	}

	/**
	 * True only for a sales invoice made from a captain order while the POS config's printing mode
	 * is CaptainOrderOnly. Such invoices are not printed here.
	 */
	private static boolean isDocPrintableFromCaptainOrderOnly(AbsPOSSales salesDoc) {
		if (salesDoc instanceof POSSalesInvoice) {
			var invoice = (POSSalesInvoice) salesDoc;
			if (ObjectChecker.isFalse(invoice.getFromCaptainOrder())) {
				return false;
			}
			return ObjectChecker.areEqual(POSResourcesUtil.fetchPOSConfig().getCaptainOrderInvoicePrintingMode(),
				CaptainOrderInvoicePrintingMode.CaptainOrderOnly);
		}
		return false;
	}

	protected void doOpenInvoiceAction(AbsPOSSales doc, boolean hold, boolean tempDoc) {
		String code = doc.getCode();
		// With an empty code nothing is loaded, but editability is still set below.
		if (ObjectChecker.isNotEmptyOrNull(code)) {
			salesDoc.docSelectionMoreAction(doc, this);
			salesDoc.selectSalesDoc(doc, this);
			updateHeaderInformation(salesDoc);
		}
		// Held and temporary documents stay editable; any other opened document is read-only.
		if (hold || tempDoc) {
			salesTable.setEditable(true);
			changeHeaderGridDisablility(false);
		} else {
			salesTable.setEditable(false);
			changeHeaderGridDisablility(true);
		}
	}

	protected void updateHeaderInformation(AbsPOSSales salesDoc) {
		getToolBar().updateInformation(salesDoc);
	}

	protected void selectFromInvoiceAction(POSSalesInvoice invoice, String fromInvCode) {
		if (!(salesDoc instanceof IPOSDocFromInvoice))
			return;
		var returnOrReplacement = (IPOSDocFromInvoice) salesDoc;
		returnOrReplacement.setFromInvCode(fromInvCode);
		returnOrReplacement.setFromInvoiceId(invoice.getId());
		returnOrReplacement.updateFromInvoiceValueDate(invoice);
		var fromRemoteRegister = invoice.getFromRemoteRegister();
		// Remote register fields are set only when the invoice came from a remote register.
		if (fromRemoteRegister) {
			returnOrReplacement.setSrcInvoiceFromRemoteRegister(fromRemoteRegister);
			returnOrReplacement.setSrcInvoiceRegisterId(invoice.getRegisterId());
		}

		returnOrReplacement.setSalesInvoice(invoice);
		var result = new POSResult();
		if (isDateNotInGracePeriod(invoice.getValueDate())) {
			result.failure(POSResourcesUtil.id(
				"Current machine can return or replace invoices within {0} days only and the requested invoice {1} value date {2} is not in the grace period",
				fetchInvoiceGracePeriod(), invoice.getCode(), invoice.getValueDate()));
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		POSSalesReturn.validateReturnByPaymentMethodDays(invoice, result);
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		PosSalesUtil.fromInvoiceAction(salesDoc, invoice, this);
		// The customer is locked while the document is linked to a source invoice.
		customerCodeTextField.setDisable(ObjectChecker.isNotEmptyOrNull(returnOrReplacement.getFromInvCode()));
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(salesDoc);
	}

	private void createReturnTypeCombo() {
		returnTypeCombo = new NamaComboBox<>(
			new ArrayList<>(Arrays.asList("posFullReturn", "posPartialReturn")), this, "partialReturn");
		returnTypeCombo.setConverter(new StringConverter<>() {
			@Override
			public String toString(String returnType) {
				return returnType == null ? "" : POSResourcesUtil.id(returnType);
			}

			@Override
			public String fromString(String string) {
				return null;
			}
		});
		showReturnType(false);
	}

	private void showReturnType(boolean partial) {
		// The flag makes onReturnTypeChanged ignore this programmatic change. The finally block
		// clears it even if setValue throws.
		showingReturnTypeOfDoc = true;
		try {
			returnTypeCombo.setValue(partial ? "posPartialReturn" : "posFullReturn");
		} finally {
			showingReturnTypeOfDoc = false;
		}
	}

	private void onReturnTypeChanged(String returnType) {
		if (showingReturnTypeOfDoc || renderingExistDoc)
			return;
		if (!(salesDoc instanceof POSSalesReturn))
			return;
		var salesReturn = (POSSalesReturn) salesDoc;
		var partial = ObjectChecker.areEqual(returnType, "posPartialReturn");
		if (salesReturn.returnsPartially() == partial)
			return;
		// A read-only document cannot switch modes, so the combo is set back to the mode the
		// return really has.
		if (!salesTable.isEditable()) {
			showReturnType(salesReturn.returnsPartially());
			return;
		}
		// Reloading from the source invoice rebuilds the lines for the newly chosen full or
		// partial mode.
		salesReturn.setPartialReturn(partial);
		var invoice = salesReturn.fetchSalesInvoice();
		if (invoice != null) {
			selectFromInvoiceAction(invoice, salesReturn.getFromInvCode());
		}
	}

	/**
	 * On a partial return, lines with null or zero qty are taken out of both the details and the
	 * table before payment. They are keyed by their original row index so restoreLinesNotReturned
	 * can put them back in place. Any other document gets an empty map back.
	 */
	private TreeMap<Integer, AbsPOSSalesLine> removeLinesNotReturnedFromPartialReturn() {
		TreeMap<Integer, AbsPOSSalesLine> linesNotReturned = new TreeMap<>();
		if (salesDoc instanceof POSSalesReturn && ((POSSalesReturn) salesDoc).returnsPartially()) {
			List<AbsPOSSalesLine> lines = salesTable.getItems();
			for (int i = 0; i < lines.size(); i++) {
				AbsPOSSalesLine line = lines.get(i);
				if (ObjectChecker.isEmptyOrNull(line.getQty()) || ObjectChecker.isEmptyOrZero(line.getQty().getValue())) {
					linesNotReturned.put(i, line);
				}
			}
			if (linesNotReturned.isEmpty())
				return linesNotReturned;

			((POSSalesReturn) salesDoc).getDetails().removeAll(linesNotReturned.values());
			salesTable.getItems().removeAll(linesNotReturned.values());
			salesDoc.updateTotals(this);
			return linesNotReturned;
		}
		return linesNotReturned;
	}

	private void restoreLinesNotReturned(TreeMap<Integer, AbsPOSSalesLine> linesNotReturned) {
		if (linesNotReturned.isEmpty())
			return;
		List<POSSalesReturnLine> details = ((POSSalesReturn) salesDoc).getDetails();
		// When the table shows the details list itself, adding to details already updates the
		// table, so the second insert is skipped to avoid duplicate rows.
		boolean tableSharesDetailsList = (List) salesTable.getItems() == details;
		linesNotReturned.forEach((index, line) -> {
			// Lines go back in ascending original index because the TreeMap is sorted, so each
			// line returns to its old row. Example: zero-qty rows 0 and 2 are put back at 0, then
			// at 2. Math.min clamps an index that is now past the end to an append.
			details.add(Math.min(index, details.size()), (POSSalesReturnLine) line);
			if (!tableSharesDetailsList) {
				salesTable.getItems().add(Math.min(index, salesTable.getItems().size()), line);
			}
		});
		salesDoc.updateTotals(this);
	}

	public static void deleteLineFromTable(int indexToDelete, AbsPosSalesScreen screen, AbsPOSSales salesDoc,
		TableView<AbsPOSSalesLine> salesTable) {
		if (!salesTable.isEditable())
			return;
		List<? extends AbsPOSSalesLine> items = salesDoc.fetchDetails();
		int deletedCount = bulkDelete(POSResourcesUtil.fetchMainRegister(), items, screen, salesDoc);
		// Checked lines take priority; the single selected or indexed line is deleted only when no
		// line is checked.
		if (deletedCount > 0)
			return;
		int salesSelectedIndex = indexToDelete;
		if (salesSelectedIndex == -1) {
			// indexOf gives -1 when nothing is selected, and deleteSelectedIndexLine then deletes
			// the last line.
			salesSelectedIndex = items.indexOf(salesTable.getSelectionModel().getSelectedItem());
		}
		deleteSelectedIndexLine(POSResourcesUtil.fetchMainRegister(), salesSelectedIndex, items, screen, salesDoc);
	}

	public static int bulkDelete(POSRegistery register, List<? extends AbsPOSSalesLine> items, AbsPosSalesScreen screen,
		AbsPOSSales salesDoc) {
		int deletedCount = 0;
		// Deleting runs from the end so removing a line does not shift the indices of lines not
		// yet visited.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).getSelected()) {
				deleteSelectedIndexLine(register, i, items, screen, salesDoc);
				deletedCount++;
			}
		}
		return deletedCount;
	}

	private static void deleteSelectedIndexLine(POSRegistery register, int salesSelectedIndex,
		List<? extends AbsPOSSalesLine> items, AbsPosSalesScreen screen,
		AbsPOSSales salesDoc) {
		int size = items.size();
		if (salesSelectedIndex < size && size > 0) {
			// A negative index means the last line. An index at or past the size, or an empty
			// list, deletes nothing.
			if (salesSelectedIndex < 0) {
				salesSelectedIndex = size - 1;
			}
			salesDoc.deleteSalesLineAction(register, salesSelectedIndex, screen);
			// After a delete the item image shows the last remaining line, or is cleared when no
			// lines remain. screen may be null when this is called statically.
			if (items.size() > 0) {
				AbsPOSSalesLine absPOSSalesLine = items.get(items.size() - 1);
				POSItem item = POSPersister.findByID(POSItem.class, absPOSSalesLine.getItem().getId().toString());
				if (ObjectChecker.areAllNotEmptyOrNull(item, screen)) {
					screen.showPane.updateItemImg(item.getId().toString(), absPOSSalesLine.getItemCode());
				}
			} else {
				if (ObjectChecker.areAllNotEmptyOrNull(screen)) {
					screen.showPane.getChildren().clear();
				}
			}
			if (ObjectChecker.areAllNotEmptyOrNull(screen)) {
				Platform.runLater(() -> screen.itemCodeField.getCodeBox().requestFocus());
			}
		}
	}

	public void recalcLineDiscountFromOffers() {
		// OUTER OFFERS
		// DISCOUNT PER LINE
		AbsPOSSales salesDoc = this.salesDoc;
		List<? extends AbsPOSSalesLine> fromApplyOnItemsOffer = salesDoc.fetchDetails().stream()
			.filter(l -> ObjectChecker.isTrue(l.getDiscountConsidersOtherItemsInInvoice())).toList();
		// Only lines whose discount depends on other invoice lines are recalculated. The view is
		// refreshed once after the loop.
		for (AbsPOSSalesLine salesLine : fromApplyOnItemsOffer) {
			salesDoc.applyDiscountsOnLine(salesLine, new ArrayList<>());
			salesDoc.calcUnitPriceAndFreeLines(POSResourcesUtil.fetchMainRegister(), salesLine, false, this, false);
		}
		salesDoc.refreshViewAfterAddLine(null, this, null);
	}

	/**
	 * Every discount location maps to an empty list, so lookups by location never return null.
	 */
	private static HashMap<DiscountLocation, List<POSItemDiscountLine>> createEmptyDiscountMap() {
		HashMap<DiscountLocation, List<POSItemDiscountLine>> discountsMap = new HashMap<>();
		discountsMap.put(DiscountLocation.Discount1, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount2, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount3, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount4, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount5, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount6, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount7, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount8, new ArrayList<>());
		return discountsMap;
	}

	public void multiCashAction(boolean shouldPrintAfterPayment) {
		// Focus goes back to the item code field even when payment is refused.
		itemCodeField.getCodeBox().requestFocus();
		POSResult result = new POSResult();
		if (salesDoc.isOldPaidInvoice()) {
			result.failure("Old paid invoice");
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		// Resolve deferred free items before payment
		if (PaymentDialogHelper.resolveDeferredFreeItemsAtPayment(salesDoc, POSResourcesUtil.fetchMainRegister(), this))
			return;
		// Zero-qty lines are removed before net and validation are computed, and they are restored
		// only when validation fails. On success the payment dialog works on the document without
		// them.
		TreeMap<Integer, AbsPOSSalesLine> linesNotReturned = removeLinesNotReturnedFromPartialReturn();
		BigDecimal net = calcDocumentNet();
		var req = createValidateDocReq(result);
		validateDoc(req, result);
		if (result.isSucceeded()) {
			MultiplePaymentDialog multiDialog = new MultiplePaymentDialog(POSResourcesUtil.methods, net,
				customerCodeTextField.getIdBox().getText());
			multiDialog.draw(salesDoc, shouldPrintAfterPayment, this);
		} else {
			restoreLinesNotReturned(linesNotReturned);
			POSErrorAndInfoMessagesUtil.showError(result, stage);
		}
	}

    /**
     * An empty discount field becomes null. Non-numeric text makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    private ValidateDocRequest createValidateDocReq(POSResult result) {
        ValidateDocRequest req = new ValidateDocRequest();
        req.setInvCode(fetchInvCode());
        req.setCurrencyCode(currencyName.getCodeBox().getText());
        req.setCustomerCode(customerCodeTextField.fetchCode());
        req.setDiscPercent(discountPercentTextField.getText().isEmpty() ? null
                : new BigDecimal(discountPercentTextField.getText()));
        req.setDiscVal(discountValTextField.getText().isEmpty() ? null
                : new BigDecimal(discountValTextField.getText()));
        req.setDisc2Val(discount2ValTextField.getText().isEmpty() ? null
                : new BigDecimal(discount2ValTextField.getText()));
        req.setDocCategoryCode(docCategory.fetchCode());
        req.setDocType(docType);
        req.setInvoiceClassificationCode(invoiceClassification.fetchCode());
        // The time is copied only when isValidTime succeeds, so an invalid time leaves the
        // request's time unset.
        if(fromTime.isValidTime(result).isSucceeded()) {
            req.setFromTime(fromTime.getText());
        }
        if(toTime.isValidTime(result).isSucceeded()) {
            req.setToTime(toTime.getText());
        }
        req.setFromWarehouseCode(fromWarehouse.fetchCode());
        req.setItemCode(itemCodeField.fetchCode());
        req.setItems(salesTable.getItems());
        req.setLocationCode(location.fetchCode());
        req.setReservationDate(reservationDate.fetchValueAsDate());
        req.setSalesDoc(salesDoc);
        req.setSalesmanCode(salesManCodeTextField.fetchCode());
        // A subsidiary box with no reference sends a null code.
        req.setSubsidiaryCode(posSubsidiaryBox.getReference() == null ? null : posSubsidiaryBox.getReference().getCode());
        req.setTableCode(table.fetchCode());
        req.setToLocationCode(toLocation.fetchCode());
        req.setToWarehouseCode(toWarehouse.fetchCode());
        req.setWarehouseCode(warehouse.fetchCode());
        req.setRegister(POSResourcesUtil.fetchMainRegister());
        return req;

    }

    /**
     * Lines are matched with linesEqual, and only the size of the intersection is used. For
     * example, 3 details with 2 equal lines in fetchDetails gives 2 != 3, so the method returns
     * true.
     */
    private boolean hasChangedLines(List<AbsPOSSalesLine> fetchDetails, List<AbsPOSSalesLine> details) {
        List<AbsPOSSalesLine> intersection = new ArrayList<>();
        CollectionsUtility.compareTwoLists(details, fetchDetails
                , (detail, fetched) -> linesEqual(detail, fetched)
                , intersection, new ArrayList<>(), new ArrayList<>());
        return intersection.size() != details.size();
    }

    /**
     * checkReplacementOrReturn runs only for replacement or return documents, because of the
     * short-circuit &&. If that check fails, its result is returned as is and validateInvoice is
     * skipped.
     */
    public <T extends AbsPOSSalesLine> POSResult validateDoc(ValidateDocRequest request, POSResult result) {
        boolean failedChanged = (POSEntityUtil.isReplacement(request.getDocType())
                || POSEntityUtil.isReturn(request.getDocType()))
                && checkReplacementOrReturn(result).isFailed();
        return failedChanged ? result : result.accumulate(POSEntityUtil.validateInvoice(request));
    }

    /**
     * Builds every line column with its editor, commit handler and permission. It then lays them
     * out by saved order, replacing whatever columns the table had before.
     */
    protected void createItemsTable() {
        POSResult result = new POSResult();
        Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
        double tableWidth = 0;
        // The table takes the screen width divided by 1.2. For example, on a 1920-pixel screen
        // this gives 1600, so the select column is 40 pixels wide and the free-item column 160.
        tableWidth = primaryScreenBounds.getWidth() / 1.2;

        GridPane.setVgrow(salesTable, Priority.ALWAYS);
        VBox.setVgrow(salesTable, Priority.ALWAYS);

        // create columns
        selectCol = new POSTableColumn<>();
        selectCol.setEditable(true);
        selectCol.setCellValueFactory(NamaCheckBoxCellFactory.createSelectionCheckbox());
        selectCol.setPrefWidth(tableWidth / 40);
        selectCol.setId(POSSalesTableFields.Select_Col);

        var documentClass = fetchDocumentClass();
        freeItemCol = new POSTableColumn<>("details.freeItem", documentClass);
        freeItemCol.setEditable(true);
        freeItemCol.setCellValueFactory(NamaCheckBoxCellFactory.createFreeItemCheckbox(this));
        freeItemCol.setPrefWidth(tableWidth / 10);
        freeItemCol.setId(POSSalesTableFields.Free_Item_Col);
        btnsCol = createActionsColumn(tableWidth);

        lineNoCol = new POSTableColumn<>("#", "lineNumColWidth", null);
        lineNoCol.setCellValueFactory(item -> rowNumberCellValue(item));
        lineNoCol.setId(POSSalesTableFields.line_No_Col);

        itemCol = new POSTableColumn<>("details.itemName", "itemColWidth", documentClass);
        itemCol.setCellValueFactory(new PropertyValueFactory<>("itemName"));
        itemCol.setCellFactory(POSTableCell.defaultCellFactory());
        itemCol.setId(POSSalesTableFields.Item_Col);
        itemCol.setEditable(false);

        remarksCol = new POSTableColumn<>("details.remarks", "remarksColWidth", documentClass);
        // Each call wraps the current remarks in a fresh text area. The commit handler copies the
        // edited text back to the line.
        remarksCol.setCellValueFactory(e -> remarksCellValue(e));
        remarksCol.setId(POSSalesTableFields.Remarks_Col);
        remarksCol.setEditable(true);
        remarksCol.setCellFactory(POSTableCell.stringTextAreaConverter());
        remarksCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, NamaTextArea> t) -> handleRemarksEdit(t));

        warehouseIssueCol = new POSTableColumn<>("details.warehouseIssueMethod", "warehouseIssueColWidth", documentClass);
        warehouseIssueCol.setCellValueFactory(new PropertyValueFactory<>("warehouseIssueMethod"));
        warehouseIssueCol.setId(POSSalesTableFields.WarehouseIssue_Col);
        warehouseIssueCol.setEditable(true);
        // Each pair maps a stored method name to its translated caption. issueNames must list
        // exactly the same names for the combo box to show and commit them.
        ObservableList<Pair<String, String>> issuePairs = FXCollections.observableArrayList(
                new Pair("MainItemNotToBeIssued", POSResourcesUtil.id("MainItemNotToBeIssued")),
                new Pair("ToBeIssued", POSResourcesUtil.id("ToBeIssued")),
                new Pair("Normal", POSResourcesUtil.id("Normal")));
        ObservableList<String> issueNames = FXCollections.observableArrayList("MainItemNotToBeIssued", "ToBeIssued", "Normal");

        warehouseIssueCol.setCellFactory(e -> createWarehouseIssueMethodCell(issueNames, issuePairs, e));
        warehouseIssueCol.setOnEditCommit(e -> handleWarehouseIssueMethodEdit(e));

        uomCol = new POSTableColumn<>("details.uom", "uomColWidth", documentClass);
        uomCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> uomCellValue(e));
        uomCol.setId(POSSalesTableFields.UOM_Col);
        locatorCol = new POSTableColumn<>("details.locator", "locatorColWidth", documentClass);
        locatorCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> locatorCellValue(e));
        locatorCol.setCellFactory((e) -> createLocatorCell(e));
        POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
        // Without CanEditSalesUom the unit column stays read-only and keeps its default cell. The
        // unit editor cell is installed only when the user has the capability.
        result = POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), POSSecurityCapability.CanEditSalesUom);
        if (result.isFailed()) {
            uomCol.setEditable(false);

        } else {
            uomCol.setEditable(true);

            uomCol.setCellFactory((e) -> createUomCell(e));
        }
        locatorCol.setId(POSSalesTableFields.Locator_Col);

        TableColumn<AbsPOSSalesLine, String> sizeCol = new POSTableColumn<>("details.size", "sizeColWidth", documentClass);
        sizeCol.setId(POSSalesTableFields.Size_Col);
        TableColumn<AbsPOSSalesLine, String> sizeNameCol = new POSTableColumn<>("details.sizeName", "sizeColWidth", documentClass);
        sizeNameCol.setId(POSSalesTableFields.Size_Name_Col);
        TableColumn<AbsPOSSalesLine, String> colorCol = new POSTableColumn<>("details.color", "colorColWidth", documentClass);
        colorCol.setId(POSSalesTableFields.Color_Col);
        TableColumn<AbsPOSSalesLine, String> colorNameCol = new POSTableColumn<>("details.colorName", "colorColWidth", documentClass);
        colorNameCol.setId(POSSalesTableFields.Color_Name_Col);
        revisionCol = new POSTableColumn<>("details.revision", "revisionColWidth", documentClass);
        revisionCol.setId(POSSalesTableFields.Revision_Col);
        itemCodeCol = new POSTableColumn<>("details.itemCode", "itemCodeColWidth", documentClass);
        itemCodeCol.setId(POSSalesTableFields.Item_Code_Col);
        itemAltCodeCol = new POSTableColumn<>("details.itemAltCode", "altCodeColWidth", documentClass);
        itemAltCodeCol.setId(POSSalesTableFields.Item_Alt_Code_Col);
        itemAltCodeCol.setCellValueFactory((item) -> altCodeCellValue(item));
        itemAltCodeCol.setCellFactory(POSTableCell.defaultCellFactory());
        itemActualCodeCol = new POSTableColumn<>("details.itemActualCode", "itemActualCodeColWidth", documentClass);
        itemActualCodeCol.setId(POSSalesTableFields.Item_Actual_Code_Col);
        itemActualCodeCol.setCellValueFactory(new PropertyValueFactory<>("itemActualCode"));
        itemActualCodeCol.setCellFactory(POSTableCell.defaultCellFactory());
        itemCodeCol.setCellValueFactory(new PropertyValueFactory<>("itemCode"));
        itemCodeCol.setCellFactory(POSTableCell.defaultCellFactory());

        result = POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), POSSecurityCapability.CanEditItemCode);
        if (result.isFailed()) {
            itemCodeCol.setEditable(false);

        } else {
            itemCodeCol.setEditable(true);
        }

        itemCodeCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> handleItemCodeEdit(t));
        revisionCol.setCellFactory((TableColumn<AbsPOSSalesLine, String> param) -> createRevisionCell(param));
        colorCol.setCellFactory(colorCellFactory(colorCol));
        colorNameCol.setCellFactory(colorCellFactory(colorNameCol));
        sizeCol.setCellFactory(sizeCellFactory(sizeCol));
        sizeNameCol.setCellFactory(sizeCellFactory(sizeNameCol));
        qtyCol = new POSTableColumn<>("details.qty", "qtyColWidth", documentClass);
        qtyCol.setId(POSSalesTableFields.Qty_Col);
        qtyCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> qtyCellValue(e));

        qtyCol.setCellFactory((TableColumn<AbsPOSSalesLine, BigDecimal> col) -> createQtyCell(col));

        result = POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), POSSecurityCapability.CanEditQty);
        if (result.isFailed()) {
            qtyCol.setEditable(false);

        } else {
            qtyCol.setEditable(true);

        }
        // On replacement screens, any change of selected row makes quantity editable again. This
        // overrides the CanEditQty result applied just above.
        salesTable.getSelectionModel().selectedItemProperty().addListener((InvalidationListener) (ov) -> {
            if (isReplacement()) {
                qtyCol.setEditable(true);
            }
        });
        // Selecting a line loads its item by code and shows that item's image. Nothing changes
        // when there is no selection or the code matches no item.
        salesTable.getSelectionModel().selectedItemProperty().addListener((InvalidationListener) ov -> {
            if (ObjectChecker.areAllNotEmptyOrNull(salesTable.getSelectionModel(), salesTable.getSelectionModel().getSelectedItem())) {
                String code = salesTable.getSelectionModel().getSelectedItem().getItemCode();
                POSItem selectedItem = (POSItem) POSPersister.findByCode(POSItem.class, code);
                if (ObjectChecker.isNotEmptyOrNull(selectedItem)) {
                    showPane.updateItemImg(selectedItem.getId().toString(), code);
                }
            }
        });

        // F9 shows the line tooltip and F2 edits the focused cell. Enter or Tab shows the tooltip
        // automatically, and a double click shows it on demand.
        salesTable.setOnKeyPressed(t -> onTableKeyPressed(t));
        salesTable.setOnKeyReleased(t -> onTableKeyForTooltip(t));

        salesTable.setOnMouseClicked((MouseEvent t) -> onTableClickedForTooltip(t));

        salesTable.setRowFactory(new Callback<TableView<AbsPOSSalesLine>, TableRow<AbsPOSSalesLine>>() {
            @Override
            public TableRow<AbsPOSSalesLine> call(final TableView<AbsPOSSalesLine> tableView) {
                final TableRow<AbsPOSSalesLine> row = new TableRow<AbsPOSSalesLine>() {

                    @Override
                    protected void updateItem(AbsPOSSalesLine posItem, boolean empty) {
                        // Rows are reused for different lines as the table scrolls. Both style
                        // classes are removed first so a stale highlight from the previous line
                        // does not carry over.
                        this.getStyleClass().remove("free-line");
                        this.getStyleClass().remove("replacement-line");
                        // `&&` binds tighter than `||`. A line is styled as a replacement when it
                        // has a quantity and a non-zero negative total, or when it is a
                        // replacement line flagged as returned. `instanceof` is false for null, so
                        // empty rows reach neither branch.
                        if (posItem != null && ObjectChecker.isNotEmptyOrNull(posItem.getQty()) && ObjectChecker.isNotEmptyOrZero(posItem.getTotalPrice()) && ObjectChecker.isNegative(posItem.getTotalPrice())
                                || posItem instanceof POSSalesRepalcementLine && ((POSSalesRepalcementLine) posItem).getReturnedLine()) {

                            this.getStyleClass().add("replacement-line");
                            setEditable(false);
                        } else {
                            setStyle("");
                            setEditable(true);
                        }
                        // This check runs after the replacement check, so an offer-generated line
                        // is always read-only, even if the branch above just made it editable.
                        if (posItem != null && posItem.wasGeneratedFromOffer()) {
                            setEditable(false);
                            this.getStyleClass().add("free-line");
                        }
                        // super.updateItem runs after the styling and editability flags are set,
                        // so the cells it refreshes see this row's final state.
                        super.updateItem(posItem, empty);
                    }
                };
                // Clicking below the last line moves the selection to the first row and first
                // column.
                row.setOnMouseClicked(e -> {
                    if (row.isEmpty()) {
                        salesTable.getSelectionModel().select(0, salesTable.getColumns().get(0));
                    }
                });
                return row;
            }
        });

        qtyCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, BigDecimal> t) -> handleQtyEdit(t));
        unitPriceCol = new POSTableColumn<>("details.unitPrice", "unitPriceColWidth", documentClass);
        unitPriceCol.setId(POSSalesTableFields.Unit_Price_Col);
        unitPriceCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> unitPriceCellValue(e));

        unitPriceCol.setCellFactory((TableColumn<AbsPOSSalesLine, BigDecimal> col) -> createUnitPriceCell(col));
        unitPriceCol.setEditable(true);
        unitPriceCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, BigDecimal> t) -> handleUnitPriceEdit(t));

        unitCostCol = new POSTableColumn<>("details.unitCost", "unitCostColWidth", documentClass);
        totalCostCol = new POSTableColumn<>("details.totalCost", "totalCostColWidth", documentClass);
        retestDateCol = new POSTableColumn<>("details.retestDate", "resetDateColWidth", documentClass);
        productionDateCol = new POSTableColumn<>("details.productionDate", "productionDateColWidth", documentClass);
        expiryDateCol = new POSTableColumn<>("details.expiryDate", "expiryDateColWidth", documentClass);

        createExtraStockTakingCols(tableWidth, unitCostCol, totalCostCol, retestDateCol, productionDateCol, expiryDateCol);

        totalPriceCol = new POSTableColumn<>("details.totalPrice", "totalPriceColWidth", documentClass);
        totalPriceCol.setCellValueFactory(new PropertyValueFactory<>("totalPrice"));
        totalPriceCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        totalPriceCol.setId(POSSalesTableFields.Total_Price_Col);

        // Add reference column
        ref1 = addRefColumnToTable(documentClass, "ref1", tableWidth, result);

        // Add discount columns
        disc1 = addDiscountColumnToTable(documentClass, tableWidth, result, currentUser,
                DiscountLocation.Discount1, POSSecurityCapability.CanMakeLineDisc);

        disc2 = addDiscountColumnToTable(documentClass, tableWidth, result, currentUser,
                DiscountLocation.Discount2, POSSecurityCapability.CanMakeLineDisc2);

        disc3 = addDiscountColumnToTable(documentClass, tableWidth, result, currentUser,
                DiscountLocation.Discount3, POSSecurityCapability.CanMakeLineDisc3);

        disc4 = addDiscountColumnToTable(documentClass, tableWidth, result, currentUser,
                DiscountLocation.Discount4, POSSecurityCapability.CanMakeLineDisc4);

        disc5 = addDiscountColumnToTable(documentClass, tableWidth, result, currentUser,
                DiscountLocation.Discount5, POSSecurityCapability.CanMakeLineDisc5);

        disc6 = addDiscountColumnToTable(documentClass, tableWidth, result, currentUser,
                DiscountLocation.Discount6, POSSecurityCapability.CanMakeLineDisc6);

        disc7 = addDiscountColumnToTable(documentClass, tableWidth, result, currentUser,
                DiscountLocation.Discount7, POSSecurityCapability.CanMakeLineDisc7);

        disc8 = addDiscountColumnToTable(documentClass, tableWidth, result, currentUser,
                DiscountLocation.Discount8, POSSecurityCapability.CanMakeLineDisc8);

        tax1 = new POSTableColumn<>("details.tax1", documentClass);
        tax1.setId(POSSalesTableFields.Tax1_Col);

        tax2 = new POSTableColumn<>("details.tax2", documentClass);
        tax2.setId(POSSalesTableFields.Tax2_Col);

        // Code columns start editable and name columns read-only. The capability check further
        // down resets the code columns.
        revisionCol.setEditable(true);
        sizeCol.setEditable(true);
        colorCol.setEditable(true);
        sizeNameCol.setEditable(false);
        colorNameCol.setEditable(false);

        TableColumn<AbsPOSSalesLine, BigDecimal> tax1PercentCol = new POSTableColumn<>("details.Percent", "tax1PercentColWidth", documentClass);
        tax1PercentCol.setCellFactory(POSTableCell.stringBigDecimalConverter(true));
        tax1PercentCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> tax1PercentCellValue(e));
        tax1PercentCol.setEditable(true);
        tax1PercentCol.setOnEditCommit((t) -> handleTax1PercentEdit(t));
        tax1PercentCol.setId(POSSalesTableFields.Tax1_Percent_Col);

        TableColumn<AbsPOSSalesLine, BigDecimal> tax2PercentCol = new POSTableColumn<>("details.Percent", "tax2PercentColWidth", documentClass);
        tax2PercentCol.setCellFactory(POSTableCell.stringBigDecimalConverter(true));
        tax2PercentCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> tax2PercentCellValue(e));
        tax2PercentCol.setEditable(true);
        tax2PercentCol.setOnEditCommit((t) -> handleTax2PercentEdit(t));
        tax2PercentCol.setId(POSSalesTableFields.Tax2_Percent_Col);

        TableColumn<AbsPOSSalesLine, BigDecimal> afterTax1Col = new POSTableColumn<>("details.afterTax1", "afterTax1ColWidth", documentClass);
        afterTax1Col.setCellFactory(POSTableCell.stringBigDecimalConverter());
        afterTax1Col.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> afterTax1CellValue(e));
        afterTax1Col.setEditable(true);
        afterTax1Col.setId(POSSalesTableFields.After_Tax1_Col);

        TableColumn<AbsPOSSalesLine, BigDecimal> afterTax2Col = new POSTableColumn<>("details.afterTax2", "afterTax2ColWidth", documentClass);
        afterTax2Col.setCellFactory(POSTableCell.stringBigDecimalConverter());
        afterTax2Col.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> afterTax2CellValue(e));
        afterTax2Col.setEditable(true);
        afterTax2Col.setId(POSSalesTableFields.After_Tax2_Col);
        TableColumn<AbsPOSSalesLine, BigDecimal> tax1ValCol = new POSTableColumn<>("details.Value", "tax1ValColWidth", documentClass);
        tax1ValCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        tax1ValCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> tax1ValueCellValue(e));
        // The tax value columns are read-only, so their commit handlers only run if editing is
        // enabled elsewhere.
        tax1ValCol.setEditable(false);

        tax1ValCol.setOnEditCommit((t) -> handleTax1ValueEdit(t));
        tax1ValCol.setId(POSSalesTableFields.Tax1_Val_Col);

        TableColumn<AbsPOSSalesLine, BigDecimal> tax2ValCol = new POSTableColumn<>("details.Value", "tax2ValColWidth", documentClass);
        tax2ValCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        tax2ValCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> tax2ValueCellValue(e));
        tax2ValCol.setEditable(false);

        tax2ValCol.setId(POSSalesTableFields.Tax2_Val_Col);

        tax2ValCol.setOnEditCommit((t) -> handleTax2ValueEdit(t));

        // This overrides the setEditable(true) given to both percent columns when they were
        // created.
        result = POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), POSSecurityCapability.CanMakeLineTaxes);
        if (result.isFailed()) {
            tax1PercentCol.setEditable(false);
            tax2PercentCol.setEditable(false);
        } else {
            tax1PercentCol.setEditable(true);
            tax2PercentCol.setEditable(true);
        }

        netPriceCol = new POSTableColumn<>("netPrice", "netPriceColWidth", documentClass);
        netPriceCol.setId(POSSalesTableFields.Net_Price_Col);
        netPriceCol.setCellValueFactory(new PropertyValueFactory<>("netPrice"));
        netPriceCol.setCellFactory(POSTableCell.stringBigDecimalConverter());

        // Each dimension column shows the value held in the line's item dimensions.
        sizeCol.setCellValueFactory((e) -> fetchSizeCell(e));

        sizeNameCol.setCellValueFactory((e) -> fetchSizeNameCell(e));

        colorCol.setCellValueFactory((e) -> fetchColorCell(e));

        colorNameCol.setCellValueFactory((e) -> fetchColorNameCell(e));

        revisionCol.setCellValueFactory((e) -> fetchRevisionIdCell(e));

        lotCol = new POSTableColumn<>("details.lotId", "lotColWidth", documentClass);
        lotCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> fetchLotIdCell(e));
        lotCol.setCellFactory(itemDimsCellFactory(POSSalesTableFields.Lot_Col));
        lotCol.setEditable(true);
        lotCol.setId(POSSalesTableFields.Lot_Col);
        lotCol.setOnEditCommit(
                (TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> onLotIdEdited(t));

        serialNumCol = new POSTableColumn<>("details.serialNumber", "serialColWidth", documentClass);
        serialNumCol.setEditable(true);
        serialNumCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> fetchSerialNumberCell(e));
        serialNumCol.setId(POSSalesTableFields.Serial_Num_Col);
        serialNumCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> onSerialNumberEdited(t));
        serialNumCol.setCellFactory(itemDimsCellFactory(POSSalesTableFields.Serial_Num_Col));
        secondSerialCol = new POSTableColumn<>("details.secondSerial", "secondSerialColWidth", documentClass);
        secondSerialCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> fetchSecondSerialCell(e));
        secondSerialCol.setEditable(true);
        secondSerialCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> onSecondSerialEdited(t));
        secondSerialCol.setCellFactory(itemDimsPlainCellFactory());
        secondSerialCol.setId(POSSalesTableFields.Second_Serial_Col);
        boxCol = new POSTableColumn<>("details.box", "boxColWidth", documentClass);
        boxCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> fetchBoxCell(e));
        boxCol.setEditable(true);
        boxCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> onBoxEdited(t));
        boxCol.setCellFactory(itemDimsPlainCellFactory());
        boxCol.setId(POSSalesTableFields.Box_Col);
        // Either capability is enough. This replaces the unconditional setEditable(true) given
        // earlier to size, color and revision, and also governs box and second serial. Lot and
        // serial number are not affected.
        boolean canEditItemDims = POSSecurityUtil.userCan(POSSecurityCapability.CanEditItemDims).isSucceeded()
                || POSSecurityUtil.userCan(POSSecurityCapability.CanEditFreeItemDims).isSucceeded();
        sizeCol.setEditable(canEditItemDims);
        colorCol.setEditable(canEditItemDims);
        revisionCol.setEditable(canEditItemDims);
        boxCol.setEditable(canEditItemDims);
        secondSerialCol.setEditable(canEditItemDims);
        tax1.getColumns().addAll(tax1PercentCol, tax1ValCol);
        tax2.getColumns().addAll(tax2PercentCol, tax2ValCol);
        colorCodeName = new POSTableColumn<>("details.color", "colorColWidth", documentClass);
        colorCodeName.getColumns().addAll(colorCol, colorNameCol);
        // "ShowCodeOnly" drops the name sub-column and "ShowNameOnly" drops the code sub-column.
        // Any other value keeps both.
        if (POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchPOSConfig().getColorDisplayType()).equals("ShowCodeOnly")) {
            colorCodeName.getColumns().remove(colorNameCol);
        } else if (POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchPOSConfig().getColorDisplayType()).equals("ShowNameOnly")) {
            colorCodeName.getColumns().remove(colorCol);
        }
        colorCodeName.setId(POSSalesTableFields.Color_CodeName_Col);
        sizeCodeName = new POSTableColumn<>("details.size", "sizeColWidth", documentClass);
        sizeCodeName.getColumns().addAll(sizeCol, sizeNameCol);
        if (POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchPOSConfig().getSizeDisplayType()).equals("ShowCodeOnly")) {
            sizeCodeName.getColumns().remove(sizeNameCol);
        } else if (POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchPOSConfig().getSizeDisplayType()).equals("ShowNameOnly")) {
            sizeCodeName.getColumns().remove(sizeCol);
        }
        sizeCodeName.setId(POSSalesTableFields.Size_CodeName_Col);

        depreciationReasonCol = new POSTableColumn<>("details.depreciationReason", "depreciationReasonColWidth", documentClass);
        depreciationReasonCol.setId(POSSalesTableFields.DepreciationReason_Col);
        depreciationReasonCol.setCellFactory(POSTableCell.defaultCellFactory());
        depreciationReasonCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> fetchDepreciationReasonCell(e));

        // The salesman is set on the table line and also on the document detail with the same
        // line id. When no detail matches, only the table line is updated.
        salesmanCol = addSearchDialogColumnToTable(POSEmployee.class, "salesman", tableWidth, (line, id) -> {
            POSEmployee salesman = POSPersister.findByID(POSEmployee.class, id);
            line.setSalesman(salesman);
            AbsPOSSalesLine salesDocLine = (AbsPOSSalesLine) CollectionsUtility.getFirstMatching(salesDoc.fetchDetails(),
                    detail -> isSameLineId(line, (AbsPOSSalesLine) detail));
            if (salesDocLine == null)
                return;
            salesDocLine.setSalesman(salesman);
        });

        returnReasonCol = new POSTableColumn<>("details.returnReason", "returnReasonColWidth", documentClass);
        returnReasonCol.setId(POSSalesTableFields.ReturnReason_Col);
        returnReasonCol.setCellValueFactory(new PropertyValueFactory<>("returnReason"));
        returnReasonCol.setCellFactory(e -> createReturnReasonCell(e));
        returnReasonCol.setEditable(true);

        fromDocQtyCol = new POSTableColumn<>("details.fromDocQty", "fromDocQtyColWidth", documentClass);
        fromDocQtyCol.setId(POSSalesTableFields.From_Doc_Qty_Col);
        fromDocQtyCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> fetchFromDocQtyCell(e));
        fromDocQtyCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        fromDocQtyCol.setEditable(false);

        ObservableList<TableColumn<AbsPOSSalesLine, ?>> columns = FXCollections.observableArrayList();
        // Columns are laid out in ascending order of their configured position. Two columns that
        // share a position value collide in this map, and only the one put later survives. For
        // example, if the box and lot orders are both 5, only the lot column is placed.
        TreeMap<Integer, TableColumn<AbsPOSSalesLine, ?>> orderWithCols = new TreeMap<>();

        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getBoxColOrder()), boxCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getColorColOrder()), colorCodeName);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getDisc1ColOrder()), disc1);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getDisc2ColOrder()), disc2);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getDisc3ColOrder()), disc3);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getDisc4ColOrder()), disc4);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getDisc5ColOrder()), disc5);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getDisc6ColOrder()), disc6);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getDisc7ColOrder()), disc7);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getDisc8ColOrder()), disc8);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getItemCodeColOrder()), itemCodeCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getAltCodeColOrder()), itemAltCodeCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getItemActualCodeColOrder()), itemActualCodeCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getItemColOrder()), itemCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getWareIssueColOrder()), warehouseIssueCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getLineNoColOrder()), lineNoCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getLotColOrder()), lotCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getNetPriceColOrder()), netPriceCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getLocatorColOrder()), locatorCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getQtyColOrder()), qtyCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getRevisionColOrder()), revisionCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getSecondSerialColOrder()), secondSerialCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getSerialNumColOrder()), serialNumCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getSizeColOrder()), sizeCodeName);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getTax1ColOrder()), tax1);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getTax2ColOrder()), tax2);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getTotalPriceColOrder()), totalPriceCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getUnitPriceColOrder()), unitPriceCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getUOMColOrder()), uomCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getRemarksOrder()), remarksCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getDepreciationReasonColOrder()), depreciationReasonCol);
        orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getSalesmanColOrder()), salesmanCol);
        // The return reason column is mapped only for documents created from an invoice.
        if (salesDoc instanceof IPOSDocFromInvoice) {
            orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getReturnReasonColOrder()), returnReasonCol);
        }
        // Outside stock taking, the date columns are set up here. In stock taking they come from
        // createExtraStockTakingCols above, together with the retest date column.
        if (!isStockTakingDetails()) {
            createProductionAndExpiryCols(tableWidth, productionDateCol, expiryDateCol);
            orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getProductionDateColOrder()), productionDateCol);
            orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getExpiryColOrder()), expiryDateCol);
        }
        if (hasCosts()) {
            orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getUnitCostColOrder()), unitCostCol);
            orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getTotalCostColOrder()), totalCostCol);
        }

        if (isStockTakingDetails()) {
            orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getResetDateColOrder()), retestDateCol);
            orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getProductionDateColOrder()), productionDateCol);
            orderWithCols.put(ObjectChecker.tryParseInt(POSScreenSettings.getExpiryColOrder()), expiryDateCol);
        }

        racksCol = new POSTableColumn<>("details.rackCodes", documentClass);
        // The rack column width is based on the full screen width. For example, 1920 / 14 is about
        // 137 pixels.
        racksCol.setPrefWidth(primaryScreenBounds.getWidth() / 14);
        racksCol.setCellValueFactory(z -> fetchRacksCodesCell(z));
        if (ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getAddRackCodeFields()))
            orderWithCols.put(50, racksCol);
        for (Map.Entry<Integer, TableColumn<AbsPOSSalesLine, ?>> entry : orderWithCols.entrySet()) {
            var columnID = entry.getValue().getId();
            var tax1Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Tax1_Col);
            var tax2Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Tax2_Col);
            var pricesColumns = ObjectChecker.isAnyEqualToFirst(columnID, POSSalesTableFields.Unit_Price_Col, POSSalesTableFields.Total_Price_Col, POSSalesTableFields.Net_Price_Col);
            var disc1Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Disc1_Col);
            var disc2Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Disc2_Col);
            var disc3Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Disc3_Col);
            var disc4Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Disc4_Col);
            var disc5Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Disc5_Col);
            var disc6Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Disc6_Col);
            var disc7Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Disc7_Col);
            var disc8Column = ObjectChecker.areEqual(columnID, POSSalesTableFields.Disc8_Col);
            // All the visibility filters below apply only when a POS configuration is present.
            // Without one, every mapped column goes straight to mustBeAddedColumn.
            if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig())) {
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddLocatorToLines()) &&
                        ObjectChecker.areEqual(columnID, POSSalesTableFields.Locator_Col)) {
                    // A hidden column also has its stored order cleared to an empty string. It
                    // then has no saved position the next time the table is built.
                    POSScreenSettings.getProperties().setProperty("locatorColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemCodeColInSalesGrid()) &&
                        ObjectChecker.areEqual(columnID, POSSalesTableFields.Item_Code_Col)) {
                    POSScreenSettings.getProperties().setProperty("itemCodeColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemAltCodeField()) &&
                        ObjectChecker.areEqual(columnID, POSSalesTableFields.Item_Alt_Code_Col)) {
                    POSScreenSettings.getProperties().setProperty("altCodeColOrder", "");
                    continue;
                }
                // Hiding any size or color column clears both the size and the color order
                // settings, because they share one switch.
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddColorAndSize()) &&
                        ObjectChecker.isAnyEqualToFirst(columnID,
                                POSSalesTableFields.Size_Col,
                                POSSalesTableFields.Size_Name_Col,
                                POSSalesTableFields.Size_CodeName_Col,
                                POSSalesTableFields.Color_CodeName_Col,
                                POSSalesTableFields.Color_Col,
                                POSSalesTableFields.Color_Name_Col)) {
                    POSScreenSettings.getProperties().setProperty("sizeColOrder", "");
                    POSScreenSettings.getProperties().setProperty("colorColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddRevision()) &&
                        ObjectChecker.areEqual(columnID, POSSalesTableFields.Revision_Col)) {
                    POSScreenSettings.getProperties().setProperty("revisionColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddLotId()) &&
                        ObjectChecker.areEqual(columnID, POSSalesTableFields.Lot_Col)) {
                    POSScreenSettings.getProperties().setProperty("lotColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSerialNumber()) &&
                        ObjectChecker.isAnyEqualToFirst(columnID, POSSalesTableFields.Serial_Num_Col)) {
                    POSScreenSettings.getProperties().setProperty("serialNumColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSecondSerial()) &&
                        ObjectChecker.isAnyEqualToFirst(columnID, POSSalesTableFields.Second_Serial_Col)) {
                    POSScreenSettings.getProperties().setProperty("secondSerialColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddBox()) &&
                        ObjectChecker.areEqual(columnID, POSSalesTableFields.Box_Col)) {
                    POSScreenSettings.getProperties().setProperty("boxColOrder", "");
                    continue;
                }

                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount1Fields()) &&
                        disc1Column) {
                    POSScreenSettings.getProperties().setProperty("disc1ColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount2Fields()) &&
                        disc2Column) {
                    POSScreenSettings.getProperties().setProperty("disc2ColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount3Fields()) &&
                        disc3Column) {
                    POSScreenSettings.getProperties().setProperty("disc3ColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount4Fields()) &&
                        disc4Column) {
                    POSScreenSettings.getProperties().setProperty("disc4ColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount5Fields()) &&
                        disc5Column) {
                    POSScreenSettings.getProperties().setProperty("disc5ColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount6Fields()) &&
                        disc6Column) {
                    POSScreenSettings.getProperties().setProperty("disc6ColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount7Fields()) &&
                        disc7Column) {
                    POSScreenSettings.getProperties().setProperty("disc7ColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount8Fields()) &&
                        disc8Column) {
                    POSScreenSettings.getProperties().setProperty("disc8ColOrder", "");
                    continue;
                }
                // Tax groups are dropped when the screen has turned off mustAddTax1 or
                // mustAddTax2. Both default to true.
                if (!mustAddTax1 && tax1Column) {
                    POSScreenSettings.getProperties().setProperty("tax1ColOrder", "");
                    continue;
                }
                if (!mustAddTax2 && tax2Column) {
                    POSScreenSettings.getProperties().setProperty("tax2ColOrder", "");
                    continue;
                }
                if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddUOMToSalesGrid()) &&
                        ObjectChecker.areEqual(columnID, POSSalesTableFields.UOM_Col)) {
                    POSScreenSettings.getProperties().setProperty("uomColOrder", "");
                    continue;
                }
                // Outside stock taking, production and expiry dates follow the sales setting. In
                // stock-taking details they are never filtered here.
                if (!isStockTakingDetails() && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddProductionAndExpiryDatesToSales()) &&
                        ObjectChecker.isAnyEqualToFirst(columnID, POSSalesTableFields.Production_Date_Col, POSSalesTableFields.Expiry_Date_Col)) {
                    POSScreenSettings.getProperties().setProperty("productionDateColOrder", "");
                    POSScreenSettings.getProperties().setProperty("expiryDateColOrder", "");
                    continue;
                }
            }
            // This is the final gate. A column that passed the filters above is still added only
            // if mustBeAddedColumn accepts these flags.
            if (mustBeAddedColumn(disc2Column, tax1Column, tax2Column, pricesColumns, disc1Column, disc3Column, disc4Column, disc5Column, disc6Column, disc7Column, disc8Column)) {
                columns.add(entry.getValue());
            }
            // fromDocQtyCol is never put in the order map. It is inserted directly after whichever
            // column shouldAddFromDocQtyColAfter picks, and this check runs even when
            // mustBeAddedColumn rejected that column. It is skipped only when an earlier
            // `continue` dropped the entry.
            if (shouldAddFromDocQtyColAfter(entry.getValue())) {
                columns.add(fromDocQtyCol);
            }

        }

        // The columns are cleared first so rebuilding the table does not append a second set.
        salesTable.getColumns().clear();

        fillSalesTableCols(columns);
        // show columns
        salesTable.autosize();
        // The table itself must be editable for any column's edit setting to take effect.
        salesTable.setEditable(true);

        GridPane.setHgrow(salesTable, Priority.ALWAYS);
        GridPane.setVgrow(salesTable, Priority.ALWAYS);
        salesTable.getSelectionModel().select(0);
        // Cell selection is enabled after the first row is selected, so focus and copying work on
        // single cells.
        salesTable.getSelectionModel().setCellSelectionEnabled(true);
        new PosCopyMenu(salesTable).bind();

    }

	/**
	 * Compares by reference, so it is true only for this screen's qtyCol instance, and only while
	 * the document is a sales return.
	 */
	protected boolean shouldAddFromDocQtyColAfter(TableColumn column) {
		return column == qtyCol && salesDoc instanceof POSSalesReturn;
	}
	
	/**
	 * Applies the resize permission to the columns present at this moment. It then either watches
	 * table width (no reorder permission) or persists column order on every column-list change.
	 * Columns added later do not get the resize setting from here.
	 */
	protected void addReorderListenerToTable() {
		Boolean canReorderColumns = POSSecurityUtil.userCan(POSSecurityCapability.CanReorderSalesColumns).isSucceeded();

		// The permission is re-evaluated once per column, not cached like the reorder flag above.
		salesTable.getColumns().forEach(c -> c.setResizable(POSSecurityUtil.userCan(POSSecurityCapability.CanResizeSalesColumns).isSucceeded()));
		// A null result is treated the same as a denial. In that case no order listener is
		// installed, so stored orders stay as they are.
		if (ObjectChecker.isFalseOrNull(canReorderColumns)) {
			salesTable.widthProperty().addListener((observable, oldValue, newValue) ->
				onTableHeaderFound(canReorderColumns, observable, oldValue, newValue));
			return;
		}
		// Saves the current column order to the screen settings whenever the columns change
		salesTable.getColumns().addListener((ListChangeListener<TableColumn<AbsPOSSalesLine, ?>>) c -> {
			// This is the whole column list after the change, not only the moved columns. Each
			// position below is therefore recomputed from scratch.
			ObservableList<? extends TableColumn<AbsPOSSalesLine, ?>> list = c.getList();

			// Runs only when a POS config exists. It blanks the saved order key of each optional
			// column whose feature is switched off, so a stale index is not kept for it. Locator,
			// production date and expiry date keys are not blanked here.
			if (ObjectChecker.isNotEmptyOrNull( POSResourcesUtil.fetchPOSConfig())) {
				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemCodeColInSalesGrid())) {
					POSScreenSettings.getProperties().setProperty("itemCodeColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemAltCodeField())) {
					POSScreenSettings.getProperties().setProperty("altCodeColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddColorAndSize())) {
					POSScreenSettings.getProperties().setProperty("sizeColOrder", "");
					POSScreenSettings.getProperties().setProperty("colorColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddBox())) {
					POSScreenSettings.getProperties().setProperty("boxColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddRevision())) {
					POSScreenSettings.getProperties().setProperty("revisionColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSerialNumber())) {
					POSScreenSettings.getProperties().setProperty("serialNumColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSecondSerial())) {
					POSScreenSettings.getProperties().setProperty("secondSerialColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddLotId())) {
					POSScreenSettings.getProperties().setProperty("lotColOrder", "");
				}

				// The tax columns depend on this screen's own flags rather than the UI settings
				// options.
				if(!mustAddTax1) {
					POSScreenSettings.getProperties().setProperty("tax1ColOrder", "");
				}

				if(!mustAddTax2) {
					POSScreenSettings.getProperties().setProperty("tax2ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount1Fields())) {
					POSScreenSettings.getProperties().setProperty("disc1ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount2Fields())) {
					POSScreenSettings.getProperties().setProperty("disc2ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount3Fields())) {
					POSScreenSettings.getProperties().setProperty("disc3ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount4Fields())) {
					POSScreenSettings.getProperties().setProperty("disc4ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount5Fields())) {
					POSScreenSettings.getProperties().setProperty("disc5ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount6Fields())) {
					POSScreenSettings.getProperties().setProperty("disc6ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount7Fields())) {
					POSScreenSettings.getProperties().setProperty("disc7ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount8Fields())) {
					POSScreenSettings.getProperties().setProperty("disc8ColOrder", "");
				}
			}
			// Every column advances i, including unrecognised ones in the final else. So each
			// saved value equals the column's position in getColumns(). For example, with [line
			// no, item, unknown id, qty], the values are lineNoColOrder=0, itemColOrder=1 and
			// qtyColOrder=3.
			int i = 0;
			for (TableColumn tableColumn : list) {
				String columnId = tableColumn.getId();
				// Matching is by column id, so a column whose id is not one of the
				// POSSalesTableFields constants is counted but never saved.
				if (ObjectChecker.areEqual(columnId, POSSalesTableFields.line_No_Col)) {
					POSScreenSettings.getProperties().setProperty("lineNoColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Item_Code_Col)) {
					// When the column is present in the list, the index written on the next line
					// replaces this blank value, whatever the setting says.
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemCodeColInSalesGrid())) {
						POSScreenSettings.getProperties().setProperty("itemCodeColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("itemCodeColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Item_Alt_Code_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemAltCodeField())) {
						POSScreenSettings.getProperties().setProperty("altCodeColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("altCodeColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Item_Col)) {
					POSScreenSettings.getProperties().setProperty("itemColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Remarks_Col)) {
					POSScreenSettings.getProperties().setProperty("remarksColOrder", "" + i);
					i++;
				}  else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.WarehouseIssue_Col)) {
					POSScreenSettings.getProperties().setProperty("warehouseIssueColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.UOM_Col)) {
					POSScreenSettings.getProperties().setProperty("uomColOrder", "" + i);
					i++;
				} else if (ObjectChecker.isAnyEqualToFirst(columnId, POSSalesTableFields.Size_Col, POSSalesTableFields.Size_CodeName_Col, POSSalesTableFields.Size_Name_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddColorAndSize())) {
						POSScreenSettings.getProperties().setProperty("sizeColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("sizeColOrder", "" + i);
					i++;
				} else if(ObjectChecker.isAnyEqualToFirst(columnId, POSSalesTableFields.Color_CodeName_Col, POSSalesTableFields.Color_Col, POSSalesTableFields.Color_Name_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddColorAndSize())) {
						POSScreenSettings.getProperties().setProperty("colorColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("colorColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Revision_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddRevision())) {
						POSScreenSettings.getProperties().setProperty("revisionColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("revisionColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Qty_Col)) {
					POSScreenSettings.getProperties().setProperty("qtyColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Unit_Price_Col)) {
					POSScreenSettings.getProperties().setProperty("unitPriceColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Total_Price_Col)) {
					POSScreenSettings.getProperties().setProperty("totalPriceColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc1_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount1Fields())) {
						POSScreenSettings.getProperties().setProperty("disc1ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc1ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc2_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount2Fields())) {
						POSScreenSettings.getProperties().setProperty("disc2ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc2ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc3_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount3Fields())) {
						POSScreenSettings.getProperties().setProperty("disc3ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc3ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc4_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount4Fields())) {
						POSScreenSettings.getProperties().setProperty("disc4ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc4ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc5_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount5Fields())) {
						POSScreenSettings.getProperties().setProperty("disc5ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc5ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc6_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount6Fields())) {
						POSScreenSettings.getProperties().setProperty("disc6ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc6ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc7_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount7Fields())) {
						POSScreenSettings.getProperties().setProperty("disc7ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc7ColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc8_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount8Fields())) {
						POSScreenSettings.getProperties().setProperty("disc8ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc8ColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Tax1_Col)) {
					if(!mustAddTax1) {
						POSScreenSettings.getProperties().setProperty("tax1ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("tax1ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Tax2_Col)) {
					if(!mustAddTax2) {
						POSScreenSettings.getProperties().setProperty("tax2ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("tax2ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Net_Price_Col)) {
					POSScreenSettings.getProperties().setProperty("netPriceColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Lot_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddLotId())) {
						POSScreenSettings.getProperties().setProperty("lotColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("lotColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Serial_Num_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSerialNumber())) {
						POSScreenSettings.getProperties().setProperty("serialNumColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("serialNumColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Second_Serial_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSecondSerial())) {
						POSScreenSettings.getProperties().setProperty("secondSerialColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("secondSerialColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Box_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddBox())) {
						POSScreenSettings.getProperties().setProperty("boxColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("boxColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Locator_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddLocatorToLines())) {
						POSScreenSettings.getProperties().setProperty("locatorColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("locatorColOrder", "" + i);
					i++;
				}  else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Unit_Cost_Col)) {
					POSScreenSettings.getProperties().setProperty("unitCostColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Total_Cost_Col)) {
					POSScreenSettings.getProperties().setProperty("totalCostColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Retest_Date_Col)) {
					// The key is written exactly as spelled here. Any code that reads the retest
					// date order must use the same key.
					POSScreenSettings.getProperties().setProperty("resetDateColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Production_Date_Col)) {
					// Unlike the other optional columns, this check does not need a POS config. It
					// is also skipped for stock-taking details screens.
					if(ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddProductionAndExpiryDatesToSales()) && !isStockTakingDetails()) {
						POSScreenSettings.getProperties().setProperty("productionDateColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("productionDateColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Expiry_Date_Col)) {
					if(ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddProductionAndExpiryDatesToSales()) && !isStockTakingDetails()) {
						POSScreenSettings.getProperties().setProperty("expiryDateColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("expiryDateColOrder", "" + i);
					i++;
				} else {
					i++;
				}
			}

			// The whole property set is saved on every change event, including columns being added
			// or removed, not only when a user drags a column.
			POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
		});
	}

	/**
	 * Builds one discount group column with percent and value sub-columns for the given discount
	 * location. Widths come from the discount type info when set, else tableWidth / 18 (for
	 * example 900 / 18 = 50).
	 */
	private TableColumn addDiscountColumnToTable(Class<?> klass, double tableWidth, POSResult result, POSUser currentUser, DiscountLocation discountLocation,
			POSSecurityCapability capability) {

		DiscountTypeInfo discountTypeInfo = DiscountTypeInfo.fetchDiscountTypeInfo(discountLocation);

		TableColumn discColumn = new POSTableColumn<>("details." + discountTypeInfo.getColumnId(), discountTypeInfo.getColumnId(), klass);
		discColumn.setId(discountTypeInfo.getColumnId());

		TableColumn<AbsPOSSalesLine, BigDecimal> discValCol = new POSTableColumn<>("details.Value", discountTypeInfo.getValueColumnScreenSettingsId(), klass);
		discValCol.setId(discountTypeInfo.getValueColumnId());
		discValCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
		if (ObjectChecker.isNotEmptyOrNull(discountTypeInfo.getValueColumnWidth()))
			discValCol.setPrefWidth(Double.valueOf(discountTypeInfo.getValueColumnWidth()));
		else
			discValCol.setPrefWidth(tableWidth / 18);
		discValCol.setCellValueFactory(cell -> fetchDiscountValueCell(discountTypeInfo, cell));

		discValCol.setOnEditCommit(t -> onDiscValEdited(discountLocation, t));

		TableColumn<AbsPOSSalesLine, BigDecimal> discPercentCol = new POSTableColumn<>("details.Percent", discountTypeInfo.getPercentColumnScreenSettingsId(), klass);

		if (ObjectChecker.isNotEmptyOrNull(discountTypeInfo.getPercentColumnWidth()))
			discPercentCol.setPrefWidth(Double.valueOf(discountTypeInfo.getPercentColumnWidth()));
		else
			discPercentCol.setPrefWidth(tableWidth / 18);

		discPercentCol.setCellFactory(POSTableCell.stringBigDecimalConverter(true));
		discPercentCol.setCellValueFactory(cell -> fetchDiscountPercentCell(discountTypeInfo, cell));
		discPercentCol.setId(discountTypeInfo.getPercentColumnId());
		discPercentCol.setOnEditCommit(t -> onDiscPercentEdited(discountLocation, t));

		// Edit permission is checked once, when the column is built, using the current user's
		// credentials for the given capability.
		discValCol.setEditable(POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), capability).isSucceeded());
		discPercentCol.setEditable(POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), capability).isSucceeded());

		TableColumn<AbsPOSSalesLine, BigDecimal> afterDiscCol = new POSTableColumn<>(discountTypeInfo.getAfterDiscColumnTitle(), discountTypeInfo.getAfterDiscColumnScreenSettingsId(),
				klass);

		if (ObjectChecker.isNotEmptyOrNull(discountTypeInfo.getAfterDiscColumnWidth()))
			afterDiscCol.setPrefWidth(Double.valueOf(discountTypeInfo.getAfterDiscColumnWidth()));
		else
			afterDiscCol.setPrefWidth(tableWidth / 18);

		afterDiscCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
		afterDiscCol.setCellValueFactory(cell -> fetchDiscountAfterDiscValCell(discountTypeInfo, cell));

		afterDiscCol.setEditable(true);
		afterDiscCol.setId(discountTypeInfo.getAfterDiscColumnId());

		discColumn.getColumns().addAll(discPercentCol, discValCol);
		return discColumn;
	}

	/**
	 * On stock transfer or taking screens, discount, tax and price columns are left out. Every
	 * other screen gets all columns.
	 */
	private boolean mustBeAddedColumn(boolean disc2Column, boolean tax1Column, boolean tax2Column, boolean pricesColumns, boolean disc1Column, boolean disc3Column, boolean disc4Column,
			boolean disc5Column, boolean disc6Column, boolean disc7Column, boolean disc8Column) {
		boolean isDiscountCol = ObjectChecker.isAnyTrue(disc1Column, disc2Column, disc3Column, disc4Column, disc5Column, disc6Column, disc7Column, disc8Column);
		boolean isTaxCol = tax1Column || tax2Column;

		if (!stockTransferOrTaking())
			return true;

		return (stockTransferOrTaking()) && !isDiscountCol && !isTaxCol && (!pricesColumns);
	}

	/**
	 * Holding needs at least one detail or invoice line, unless the document is a reservation.
	 */
	public void holdInvoice() {
		if ((ObjectChecker.areAllEmptyOrNull(salesDoc.fetchDetails(), salesDoc.fetchInvLines())) && isNotReservation()) {
			POSResult result = new POSResult();
			result.failure("Empty Lines");
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		// The invoice code field may be a plain text field or a search box. Any other node type
		// sends an empty code.
		String invCode = "";
		if (invCodeTextField instanceof TextField codeField) {
			invCode = codeField.getText();
		} else if (invCodeTextField instanceof NamaSearchBox codeField) {
			invCode = codeField.fetchCode();
		}
		POSResult posResult = POSEntityMediator.holdInvoice(POSResourcesUtil.fetchMainRegister(), salesDoc, invCode, salesReturnCodeTextField.getText());
		if (posResult.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(posResult, stage);
			return;
		}

		// These steps use the held document, so they run before addNewDocument starts the next
		// one.
		PosTempDocumentUtil.deleteTempDocIfNeeded(salesDoc);
		deleteMergedHeldInvoices(this);
		printPrepFormsIfNeeded(POSResourcesUtil.fetchMainRegister(), PosPrepFormPrintTime.WithHold, salesDoc);
		addNewDocument();
	}

	/**
	 * Returns and replacements take their code from the return code field. Other documents expect
	 * invCodeTextField to be a NamaTextField.
	 */
	protected String fetchInvCode() {
		boolean replacementOrReturn = isReplacement() || isReturn();
		if (replacementOrReturn) {
			return salesReturnCodeTextField.getText();
		}
		return ((NamaTextField) invCodeTextField).getText();

	}

	private BigDecimal calcDocumentNet() {
		return salesDoc.calcDocumentNet();
	}

	/**
	 * True when any item key on the current lines has more quantity than is still returnable on
	 * the source invoice. A key missing from the invoice counts as zero, so an item not on the
	 * invoice with a positive quantity also gives true.
	 */
	public static boolean moreQtiesThanInvoice(List<? extends POSSalesInvoiceLine> details, List<AbsPOSSalesLine> currentDetails) {
		HashMap<String, BigDecimal> invoiceItemsQtys = new HashMap<>();
		HashMap<String, BigDecimal> returnItemsQtys = new HashMap<>();
		for (POSSalesInvoiceLine line : details) {
			constructSrcInvoiceItemQtiesMap(invoiceItemsQtys, line);
		}
		for (AbsPOSSalesLine line : currentDetails) {
			POSEntityUtil.constructItemQtiesMap(returnItemsQtys, line);
		}

		for (Map.Entry<String, BigDecimal> returnEntry : returnItemsQtys.entrySet()) {
			BigDecimal invQty = ObjectChecker.toZeroIfNull(invoiceItemsQtys.get(returnEntry.getKey()));
			int compare = invQty.compareTo(returnEntry.getValue());
			if (compare < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds up the returnable quantity per line key, so repeated items on the invoice are combined.
	 * For example, qty 5 with 2 already returned gives 3, and a second line of 4 with the same key
	 * raises the total to 7. A null returned quantity counts as zero.
	 */
	private static void constructSrcInvoiceItemQtiesMap(HashMap<String, BigDecimal> invoiceItemsQtys, POSSalesInvoiceLine line) {
		String key = POSEntityUtil.generateSalesLineKey(line);
		BigDecimal remainingQty = line.getQty().getValue().subtract(ObjectChecker.toZeroIfNull(line.getReturnedQty()));
		if (ObjectChecker.isEmptyOrNull(invoiceItemsQtys.get(key))) {
			invoiceItemsQtys.put(key, remainingQty);
		} else {
			invoiceItemsQtys.put(key, invoiceItemsQtys.get(key).add(remainingQty));
		}
	}

	/**
	 * Failures are added to result rather than stopping at the first one, so the user sees every
	 * problem together.
	 */
	private <T extends AbsPOSSalesLine> POSResult checkReplacementOrReturn(POSResult result) {

		IPOSDocFromInvoice docFromInvoice = (IPOSDocFromInvoice) salesDoc;
		POSSalesInvoice invoice = docFromInvoice.fetchSalesInvoice();
		// The document counts as being without an invoice if either the invoice id or the invoice
		// code is missing.
		boolean withoutInvoice = ObjectChecker.isAnyEmptyOrNull(docFromInvoice.getFromInvoiceId(), docFromInvoice.getFromInvCode());
		if (withoutInvoice && isReturn()) {
			POSSecurityCapability capability = POSSecurityCapability.CanMakeReturnWithoutInvoice;
			POSResult capResult = POSSecurityUtil.checkIfHasCapability(capability);
			if (capResult.isFailed()) {
				result.failure("You do not have the authority of return without invoice, Please enter from invoice code");
			}

		} else if (!withoutInvoice && !((IPOSDocFromInvoice) salesDoc).isFromInvoiceOnServer()) {
			invoice = POSPersister.findByID(POSSalesInvoice.class, docFromInvoice.getFromInvoiceId());
			// If the source invoice is not found locally, the remaining checks are skipped and
			// result is returned as it stands.
			if (invoice == null) {
				return result;
			}
			validateFromInvoice(result, invoice);
		}
		if (ObjectChecker.isNotEmptyOrNull(docFromInvoice.fetchInvLines())) {
			validateSameQtyAndItems(result, docFromInvoice.fetchInvLines());
		}

		if (isReplacement()) {
			if (withoutInvoice) {
				if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanReplaceWithoutInvoice).isFailed()) {
					result.failure("Please enter from invoice code");
				}
			}
			if (invoiceOnlyOrReturnOnly()) {
				result.failure("Invoice nature is not a replacement");
			} else if (ObjectChecker.isNotEmptyOrNull(invoice)) {
				// A replacement is refused when the source invoice has a header discount percent
				// or value.
				if (ObjectChecker.isAnyNotEmptyOrZero(invoice.getDiscountPercent(), invoice.getDiscountValue())) {
					result.failure(POSResourcesUtil.id("Cannot make replacement on invoice with header discount, please make return then invoice"));
				}
				// Check validation of return days
				POSSalesReturn.validateReturnOrReplacementDays(salesDoc, result, invoice);

				List<T> details = (List<T>) (List) invoice.getDetails();
				List<T> intersection = new ArrayList<>();

				CollectionsUtility.compareTwoLists(details, salesTable.getItems(), //
						(obj1, obj2) -> isSameItemReturnLine((AbsPOSSalesLine) obj1, (AbsPOSSalesLine) obj2), intersection, new ArrayList<>(),
						new ArrayList<>());

				// At least one current line must match a line of the source invoice.
				if (intersection.size() <= 0) {
					result.failure("There is no items from the invoice to be replaced");
				}
			}
		}

		if (isReturn()) {

			// Check validation of return days
			POSSalesReturn.validateReturnOrReplacementDays(salesDoc, result, invoice);

			// Check validation of return days based on the invoice's payment method
			POSSalesReturn.validateReturnByPaymentMethodDays(invoice, result);

		}
		return result;
	}

	private void validateFromInvoice(POSResult result, POSSalesInvoice invoice) {
		// The customer is compared only when the invoice has one.
		if (ObjectChecker.isNotEmptyOrNull(invoice.getCustomer()) && ObjectChecker.areNotEqual(invoice.getCustomer().getCode(), customerCodeTextField.getCodeBox().getText())) {
			result.failure(POSResourcesUtil.id("Different customer"));
		}
		if (ObjectChecker.areNotEqual(invoice.getCurrency().getCode(), currencyName.getCodeBox().getText())) {
			result.failure(POSResourcesUtil.id("Different currency"));
		}
		if (invoice.getReturnBefore()) {
			result.failure(POSResourcesUtil.id("This invoice is returned before"));
		}

		validateSameQtyAndItems(result, invoice.getDetails());

		validateFromInvoiceCouponsOrNotes(invoice, result);

	}

	/**
	 * The returned amount may not go beyond the part of the invoice paid by means other than
	 * coupons or credit notes. For example, net 100 with 30 paid by coupon gives a maximum of 70,
	 * so a return of 80 fails.
	 */
	private void validateFromInvoiceCouponsOrNotes(POSSalesInvoice invoice, POSResult result) {
		if (ObjectChecker.areAllEmptyOrNull(invoice.getCoupons(), invoice.getCreditNotes())) {
			return;
		}
		BigDecimal usedCouponAndNotePart = invoice.usedCouponPart().add(invoice.usedNotePart());
		BigDecimal returnedValue = BigDecimal.ZERO;
		if (isReturn()) {
			// fail only if return value exceeds
			// (invoice.getNetPrice()-usedCouponAndNotePart)
			returnedValue = salesDoc.getNetPrice();
		} else {
			// if it is a replacement then return will be minus addition
			BigDecimal returnNet = salesDoc.calcReturnNet().abs();
			// For a replacement, only the amount by which returned lines exceed the new lines
			// counts. If the new lines are worth more, the returned value stays zero.
			BigDecimal invoiceNet = salesDoc.calcInvNet();
			if (returnNet.compareTo(invoiceNet) > 0) {
				returnedValue = returnNet.subtract(invoiceNet);
			}
		}
		BigDecimal maxAmountToReturn = invoice.getNetPrice().subtract(usedCouponAndNotePart);
		if (maxAmountToReturn.compareTo(returnedValue) < 0) {
			result.failure(POSResourcesUtil.id("You can return this invoice with maximum") + " " + maxAmountToReturn + "\n" + POSResourcesUtil.id("as you paid by coupon or credit note"));

		}

	}

	public NamaSearchBox getItemCodeField() {
		return itemCodeField;
	}

	public NamaSearchBox getInvoiceClassification() {
		return invoiceClassification;
	}

	public NamaSearchBox getDocCategory() {
		return docCategory;
	}

	public Boolean getShowFreeItemsOnInvoiceOfferDialogAgain() {
		return showFreeItemsOnInvoiceOfferDialogAgain;
	}

	public void setShowFreeItemsOnInvoiceOfferDialogAgain(Boolean showFreeItemsOnInvoiceOfferDialogAgain) {
		this.showFreeItemsOnInvoiceOfferDialogAgain = showFreeItemsOnInvoiceOfferDialogAgain;
	}

	protected Boolean getShowOfferDialogAgain() {
		return showOfferDialogAgain;
	}

	protected void setShowOfferDialogAgain(Boolean showOfferDialogAgain) {
		this.showOfferDialogAgain = showOfferDialogAgain;
	}

	/**
	 * Saves and pays the document. The original hold flag is put back if the save fails, so a
	 * failed payment leaves the document as it was.
	 */
	public static POSResult applyEffects(PayRequest payRequest, BigDecimal paidCash, BigDecimal remainingChange,
			boolean delayPayment, AbsPOSSales salesDoc) {

		boolean held = salesDoc.getHold();
		POSEntitySaveRequest saveReq = new POSEntitySaveRequest();
		saveReq.hold = false;
		saveReq.paidCash = paidCash;
		saveReq.remainingChange = remainingChange;
		saveReq.creditNoteInfos = payRequest.getCreditNotesInfo();
		saveReq.couponsInfoInPayments = payRequest.getCouponsInfo();
		saveReq.delayPayment = delayPayment;
		saveReq.salesDoc = salesDoc;
		saveReq.register = payRequest.getRegister();
		POSResult posResult = saveOperation(saveReq, payRequest.getScreen());
		if (!posResult.isSucceeded()) {
			salesDoc.setHold(held);
		} else {
			afterPaymentAction(payRequest, delayPayment, posResult);
		}

		return posResult;
	}

	/**
	 * Order matters here. Merged held invoices are removed and the screen moves on before the temp
	 * document is deleted. Delayed payments print their prep forms and return early, skipping the
	 * drawer, coupons and gift cards.
	 */
	public static void afterPaymentAction(PayRequest payRequest, boolean delayPayment, POSResult posResult) {
		AbsPOSSales salesDoc = payRequest.getSalesDoc();
		AbsPosSalesScreen view = payRequest.getScreen();
		deleteMergedHeldInvoices(view);
		if (payRequest.isShouldPrintAfterPayment()) {
			printForm(payRequest.getRegister(), false, payRequest.isPrintFullInvoice(), posResult, salesDoc);
			if (view != null) {
				view.doPostSaveAction();
			}
		} else {
			if (view != null) {
				view.addNewDocument();
			}
		}

		PosTempDocumentUtil.deleteTempDocIfNeeded(salesDoc);

		if (delayPayment) {
			printPrepFormsIfNeeded(payRequest.getRegister(), PosPrepFormPrintTime.WithPaymentDelay, salesDoc);
			return;
		}

		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getOpenDrawerWithPayment())) {
			CashDrawerUtil.openDrawer();
		}
		// Coupon and gift card errors are only logged, so they never undo a payment that
		// succeeded. The finally block makes sure the WithPayment prep forms are still printed.
		try {
			checkIfWinDiscountCoupon(payRequest.getRegister(), view, salesDoc, posResult);
			POSCreditNoteAndCouponUtil.processGiftCardsIfThere(payRequest.getRegister(), view, salesDoc);
		} catch (Exception e) {
			POSLogger.error(e);
		} finally {
			printPrepFormsIfNeeded(payRequest.getRegister(), PosPrepFormPrintTime.WithPayment, salesDoc);
		}

	}

	/**
	 * A null view means there is no screen, so nothing is deleted. The list is cleared so a later
	 * call does not delete the same invoices again.
	 */
	private static void deleteMergedHeldInvoices(AbsPosSalesScreen view) {
		if (view == null) {
			return;
		}
		List<POSSalesInvoice> mergedInvoices = view.mergedHeldInvoices;
		if (ObjectChecker.isEmptyOrNull(mergedInvoices)) {
			return;
		}
		for (POSSalesInvoice heldInvoice : mergedInvoices) {
			POSPersister.delete(heldInvoice);
		}
		mergedInvoices.clear();
	}

	/**
	 * This applies only to invoices, and only when the POS config enables coupons. A missing offer
	 * or a zero coupon value produces no coupon.
	 */
	private static void checkIfWinDiscountCoupon(POSRegistery register, AbsPosSalesScreen view, AbsPOSSales salesDoc, POSResult posResult) {
		boolean useCoupons = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getUseCoupons());
		if (POSEntityUtil.isInvoice(salesDoc.docType()) && useCoupons) {
			BigDecimal netPrice = salesDoc.getNetPrice();
			POSOfferCouponLine posSalesOffer = POSSalesPriceUtil.fetchOfferToGetCoupon(salesDoc);
			if (ObjectChecker.isEmptyOrNull(posSalesOffer)) {
				return;
			}
			BigDecimal couponVal = posSalesOffer.getCouponValue();
			if (ObjectChecker.isEmptyOrZero(couponVal)) {
				return;
			}
			boolean fixedPercentage = ObjectChecker.areEqual(posSalesOffer.getCouponValueType(), "FixedPercentage");
			// A percentage coupon is worked out from the invoice net. For example, 10 on a net of
			// 250 gives 25, rounded to POSMoneyUtils.fractionalDecimalPlaces.
			if (fixedPercentage) {
				couponVal = NaMaMath.divide(couponVal.multiply(netPrice), BigDecimal.valueOf(100), POSMoneyUtils.fractionalDecimalPlaces);
			}
			POSCreditNoteAndCouponUtil.genAndPrintCouponFromSalesOffer(register, view, salesDoc, couponVal, posSalesOffer, posResult);
		}

	}

	/**
	 * Items that are not on the invoice are refused only for returns. Going over the invoice
	 * quantities is refused for both returns and replacements.
	 */
	private void validateSameQtyAndItems(POSResult result, List<? extends POSSalesInvoiceLine> details) {
		if (isReturn() && newItemsAdded(details))
			result.failure(POSResourcesUtil.id("Cannot add items not in invoice to the return"));
		if ((isReturn() || isReplacement()) && moreQtiesThanInvoice(details, salesTable.getItems())) {
			result.failure(POSResourcesUtil.id("Cannot exceed invoice quantities"));
		}
	}

	@Override
	public void onCustomerAdded(POSCustomer customer) {
		this.salesDoc.setCustomer(customer);
		this.updateFieldsEvent(Arrays.asList("customer", "customerAddress"), salesDoc);
	}

	@Override
	public void onCustomerRemoved() {
		getSalesDoc().setCustomer(null);
		// The address field is refreshed along with the customer.
		updateFieldsEvent(Arrays.asList("customer", "customerAddress"), salesDoc);
	}

	/**
	 * True when some table line has no match in details; an empty table gives false.
	 */
	private boolean newItemsAdded(List<? extends AbsPOSSalesLine> details) {
		ObservableList<AbsPOSSalesLine> items = salesTable.getItems();
		for (AbsPOSSalesLine tableLine : items) {
			int matchedIndex = CollectionsUtility.find(details,
					(first, second) -> isSameLine((AbsPOSSalesLine) first, (AbsPOSSalesLine) second),
					tableLine);
			if (matchedIndex == -1)
				return true;
		}
		return false;
	}

	// True unless the document holds both invoice lines and return lines
	private boolean invoiceOnlyOrReturnOnly() {
		// Every detail is cast to POSSalesRepalcementLine, so a document holding other line types
		// fails here.
		boolean isInvoice = CollectionsUtility.filter(salesDoc.fetchDetails(),
				line -> isInvoiceQty((POSSalesRepalcementLine) line)).size() > 0;
		boolean isReturn = CollectionsUtility.filter(salesDoc.fetchDetails(),
				line -> isReturnQty((POSSalesRepalcementLine) line)).size() > 0;
		return ObjectChecker.isAnyFalseOrNull(isInvoice, isReturn);
	}

	public void addItemOrItemList(TableView<POSMasterFile> table, BigDecimal qty, Boolean free,
								  POSOfferOnItemsCountLine offerLine, POSFreeItemGroup freeItemGroup, POSMasterFile selectedItem,
								  boolean freeItemsOnInvoiceOffer, boolean freeFromItemsCount) {
		List<POSMasterFile> selectedLines = CollectionsUtility.filter(table.getItems(),
				item -> isSelectedItem((POSMasterFile) item));
		addItemOrItemList(qty, free, offerLine, freeItemGroup, selectedItem, freeItemsOnInvoiceOffer,
				freeFromItemsCount, selectedLines);
	}

	public void addItemOrItemList(BigDecimal qty, Boolean free,
								  POSOfferOnItemsCountLine offerLine, POSFreeItemGroup freeItemGroup, POSMasterFile selectedItem,
								  boolean freeItemsOnInvoiceOffer, boolean freeFromItemsCount, List<POSMasterFile> selectedLines) {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		if (ObjectChecker.isNotEmptyOrNull(selectedLines)) {
			// A non-empty selection wins over selectedItem. The new line's index is the current
			// table size.
			getSalesDoc().addItemsList(register, selectedLines, qty, free, offerLine, freeItemGroup,
					freeItemsOnInvoiceOffer, freeFromItemsCount, this);
		} else if (ObjectChecker.isNotEmptyOrNull(selectedItem)) {
			// free is unboxed here, so it must not be null when a single item is added.
			if (free) {
				getSalesDoc().addSalesFreeLine(register, (POSItem) selectedItem, getSalesTable().getItems().size(), qty,
						AbsPOSSales.fetchUnitFor((POSItem) selectedItem, freeItemGroup), new POSItemSpecificDimensions(),
						null, offerLine, freeItemGroup, freeItemsOnInvoiceOffer, freeFromItemsCount, this);
			} else {
				POSResult result = new POSResult();
				getSalesDoc().addSalesLine(register, selectedItem.getCode(), getSalesTable().getItems().size(), qty,
						true, this, result);
				POSErrorAndInfoMessagesUtil.showError(result, stage);
			}
		}
	}

	public void fillFieldsMapWith(String fieldId, Class klass) {
		// A second call with the same fieldId replaces the earlier entry.
		map.put(fieldId, new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {

			}

			@Override
			public String namaField() {
				return fieldId;
			}

			@Override
			public String posFieldValue() {
				POSRegistery posRegistery = POSResourcesUtil.fetchMainRegister();
				if (ObjectChecker.isEmptyOrNull(posRegistery))
					return "";
				// The value is read from the main register on every call; an empty string means
				// there is no register or no dimension of that class.
				POSSavable dim = posRegistery.fetchDim(klass);
				if (ObjectChecker.isEmptyOrNull(dim))
					return "";
				return dim.getId().toString();
			}
		});
	}

	private void deductionValAction() {
		String dedValue = this.deductionValue.getText();
		if (ObjectChecker.isEmptyOrNull(dedValue)) {
			dedValue = "0.0";
		}
		// An empty field counts as zero; text that is not a number makes BigDecimal throw
		// NumberFormatException.
		BigDecimal deductionValue = new BigDecimal(dedValue);
		if (salesDoc instanceof PosCancelReservation) {
			((PosCancelReservation) salesDoc).setDeductionValue(deductionValue);
			BigDecimal deductionPercentage = NaMaMath
					.calcPercentage(((PosCancelReservation) salesDoc).getReservationAmount(), deductionValue);
			deductionPercent.setText("" + deductionPercentage);
			((PosCancelReservation) salesDoc).setDeductionPercentage(deductionPercentage);
			// Net is the reservation amount minus the deduction, e.g. 500 - 50 = 450.
			BigDecimal netValue_ = ((PosCancelReservation) salesDoc).getReservationAmount().subtract(deductionValue);
			((PosCancelReservation) salesDoc).setNetValue(netValue_);
			netValue.setText("" + netValue_);
		}
	}

	private void deductionPercentAction() {
		String deduPercent = deductionPercent.getText();
		if (ObjectChecker.isEmptyOrNull(deduPercent))
			deduPercent = "0.0";
		BigDecimal deductionPercentage = new BigDecimal(deduPercent);
		if (salesDoc instanceof PosCancelReservation) {
			((PosCancelReservation) salesDoc).setDeductionPercentage(deductionPercentage);
			BigDecimal deductionValue_ = NaMaMath
					.calcPercentageValue(((PosCancelReservation) salesDoc).getReservationAmount(), deductionPercentage);
			deductionValue.setText("" + deductionValue_);

			((PosCancelReservation) salesDoc).setDeductionValue(deductionValue_);
			// Value, percentage and net stay in step whichever field was edited, e.g. a value of
			// 50 on 500 gives a net of 450.
			BigDecimal netValue_ = ((PosCancelReservation) salesDoc).getReservationAmount().subtract(deductionValue_);
			((PosCancelReservation) salesDoc).setNetValue(netValue_);
			netValue.setText("" + netValue_);
		}
	}

	public static void deleteAction(Event e, AbsPosSalesScreen screen) {
		// Return and replacement screens take the code from the return field; other screens take
		// it from the invoice field.
		String docCode = !screen.isReturn() && !screen.isReplacement() ? ((NamaTextField) screen.invCodeTextField).getText()
				: screen.salesReturnCodeTextField.getText();
		AbsPOSSales doc = (AbsPOSSales) POSPersister.findByCode(screen.fetchDocumentClass(), docCode);
		if (!PosScene.confirmDelete(e, null, screen))
			return;

		// A document whose code is not stored yet is found as null; it is not an invoice, and the
		// other deleteAction leaves it.
		if (doc != null && ObjectChecker.areEqual(doc.docType(), POSDocumentType.Invoice)) {
			deletePOSHeldSalesInvoices(e, screen, new ArrayList<>(Arrays.asList((POSSalesInvoice) doc)), () -> {
			});
		} else
			deleteAction(e, screen, doc);

		// A fresh document is started after any confirmed delete, whether or not anything was
		// removed.
		screen.addNewDocument();
	}

	public static void deleteAction(Event e, AbsPosSalesScreen screen, AbsPOSSales salesDoc) {
		if (ObjectChecker.isEmptyOrNull(salesDoc))
			return;

		// Only held documents are deleted. The checks run in order: pending-return check, then the
		// CanDeleteHold capability.
		if (!salesDoc.getHold())
			return;

		if (!POSPendingReturnUtil.canDelete(salesDoc, screen.getStage(), e))
			return;

		POSResult result = POSSecurityUtil.checkIfHasCapability(screen, salesDoc,
				POSSecurityCapability.CanDeleteHold);
		if (result.isFailed())
			return;
		// On a return, its credit note is deleted with action history before the return itself.
		if (screen.isReturn() && ObjectChecker.isNotEmptyOrNull(((POSSalesReturn) salesDoc).getCreditNote()))
			POSPersister.deleteWithActionHistory(((POSSalesReturn) salesDoc).getCreditNote());
		POSResult deleteResult = POSPersister.delete(salesDoc);
		if (deleteResult.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(deleteResult, screen.getStage());
		}

	}

	public static void deletePOSHeldSalesInvoices(Event e, AbsPosSalesScreen screen, List<POSSalesInvoice> invoices,
												  Runnable afterDeleteAction) {
		POSResult result = new POSResult();
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getSendHeldInvoicesOnShiftClosing()))
			deletePOSHeldSalesInvoices(e, screen, invoices, "", afterDeleteAction, result);
		else {
			StringBuilder deleteReason = new StringBuilder();
			NamaDialog<ButtonType> deleteReasonDialog = new NamaDialog<ButtonType>("deletionReason");
			POSLabeledTextArea deleteReasonTextField = new POSLabeledTextArea("deletionReason");
			deleteReasonDialog.content(deleteReasonTextField);
			deleteReasonDialog.addOkButton("");
			deleteReasonDialog.setOkAction(actionEvent -> {
				// The dialog stays open with an error only when the config requires a reason and
				// none was typed.
				if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getMakeHeldInvoiceDeletionReasonRequired())
						&& ObjectChecker.isEmptyOrNull(deleteReasonTextField.getValue())) {
					deleteReasonDialog.error("Deletion reason required");
					return;
				} else {
					deleteReasonDialog.removeErrors();
				}
			});
			Optional<ButtonType> dialogResult = deleteReasonDialog.showAndWait();
			// The reason is kept only when the dialog closes with an APPLY button; any other close
			// passes an empty reason and deletion still goes ahead.
			if (dialogResult.isPresent() && ObjectChecker.areEqual(dialogResult.get().getButtonData(), ButtonBar.ButtonData.APPLY))
				deleteReason.append(ObjectChecker.toStringOrEmpty(deleteReasonTextField.getValue()));
			deletePOSHeldSalesInvoices(e, screen, invoices, ObjectChecker.toStringOrEmpty(deleteReason), afterDeleteAction, result);
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, screen.getStage());
			}
		}
	}

	public static void deletePOSHeldSalesInvoices(Event e, AbsPosSalesScreen screen, List<POSSalesInvoice> invoices,
												  String deletionReason, Runnable afterDeleteAction, POSResult result) {
		if (ObjectChecker.isEmptyOrNull(invoices))
			return;

		// Invoices that are not held are removed from the caller's own list, so callers see the
		// shortened list afterwards.
		invoices.removeIf(i -> !i.getHold());

		boolean sent = false;

		// Each invoice is read again by id, so the sent-to-server check below uses the stored
		// state rather than the caller's copy.
		List<POSSalesInvoice> invs = new ArrayList<>();
		for (POSSalesInvoice inv : invoices) {
			invs.add(POSPersister.findByID(POSSalesInvoice.class, inv.getId()));
		}
		// Deletion stops at the first held invoice not yet sent to the server when sending on shift closing is on
		com.alrito.common.utilities.Callback callback = t -> {
			for (POSSalesInvoice salesDoc : invs) {
				if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getSendHeldInvoicesOnShiftClosing())
						&& ObjectChecker.isFalse(salesDoc.isSentHeldToServer()))
					return;
				deleteAction(e, screen, salesDoc);
			}
			Platform.runLater(afterDeleteAction);
		};

		// With sending on shift closing off or unset, deletion runs at once; otherwise the
		// callback and reason go to handleExceptions, and a false return marks the result as
		// FailedToSendHeldInvoices.
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getSendHeldInvoicesOnShiftClosing()))
			callback.done(null);
		else {
			sent = POSDataWriterUtil
					.handleExceptions(v -> writeHeldInvoices(invs, callback, deletionReason, (Void) v));
			if (!sent) {
				result.failure("FailedToSendHeldInvoices");
			}
		}

	}

	public void removeDiscountsAction() {
		if (salesDoc.isOldPaidInvoice() || ObjectChecker.areEqual(docType, POSDocumentType.Return))
			return;
		// Only held documents or documents not yet persisted may be edited; return lines are left
		// untouched.
		if (ObjectChecker.isNotEmptyOrNull(salesTable.getItems()) && (salesDoc.getHold() || !POSEntityUtil.isPersistedDoc(docType, salesDoc))) {
			ObservableList<AbsPOSSalesLine> items = salesTable.getItems();
			for (AbsPOSSalesLine line : items) {
				if (isReturnLine(line))
					continue;
				POSDiscountTax posDiscountTax = new POSDiscountTax();
				posDiscountTax.setPercentage(BigDecimal.ZERO);
				posDiscountTax.setValue(BigDecimal.ZERO);
				line.setDiscount1(posDiscountTax);
				// One zeroed discount object is shared by all eight slots, so changing one slot's
				// object changes them all.
				line.setDiscount2(posDiscountTax);
				line.setDiscount3(posDiscountTax);
				line.setDiscount4(posDiscountTax);
				line.setDiscount5(posDiscountTax);
				line.setDiscount6(posDiscountTax);
				line.setDiscount7(posDiscountTax);
				line.setDiscount8(posDiscountTax);
				// Setting the line back at its own index makes the observable list report a
				// change, so the table redraws the edited line.
				salesTable.getItems().set(salesTable.getItems().indexOf(line), line);
			}
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
		// Taxes are cleared after discounts even when the table is empty; an old paid invoice or a
		// return document returns before reaching this.
		removeTaxesAction();
	}

	public void removeTaxesAction() {
		if (ObjectChecker.areEqual(docType, POSDocumentType.Return))
			return;
		// Without the CanCancelTaxes capability, the method returns with no change and no message.
		if (!POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanCancelTaxes).isSucceeded())
			return;
		if (ObjectChecker.isNotEmptyOrNull(salesTable.getItems()) && (salesDoc.getHold() || !POSEntityUtil.isPersistedDoc(docType, salesDoc))) {
			ObservableList<AbsPOSSalesLine> items = salesTable.getItems();
			for (AbsPOSSalesLine line : items) {
				if (isReturnLine(line))
					continue;
				POSDiscountTax posDiscountTax = new POSDiscountTax();
				posDiscountTax.setPercentage(BigDecimal.ZERO);
				posDiscountTax.setValue(BigDecimal.ZERO);
				line.setTax1(posDiscountTax);
				line.setTax2(posDiscountTax);
				salesTable.getItems().set(salesTable.getItems().indexOf(line), line);
			}
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}

	public static void showHelpMenu(IHasToolBar hasToolBar) {
		// The menu node is looked up by its id and must exist as a POSSlideMenu; each call toggles
		// it.
		POSSlideMenu slideMenu = (POSSlideMenu) hasToolBar.fetchPane().lookup("#" + hasToolBar.menuId());
		if (slideMenu.isShown()) {
			slideMenu.hide();
		} else
			slideMenu.show();
	}

	private void fireHoldInvoiceSelection(AbsPOSSales invoice, Popup popup, Event e) {
		if (!POSPendingReturnUtil.canOpen(invoice, stage))
			return;

		if (!notSavedOrChangedData()
				|| (notSavedOrChangedData() && PosScene.continueWithoutSaving(e, activatedDialog, this))) {
			openInvoice(invoice, true, e);
			// This runs after openInvoice, so it uses the id of whatever salesDoc holds at that
			// point.
			POSSalesInvoice.deleteTableEntries(salesDoc.getId());
			if (popup != null)
				popup.hide();
		}
	}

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
				// Invoices and the documents of invOrOrder keep the code in a text field. Returns
				// and replacements keep it in a search box's code box.
				if (invOrOrder()) {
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

	public POSSalesInvoice searchForInvoiceOnServer(String invCode) {
		// Only documents that implement IPOSDocFromInvoice can be built from a server invoice; any
		// other document returns null without showing a message.
		if (!(salesDoc instanceof IPOSDocFromInvoice)) {
			return null;
		}
		POSResult posResult = new POSResult();
		// When server lookup is off or unset in the POS config, the user sees the same not-found
		// error a local miss gives, and no request is sent.
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getReturnAndReplaceInvoicesUsingNamaServer())) {
			posResult.failure(POSResourcesUtil.id("Could not find invoice with code {0}", invCode));
			POSErrorAndInfoMessagesUtil.showError(posResult, stage);
			return null;
		}
		DTOInvoiceFromServerReq req = new DTOInvoiceFromServerReq();
		req.setInvoiceCode(invCode);
		req.setDocType(docType.name());
		GetResult<DTONamaPOSSalesInvoice> response = POSWSClient.instance.searchForInvoice(new SendRequest(req));
		DTONamaPOSSalesInvoice invoice = response.getData();
		// Empty server data shows a generic message followed by the leaf failures from the server
		// result, so the real cause is visible.
		if (ObjectChecker.isEmptyOrNull(invoice)) {
			posResult.failure(POSResourcesUtil.id("InvalidCodeOrPreventedOperation"));
			posResult.failure(ResultDTO.findLeafFailureResults(response.getResult()));
			POSErrorAndInfoMessagesUtil.showError(posResult, stage);
			return null;
		}
		POSSalesInvoice posInvoiceFromDTO = POSSalesInvoiceFactory.createPOSInvoiceFromDTO(invoice);
		// Dimensions and warehouse always come from this register, not from the invoice as stored
		// on the server.
		posInvoiceFromDTO.setGenericDims(POSResourcesUtil.fetchRegisterDims());
		posInvoiceFromDTO.setWarehouse(POSResourcesUtil.fetchRegisterWarehouse());
		((IPOSDocFromInvoice) salesDoc).setFromInvoiceOnServer(true);
		((IPOSDocFromInvoice) salesDoc)
				.setSrcInvoiceFromRemoteRegister(ObjectChecker.areNotEqual(POSResourcesUtil.fetchRegisterId().toString(), invoice.getRegister().getId()));
		return posInvoiceFromDTO;
	}

	public void showPaymentsDetails() {
		// Held and delayed-payment documents show no payment dialog.
		if (ObjectChecker.isAnyTrue(salesDoc.getHold(), salesDoc.getPaymentDelayed()))
			return;

		NamaDialog<ButtonType> dialog = new NamaDialog<>("showPaymentsDetails");
		dialog.getDialogPane().setId("payment-details-dialog");
		NamaTableView<AbsPOSPaymentLine> payments = new NamaTableView<>();
		payments.setColumnResizePolicy(NamaTableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);
		TableColumn<AbsPOSPaymentLine, String> methodName = new POSTableColumn<>("paymentMethod");
		methodName.setCellValueFactory(new PropertyValueFactory<AbsPOSPaymentLine, String>("methodName"));
		TableColumn<AbsPOSPaymentLine, BigDecimal> value = new POSTableColumn<>("value");
		value.setCellValueFactory(new PropertyValueFactory<AbsPOSPaymentLine, BigDecimal>("value"));
		TableColumn<AbsPOSPaymentLine, String> authorizationNumber = new POSTableColumn<>("authorizationNumber");
		authorizationNumber.setCellValueFactory(new PropertyValueFactory<AbsPOSPaymentLine, String>("authorizationNumber"));
		payments.getColumns().addAll(methodName, value, authorizationNumber);
		ObservableList<AbsPOSPaymentLine> paymentLines = FXCollections.observableArrayList(salesDoc.fetchPayments());

		// A synthetic cash line is added only when the main register has no cash method id. A
		// negative cash value shows as zero.
		if (ObjectChecker.isEmptyOrNull(POSResourcesUtil.fetchMainRegister().fetchCashMethodId()))
			paymentLines.add(salesDoc.createPaymentLine(POSResourcesUtil.id("cash"), null, salesDoc.calcCashValue().compareTo(BigDecimal.ZERO) > 0 ? salesDoc.calcCashValue() : BigDecimal.ZERO, "", true));
		// The debit line is always added, with negative values clamped to zero.
		paymentLines.add(salesDoc.createPaymentLine(POSResourcesUtil.id("debitValue"), null, salesDoc.calcDebitValue().compareTo(BigDecimal.ZERO) > 0 ? salesDoc.calcDebitValue() : BigDecimal.ZERO, "", false));
		// Rounding to display decimals applies to every line in the list, including those from
		// fetchPayments.
		paymentLines.stream().forEach(l -> l.setValue(NaMaMath.round(l.getValue(), POSMoneyUtils.displayDecimalPlaces)));

		// Reservation payments are copied into new lines, so rounding and renaming never touch the
		// reservation's own lines. For example, method "Card" on reservation "R7" is listed as
		// "Card - Reservation - R7".
		if (salesDoc instanceof POSSalesInvoice && salesDoc.getReservation() != null) {
			List<AbsPOSPaymentLine> lines = new ArrayList<>();
			salesDoc.getReservation().fetchPayments().stream().forEach(l -> {
				AbsPOSPaymentLine newLine = new POSSalesPaymentLine();
				newLine.setAuthorizationNumber(l.getAuthorizationNumber());
				newLine.setCash(l.getCash());
				newLine.setCurrency(l.getCurrency());
				newLine.setMethod_id(l.getMethod_id());
				newLine.setShiftCode(l.getShiftCode());
				newLine.setValue(NaMaMath.round(l.getValue(), POSMoneyUtils.displayDecimalPlaces));
				newLine.setMethodName(l.getMethodName() + " - " + POSResourcesUtil.id("Reservation") + " - " + salesDoc.getReservation().getCode());
				lines.add(newLine);
			});
			paymentLines.addAll(lines);
		}
		payments.setItems(paymentLines);
		payments.setNodeOrientation(POSResourcesUtil.getOrientation());
		// The dialog is non-modal, so the sales screen stays usable while it is open.
		dialog.initModality(Modality.NONE);
		POSLabeledTextField total = new POSLabeledTextField("total", this);
		total.setValue(salesDoc.fetchNetPrice());
		total.getField().setEditable(false);
		NamaVBox container = new NamaVBox(payments, total);
		NamaHBox.setHgrow(container, Priority.ALWAYS);
		dialog.content(container);
		dialog.show();
		if (scene != null) {
			// A new filter is added to the scene every time the dialog is shown. It is skipped
			// when no scene is set.
			scene.addEventFilter(MouseEvent.MOUSE_PRESSED, mouseEvent -> closeDialogOnOutsideClick(dialog, container, mouseEvent));
		}
	}

	private void mustEnterItemError() {
		itemCodeField.getNameBox().setText("");
		POSResult result = new POSResult();
		result.failure(POSResourcesUtil.id("mustEnterItemCodeToAdd"));
		POSErrorAndInfoMessagesUtil.showError(result, stage);
	}

	private boolean isReturnLine(AbsPOSSalesLine line) {
		// Only a negative quantity marks a return line; a null quantity counts as a sale line.
		return line.getQty() != null && ObjectChecker.isNegative(line.getQty().getValue());
	}

	/**
	 * Filled lazily on the first call. Only Hold and DelayedPayment have titles, so
	 * HoldFromCallCenter gets null.
	 */
	private String invoiceTypeWithTitle(POSInvoiceType type) {
		if (ObjectChecker.isNotEmptyOrNull(invoicesListTitles)) {
			return invoicesListTitles.get(type);
		}
		invoicesListTitles.put(POSInvoiceType.Hold, "listHoldInvoices");
		invoicesListTitles.put(POSInvoiceType.DelayedPayment, "listDelayedPaymentInvoices");
		return invoicesListTitles.get(type);
	}

	private String invoiceTypeWithCountQuery(POSInvoiceType type) {
		if (ObjectChecker.isNotEmptyOrNull(invoicesListCountQueries)) {
			return invoicesListCountQueries.get(type);
		}
		invoicesListCountQueries.put(POSInvoiceType.Hold, " where hold = true ");
		invoicesListCountQueries.put(POSInvoiceType.DelayedPayment, " where paymentDelayed = true ");
		invoicesListCountQueries.put(POSInvoiceType.HoldFromCallCenter, " where hold = true and fromCallCenter = true ");
		return invoicesListCountQueries.get(type);
	}

	/**
	 * The list and count queries use the same condition text for each type.
	 */
	private String invoiceTypeWithQuery(POSInvoiceType type) {
		if (ObjectChecker.isNotEmptyOrNull(invoicesListQueries)) {
			return invoicesListQueries.get(type);
		}
		invoicesListQueries.put(POSInvoiceType.Hold, " where hold = true ");
		invoicesListQueries.put(POSInvoiceType.DelayedPayment, " where paymentDelayed = true ");
		invoicesListQueries.put(POSInvoiceType.HoldFromCallCenter, " where hold = true and fromCallCenter = true ");
		return invoicesListQueries.get(type);
	}

	private TriFunction<AbsPOSSales, Popup, Event, Void> invoiceTypeWithFunction(POSInvoiceType type) {
		if (ObjectChecker.isNotEmptyOrNull(invoicesListFuns)) {
			return invoicesListFuns.get(type);
		}
		invoicesListFuns.put(POSInvoiceType.Hold, (invoice, popup, event) -> onHoldInvoiceSelected(invoice, popup, event));
		invoicesListFuns.put(POSInvoiceType.DelayedPayment, (invoice, popup, event) -> onDelayedPaymentInvoiceSelected(invoice, popup, event));
		invoicesListFuns.put(POSInvoiceType.HoldFromCallCenter, (invoice, popup, event) -> onHoldFromCallCenterInvoiceSelected(invoice, popup, event));
		return invoicesListFuns.get(type);
	}

	public void showListOfFeaturedInvoices(POSInvoiceType posInvoiceType) {
		showListOfFeaturedInvoices(posInvoiceType, null);
	}

	public void showListOfFeaturedInvoices(POSInvoiceType posInvoiceType, String extraCondition) {
		NamaSearchBox searchBox = new NamaSearchBox(fetchDocumentClass(), this, "", fetchStage());
		// Every invoice type uses the hold-invoices title key.
		NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog<>("listHoldInvoices");
		// The dialog stays registered as active only while showDialog runs, and is cleared once it
		// returns.
		setActivatedDialog(searchDialog);
		searchDialog.heldInvoicesScreen = true;
		String query = invoiceTypeWithQuery(posInvoiceType);
		String countQuery = invoiceTypeWithCountQuery(posInvoiceType);
		if (ObjectChecker.isNotEmptyOrNull(extraCondition)) {
			// Both the list query and the count query get the extra condition appended.
			query += " and " + extraCondition;
			countQuery += " and " + extraCondition;
		}
		searchDialog.setPredefinedCountCondition(countQuery);
		searchDialog.showDialog(new ActionEvent(), searchBox, query, new HashMap(), 0);
		setActivatedDialog(null);
	}

	@Override
	public void doPostSaveAction() {
		// After a save, a fresh document is started and the header grid is enabled again.
		addNewDocument();
		changeHeaderGridDisablility(false);
	}

	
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
		goToHeldInvoiceTextField.setOnKeyPressed(event -> onGoToHeldInvoiceKeyPressed(event));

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
		showPaymentsDetails.setOnAction(event -> onShowPaymentsDetailsAction(event));
		showPaymentsDetails.setSVGIcon("multi_payment.svg");

		PosScene.applyScannerOnlyIfNeeded(itemCodeField);
		itemCodeField.getCodeBox().textProperty().addListener(
				(observable, oldValue, newValue) -> onItemCodeTextChanged(observable, oldValue, newValue));
		itemCodeField.setOnKeyPressed(keyEvent -> onItemCodeEntered(register, keyEvent));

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
				(observable, oldValue, newValue) -> onReturnTypeSelected(observable, oldValue, newValue));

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
				(observable, oldValue, newValue) -> onDeductionPercentFocusChanged(observable, oldValue, newValue));
		deductionPercent.setOnKeyPressed(keyEvent -> onDeductionPercentKeyPressed(keyEvent));
		deductionValue.focusedProperty().addListener(
				(observable, oldValue, newValue) -> onDeductionValFocusChanged(observable, oldValue, newValue));
		deductionValue.setOnKeyPressed(keyEvent -> onDeductionValKeyPressed(keyEvent));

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
		
		customerCarNoField.setOnKeyPressed(ev -> onCustomerCarNoEntered(ev));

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

		invCodeTextField.setOnKeyPressed(event -> onInvoiceEnterPressed(event));
		if (invCodeTextField instanceof NamaSearchBox searchBox) {
			searchBox.getCodeBox().focusedProperty().addListener(
					(observable, oldValue, newValue) -> onInvoiceFocusLost(observable, oldValue, newValue));
		}

		// Only the button is disabled; its action is still attached below.
		if (POSSecurityUtil.userCan(POSSecurityCapability.CanAddCustomer).isFailed()) {
			addCustomerBtn.setDisable(true);
		}
		addCustomerBtn.setOnAction(e -> onAddCustomerClicked(e));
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

	public void updateSalesMan() {
		POSResult result = new POSResult();
		// Only documents committed before can change salesman. For them the salesman is validated
		// and saved locally first.
		if (!salesDoc.getComitBefore())
			return;
		POSEntityUtil.checkSalesMan(salesManCodeTextField.getCodeBox().getText(), salesDoc, documentType(), result);
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		result.accumulate(POSPersister.saveOrUpdate(salesDoc));
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}

		// Unsent documents stop after the local save. Only sent documents are also updated on the
		// server.
		if (!salesDoc.getSent()) {
			return;
		}
		DTOUpdateSalesManReq salesManReq = new DTOUpdateSalesManReq();
		salesManReq.setInvoiceCode(salesDoc.getCode());
		salesManReq.setEmployee(POSMasterFile.toRef(salesDoc.getSalesMan()));
		try {
			ServiceResponse serviceResponse = POSWSClient.instance.updatePOSSalesInvSalesMan(new SendRequest<>(salesManReq));
			if (serviceResponse.succeded()) {
				result.setArMessage("تم تعديل مندوب المبيعات بنجاح");
				result.setEnMessage("Successful Update");
				POSErrorAndInfoMessagesUtil.showInfo(result, stage);
			}
		} catch (NaMaServiceExcepption e) {
			result.accumulate(ResultDTO.findLeafFailureResults(e.getFaultInfo()));
			POSErrorAndInfoMessagesUtil.showError(result, stage);
		}
	}

	public Node getInvCodeTextField() {
		return invCodeTextField;
	}

	/**
	 * Has no effect on invoice screens. When both the id and the typed code are empty, the screen
	 * is reset to a blank invoice with an empty code.
	 */
	public void selectInvoiceAction(String invoiceId) {
		if (isInvoice()) {
			return;
		}
		String invCode;
		// The invoice code field is either a NamaSearchBox or a plain TextField. Any other node
		// type throws ClassCastException here.
		if (invCodeTextField instanceof NamaSearchBox) {
			invCode = ((NamaSearchBox) invCodeTextField).getCodeBox().getText();
		} else {
			invCode = ((TextField) invCodeTextField).getText();
		}
		if (ObjectChecker.areAllEmptyOrNull(invoiceId, invCode)) {
			selectFromInvoiceAction(new POSSalesInvoice(), "");
			updateCommonFields();
			return;
		}
		selectInvoiceAction(invoiceId, invCode);
	}

	public void selectInvoiceAction(String invoiceId, String invCode) {
		if (isInvoice()) {
			return;
		}
		// The server is searched only when the config flag is set and the connection is up.
		// Otherwise the invoice is searched locally.
		Boolean returnAndReplaceInvoicesUsingNamaServer = POSResourcesUtil.fetchPOSConfig().getReturnAndReplaceInvoicesUsingNamaServer();
		if (ObjectChecker.isTrue(returnAndReplaceInvoicesUsingNamaServer) && PosScene.connectionIsUp()) {
			POSSalesInvoice posSalesInvoice = searchForInvoiceOnServer(invCode);
			// A null from the server search leaves the screen unchanged.
			if (posSalesInvoice == null)
				return;
			selectFromInvoiceAction(posSalesInvoice, invCode);
		} else {
			POSResult result = new POSResult();
			POSSalesInvoice invoice = PosSalesUtil.searchForInvoiceLocally(invCode, invoiceId, result);
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, stage);
			} else {
				selectFromInvoiceAction(invoice, invCode);
			}
		}
	}

	private void disc2ValAction() {
		// Without the fraction discount capability, the entry is ignored without a message.
		if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUserFractionDiscounts).isFailed())
			return;
		BigDecimal disc2 = BigDecimal.ZERO;
		// Empty text counts as zero. Non-numeric text makes the BigDecimal constructor throw
		// NumberFormatException.
		if (ObjectChecker.isNotEmptyOrNull(discount2ValTextField.getText())) {
			disc2 = new BigDecimal(discount2ValTextField.getText());
		}
		salesDoc.setDiscount2Value(disc2);
		salesDoc.updateTotals(this);
	}

	@Override
	public void fireSelectItemAction(Class<?> onKlass, TableView<POSMasterFile> table, POSMasterFile selectedItem) {
		// SalesInvoice ReCall
		if (ObjectChecker.areEqual(POSSalesInvoice.class, onKlass) && !isInvoice()) {
			((NamaSearchBox) getInvCodeTextField()).getCodeBox().setText(selectedItem.getCode());
			String selectedItemId = ServerStringUtils.toUUIDStr(selectedItem.getId());
			((NamaSearchBox) getInvCodeTextField()).getIdBox().setText(selectedItemId);
			selectInvoiceAction(selectedItemId);
		}
		if (ObjectChecker.isAnyEqualToFirst(onKlass, POSSalesInvoice.class, POSSalesReturn.class, POSSalesReplacement.class) && (((AbsPOSSales) selectedItem).getHold() || ((AbsPOSSales) selectedItem).getPaymentDelayed())) {
			AbsPOSSales invoice = selectedItem != null ? (AbsPOSSales) selectedItem : (AbsPOSSales) table.getSelectionModel().getSelectedItem();
			invoiceTypeWithFunction(((AbsPOSSales) selectedItem).getHold() ? POSInvoiceType.Hold : POSInvoiceType.DelayedPayment).apply(invoice, null, null);
		}
		if (onKlass == POSItem.class) {
			addItemOrItemList(table, BigDecimal.ONE, false, null, null, selectedItem, false, false);
		}
		itemCodeField.requestFocus();
	}

	private void discPercentAction() {
		BigDecimal discountPercent = BigDecimal.ZERO;
		if (ObjectChecker.isNotEmptyOrNull(discountPercentTextField.getText())) {
			discountPercent = new BigDecimal(discountPercentTextField.getText());
		}
		salesDoc.applyHeaderDiscountPercent(discountPercent, this);
		updateFieldsEvent(Arrays.asList("discountP"), salesDoc);
		// Focus is moved later on the FX thread, so it happens after the current event has been
		// handled.
		Platform.runLater(() -> {
			itemCodeField.requestFocus();
		});
	}

	private void discValAction() {
		BigDecimal discountVal = BigDecimal.ZERO;
		if (ObjectChecker.isNotEmptyOrNull(discountValTextField.getText())) {
			discountVal = new BigDecimal(discountValTextField.getText());
		}
		// The accumulated money is reset and recalculated first. Then the new value is stored and
		// the totals are recalculated a second time. The percent is zeroed so the two header
		// discount fields do not both carry a value.
		salesDoc.getInvoiceMoney().resetAccumualtingValues();
		salesDoc.updateLineAndTotalMoney(this, true);
		salesDoc.setDiscountValue(discountVal);
		salesDoc.setDiscountPercent(BigDecimal.ZERO);
		salesDoc.updateLineAndTotalMoney(this, true);
		updateFieldsEvent(Arrays.asList("discountV"), salesDoc);
		Platform.runLater(() -> {
			itemCodeField.requestFocus();
		});
	}

	private void goToHeldInvoiceAction(KeyEvent e) {
		try {
			String heldInvoiceCode = ObjectChecker.toStringOrEmpty(goToHeldInvoiceTextField.getText());
			// Acts only on ENTER with a non-blank code.
			if (ObjectChecker.isBlankOrNull(heldInvoiceCode) || ObjectChecker.areNotEqual(e.getCode(), KeyCode.ENTER))
				return;

			// The finally block hides this indicator and clears the field on every exit, including
			// when the lookup returns nothing.
			BorderPaneCreator.setProgressIndicatorVisibility(true);
			POSResult result = new POSResult();
			POSSalesInvoice heldInvoice = POSInvoicesService.fetchHeldInvoiceByCode(POSResourcesUtil.fetchMainRegister(), heldInvoiceCode, result);

			if (heldInvoice == null) {
				POSErrorAndInfoMessagesUtil.showError(result, stage);
				return;
			}

			// In merge mode, a held invoice is merged at most once, matched by id against
			// mergedHeldInvoices. Focus returns to the field so the next code can be typed.
			// Without merge mode, the held invoice is opened instead.
			if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getMergeHeldInvoicesWithGoToHeldInvoiceField())) {
				boolean addedBefore = mergedHeldInvoices.stream().anyMatch(s -> ObjectChecker.areEqual(s.getId(), heldInvoice.getId()));
				if (!addedBefore)
					mergeHeldInvoiceIntoCurrent(heldInvoice);

				Platform.runLater(() -> {
					goToHeldInvoiceTextField.requestFocus();
				});
			} else {
				openInvoice(heldInvoice, true, e);
			}
		} finally {
			BorderPaneCreator.setProgressIndicatorVisibility(false);
			goToHeldInvoiceTextField.clear();
		}
	}

	private void mergeHeldInvoiceIntoCurrent(POSSalesInvoice heldInvoice) {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		POSResult accumulatingResult = new POSResult();
		for (AbsPOSSalesLine line : heldInvoice.fetchDetails()) {
			POSResult result = new POSResult();
			// Passing the current detail count as the index appends each merged line after the
			// existing ones. Quantity and unit are copied from the held line. Each line's result
			// is collected separately, so one failing line does not stop the rest. All errors are
			// shown together at the end.
			salesDoc.addSalesLine(register, line.getItemCode(), salesDoc.fetchDetails().size(), line.getQty().getValue(), true, this, false, line.getQty().getUom(), result);
			accumulatingResult.accumulate(result);
		}
		salesDoc.updateLineAndTotalMoney(this, true);
		// The invoice is recorded even when some of its lines failed. Entering its code again is
		// then skipped by the id check in goToHeldInvoiceAction.
		mergedHeldInvoices.add(heldInvoice);
		if (accumulatingResult.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(accumulatingResult, stage);
		}
	}

	protected NamaSearchBox getCustomerCodeTextField() {
		return customerCodeTextField;
	}

	public FavouritesContainerBuilder getFavouritesContainerBuilder() {
		return null;
	}

	public boolean fieldsPreDefinedByUser() {
		return false;
	}

	/**
	 * Checks run in order and the first match wins. Stock taking details is the fallback when no
	 * other type matches.
	 */
	public String calcEntityType() {
		if (isInvoice())
			return "NamaPOSSalesInvoice";
		if (isReplacement())
			return "NamaPOSSalesReplacement";
		if (isReturn())
			return "NamaPOSSalesReturn";
		if (isStockTransfer()) {
			return "NamaPOSStockTransferReq";
		}
		if (isScrapDoc()) {
			return "NamaPOSScrapDoc";
		}
		if (isShortfallsDoc()) {
			return "NamaPOSShortfallsDoc";
		}
		return "NamaPOSStockTakingDetails";
	}

	@Override
	public void updateSubsidiary(POSMasterFile subsidiary, String subsidiaryType) {
		salesDoc.updateSubsidiary(subsidiary, subsidiaryType);
	}

	protected void discountFieldsEvents() {
		discountPercentTextField.textProperty().addListener(v -> {
			// renderingExistDoc silences these listeners while an existing document is being
			// filled in. This keeps loading from firing change events.
			if (renderingExistDoc) {
				return;
			}
			preventNegativeSignAndChars(discountPercentTextField);
			fireOnFieldChangedEvent("discountPercent", discountPercentTextField.getText());
		});
		discountValTextField.textProperty().addListener(v -> {
			if (renderingExistDoc) {
				return;
			}
			preventNegativeSignAndChars(discountValTextField);
			fireOnFieldChangedEvent("discountValue", discountValTextField.getText());
		});

		if (invCodeTextField instanceof NamaSearchBox) {
			NamaTextField invoiceCodeBox = ((NamaSearchBox) invCodeTextField).getCodeBox();
			invoiceCodeBox.textProperty().addListener((o) -> {
				if (renderingExistDoc) {
					return;
				}
				preventNegativeSignAndChars(invoiceCodeBox);
			});
		}

		// Focus and Enter handlers apply each discount: on focus loss when the value changed, or
		// on ENTER with non-empty text.
		discountPercentTextField.focusedProperty().addListener((observable, oldValue, newValue) -> onDiscPercentFocusChanged(observable, oldValue, newValue));

		discountPercentTextField.setOnKeyPressed(e -> onDiscPercentKeyPressed(e));
		currencyRate.setOnKeyPressed(e -> onCurrencyRateKeyPressed(e));

		discount2ValTextField.focusedProperty().addListener((observable, oldValue, newValue) -> onDisc2ValFocusChanged(observable, oldValue, newValue));

		discount2ValTextField.setOnKeyPressed(e -> onDisc2ValKeyPressed(e));

		discountValTextField.focusedProperty().addListener((observable, oldValue, newValue) -> onDiscValFocusChanged(observable, oldValue, newValue));

		discountValTextField.setOnKeyPressed(e -> onDiscValKeyPressed(e));

	}

	public static void updateSalesDocsValueDate(List<? extends AbsPOSSales> salesDocs) {
		for (AbsPOSSales doc : salesDocs) {
			// Each document's date and time are refreshed and then saved one at a time.
			POSResourcesUtil.updateDocDateAndTime(doc);
			POSPersister.saveOrUpdate(doc);
		}
	}

	public boolean reservationWithoutPayment() {
		return isOrderReservation() && ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotShowPaymentDialogInReservation());
	}
	
	/**
	 * Only documents created from an invoice have a grace period. Every other document gets 0,
	 * which isDateNotInGracePeriod treats as unlimited.
	 */
	public Integer fetchInvoiceGracePeriod() {
		if (salesDoc instanceof IPOSDocFromInvoice) {
			IPOSDocFromInvoice fromInvoice = (IPOSDocFromInvoice)salesDoc;
			return fromInvoice.fetchInvoiceGracePeriod();
		}
		return 0;
	}

	public boolean isDateNotInGracePeriod(Date valueDate) {
		// A missing or zero grace period means no limit, so no date is ever reported as outside
		// it.
		if (ObjectChecker.isEmptyOrZero(fetchInvoiceGracePeriod())) {
			return false;
		}
		LocalDate invValueDate = LocalDateUtils.dateToLocalDate(valueDate);
		if (invValueDate == null) {
			return false;
		}
		// Worked example: with a grace period of 3, the cutoff is today minus 2 days, because
		// today counts as day one. A value date before that cutoff is outside the period, and the
		// cutoff day itself is still inside it.
		return LocalDate.now().minusDays((fetchInvoiceGracePeriod().intValue() - 1)  /* dates including today */).isAfter(invValueDate);
	}

	
	/**
	 * Maps server field paths to setters on a sales line. The map is built on first call and kept
	 * in the static field for all later calls. Each setter casts the value: String for dimensions,
	 * EntityReferenceData for the unit, BigDecimal for quantity and prices, Date for dates. A
	 * value of another type throws ClassCastException.
	 */
	public static Map<String, ISetter> namaWithPOSFields() {
		if (namaFieldsWithPOSFields != null) {
			return namaFieldsWithPOSFields;
		}
		namaFieldsWithPOSFields = new ConcurrentHashMap<>();

		namaFieldsWithPOSFields.put("details.specificDimensions.box", (l, v) -> l.getItemDimensions().setBox((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.color", (l, v) -> l.getItemDimensions().setColor((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.lotId", (l, v) -> l.getItemDimensions().setLotId((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.size", (l, v) -> l.getItemDimensions().setSize((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.secondSerial", (l, v) -> l.getItemDimensions().setSecondSerial((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.serialNumber", (l, v) -> l.getItemDimensions().setSerialNumber((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.revisionId", (l, v) -> l.getItemDimensions().setRevisionId((String) v.fieldValue()));

		// The unit is resolved by looking up a local POSUnit with the reference's code.
		namaFieldsWithPOSFields.put("details.quantity.quantity.primeQty.uom", (l, v) -> l.getQty().setUom(POSPersister.findByCode(POSUnit.class, ((EntityReferenceData) v.fieldValue()).getCode())));
		namaFieldsWithPOSFields.put("details.quantity.quantity.primeQty.value", (l, v) -> l.getQty().setValue((BigDecimal) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.price.unitPrice", (l, v) -> l.setUnitPrice((BigDecimal) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.price.price", (l, v) -> l.setNetPrice((BigDecimal) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.expiryDate", (l, v) -> l.setExpiryDate((Date) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.productionDate", (l, v) -> l.setProductionDate((Date) v.fieldValue()));
		

		return namaFieldsWithPOSFields;
	}

	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return map;
	}

	public Date fetchReservationFromTime() {
		// Returns null unless both the date and the from time are set. Otherwise the two are
		// joined into one local date-time.
		if (ObjectChecker.isAnyEmptyOrNull(reservationDate.getValue(), fromTime.fetchValue())) {
			return null;
		}
		return LocalDateUtils.localDateTimeToDateTime (reservationDate.getValue().atTime(fromTime.fetchLocalTime()));
	}

	public Date fetchReservationToTime() {
		// Returns null unless both the date and the to time are set.
		if (ObjectChecker.isAnyEmptyOrNull(reservationDate.getValue(), toTime.fetchValue())) {
			return null;
		}
		return LocalDateUtils.localDateTimeToDateTime (reservationDate.getValue().atTime(toTime.fetchLocalTime()));
	}

	public void updateDocType(POSDocumentType docType) {
		this.docType = docType;
	}

	private void onDiscValKeyPressed(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER) && ObjectChecker.isNotEmptyOrNull(discountValTextField.getText())) {
			discValAction();
		}
	}

	// Applies the header discount value when the field loses focus with a changed value
	private void onDiscValFocusChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		// Empty text is read as 0.0, so clearing the field and leaving it still applies a zero
		// discount when the stored value differs.
		BigDecimal discountValueAsDecimal = new BigDecimal((String) ObjectChecker.getFirstNotEmptyObj(discountValTextField.getText(), "0.0"));
		if (!newValue && ObjectChecker.areNotEqual(salesDoc.getDiscountValue(), discountValueAsDecimal)) {
			discValAction();
		}
	}

	private void onDisc2ValKeyPressed(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER) && ObjectChecker.isNotEmptyOrNull(discount2ValTextField.getText())) {
			disc2ValAction();
		}
	}
	
	private void onDisc2ValFocusChanged(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			// Runs only on focus loss, and only when the stored value is empty or zero or its text
			// differs from the field. This is a text comparison, so a stored 5.00 against a typed
			// "5" counts as a change and reruns the action.
			if (!newValue
					&& (ObjectChecker.isEmptyOrZero(salesDoc.getDiscount2Value())
							|| ObjectChecker.areNotEqual(salesDoc.getDiscount2Value().toString(),
									discount2ValTextField.getText()))) {
				disc2ValAction();
				// Fired after disc2ValAction so listeners see the recalculated document, and it
				// carries the raw field text.
				fireOnFieldChangedEvent("discount2Value", discount2ValTextField.getText());
			}
		}
	
	
	/**
	 * The currency rate is applied only on Enter. Leaving the field does not apply it.
	 */
	private void onCurrencyRateKeyPressed(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER)) {
			salesDoc.updateCurrencyRate(currencyRate.getText());
		}
	}
	private void onDiscPercentKeyPressed(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER))
			discPercentAction();
	}
	private void onDiscPercentFocusChanged(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			if (!newValue
					&& (ObjectChecker.isEmptyOrZero(salesDoc.getDiscountPercent())
							|| ObjectChecker.areNotEqual(salesDoc.getDiscountPercent().toString(),
									discountPercentTextField.getText())))
				discPercentAction();
		}
	private void onAddCustomerClicked(ActionEvent event) {
		new POSAddCustomerDialog().showDialog(this, "");
	}
	private void onInvoiceFocusLost(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			// Losing focus or pressing Enter both select the invoice with no event and move the
			// cursor to the item code field.
			if (newValue)
				return;
			selectInvoiceAction(null);
			itemCodeField.requestFocus();
		}
	private void onInvoiceEnterPressed(KeyEvent e) {if (e.getCode() != KeyCode.ENTER)
		return;
	selectInvoiceAction(null);
	itemCodeField.requestFocus();}
	private void onCustomerCarNoEntered(KeyEvent e) {
		if (ObjectChecker.areNotEqual(e.getCode(), KeyCode.ENTER))
			return;

		String carNo = customerCarNoField.getText();

		if (ObjectChecker.isEmptyOrNull(carNo)) {
			return;
		}

		// Without a configured car-number field no search condition can be built, so Enter does
		// nothing.
		String customerCarNoFieldId = POSResourcesUtil.fetchPOSConfig().getCustomerCarNoFieldId();

		if (ObjectChecker.isEmptyOrNull(customerCarNoFieldId)) {
			return;
		}

		String condition = " where " + POSCustomer.carNoSearchCondition(customerCarNoFieldId) + " ";

		Map<String, Object> params = POSCustomer.carNoSearchParams(carNo);

		// A limit of 2 is enough to tell no match, exactly one match and several matches apart
		// without loading every customer with that car number.
		List<POSCustomer> matches = POSPersister.selectTop(POSCustomer.class, condition, 2, params);

		// The typed car number is stored on an invoice before the lookup result is handled, so it
		// is kept even when the add-customer or search dialog is cancelled. Other document types
		// do not store it.
		AbsPOSSales doc = salesDoc;
		if (doc instanceof POSSalesInvoice) {
			POSSalesInvoice inv = (POSSalesInvoice) doc;
			inv.setCustomerCarNo(carNo);
		}

		if (ObjectChecker.isEmptyOrNull(matches)) {
			new POSAddCustomerDialog().showDialog(this, carNo);
			return;
		}

		if (matches.size() == 1) {
			customerCodeTextField.updateFromRecord(matches.get(0));
		} else {
			// With two or more matches the search dialog reruns the same condition and parameters
			// so the user can pick one. The dialog is registered as the active dialog only while
			// it is shown.
			NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog<>("customer");
			setActivatedDialog(searchDialog);
			searchDialog.showDialog(new ActionEvent(), customerCodeTextField, condition, params, 0);
			setActivatedDialog(null);
		}

	}
	
	private void onDeductionValKeyPressed(KeyEvent e) {
		// Enter on an empty deduction value is ignored, while focus loss treats empty as zero.
		if (e.getCode().equals(KeyCode.ENTER) && ObjectChecker.isNotEmptyOrNull(deductionValue.getText())) {
			deductionValAction();

		}
	}
	private void onDeductionValFocusChanged(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			// An empty field is treated as "0.0", but any other non-numeric text makes the
			// BigDecimal constructor throw. The cast requires salesDoc to be a
			// PosCancelReservation.
			BigDecimal deductionValueAsDecimal=new BigDecimal((String)ObjectChecker.getFirstNotEmptyObj(new String[]{deductionValue.getText(),"0.0"}));
			if(!newValue
					&&ObjectChecker.areNotEqual(((PosCancelReservation)salesDoc).getDeductionValue(),deductionValueAsDecimal)) {
				deductionValAction();
			}
	}
	private void onDeductionPercentKeyPressed(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER))
			deductionPercentAction();
	}
	private void onDeductionPercentFocusChanged(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			// Same rule as the discount percent field, but it needs salesDoc to be a
			// PosCancelReservation.
			if(!newValue
					&&(ObjectChecker.isEmptyOrZero(((PosCancelReservation)salesDoc).getDeductionPercentage())
							||ObjectChecker.areNotEqual(((PosCancelReservation)salesDoc).getDeductionPercentage().toString(),
									deductionPercent.getText()))) {
				deductionPercentAction();
			}
		}
	private void onReturnTypeSelected(ObservableValue observable, String oldValue, String newValue) {
		onReturnTypeChanged(newValue);
	}
	private void onItemCodeEntered(POSRegistery register, KeyEvent keyEvent) {
		if (keyEvent.getCode() == KeyCode.ENTER) {
			
			String itemCode = itemCodeField.getCodeBox().getText();
			// The current line count is used as the new index, so the item is appended and
			// selectLast then picks it.
			int newLineNum = salesDoc.fetchDetails().size();


			if (itemCode.length() != 0) {
				salesDoc.addItemToTableSpeceificIndex(register, itemCode, newLineNum, this, null, null);
				// to select item added;
				salesTable.getSelectionModel().selectLast();
				showTooltip(true);
			} else {
				mustEnterItemError();
			}
		}
	}
	private void onItemCodeTextChanged(ObservableValue observable, String oldValue, String newValue) {
		// a lone "-" or "+" typed into the item code box is cleared
		if (newValue.matches(Pattern.quote("-"))) {
			itemCodeField.getCodeBox().setText(newValue.replaceAll(Pattern.quote("-"), ""));
		}
		if (newValue.matches(Pattern.quote("+"))) {
			itemCodeField.getCodeBox().setText(newValue.replaceAll(Pattern.quote("+"), ""));
		}
	}
	private void onShowPaymentsDetailsAction(ActionEvent e) {
		showPaymentsDetails();
	}
	private void onGoToHeldInvoiceKeyPressed(KeyEvent e) {
		if (ObjectChecker.areEqual(e.getCode(), KeyCode.ENTER)) {
			goToHeldInvoiceAction(e);
		}
	}
	private Void onHoldInvoiceSelected(AbsPOSSales invoice, Popup popup, Event e) {fireHoldInvoiceSelection(invoice, popup, e); return null;}
	private Void onDelayedPaymentInvoiceSelected(AbsPOSSales invoice, Popup popup, Event e) {fireHoldInvoiceSelection(invoice, popup, e); return null;}
	private Void onHoldFromCallCenterInvoiceSelected(AbsPOSSales invoice, Popup popup, Event e) {fireHoldInvoiceSelection(invoice, popup, e); return null;}
	
	/**
	 * Ignores null or hidden dialogs. getX/getY are in the event source's coordinates, so the
	 * bounds check only lines up when the handler is installed on the container itself.
	 */
	private static void closeDialogOnOutsideClick(NamaDialog dialog, NamaVBox container, MouseEvent event) {
		if (dialog == null)
			return;
		if (ObjectChecker.isFalse(dialog.isShowing())) {
			return;
		} 
		
		if (!container.getBoundsInLocal().contains(event.getX(), event.getY())) {
			dialog.close();
		}
	}
	private static void writeHeldInvoices(List invs, com.alrito.common.utilities.Callback callback, String deletionReason, Void p) {
		POSDataWriterUtil.writeHeldInvoice(POSResourcesUtil.fetchMainRegister(), invs, callback, true, deletionReason);
	}
	
	private static boolean isSelectedItem(POSMasterFile object) {
		return ObjectChecker.isTrue_b(object.getSelected());
	}
	/**
	 * Negative quantity means a returned line and positive means an invoiced line. Zero counts as
	 * neither.
	 */
	private static boolean isReturnQty(POSSalesRepalcementLine object) {
		return object.getQty().getValue().compareTo(BigDecimal.ZERO) < 0;
	}
	private static boolean isInvoiceQty(POSSalesRepalcementLine object) {
		return object.getQty().getValue().compareTo(BigDecimal.ZERO) > 0;
	}
	/**
	 * Lines merge only when item, UOM id and every dimension match. A different lot, serial or box
	 * keeps them as separate lines.
	 */
	private static boolean isSameLine(AbsPOSSalesLine obj1, AbsPOSSalesLine obj2) {
		return ObjectChecker.areEqual(obj1.getItem(), obj2.getItem())&&
				ObjectChecker.areEqual(obj1.getQty().getUom().getId(), obj2.getQty().getUom().getId())
				&& ObjectChecker.areEqual(obj1.getItemDimensions().getBox(), obj2.getItemDimensions().getBox())
				&&ObjectChecker.areEqual(obj1.getItemDimensions().getColor(), obj2.getItemDimensions().getColor())
				&&ObjectChecker.areEqual(obj1.getItemDimensions().getLotId(), obj2.getItemDimensions().getLotId())
				&&ObjectChecker.areEqual(obj1.getItemDimensions().getRevisionId(), obj2.getItemDimensions().getRevisionId())
				&&ObjectChecker.areEqual(obj1.getItemDimensions().getSize(), obj2.getItemDimensions().getSize())
				&& ObjectChecker.areEqual(obj1.getItemDimensions().getSerialNumber(), obj2.getItemDimensions().getSerialNumber())
				&& ObjectChecker.areEqual(obj1.getItemDimensions().getSecondSerial(), obj2.getItemDimensions().getSecondSerial());
	}
	/**
	 * Compares UOM by code, not id, and checks only obj2 for a negative quantity, so the argument
	 * order matters.
	 */
	private static boolean isSameItemReturnLine(AbsPOSSalesLine obj1, AbsPOSSalesLine obj2) {
	    return ObjectChecker.areEqual(obj1.getItem(), obj2.getItem())
	            && ObjectChecker.areEqual(obj1.getQty().getUom().getCode(), obj2.getQty().getUom().getCode())
	            && obj2.getQty().getValue().compareTo(BigDecimal.ZERO) < 0;
    }
	private static ObservableValue fetchDiscountAfterDiscValCell(DiscountTypeInfo discountTypeInfo, TableColumn.CellDataFeatures param) {
		return new NamaObservable<BigDecimal>(discountTypeInfo.getFetchAfterDiscVal().apply((AbsPOSSalesLine) param.getValue()));
	}
	private void onDiscPercentEdited(DiscountLocation discountLocation, TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		// The index is captured before the discount runs, and the callback writes the line back at
		// that index. Replacing the row with itself makes the table redraw it.
		currentLine = salesTable.getItems().indexOf(posSalesLine);

		discPercentEvent(POSResourcesUtil.fetchMainRegister(), discountLocation, (BigDecimal) t.getNewValue(), posSalesLine, s -> {
			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
			return s;
		}, salesDoc, this);
	}
	private static ObservableValue fetchDiscountPercentCell(DiscountTypeInfo discountTypeInfo, TableColumn.CellDataFeatures param) {
		return new NamaObservable<BigDecimal>(discountTypeInfo.getFetchDiscObj().apply((AbsPOSSalesLine) param.getValue()).getPercentage());
	}
	private void onDiscValEdited(DiscountLocation discountLocation, TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		discValEvent(POSResourcesUtil.fetchMainRegister(), discountLocation, (BigDecimal) t.getNewValue(), posSalesLine, s -> {
			// The index is looked up again at callback time instead of using currentLine.
			salesTable.getItems().set(salesTable.getItems().indexOf(posSalesLine), posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
			return s;
		}, salesDoc, this);
	}
	private static ObservableValue fetchDiscountValueCell(DiscountTypeInfo discountTypeInfo, TableColumn.CellDataFeatures param) {
		return new NamaObservable<BigDecimal>(discountTypeInfo.getFetchDiscObj().apply((AbsPOSSalesLine) param.getValue()).getValue());
	}
	private void onTableHeaderFound(Boolean canReorderColumns, ObservableValue observable,
			  Number oldValue, Number newValue) {
			// lookup finds the header only once the table skin has been built. Every call adds one
			// more reordering listener.
			TableHeaderRow header = (TableHeaderRow) salesTable.lookup("TableHeaderRow");

			header.reorderingProperty().addListener((obs, oldVal, newVal) -> {
				applyColumnReordering(header, canReorderColumns, obs, oldVal, newVal);
			});

		}
	private static void applyColumnReordering(TableHeaderRow header, Boolean canReorderColumns, ObservableValue obs, Boolean oldVal,
			  Boolean newVal) {
			// Whenever a drag starts or ends the flag is forced back to canReorderColumns. With
			// false, dragging columns is cancelled immediately.
			header.setReordering(canReorderColumns);
		}
	private static ObservableValue fetchRacksCodesCell(TableColumn.CellDataFeatures param) {
	// Rack codes are stored joined by "_#_" and shown with "-", e.g. "A1_#_B2" becomes "A1-B2".
	// Lines without an item show "".
	return new NamaObservable<String>(ObjectChecker.isNotEmptyOrNull(((AbsPOSSalesLine)param.getValue()).getItem()) ? ((AbsPOSSalesLine)param.getValue()).getItem().getRacksCodes().replaceAll("_#_", "-") : "");}
	
	private static ObservableValue fetchFromDocQtyCell(TableColumn.CellDataFeatures param) {
		Object value = param.getValue();
		// Only return lines carry a source-document quantity. Other lines show an empty cell.
		return new NamaObservable<BigDecimal>(value instanceof POSSalesReturnLine ? ((POSSalesReturnLine) value).getFromDocQty() : null);
	}
	private TableCell createReturnReasonCell(TableColumn param) {
		// Each cell gets its own search box, bound to the ReturnReason header field and gated by
		// the CanMakeReturn capability.
		NamaSearchBox returnReasonSearchBox = new NamaSearchBox(POSReturnReason.class, this, POSHeaderFields.ReturnReason.toString(), stage, POSSecurityCapability.CanMakeReturn);
		return new NamaSearchBoxTableCell(returnReasonSearchBox, "returnReason", POSSalesTableFields.ReturnReason_Col, salesDoc);
	}
	
	private static boolean isSameLineId(AbsPOSSalesLine line, AbsPOSSalesLine l) {
		return ObjectChecker.areEqual(l.getId(), line.getId());
	}
	private static ObservableValue fetchDepreciationReasonCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getDepreciationReasonName());
	}
	/**
	 * Dimension edits write into the line, put the row back at its index to refresh it, and then
	 * report "details" as changed. A null line is skipped.
	 */
	private void onBoxEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			posSalesLine.getItemDimensions().setBox(((String) t.getNewValue()));

			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}
	private static ObservableValue fetchBoxCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getBox());
	}
	private void onSecondSerialEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			posSalesLine.getItemDimensions().setSecondSerial(((String) t.getNewValue()));

			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}
	private static ObservableValue fetchSecondSerialCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getSecondSerial());
	}
	private void onSerialNumberEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			posSalesLine.getItemDimensions().setSerialNumber(((String) t.getNewValue()));

			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}
	private static ObservableValue fetchSerialNumberCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getSerialNumber());
	}
	private void onLotIdEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			posSalesLine.getItemDimensions().setLotId(((String) t.getNewValue()));

			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}
	private static ObservableValue fetchLotIdCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getLotId());
	}
	private static ObservableValue fetchRevisionIdCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getRevisionId());
	}
	private static ObservableValue fetchColorNameCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getColorName());
	}
	private static ObservableValue fetchColorCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getColor());
	}
	private static ObservableValue fetchSizeNameCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getSizeName());
	}
	private static ObservableValue fetchSizeCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getSize());
	}

	// Tax section
	private void handleTax2ValueEdit(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());
		// The failure callback reads currentLine when it runs, so it writes back to whatever index
		// the field holds at that moment.
		currentLine = salesTable.getItems().indexOf(posSalesLine);
		lineTaxEvent(POSResourcesUtil.fetchMainRegister(), (BigDecimal) t.getNewValue(), posSalesLine, salesDoc,
				AbsPosSalesScreen.this, tax2 -> {
					// Setting a fixed value clears the percentage, so the line never holds both
					// for tax2.
					posSalesLine.getTax2().setValue((BigDecimal) t.getNewValue());
					posSalesLine.getTax2().setPercentage(null);
					return null;
				}, ex -> {
					// Setting the same line at its own index fires a replace change, so the table
					// redraws that row.
					salesTable.getItems().set(currentLine, posSalesLine);
					updateFieldsEvent(Arrays.asList("details"), salesDoc);
					return null;
				});
	}

	private static ObservableValue<BigDecimal> tax2ValueCellValue(TableColumn.CellDataFeatures p) {
		return new NamaObservable<>(((AbsPOSSalesLine) p.getValue()).getTax2().getValue());
	}

	private void handleTax1ValueEdit(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());
		currentLine = salesTable.getItems().indexOf(posSalesLine);
		lineTaxEvent(POSResourcesUtil.fetchMainRegister(), (BigDecimal) t.getNewValue(), posSalesLine, salesDoc,
				AbsPosSalesScreen.this, tax1 -> {
					posSalesLine.getTax1().setValue((BigDecimal) t.getNewValue());
					posSalesLine.getTax1().setPercentage(null);
					return null;
				}, ex -> {
					salesTable.getItems().set(currentLine, posSalesLine);
					updateFieldsEvent(Arrays.asList("details"), salesDoc);
					return null;
				});
	}

	private static ObservableValue<BigDecimal> tax1ValueCellValue(TableColumn.CellDataFeatures p) {
		return new NamaObservable<>(((AbsPOSSalesLine) p.getValue()).getTax1().getValue());
	}

	private static ObservableValue<BigDecimal> afterTax2CellValue(TableColumn.CellDataFeatures p) {
		return new NamaObservable<>(((AbsPOSSalesLine) p.getValue()).getAfterTax2());
	}

	private static ObservableValue<BigDecimal> afterTax1CellValue(TableColumn.CellDataFeatures p) {
		return new NamaObservable<>(((AbsPOSSalesLine) p.getValue()).getAfterTax1());
	}

	private void handleTax2PercentEdit(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());
		currentLine = salesTable.getItems().indexOf(posSalesLine);
		lineTaxEvent(POSResourcesUtil.fetchMainRegister(), (BigDecimal) t.getNewValue(), posSalesLine, salesDoc,
				AbsPosSalesScreen.this, percentage -> {
					// Setting a percentage clears the fixed value, so the line never holds both
					// for tax2.
					posSalesLine.getTax2().setPercentage(percentage);
					posSalesLine.getTax2().setValue(null);
					return null;
				}, ex -> {
					salesTable.getItems().set(currentLine, posSalesLine);
					updateFieldsEvent(Arrays.asList("details"), salesDoc);
					return null;
				});
	}

	private static ObservableValue<BigDecimal> tax2PercentCellValue(TableColumn.CellDataFeatures p) {
		return new NamaObservable<>(((AbsPOSSalesLine) p.getValue()).getTax2().getPercentage());
	}

	private void handleTax1PercentEdit(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());
		currentLine = salesTable.getItems().indexOf(posSalesLine);
		lineTaxEvent(POSResourcesUtil.fetchMainRegister(), (BigDecimal) t.getNewValue(), posSalesLine, salesDoc,
				AbsPosSalesScreen.this, percentage -> {
					posSalesLine.getTax1().setPercentage(percentage);
					posSalesLine.getTax1().setValue(null);
					return null;
				}, ex -> {
					salesTable.getItems().set(currentLine, posSalesLine);
					updateFieldsEvent(Arrays.asList("details"), salesDoc);
					return null;
				});
	}

	private static ObservableValue<BigDecimal> tax1PercentCellValue(TableColumn.CellDataFeatures p) {
		return new NamaObservable<>(((AbsPOSSalesLine) p.getValue()).getTax1().getPercentage());
	}

	// unit price
	private void handleUnitPriceEdit(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());
		// The new value must not be null, since toString is called on it.
		lineUnitPriceEvent(POSResourcesUtil.fetchMainRegister(), ((BigDecimal) t.getNewValue()).toString(),
				posSalesLine, salesDoc, AbsPosSalesScreen.this);
	}

	private TableCell createUnitPriceCell(TableColumn p) {
		NamaTextFieldTableCell<AbsPOSSalesLine, BigDecimal> cell = new NamaTextFieldTableCell<>(
				POSTableCell.createBigDecimalConverter(false));
		cell.setOnMouseClicked(event -> onUnitPriceCellClicked(cell, event));
		return cell;
	}

	/**
	 * Only a double click on a non-editable cell whose row has an item can grant price editing.
	 * Stock items need CanEditPrice and Service items need CanEditServiceItemPrice. Other item
	 * types are never granted, and the flag is only ever set to true here.
	 */
	private void onUnitPriceCellClicked(NamaTextFieldTableCell cell, MouseEvent e) {
		if (cell.isEditable()) {
			return;
		}
		if (e.getClickCount() < 2) {
			return;
		}
		AbsPOSSalesLine line = (AbsPOSSalesLine) cell.getTableRow().getItem();
		if (line == null) {
			return;
		}
		if (line.getItem() == null) {
			return;
		}
		boolean canEditUnitPrice = false;
		String itemType = line.getItem().getItemType();
		if (ObjectChecker.areEqual(itemType, "Stock")) {
			if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanEditPrice).isSucceeded()) {
				canEditUnitPrice = true;
			}
		} else if (ObjectChecker.areEqual(itemType, "Service")) {
			if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanEditServiceItemPrice).isSucceeded()) {
				canEditUnitPrice = true;
			}
		}

		if (canEditUnitPrice) {
			line.setAuthorizedToEditUnitPrice(canEditUnitPrice);
			// The refresh rebuilds the cells so they re-read the line after the flag changes.
			salesTable.refresh();
		}
	}

	private static ObservableValue<BigDecimal> unitPriceCellValue(TableColumn.CellDataFeatures p) {
		return new NamaObservable<>(((AbsPOSSalesLine) p.getValue()).getUnitPrice());
	}

	// quantity
	private void handleQtyEdit(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());
		lineQtyEvent(POSResourcesUtil.fetchMainRegister(), (BigDecimal) t.getNewValue(), posSalesLine, salesDoc,
				AbsPosSalesScreen.this);
	}

	private void onTableClickedForTooltip(MouseEvent e) {
		if (e.getClickCount() == 2) {
			showTooltip();
		}
	}

	private void onTableKeyForTooltip(KeyEvent e) {
		if (ObjectChecker.isAnyEqualToFirst(e.getCode(), KeyCode.ENTER, KeyCode.TAB)) {
			showTooltip(true);
		}
	}

	private void onTableKeyPressed(KeyEvent e) {
		if (ObjectChecker.areEqual(e.getCode(), KeyCode.F9)) {
			showTooltip();
		}
		// F2 opens the editor on the focused cell; the F9 check above is independent of it.
		if (ObjectChecker.areEqual(e.getCode(), KeyCode.F2)) {
			TablePosition focusedCell = salesTable.getFocusModel().getFocusedCell();
			salesTable.edit(focusedCell.getRow(), focusedCell.getTableColumn());
		}
	}

	private TableCell createQtyCell(TableColumn c) {
		return new POSTableCell(new StringConverter<BigDecimal>() {
			@Override
			public String toString(BigDecimal item) {
				// Display drops trailing zeros without scientific notation: 2.500 shows as "2.5"
				// and 100 stays "100" rather than "1E+2".
				return ObjectChecker.isEmptyOrNull(item) ? "" : item.stripTrailingZeros().toPlainString();
			}

			@Override
			public BigDecimal fromString(String qty) {
				// Empty or non-numeric text throws NumberFormatException.
				return new BigDecimal(qty);
			}
		});
	}

	private static ObservableValue<BigDecimal> qtyCellValue(TableColumn.CellDataFeatures p) {
		// A line with no quantity shows zero.
		return new NamaObservable<>(ObjectChecker.isNotEmptyOrNull(((AbsPOSSalesLine) p.getValue()).getQty())
				? ((AbsPOSSalesLine) p.getValue()).getQty().getValue() : BigDecimal.ZERO);
	}

	private TableCell createRevisionCell(TableColumn param) {
		POSTableCell cell = createTableCellWithMenu((c, e) -> {
			// Clicks on filler rows past the last item are ignored. The menu is built from the
			// selected line, not from the clicked cell's row.
			if (c.getTableRow().getIndex() < salesTable.getItems().size()) {
				AbsPOSSalesLine selectedItem = salesTable.getSelectionModel().getSelectedItem();
				if (ObjectChecker.isNotEmptyOrNull(selectedItem) && ObjectChecker.isNotEmptyOrNull(selectedItem.getItem())) {
					Map<String, String> itemRevisions = POSItem.fetchRevisions(selectedItem.getItem().getId());
					if (ObjectChecker.isNotEmptyOrNull(itemRevisions)) {
						NamaContextMenu contextMenu = new NamaContextMenu(itemRevisions, c, stage, specDimsAction(selectedItem),
								revisionCol);
						contextMenu.show(e.getScreenX(), e.getScreenY());
					}
				}
			}
		});
		return cell;
	}

	private void handleItemCodeEdit(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());
		if (ObjectChecker.isEmptyOrNull(posSalesLine)) {
			return;
		}
		// This index is taken from the document's details list, not from the table items.
		currentLine = salesDoc.fetchDetails().indexOf(posSalesLine);
		String itemCode = (String) t.getNewValue();
		salesDoc.itemCodeEvent(POSResourcesUtil.fetchMainRegister(), itemCode, currentLine, AbsPosSalesScreen.this,
				posSalesLine, null, null);
	}

	private static ObservableValue<String> altCodeCellValue(TableColumn.CellDataFeatures param) {
		AbsPOSSalesLine line = (AbsPOSSalesLine) param.getValue();
		// A loaded item is used first; otherwise the item is looked up by code each time the cell
		// value is requested. With neither, the cell is empty.
		if (ObjectChecker.isNotEmptyOrNull(line.getItem())) {
			return new NamaObservable<>(line.getItem().getAltCode());
		}
		if (ObjectChecker.isNotEmptyOrNull(line.getItemCode())) {
			POSItem item = line.getItem();
			if (ObjectChecker.isEmptyOrNull(line.getItem())) {
				item = (POSItem) POSPersister.findByCode(POSItem.class, line.getItemCode());
			}
			if (ObjectChecker.isNotEmptyOrNull(item)) {
				return new NamaObservable<>(item.getAltCode());
			}

		}

		return new NamaObservable<>("");
	}

	private TableCell createUomCell(TableColumn param) {
		POSTableCell cell = createTableCellWithMenu((c, e) -> {
			AbsPOSSalesLine selectedItem = salesTable.getSelectionModel().getSelectedItem();
			// The check is on the item code only, so a line with a code but no loaded item still
			// reaches fetchItemUoms.
			if (ObjectChecker.isNotEmptyOrNull(selectedItem) && ObjectChecker.isNotEmptyOrNull(selectedItem.getItemCode())) {
				Map<String, String> itemUoms = POSItem.fetchItemUoms(selectedItem.getItem(),
						selectedItem.getItemCode());
				if (ObjectChecker.isNotEmptyOrNull(itemUoms)) {
					NamaContextMenu contextMenu = new NamaContextMenu(itemUoms, c, stage, specDimsAction(selectedItem),
							uomCol);
					contextMenu.show(e.getScreenX(), e.getScreenY());
				}
			}
		});
		return cell;
	}

	private TableCell createLocatorCell(TableColumn param) {
		POSTableCell cell = new POSTableCell() {
			@Override
			public void updateItem(Object item, boolean empty) {
				super.updateItem(item, empty);
				// An empty or null value shows as blank text.
				setText(ObjectChecker.isEmptyOrNull(item) ? "" : item.toString());
			}
		};
		cell.setOnMouseClicked(event -> onLocatorCellClicked(cell, event));
		return cell;
	}

	private void onLocatorCellClicked(POSTableCell cell, MouseEvent e) {
		AbsPOSSalesLine selectedItem = salesTable.getSelectionModel().getSelectedItem();
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		// Locator choices come from the main register's warehouse, not from the line. The selected
		// line may be null here.
		if (ObjectChecker.isNotEmptyOrNull(register) && ObjectChecker.isNotEmptyOrNull(register.getWarehouse())) {
			Map<String, String> locatorsCodes = register.getWarehouse().getLocatorsCodes();
			if (ObjectChecker.isNotEmptyOrNull(locatorsCodes)) {
				NamaContextMenu contextMenu = new NamaContextMenu(locatorsCodes, cell, stage,
						specDimsAction(selectedItem), locatorCol);
				contextMenu.show(e.getScreenX(), e.getScreenY());
			}
		}
	}

	private static ObservableValue<String> locatorCellValue(TableColumn.CellDataFeatures param) {
		POSMasterFile file = ((AbsPOSSalesLine) param.getValue()).getLocation();
		return new NamaObservable<String>(ObjectChecker.isNotEmptyOrNull(file) ? file.getCode() : "");
	}

	private static ObservableValue<String> uomCellValue(TableColumn.CellDataFeatures param) {
		// Without a quantity or a UOM the cell is empty; otherwise the configured display type
		// chooses code, name or both.
		if (((AbsPOSSalesLine) param.getValue()).getQty() == null
				|| ((AbsPOSSalesLine) param.getValue()).getQty().getUom() == null)
			return new NamaObservable<String>("");
		POSMasterFile file = ((AbsPOSSalesLine) param.getValue()).getQty().getUom();
		String fileCode = file.getCode();
		String fileName = file.nameByLanguage();
		String displayType = displayCodeOrNameOrBoth(fileCode, fileName,
				POSResourcesUtil.fetchPOSConfig().getUomDisplayType());
		return new NamaObservable<String>(ObjectChecker.isNotEmptyOrNull(((AbsPOSSalesLine) param.getValue()).getQty())
				&& ObjectChecker.isNotEmptyOrNull(file) ? displayType : "");
	}

	private void handleWarehouseIssueMethodEdit(TableColumn.CellEditEvent e) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(e.getTablePosition());
		posSalesLine.updateWarehouseIssueMethod(POSResourcesUtil.fetchMainRegister(),
				ObjectChecker.toStringOrEmpty(e.getNewValue()), this);
		// The line must be in the table items; indexOf returns -1 otherwise, and set(-1) throws.
		getSalesTable().getItems().set(getSalesTable().getItems().indexOf(posSalesLine), posSalesLine);
		updateFieldsEvent(Arrays.asList("details"), salesDoc);
	}

	private TableCell createWarehouseIssueMethodCell(final ObservableList items, final ObservableList pairs,
			TableColumn param) {
		ComboBoxTableCell cell = new ComboBoxTableCell(items);
		cell.setConverter(new StringConverter<String>() {
			@Override
			public String toString(String object) {
				return object != null ? ObjectChecker.toStringOrEmpty(POSResourcesUtil.id(object)) : "";
			}

			@Override
			public String fromString(String string) {
				// This returns the X of the first pair whose Y equals the text. Every Y must be a
				// non-null String, and a text with no matching pair throws NoSuchElementException.
				return (String) ((Pair) pairs.stream().filter(obj -> ((String) ((Pair) obj).getY()).equals(string))
						.findFirst().get()).getX();
			}
		});
		return cell;
	}

	private void handleRemarksEdit(TableColumn.CellEditEvent e) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(e.getTablePosition());
		posSalesLine.setRemarks(ObjectChecker.toStringOrEmpty(((NamaTextArea) e.getNewValue()).getText()));
	}

	private static ObservableValue<NamaTextArea> remarksCellValue(TableColumn.CellDataFeatures param) {
		return new NamaObservable<>(
				new NamaTextArea(
						(String) ObjectChecker.getFirstNotEmptyObj(new String[] { ((AbsPOSSalesLine) param.getValue()).getRemarks(), "" }),
						null, null));
	}

	private static ObservableValue<String> rowNumberCellValue(TableColumn.CellDataFeatures cellData) {
		return new NamaObservable<>(
				cellData.getTableView().getItems().indexOf(cellData.getValue()) + 1 + "");
	}

	/**
	 * Lines match on item, UOM, quantity, unit price, both discounts and both taxes (percentage
	 * and value), item dimensions and remarks. Location and warehouse issue method are not
	 * compared. Both lines need non-null qty, discounts, taxes and dimensions, because these are
	 * dereferenced directly.
	 */
	private static boolean linesEqual(AbsPOSSalesLine first, AbsPOSSalesLine second) {
		return ObjectChecker.areEqual(first.getItem(), second.getItem())
				&& ObjectChecker.areEqual(first.getQty().getUom(), second.getQty().getUom())
				&& ObjectChecker.areEqual(first.getQty().getValue(), second.getQty().getValue())
				&& ObjectChecker.areEqual(first.getUnitPrice(), second.getUnitPrice())
				&& ObjectChecker.areEqual(first.getDiscount1().getPercentage(), second.getDiscount1().getPercentage())
				&& ObjectChecker.areEqual(first.getDiscount1().getValue(), second.getDiscount1().getValue())
				&& ObjectChecker.areEqual(first.getDiscount2().getPercentage(), second.getDiscount2().getPercentage())
				&& ObjectChecker.areEqual(first.getDiscount2().getValue(), second.getDiscount2().getValue())
				&& ObjectChecker.areEqual(first.getTax1().getPercentage(), second.getTax1().getPercentage())
				&& ObjectChecker.areEqual(first.getTax1().getValue(), second.getTax1().getValue())
				&& ObjectChecker.areEqual(first.getTax2().getPercentage(), second.getTax2().getPercentage())
				&& ObjectChecker.areEqual(first.getTax2().getValue(), second.getTax2().getValue())
				&& ObjectChecker.areEqual(first.getItemDimensions().getLotId(), second.getItemDimensions().getLotId())
				&& ObjectChecker.areEqual(first.getItemDimensions().getColor(), second.getItemDimensions().getColor())
				&& ObjectChecker.areEqual(first.getItemDimensions().getRevisionId(),
						second.getItemDimensions().getRevisionId())
				&& ObjectChecker.areEqual(first.getItemDimensions().getSize(), second.getItemDimensions().getSize())
				&& ObjectChecker.areEqual(first.getItemDimensions().getSerialNumber(),
						second.getItemDimensions().getSerialNumber())
				&& ObjectChecker.areEqual(first.getRemarks(), second.getRemarks());
	}


	private static void onCodeBoxKeyPressed(NamaSingleValue lastTime, NamaTextField codeBox, KeyEvent event) {
		long now = System.currentTimeMillis();
		// A keystroke more than 200 ms after the previous one clears text already in the box and
		// consumes the event, so a new burst of fast input starts from an empty box. For example,
		// keys at 1000 and 1100 ms keep the text, but a key at 1400 ms (a 300 ms gap) clears it.
		// lastTime is updated on every key, including the one that cleared, and must already hold
		// a long.
		if (now - (long) lastTime.getValue() > 200 && ObjectChecker.isNotEmptyOrNull(codeBox.getText())) {
			codeBox.setText("");
			event.consume();
		}
		lastTime.setValue(now);
	}

	private void onEditCustomerAction(ActionEvent event) {
		PosScene.showEditCustomer(AbsPosSalesScreen.this);
	}


	private void updateShortfallsReference(Observable observable) {
		// Only shortfalls documents carry this reference; other document types ignore changes to
		// the box.
		if (salesDoc instanceof POSShortfallsDoc) {
			((POSShortfallsDoc) salesDoc).updateReference(shortfallsRef1Box.getReference(), shortfallsRef1Box.getType());
		}
	}

	private void handleCreateShortfallsSrcField(ActionEvent event) {
		createShortfallsSrcField();
	}

	private void handleCreateScrapSrcField(ActionEvent event) {
		createScrapSrcField();
	}

	private void handleCreateReceiptSrcField(ActionEvent event) {
		createReceiptSrcField();
	}

	// Switches to English while the field is focused and restores Arabic afterwards if it was active before
	private static void syncKeyboardLayoutWithFocus(NamaSingleValue isPreviousLangArabic, ObservableValue observableValue, Boolean oldValue, Boolean newValue) {

		// newValue is true when the field gains focus. The flag is set only if Arabic was active,
		// so losing focus switches back only in that case.
		if (newValue && KeyboardSwitcher.currentLayoutIsArabic()) {
			isPreviousLangArabic.setValue(true);
			KeyboardSwitcher.switchToEnglish();


		} else if (!newValue && (Boolean) isPreviousLangArabic.getValue()) {
			// The flag is cleared before switching back, so a later focus loss does not switch to
			// Arabic again.
			isPreviousLangArabic.setValue(false);
			KeyboardSwitcher.switchToArabic();

		}

	}


	private void runPostSaveLater(Void c) {
		// The post-save action is queued on the JavaFX thread to run after the current event has
		// been handled.
		Platform.runLater(() -> doPostSaveAction());


	}

	private void handleSaveWithoutPayment(ActionEvent e) {
		saveDocWithoutPaymentAction();
	}

	private void handleWindowClose(Stage primStage, WindowEvent e) {
		// Closing the window goes through PosScene so the screen's termination logic runs for this
		// close request.
		PosScene.onCloseRequestEvent(event -> PosScene.terminateAction(this, primStage, event), e);
	}

	private TableCell createRefCell(String id, TableColumn param) {

		POSTableCell cell = new POSTableCell() {
			@Override
			public void updateItem(Object item, boolean empty) {
				// A new button is built on every update, and empty rows show nothing.
				if (empty) {
					setGraphic(null);
				} else {
					NamaButton addRef = new NamaButton();
					addRef.setTooltip(new POSTooltip("addRef"));
					addRef.setSVGIcon("searchInT.svg");
					addRef.setOnAction((event) -> {
						AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
						new PosLineReferenceEditDialog(AbsPosSalesScreen.this, line, id).showDialog();

					});
					NamaHBox namaHBox = new NamaHBox();
					addRef.setPadding(new Insets(4));
					namaHBox.getChildren().addAll(new Node[] { addRef });
					setGraphic(namaHBox);
				}


			}

		};
		return cell;

	}

	private ObservableValue refCodeValue(String id, TableColumn.CellDataFeatures param) {

		return new NamaObservable(refCodeById(id, (AbsPOSSalesLine) param.getValue()));

	}

	private ObservableValue refTypeValue(String id, TableColumn.CellDataFeatures param) {
		return new NamaObservable(refTypeById(id, (AbsPOSSalesLine) param.getValue()));


	}


	private TableCell createSearchDialogCell(Class klass, String id, BiConsumer afterSelectionAction, TableColumn param) {

		POSTableCell cell = new POSTableCell() {

			NamaSearchBox entitySearchBox = new NamaSearchBox(klass, POSResourcesUtil.currentScreen, id,
					AbsPosSalesScreen.this.stage);

			{
				// This listener fires on every change to the id text, including when updateItem
				// fills it in below, so afterSelectionAction also runs while rows are being
				// redrawn.
				entitySearchBox.getIdBox().textProperty().addListener((InvalidationListener) (e) -> {

					String id = entitySearchBox.getIdBox().getText();
					AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
					// The cell may be attached to an empty or recycled row; without a line there
					// is nothing to update.
					if (ObjectChecker.isEmptyOrNull(line)) return;
					afterSelectionAction.accept(line, id);
				});

			}

			@Override
			public void updateItem(Object item, boolean empty) {
				super.updateItem(item, empty);

				if (empty) {
					setGraphic(null);
					setText(null);
				} else {
					// The search box follows the table's editable state, so a read-only table
					// cannot change the selection.
					entitySearchBox.setDisability(!getTableView().isEditable());
					setGraphic(entitySearchBox);
					setText(null);

					// Clearing the box stops a reused cell from showing the entity of the row it
					// rendered before.
					if (ObjectChecker.isEmptyOrNull(item)) {
						entitySearchBox.clear();
						return;
					}


					// The item must be a POSEmployee: the id comes from that cast, and the code
					// and name come from POSMasterFile.
					entitySearchBox.getIdBox().setText(ServerStringUtils.toUUIDStr(((POSEmployee) item).getId()));
					entitySearchBox.getCodeBox().setText(((POSMasterFile) item).getCode());
					entitySearchBox.getNameBox().setText(((POSMasterFile) item).nameByLanguage());

				}

			}
		};

		return cell;
	}

	private TableCell createPlainItemDimsCell(TableColumn column) {
		return new POSTableCell(POSTableCell.defaultConverter()) {
			@Override
			public void updateItem(Object item, boolean empty) {
				super.updateItem(item, empty);
				lockItemDimsCellIfNotAllowed(this);
			}

			@Override
			public void startEdit() {
				startEditAllowingItemDimsOfOfferLine(this, () -> super.startEdit());
			}
		};
	}

	private TableCell createItemDimsCell(String colId, TableColumn column) {
		NamaTextFieldTableCell<AbsPOSSalesLine, String> cell =
			new NamaTextFieldTableCell<AbsPOSSalesLine, String>(POSTableCell.defaultConverter()) {
				@Override
				public void startEdit() {
					startEditAllowingItemDimsOfOfferLine(this, () -> super.startEdit());
				}
			};

		cell.setOnMouseClicked(e -> {

			// Double-clicking only asks for authorization while the cell is read-only; editable
			// cells go through startEdit as usual.
			if (!cell.isEditable() && e.getClickCount() >= 2) {
				askForItemDimsAuthorization(cellUnderlingDataObject(cell), colId);
			}
		});
		return cell;

	}

	private void onItemDimsDateCellClicked(NamaPOSDatePickerCell cell, String colId, MouseEvent e) {
		// A single click does nothing here; only a double click asks for item dimension
		// authorization.
		if (e.getClickCount() >= 2) {
			askForItemDimsAuthorization(cellUnderlingDataObject(cell), colId);
		}
	}

	private TableCell createExpiryDateCell(TableColumn p) {
		return createItemDimsDateCell("expiryDate", POSSalesTableFields.Expiry_Date_Col);
	}

	private TableCell createProductionDateCell(TableColumn p) {
		return createItemDimsDateCell("productionDate", POSSalesTableFields.Production_Date_Col);
	}

	private static TableCell createRetestDateCell(TableColumn p) {
		return new NamaPOSDatePickerCell("retestDate", POSSalesTableFields.Retest_Date_Col);
	}

	private void onTotalCostEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());
		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			// This copies the edited value through its string form, which keeps both its value and
			// its scale.
			BigDecimal totalCost = new BigDecimal(((BigDecimal) t.getNewValue()).toString());
			((IPosHasCosts) posSalesLine).setTotalCost(totalCost);
			// setTotalCost must run before totalCostAction so the recalculation uses the new
			// total.
			POSStockTakingDetailsDocLine.totalCostAction((POSStockTakingDetailsDocLine) posSalesLine);
			// Putting the same line back at its own index raises a list change, which makes the
			// table redraw that row with the recalculated costs.
			salesTable.getItems().set(salesTable.getItems().indexOf(posSalesLine), posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}

	}

	private static ObservableValue totalCostValue(TableColumn.CellDataFeatures param) {
		return new NamaObservable(((IPosHasCosts) param.getValue()).getTotalCost());

	}

	private void onUnitCostEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());
		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			BigDecimal unitCost = new BigDecimal(((BigDecimal) t.getNewValue()).toString());
			((IPosHasCosts) posSalesLine).setUnitCost(unitCost);
			// setUnitCost must run before unitCostAction so the recalculation uses the new unit
			// cost.
			POSStockTakingDetailsDocLine.unitCostAction((POSStockTakingDetailsDocLine) posSalesLine);
			salesTable.getItems().set(salesTable.getItems().indexOf(posSalesLine), posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}

	}

	private static ObservableValue unitCostValue(TableColumn.CellDataFeatures param) {
		return new NamaObservable(((IPosHasCosts) param.getValue()).getUnitCost());

	}

	private TableCell createSizeCell(TableColumn sizeCol, TableColumn param) {

		return createTableCellWithMenu((c, e) -> sizeColorCellClickAction(c, e, sizeCol, true));
	}


	private TableCell createColorCellWithClick(TableColumn colorCol, TableColumn param) {

		POSTableCell cell = createColorCell();

		cell.setOnMouseClicked(event -> {
			// Clicks on filler rows below the last item are ignored, because those rows have no
			// line.
			if (cell.getTableRow().getIndex() < salesTable.getItems().size()) {
				sizeColorCellClickAction(cell, event, colorCol, false);
			}
		});
		return cell;
	}


	private static void handlePrimaryClick(BiConsumer clickFunc, POSTableCell tableCell, MouseEvent event) {
		// Only the primary button triggers the click function; other buttons are ignored.
		if (event.getButton().equals(MouseButton.PRIMARY)) {
			clickFunc.accept(tableCell, event);
		}
	}

	private TableCell createActionsCell(TableColumn param) {
		POSTableCell cell = new POSTableCell() {
			@Override
			public void updateItem(Object item, boolean empty) {
				if (empty) {
					setGraphic(null);
				} else {
					NamaButton lineDuplicate = new NamaButton();
					lineDuplicate.setTooltip(new POSTooltip("duplicate"));
					lineDuplicate.setSVGIcon("copy.svg");

					lineDuplicate.setOnAction((event) -> {
						AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
						// The index is looked up in the document's details, not in the table; a
						// negative result means the line is no longer in the document, so nothing
						// is done.
						int currentIndex = AbsPosSalesScreen.this.salesDoc.fetchDetails().indexOf(line);
						if (ObjectChecker.isNegative(currentIndex))
							return;
						duplicateLine(true, currentIndex);
					});

					NamaButton lineRemove = new NamaButton();
					lineRemove.setTooltip(new POSTooltip("remove"));
					lineRemove.setSVGIcon("delete.svg");

					lineRemove.setOnAction((event) -> {
						AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
						int currentIndex = AbsPosSalesScreen.this.salesDoc.fetchDetails().indexOf(line);
						if (ObjectChecker.isNegative(currentIndex))
							return;
						deleteLineFromTable(currentIndex, AbsPosSalesScreen.this, AbsPosSalesScreen.this.salesDoc, AbsPosSalesScreen.this.salesTable);
						// Removing a line can change which offers apply, so line discounts are
						// recalculated after every removal.
						recalcLineDiscountFromOffers();
					});

					NamaButton lineDepreciate = new NamaButton();
					lineDepreciate.setTooltip(new POSTooltip("Depreciate"));
					lineDepreciate.setSVGIcon("depreciate.svg");

					lineDepreciate.setOnAction((event) -> {
						AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
						int currentIndex = AbsPosSalesScreen.this.salesDoc.fetchDetails().indexOf(line);
						if (ObjectChecker.isNegative(currentIndex))
							return;
						showDepreciateDialog(currentIndex);
					});

					NamaButton increaseLineQty = new NamaButton();
					increaseLineQty.setTooltip(new POSTooltip("increaseLineQty"));
					increaseLineQty.setSVGIcon("addLine.svg");
					increaseLineQty.setOnAction((event) -> {
						AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
						line.increaseQty(AbsPosSalesScreen.this.salesDoc, AbsPosSalesScreen.this);
					});

					NamaButton decreaseLineQty = new NamaButton();
					decreaseLineQty.setTooltip(new POSTooltip("decreaseLineQty"));
					decreaseLineQty.setSVGIcon("minus.svg");
					decreaseLineQty.setOnAction((event) -> {
						AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
						line.decreaseQty(AbsPosSalesScreen.this.salesDoc, AbsPosSalesScreen.this);
					});

					NamaHBox namaHBox = new NamaHBox(3);
					namaHBox.setAlignment(Pos.CENTER);
					// Each button is shown only when its UI setting is on. The order is always
					// duplicate, remove, depreciate, increase, decrease.
					if (POSUISettingsUtil.addSalesLineDuplQty())
						namaHBox.getChildren().addAll(lineDuplicate);
					if (POSUISettingsUtil.addSalesLineRemoveQty())
						namaHBox.getChildren().addAll(lineRemove);
					if (POSUISettingsUtil.addSalesLineDepreciate())
						namaHBox.getChildren().addAll(lineDepreciate);
					if (POSUISettingsUtil.addSalesLineIncQty())
						namaHBox.getChildren().addAll(increaseLineQty);
					if (POSUISettingsUtil.addSalesLineDecQty())
						namaHBox.getChildren().addAll(decreaseLineQty);

					// Every visible button gets the same id so they share one style.
					namaHBox.getChildren().forEach(c -> c.setId("col-action-btn"));
					setGraphic(namaHBox);
				}
			}
		};
		return cell;
	}


	private static void preventNegativeSignAndChars(NamaTextField field, ObservableValue observable, String oldValue, String newVal) {
		if (newVal == null) {
			return;
		}
		String newValue = "" + newVal;
		// Both checks match the whole text only, so "--" becomes "" and "abc" becomes "", while
		// mixed input such as "-5" or "5a" is left unchanged.
		if (newValue.matches("-+")) field.setText(newValue.replaceAll("-", ""));
		if (newValue.matches("[a-zA-Z]+")) field.setText(newValue.replaceAll("[a-zA-Z]", ""));
	}

	private void savePadPosition(MouseEvent e) {
		scene.setCursor(Cursor.DEFAULT);
		// The position is saved as text, so the pad opens where it was last left.
		POSScreenSettings.getProperties().setProperty("NumbersPadXPosition", String.valueOf(numbersPad.getLayoutX()));
		POSScreenSettings.getProperties().setProperty("NumbersPadYPosition", String.valueOf(numbersPad.getLayoutY()));
		POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
	}

	private void dragNumbersPad(NamaCheckBox movable, Coordinates coordinates, MouseEvent e) {
		if (ObjectChecker.isFalseOrNull(movable.isSelected()))
			return;

		// The start point is never reset during the drag, so the pad moves by the pointer's offset
		// from it. For example, a press at x=10 with layoutX=100 and a drag event at x=15 gives
		// layoutX=105.
		numbersPad.setLayoutX(numbersPad.getLayoutX() + e.getX() - coordinates.x);
		numbersPad.setLayoutY(numbersPad.getLayoutY() + e.getY() - coordinates.y);

	}

	private void startDragNumbersPad(NamaCheckBox movable, Coordinates coordinates, MouseEvent e) {
		// The closed-hand cursor is set before the movable check, so it appears even when the pad
		// is locked; savePadPosition sets it back to default.
		scene.setCursor(Cursor.CLOSED_HAND);
		if (ObjectChecker.isFalseOrNull(movable.isSelected()))
			return;

		coordinates.x = e.getX();
		coordinates.y = e.getY();


	}

	private void forwardNumbersPadDrag(MouseEvent e) {
		// The event is re-fired on the numbers pad so its own drag handlers run.
		numbersPad.fireEvent(e);
	}

	private void forwardNumbersPadClick(MouseEvent e) {
		// The event is re-fired on the numbers pad so its own click handlers run.
		numbersPad.fireEvent(e);
	}

	private static void setPrepFormPrintDates(AbsPOSSales salesDoc, Void doc) {
		salesDoc.fetchDetails().forEach(l -> {
			// Only lines without a date get one, so printing again keeps the first print date.
			if (ObjectChecker.isEmptyOrNull(l.getPrepFormPrintDate())) {
				l.setPrepFormPrintDate(new Date());
			}
		});
	}
}
