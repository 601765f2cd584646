/*
 * Runs a modal search over POS records of one class, over documents listed by a remote ERP service
 * type, or over documents awaiting payment, and hands the chosen record back to the search box
 * that opened it. The first showDialog turns the search box's context into a POSSearchRequest, and
 * calcCondition builds a " where 1=1 " query with named parameters from it. The second showDialog
 * appends configured extra filters, counts records, builds the filter grid, table and footer, then
 * loads the first page. Search and page buttons rebuild the condition from basicCondition plus the
 * typed filters and reload through fetchRecords. OK, Enter or a double-click runs
 * fireSelectAction; when it returns false the dialog is shown again.
 */
package com.alrito.namacontrols;

import com.alrito.common.constants.DateWrapper;
import com.alrito.common.constants.Operator;
import com.alrito.common.criteria.DTOCriteria;
import com.alrito.common.criteria.DTOCriteriaBuilder;
import com.alrito.common.criteria.DTOExperssion;
import com.alrito.common.criteria.ExpressionRelationship;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.flatobjects.FieldTypesUtils;
import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.layout.Owner;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.DTOPageData;
import com.alrito.contracts.common.dtos.EntityDimensionsDTO;
import com.alrito.contracts.common.dtos.requests.FindByIDRequest;
import com.alrito.contracts.common.dtos.requests.ListRequest;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.DTOTabularResult;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListEntityResult;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.contracts.common.services.BaseEntityServiceProxy;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.basic.enums.ViewModificationType;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTODocsToPayFromPosEntry;
import com.alrito.modules.commonbasic.enums.SortType;
import com.alrito.modules.namapos.contracts.common.DTODocToPayReq;
import com.alrito.modules.namapos.contracts.details.DTOPOSFilterDimensionsLine;
import com.alrito.modules.namapos.contracts.requests.POSItemQtyRequest;
import com.alrito.modules.namapos.contracts.requests.POSItemQtyResponse;
import com.alrito.modules.namapos.enums.POSSalesHeaderField;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.supplychain.contracts.details.DTOBasicSCDocumentLine;
import com.alrito.namacontrols.tablecells.ItemImageCell;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.NamaObservable;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSField;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.application.POSPaymentReciptScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.AbsPOSPayReceipt;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.AbsPOSUISettingsSearchDialogueLine;
import com.alrito.pos.domain.details.HasCheckBox;
import com.alrito.pos.domain.details.POSExtraFilterLine;
import com.alrito.pos.domain.details.POSScrapDocLine;
import com.alrito.pos.domain.details.POSShortfallsDocLine;
import com.alrito.pos.domain.details.PosStockReceiptLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSActionHistory;
import com.alrito.pos.domain.entities.POSAnalysisset;
import com.alrito.pos.domain.entities.POSBranch;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSDepartment;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSExtraFilter;
import com.alrito.pos.domain.entities.POSGenReference;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSLegalEntity;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSSector;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSVendor;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.entities.PosNamaDocToPay;
import com.alrito.pos.domain.entities.PosNamaObject;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSFieldFilterPart;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSWSClient;
import com.alrito.pos.util.TableCellCreatorUtil;
import com.alrito.specialserialization.ObjectCreatorUtil;
import com.alrito.specialserialization.ReflectionUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.StringConverter;

import static com.alrito.common.utilities.ObjectChecker.NOTisAnyEqualToFirst;
import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.areNotEqual;
import static com.alrito.common.utilities.ObjectChecker.getFirstNotEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isAnyEqualToFirst;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.isTrue_b;
import static com.alrito.common.utilities.ObjectChecker.toStringOrEmpty;
import static com.alrito.common.utilities.ObjectChecker.toZeroIfNull;
import static com.alrito.pos.application.POSResourcesUtil.fetchExtraFilters;
import static com.alrito.pos.application.POSResourcesUtil.fetchLastOpenShift;
import static com.alrito.pos.application.POSResourcesUtil.fetchMainRegister;
import static com.alrito.pos.application.POSResourcesUtil.fetchPOSConfig;

/**
 * Generic dialog whose T is a node that is also a POSField; filter text fields are cast to T so
 * that fetchValue and getId can be called on them. Instance fields carry the search state across
 * the filter, navigation and selection handlers; the static helpers build query conditions and can
 * also be called without a dialog instance.
 */
public class NamaPOSSearchDialog<T extends Node & POSField> extends NamaDialog<ButtonType> {

    /**
     * Holds only the current page of records; updateSearchTableContent replaces its items on each
     * search or page change.
     */
    private NamaTableView<POSMasterFile> table;
    private NamaLabel selectedCountLabel;
    private NamaLabel allRecordsCountLabel;
    private NamaLabel pageNoLabel;

    /**
     * Class of the records being searched; when null, updateOnKlass uses PosNamaObject as the
     * sample and the remote namaTypeToSearchIn path supplies the rows.
     */
    private Class onKlass;
    /**
     * Instance of onKlass used only for metadata: filter fields, default and calculated columns,
     * entity type, canSearchOn and searchOnAllFields.
     */
    private POSMasterFile sampleObject;
    /**
     * Page size, page count and current page number; navigation methods ask it for the target page
     * and pass the result to fetchRecords.
     */
    private DTOPageData paginationData;
    private CheckBox selectAll;
    /**
     * Upper bound on checked rows enforced by fireSelectAction; zero turns the check off.
     */
    private int numberOfRecordsToSelect = 0;
    private NamaTextField recordsCountPerPageField;
    /**
     * The three order-by combos share one item list built in initializeFields; calcOrderByCols
     * reads all three in order.
     */
    private ComboBox<String> orderByField1 = new ComboBox<>();
    private ComboBox<String> orderByField2 = new ComboBox<>();
    private ComboBox<String> orderByField3 = new ComboBox<>();
    private ComboBox<String> sortTypeComboBox = new ComboBox<>();
    /**
     * Id of the field whose search box opened the dialog; it selects extra filter lines in
     * addExtraCondition and special cases in calcCondition.
     */
    private String fieldId;
    private IHasToolBar screen;
    /**
     * When set, fetchRecordsCount counts with this condition instead of the current one, unless
     * the current condition starts with it.
     */
    private String predefinedCountCondition;
    /**
     * A non-empty value switches counting, listing and selection to the remote service client
     * registered for this type.
     */
    private String namaTypeToSearchIn;
    /**
     * Filled by createFilterFieldsGrid; read by addCodePartToCondition, constructSearchParams and
     * calcCriteriaByType to turn typed filter values into conditions.
     */
    private List<POSFieldFilterPart> filterByTextFields = new ArrayList<>();
    /**
     * Non-calculated table columns; their ids are the database columns that columnsToGetFromDB
     * requests.
     */
    private List columnList;
    private NamaButton searchBtn = new NamaButton();
    /**
     * Condition from calcCondition plus configured extra filters; each search and page change
     * starts from it and leaves it unchanged.
     */
    private String basicCondition;
    /**
     * Named parameters for basicCondition; searches copy them into a new map, so later edits never
     * change this one.
     */
    private Map<String, Object> basicConditionParams;
    private String entityType;

    /**
     * Text field of the first filter part, focused when the dialog appears.
     */
    private Node firstFilter = null;
    /**
     * When checked, addRegisterConditionIfNeeded removes the register restriction from the derived
     * search condition.
     */
    private NamaCheckBox searchInAllRegisters = new NamaCheckBox("searchInAllRegisters");

    /**
     * Set by the caller before showing; adds the check-box column and the delete-selected button
     * for held documents.
     */
    public boolean heldInvoicesScreen;

    /**
     * Item id string to formatted stock quantity; filled by fetchItemsQuantities and read by the
     * qty column, so each item's quantity is requested once for the life of this dialog.
     */
    private Map<String, String> qtyCache = new HashMap<>();

    /**
     * Capability that lets a user see records from every shift, per searched class; classes not
     * listed fall back to ShowAllInvoices in addCurrentShiftDataOnlyConditionIfNeeded.
     */
    private static Map<Class<?>, POSSecurityCapability> capabilities = new HashMap<>();
    static {
        capabilities.put(POSPaymentToRegistery.class, POSSecurityCapability.ShowAllPayments);
        capabilities.put(POSReceiptFromRegistery.class, POSSecurityCapability.ShowAllReceipts);
    }

    /**
     * Opens with an empty field id, so no field-specific extra filters or field-based cases in
     * calcCondition apply.
     */
    public NamaPOSSearchDialog() {
        this("");
    }

    public String getNamaTypeToSearchIn() {
        return namaTypeToSearchIn;
    }

    public void setNamaTypeToSearchIn(String namaTypeToSearchIn) {
        this.namaTypeToSearchIn = namaTypeToSearchIn;
    }

    /**
     * Enter anywhere in the dialog pane fires the OK button, but only while focused() returns
     * true.
     */
    public NamaPOSSearchDialog(String fieldId) {
        super(fieldId);
        this.fieldId = fieldId;

        getDialogPane().setCenterShape(true);
        getDialogPane().setOnKeyPressed(e -> {
            if (e.getCode().equals(KeyCode.ENTER) && focused()) {
                fetchOkBtn().fire();
            }
        });
        getDialogPane().getStyleClass().add("search-dialog");
    }

    public void setPredefinedCountCondition(String predefinedCountCondition) {
        this.predefinedCountCondition = predefinedCountCondition;
    }

    /**
     * Entry point from a search box: the same params map is filled with named values by
     * calcCondition and then passed on as the basic parameters.
     */
    public void showDialog(ActionEvent event, NamaSearchBox searchBox) {
        updateOnKlass(searchBox.getOnKlass());
        screen = searchBox.getScreen();
        Map<String, Object> params = new HashMap<>();
        POSSearchRequest searchRequest = new POSSearchRequest();
        searchRequest.klass = onKlass;
        searchRequest.fieldId = fieldId;
        searchRequest.screen = searchBox.getScreen();
        searchRequest.customeType = searchBox.getCustomeType();
        searchRequest.parameters = params;
        // isTrue treats a null flag as false.
        searchRequest.fromOpenDocAction = ObjectChecker.isTrue(searchBox.getFromOpenDocAction());
        searchRequest.searchInAllRegisters = searchInAllRegisters.isSelected();
        // The main register scopes register and shift filtering inside calcCondition.
        searchRequest.register = POSResourcesUtil.fetchMainRegister();
        String condition = calcCondition(searchRequest);
        showDialog(event, searchBox, condition, params, 0);
    }

    /**
     * Builds and shows the dialog; numberOfRecords caps how many rows may be checked, with zero
     * meaning no cap.
     */
    public void showDialog(ActionEvent event, NamaSearchBox searchBox, String queryCondition, Map<String, Object> params, int numberOfRecords) {
        // Falls back to the search box's screen when the screen field is still null, which happens
        // when this overload is called directly.
        basicCondition = addExtraCondition(screen == null ? searchBox.getScreen() : screen, fieldId, queryCondition, params);
        basicConditionParams = params;

        // Must run before constructTable and createFooter: it sets sampleObject and entityType,
        // counts records, and creates paginationData, the labels and the page size field they use.
        initializeFields(searchBox.getOnKlass());
        numberOfRecordsToSelect = numberOfRecords;

        double width = searchBox.getScreen().fetchStage().getWidth();
        double height = searchBox.getScreen().fetchStage().getHeight();
        Rectangle2D stageBounds = new Rectangle2D(0, 0, width, height);
        // Column width default is stage width over page size, e.g. a 1200-pixel stage with 25 rows
        // per page gives 48 pixels.
        double defaultCellWidth = stageBounds.getWidth() / fetchRecordsCountPerPage();

        // Returns before any UI is built, although initializeFields has already counted records.
        if (!sampleObject.canSearchOn()) {
            return;
        }

        // Searching from a return or replacement document needs an extra capability; without it an
        // error is shown and the dialog never opens.
        if (POSResourcesUtil.currentScreen.document() instanceof IPOSDocFromInvoice) {
            if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanSearchOnInvoiceInReturnAndReplacement).isFailed()) {
                POSErrorAndInfoMessagesUtil.showError("User can not search on invoice in return and replacement", POSResourcesUtil.fetchCurrentScreenStage());
                return;
            }
        }

        setResizable(true);

        // setWidth, setHeight
        if (!ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getFullScreenSearchDialogs())
                && !ObjectChecker.areAllEmptyOrZero(Long.valueOf((long) POSScreenSettings.getSearchDialogWidth()),
                        Long.valueOf((long) POSScreenSettings.getSearchDialogHeight()))) {
            // Each saved dimension is applied only when nonzero, so a saved width with no saved
            // height keeps the default height.
            if (POSScreenSettings.getSearchDialogWidth() != 0.0d) {
                getDialogPane().setPrefWidth(POSScreenSettings.getSearchDialogWidth());
            }
            if (POSScreenSettings.getSearchDialogHeight() != 0.0d) {
                getDialogPane().setPrefHeight(POSScreenSettings.getSearchDialogHeight());
            }

            // Every later resize is written back to the screen settings under searchDialogW and
            // searchDialogH, so the next dialog opens at the last size.
            getDialogPane().widthProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    POSScreenSettings.getProperties().setProperty("searchDialogW", "" + newValue);
                    POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
                }
            });
            getDialogPane().heightProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    POSScreenSettings.getProperties().setProperty("searchDialogH", "" + newValue);
                    POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
                }
            });
        } else {
            // Full-screen mode, or no saved size: maximizes the window and sizes the pane to the
            // primary screen's visual bounds minus 25 pixels of height.
            Stage window = (Stage) getDialogPane().getScene().getWindow();
            if (!window.isMaximized()) {
                window.setMaximized(true);
            }
            Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
            getDialogPane().setPrefHeight(primaryScreenBounds.getHeight() - 25);
            getDialogPane().setPrefWidth(primaryScreenBounds.getWidth());
        }
        // end setting width and height

        constructTable(defaultCellWidth, stageBounds, searchBox, event);
        initStyle(StageStyle.DECORATED);

        // Filters on top, table in the middle, counts, ordering and navigation at the bottom.
        NamaVBox content = new NamaVBox(createFilterFieldsGrid(), table, createFooter());
        NamaHBox.setHgrow(content, Priority.ALWAYS);
        this.content(content);

        addOkButton("ok");
        addCancelButton("cancel");

        // Held-document screens get a delete button that works on the checked rows.
        if (heldInvoicesScreen) {
            NamaButton deleteSelectedBtn = constructDeleteSelectedBtn(searchBox);
            addButtonToFooter(deleteSelectedBtn);
        }
        // Blocks until the dialog is closed or a selection is accepted.
        showSearchdialogandWait(event, searchBox);
    }

    /**
     * Lays filter parts out two per row in two equal-width columns. Filters configured in the UI
     * settings for this entity type win over the sample object's default filter fields, e.g. five
     * filters land at (0,0),(1,0),(0,1),(1,1),(0,2) as (column,row).
     */
    private GridPane createFilterFieldsGrid() {
        GridPane filterFieldsGrid = new GridPane();
        filterFieldsGrid.setId("search-dialog-filter-fields-grid");
        NamaHBox.setHgrow(filterFieldsGrid, Priority.ALWAYS);

        ColumnConstraints col1 = new ColumnConstraints();
        col1.setPercentWidth(50);
        ColumnConstraints col2 = new ColumnConstraints();
        col2.setPercentWidth(50);
        filterFieldsGrid.getColumnConstraints().addAll(col1, col2);

        int filtersCount = 0;
        int rowIndex = 0;
        int colIndex = 0;

        List<String> filterByFields = POSUISettingsUtil.posUISettings.getSearchDialogueFilters().stream()
                .filter(l -> ObjectChecker.areEqual(l.getNamaEntityType(), sampleObject.calcNamaEntityType()))
                .map(AbsPOSUISettingsSearchDialogueLine::getFieldId)
                .collect(Collectors.toList());

        if (ObjectChecker.isEmptyOrNull(filterByFields)) {
            filterByFields = sampleObject.filterByFields();
        }

        for (String fieldId : filterByFields) {
            if (filtersCount != 0 && (filtersCount % 2) == 0) {
                rowIndex++;
                colIndex = 0;
            }

            // The callback given to each filter part fires the search button.
            POSFieldFilterPart fieldFilterPart = new POSFieldFilterPart<>(fieldId, (e) -> searchBtn.fire(), onKlass, screen);
            filterFieldsGrid.add(fieldFilterPart, colIndex, rowIndex);

            if (fieldFilterPart.getTextField() instanceof TextField) {
                TextField textField = (TextField) fieldFilterPart.getTextField();
                // Up or Down in a text filter moves focus into the table and selects its first
                // row; runLater defers this until the key event has been handled. Other keys pass
                // through unchanged.
                textField.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
                    if (ObjectChecker.NOTisAnyEqualToFirst(event.getCode(), KeyCode.DOWN, KeyCode.UP)) {
                        return;
                    }
                    Platform.runLater(() -> {
                        table.requestFocus();
                        table.getSelectionModel().selectFirst();
                        event.consume();
                    });
                });
            }

            filterByTextFields.add(fieldFilterPart);

            // The first filter built becomes the focus target used by showSearchdialogandWait.
            if (firstFilter == null) {
                firstFilter = fieldFilterPart.getTextField();
            }

            filtersCount++;
            colIndex++;
        }

        return filterFieldsGrid;
    }

    /**
     * Prepares counting, paging and ordering state; basicCondition and basicConditionParams must
     * already be set because the record count uses them.
     */
    private void initializeFields(Class<?> onKlass) {
        updateOnKlass(onKlass);
        // Entity type comes from the class, or from namaTypeToSearchIn when the class yields none;
        // it keys page size, default order field and sort type settings.
        this.entityType = ObjectChecker.getFirstNotEmptyObj(POSResourcesUtil.calcEntityType(this.onKlass), namaTypeToSearchIn);

        allRecordsCountLabel = new NamaLabel();

        int recordsCount = fetchRecordsCount(basicCondition, basicConditionParams);

        selectedCountLabel = new NamaLabel();

        paginationData = new DTOPageData();
        int pageSize = fetchRecordsCountPerPage();
        paginationData.setPageSize(pageSize);
        // Pages are the ceiling of records over page size, e.g. 51 records at 25 per page give 3
        // pages.
        paginationData.setPagesCount(calcPagesCount(recordsCount));
        recordsCountPerPageField = new NamaTextField(POSFieldType.Integer);
        AbsPosSalesScreen.preventNegativeSignAndChars(recordsCountPerPageField);
        recordsCountPerPageField.setPromptText(POSResourcesUtil.id("recordsCountPerPage"));
        recordsCountPerPageField.setText(ObjectChecker.toStringOrEmpty(pageSize));

        // Enter in the page size field saves the new size and reruns the search; an empty field
        // leaves everything unchanged.
        recordsCountPerPageField.setOnKeyPressed(event -> {
            if (ObjectChecker.areEqual(event.getCode(), KeyCode.ENTER)) {
                Integer recordsCountPerPage = (Integer) recordsCountPerPageField.fetchValue();
                if (recordsCountPerPage != null) {
                    firePagesCountAction(recordsCountPerPage);
                }
            }
        });

        pageNoLabel = new NamaLabel();

        updateCountFields(recordsCount);

        // Order-by choices come from the sample object's default filter fields, not from the
        // configured filter list, plus the configured default order field when it is missing.
        ObservableList<String> filterByFields = FXCollections.observableArrayList(sampleObject.filterByFields());

        String defaultOrderByField = POSUISettingsUtil.fetchOrderByFieldFor(entityType);
        if (ObjectChecker.isNotEmptyOrNull(defaultOrderByField) && ObjectChecker.isFalse(filterByFields.contains(defaultOrderByField))) {
            filterByFields.add(defaultOrderByField);
        }

        orderByField1.setItems(filterByFields);
        // The first combo preselects the configured default order field, or the first choice when
        // none is configured.
        orderByField1.getSelectionModel().select(ObjectChecker.getFirstNotEmptyObj(defaultOrderByField, CollectionsUtility.getFirst(filterByFields)));

        orderByField2.setItems(filterByFields);
        orderByField3.setItems(filterByFields);
        orderByField1.setConverter(orderByComboBoxConverter());
        orderByField2.setConverter(orderByComboBoxConverter());
        orderByField3.setConverter(orderByComboBoxConverter());

        sortTypeComboBox.setItems(FXCollections.observableArrayList("asc", "desc"));
        sortTypeComboBox.setConverter(orderByComboBoxConverter());
        // On the first call the combo is empty, so this selects "ASC" or "DESC" from settings,
        // whose case differs from the listed items; readers of the sort value compare without case
        // except selectTop, which receives it as is.
        sortTypeComboBox.getSelectionModel().select(fetchSortType());
    }

    /**
     * Uses the current combo value when present; otherwise DESC only when the entity's configured
     * sort type is Descending, else ASC.
     */
    private String fetchSortType() {
        String defaultSortType = "ASC";
        if (ObjectChecker.areEqual(POSUISettingsUtil.fetchSortTypeFor(entityType), SortType.Descending)) {
            defaultSortType = "DESC";
        }
        return ObjectChecker.getFirstNotEmptyObj(sortTypeComboBox.getValue(), defaultSortType);
    }

    /**
     * Builds the table columns, wires the selection triggers and loads the first page with
     * basicCondition only, since no filters are typed yet.
     */
    private void constructTable(double defaultCellWidth, Rectangle2D stageBounds, NamaSearchBox searchBox, ActionEvent event) {
        table = new NamaTableView<>();
        // Enter on the focused OK button selects directly and closes only when fireSelectAction
        // accepts.
        fetchOkBtn().setOnKeyPressed(keyEvent -> {
            if (keyEvent.getCode().equals(KeyCode.ENTER)) {
                boolean close = fireSelectAction(searchBox, table, event);
                if (close) {
                    close();
                }
            }
        });

        new PosCopyMenu(table).bind();

        // Column definitions are looked up on the searched class, or on PosNamaObject when rows
        // come from a remote type.
        TableCellCreatorUtil creatorUtil = new TableCellCreatorUtil(stageBounds, defaultCellWidth, 
                ObjectChecker.isEmptyOrNull(namaTypeToSearchIn) ? onKlass : PosNamaObject.class);
        columnList = sampleObject.createColumnList(creatorUtil);
        table.getColumns().clear();

        // Added before the data columns so the check-box column is leftmost.
        addSelectionColIfNeeded(defaultCellWidth);

        // Field ids configured for this entity type's search dialog; an empty list means the
        // sample object's defaults.
        List<String> fields = POSUISettingsUtil.posUISettings.getSearchDialogueFields()
                .stream()
                .filter(l -> ObjectChecker.areEqual(l.getNamaEntityType(), sampleObject.calcNamaEntityType()))
                .map(AbsPOSUISettingsSearchDialogueLine::getFieldId)
                .collect(Collectors.toList());

        List<POSTableColumn> columns = new ArrayList<>();

        List<POSTableColumn> calculatedColumns = sampleObject.createCalculatedColumnList(creatorUtil);

        // No configuration: default columns followed by calculated columns, and only the defaults
        // feed the database column list.
        if (ObjectChecker.isEmptyOrNull(fields)) {
            columnList = sampleObject.createColumnList(creatorUtil);
            columns.addAll(columnList);
            columns.addAll(calculatedColumns);
        } else {
            // With configuration, configured columns are appended to the defaults, or replace them
            // in OverrideExisting mode; an empty result falls back to the defaults. Calculated
            // columns are filtered out of columnList because they cannot be fetched from the
            // database.
            columns = sampleObject.createColumnList(creatorUtil);
            String viewModificationMode = POSUISettingsUtil.fetchViewModificationMode(entityType);
            if (ObjectChecker.areEqual(viewModificationMode, ViewModificationType.OverrideExisting.name())) {
                columns = new ArrayList<>();
            }
            columns.addAll(creatorUtil.createColumns(fields));

            if (ObjectChecker.isEmptyOrNull(columns)) {
                columns = sampleObject.createColumnList(creatorUtil);
            }

            columnList = columns.stream()
                    .filter(l -> !calculatedColumns.contains(l))
                    .collect(Collectors.toList());
        }

        columns.forEach(table.getColumns()::add);

        // Item searches get optional extra columns: rack codes, image and server stock quantity,
        // each controlled by its own setting.
        if (onKlass == POSItem.class) {
            TableColumn<POSMasterFile, String> racksCol = new POSTableColumn<>("rackCodes");
            racksCol.setPrefWidth(stageBounds.getWidth() / 14);
            racksCol.setCellValueFactory(new PropertyValueFactory<>("racksCodes"));
            racksCol.setId("posRacksCodes");
            racksCol.setCellFactory(POSTableCell.defaultCellFactory());

            if (ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getAddRackCodeFields())) {
                table.getColumns().add(racksCol);
            }

            if (POSResourcesUtil.getUseItemsImage()) {
                TableColumn<POSMasterFile, String> imgCol = new TableColumn<>(POSResourcesUtil.id("image"));
                imgCol.setPrefWidth(stageBounds.getWidth() / 14);
                imgCol.setCellValueFactory(new PropertyValueFactory<>("imgDownloadLink"));
                imgCol.setCellFactory(column -> new ItemImageCell());
                imgCol.setId("posItemImage");
                table.getColumns().add(imgCol);
            }

            if (ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getAddQtyColInItemSearchDialog())) {
                TableColumn<POSMasterFile, String> qtyCol = new POSTableColumn<>("qty");
                qtyCol.setPrefWidth(stageBounds.getWidth() / 14);
                qtyCol.setId("posItemServerQty");
                qtyCol.setCellValueFactory(cellData -> {
                    Object cellValue = cellData.getValue();
                    if (cellValue instanceof POSItem) {
                        POSItem posItem = (POSItem) cellValue;
                        // Quantity is read from qtyCache by item id string; an item not yet
                        // fetched shows an empty cell.
                        String qty = qtyCache.getOrDefault(ServerStringUtils.toUUIDStr(posItem.getId()), "");
                        return new NamaObservable<>(qty);
                    }
                    return new NamaObservable<>("");
                });
                qtyCol.setCellFactory(column -> {
                    POSTableCell cell = new POSTableCell();
                    cell.itemProperty().addListener((obs, oldVal, newVal) -> {
                        // Zero quantities turn red: the pattern matches strings such as "0" or
                        // "0.000" but not "0.500" or "10".
                        if (newVal != null
                                && newVal.toString().matches("0+\\.?0*")) {
                            cell.setStyle("-fx-text-fill: red;");
                        } else {
                            cell.setStyle("");
                        }
                    });
                    return cell;
                });
                table.getColumns().add(qtyCol);
            }
        }

        // Each column's width is persisted under "<class simple name or remote type>.<column id>";
        // the initial width comes from a key of the bare column id first, then the qualified key,
        // otherwise an equal share of the dialog width, e.g. 1000 pixels over 8 columns gives 125.
        table.getColumns().forEach(column -> {
            String propertyId = (ObjectChecker.isEmptyOrNull(onKlass) ? namaTypeToSearchIn : onKlass.getSimpleName()) + "." + column.getId();
            column.widthProperty().addListener((observable, oldValue, newValue) -> {
                if (ObjectChecker.areNotEqual(newValue, oldValue)) {
                    POSScreenSettings.getProperties().setProperty(propertyId, newValue.toString());
                }
                // Saves the settings file on every width change event.
                POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
            });
            String propertyValue = ObjectChecker.getFirstNotNullObj(POSScreenSettings.getProperties().getProperty(column.getId()), POSScreenSettings.getProperties().getProperty(propertyId));

            if (ObjectChecker.isNotEmptyOrNull(propertyValue)) {
                column.setPrefWidth(Double.valueOf(propertyValue));
            } else {
                column.setPrefWidth(getDialogPane().getPrefWidth() / table.getColumns().size());
            }
        });

        // Table takes the dialog's preferred height divided by 1.3, e.g. 650 gives 500.
        table.setPrefHeight((getDialogPane().getPrefHeight() / 1.3));

        // Double-click on a non-empty row or Enter on a row with a selection runs
        // fireSelectAction; its result is ignored here, so closing relies on fireSelectAction's
        // own close calls.
        table.setRowFactory(tableView -> {
            TableRow<POSMasterFile> row = new TableRow<>();
            row.setOnMouseClicked(mouseEvent -> {
                if (mouseEvent.getClickCount() == 2 && (!row.isEmpty())) {
                    this.fireSelectAction(searchBox, table, mouseEvent);
                }
            });
            row.setOnKeyPressed(keyEvent -> {
                if (keyEvent.getCode().equals(KeyCode.ENTER) && table.getSelectionModel().getSelectedItem() != null) {
                    this.fireSelectAction(searchBox, table, keyEvent);
                }
            });

            return row;
        });

        // Table-level Enter does the same as the row handler whenever a row is selected.
        table.setOnKeyPressed(e -> {
            if (ObjectChecker.areNotEqual(e.getCode(), KeyCode.ENTER)) {
                return;
            }
            POSMasterFile selectedItem = table.getSelectionModel().getSelectedItem();
            if (selectedItem != null) {
                this.fireSelectAction(searchBox, table, e);
            }
        });

        final List<POSMasterFile> records = fetchRecords(basicCondition, basicConditionParams, paginationData.firstPage());
        updateSearchTableContent(records);
    }

    /**
     * Only item searches and held-document screens get the check-box column; rows must implement
     * HasCheckBox because the cell value factory casts to it.
     */
    private void addSelectionColIfNeeded(double defaultCellWidth) {
        boolean addCol = onKlass == POSItem.class || heldInvoicesScreen;
        if (!addCol) {
            return;
        }
        TableColumn<POSMasterFile, CheckBox> selectCol = new POSTableColumn<>();
        selectCol.setId("posSelectBox");
        selectAll = new CheckBox();
        selectAll.setId("check-box-column-header-cell");
        selectCol.setGraphic(selectAll);
        POSSettingsUtil.setFonts(20, getClass().getClassLoader(), selectAll);
        // The header check box sets every row on the current page through selectAllItems.
        selectAll.setOnAction(selectAllItems());
        selectCol.setEditable(true);
        // A new CheckBox is created per call, mirroring the row's selection flag; toggling it
        // writes back through selectLine and refreshes the checked count.
        selectCol.setCellValueFactory(cellData -> {
            HasCheckBox hasCheckBox = (HasCheckBox) cellData.getValue();
            CheckBox checkBox = new CheckBox();
            checkBox.selectedProperty().setValue(hasCheckBox.fetchSelectionProperty());
            checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
                selectLine(hasCheckBox, newValue);
            });
            return new SimpleObjectProperty<>(checkBox);
        });

        selectCol.setPrefWidth(defaultCellWidth);
        table.getColumns().addAll(selectCol);
    }

    /**
     * Footer grid: column 0 holds record count and page number, column 1 the page size label and
     * field, column 2 the ordering controls spanning both rows, column 3 the all-registers box on
     * row 1, column 4 the navigation buttons.
     */
    private Pane createFooter() {
        GridPane footerPane = new GridPane();
        footerPane.setId("search-dialog-footer-pane");

        NamaHBox sortComboBox = new NamaHBox(new NamaLabel("OrderBy"), new NamaVBox(sortTypeComboBox, new NamaHBox(orderByField1, orderByField2, orderByField3)));
        NamaHBox navigationPane = createNavigationPane();

        footerPane.add(allRecordsCountLabel, 0, 0);
        footerPane.add(new NamaLabel("recordsCountPerPage"), 1, 0);
        footerPane.add(sortComboBox, 2, 0,1,2);
        footerPane.add(searchInAllRegisters, 3, 1);
        footerPane.add(navigationPane, 4, 0);
        GridPane.setHgrow(navigationPane, Priority.ALWAYS);
        footerPane.add(pageNoLabel, 0, 1);
        footerPane.add(recordsCountPerPageField, 1, 1);
        return footerPane;
    }

    /**
     * Search reruns counting and loads the first page; the four arrows only move between pages.
     * Arrow icons follow the application's node orientation.
     */
    private NamaHBox createNavigationPane() {
        searchBtn.setSVGIcon("searchInT.svg");
        searchBtn.setTooltip(new POSTooltip("search"));
        searchBtn.setOnAction(e -> {
            searchAction();
        });
        NamaButton firstPage = new NamaButton();
        firstPage.setSVGIcon("firstPage.svg");
        firstPage.getGraphic().setNodeOrientation(POSResourcesUtil.getOrientation());
        firstPage.setTooltip(new POSTooltip("firstPage"));
        firstPage.setOnAction(e -> {
            firstPage();
        });

        NamaButton lastPage = new NamaButton();
        lastPage.setSVGIcon("lastPage.svg");
        lastPage.getGraphic().setNodeOrientation(POSResourcesUtil.getOrientation());
        lastPage.setTooltip(new POSTooltip("lastPage"));
        lastPage.setOnAction(e -> {
            lastPage();
        });

        NamaButton nextBtn = new NamaButton();
        nextBtn.setSVGIcon("next.svg");
        nextBtn.getGraphic().setNodeOrientation(POSResourcesUtil.getOrientation());
        nextBtn.setTooltip(new POSTooltip("next"));
        nextBtn.setOnAction(e -> {
            nextPage();
        });
        NamaButton previousBtn = new NamaButton();
        previousBtn.setSVGIcon("prev.svg");
        previousBtn.getGraphic().setNodeOrientation(POSResourcesUtil.getOrientation());
        previousBtn.setTooltip(new POSTooltip("previous"));
        previousBtn.setOnAction(e -> {
            previousPage();
        });
        NamaHBox navigationPane = new NamaHBox(searchBtn, firstPage, previousBtn, nextBtn, lastPage);
        navigationPane.setId("navigation-pane");
        return navigationPane;
    }

    /**
     * Ceiling division in floating point, e.g. 0 records give 0 pages and 26 records at 25 per
     * page give 2.
     */
    private int calcPagesCount(int records) {
        return Double.valueOf(Math.ceil(((double) records) / paginationData.getPageSize())).intValue();
    }

    private void lastPage() {
        navigateToPage(paginationData.lastPage());
    }

    private void firstPage() {
        navigateToPage(paginationData.firstPage());
    }

    private void nextPage() {
        navigateToPage(paginationData.nextPage());
    }

    private void previousPage() {
        navigateToPage(paginationData.previousPage());
    }

    /**
     * Rebuilds the condition from basicCondition and the current filter values, so a page change
     * honours filters typed after the last search; only searchAction recomputes the page count.
     */
    private void navigateToPage(DTOPageData pageData) {
        String condition = addCodePartToCondition(basicCondition, filterByTextFields);
        HashMap<String, Object> allParams = constructSearchParams(filterByTextFields);
        // Basic parameters are added after the filter parameters, so a filter parameter of the
        // same name is overwritten by the basic value.
        allParams.putAll(basicConditionParams);
        // Works on a fresh copy of condition and parameters, so toggling searchInAllRegisters
        // never alters basicCondition.
        condition = addRegisterConditionIfNeeded(fetchMainRegister(), onKlass, searchInAllRegisters.isSelected(), allParams, condition);
        final List<POSMasterFile> records = fetchRecords(condition, allParams, pageData);

        updateRecordsCountPerPageFields();
        updateSearchTableContent(records);
    }

    /**
     * A null class means a remote search, so a PosNamaObject stands in as the metadata sample.
     */
    private void updateOnKlass(Class<?> onKlass) {
        this.onKlass = onKlass;
        if (onKlass == null) {
            sampleObject = new PosNamaObject();
        } else {
            sampleObject = (POSMasterFile) ObjectCreatorUtil.creator(onKlass).create();
        }
    }

    /**
     * Checks the CanDeleteHold capability, collects checked rows, asks for confirmation, then
     * deletes sales invoices as one batch with afterDeleteAction as callback, or other held
     * documents one at a time as AbsPOSSales followed by afterDeleteAction.
     */
    private NamaButton constructDeleteSelectedBtn(NamaSearchBox searchBox) {
        NamaButton deleteSelectedBtn = new NamaButton("removeSelectedInvoices");
        deleteSelectedBtn.setTooltip(new POSTooltip("removeSelectedInvoices"));
        deleteSelectedBtn.setId("delete-held-invoices-button");
        deleteSelectedBtn.setOnAction(e -> {
            POSResult result = POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanDeleteHold);
            if (result.isFailed()) {
                error(result.getMessageByLanguage());
                return;
            }
            // Checked rows are gathered before confirmation, so the list reflects the state when
            // the button was pressed.
            List<POSMasterFile> selectedItems = table.getItems().stream().filter(i -> i.getSelected()).collect(Collectors.toList());
            AbsPosSalesScreen absPosScreen = (AbsPosSalesScreen) (screen == null ? searchBox.getScreen() : screen);

            if (!PosScene.confirmDelete(e, this, screen)) {
                return;
            }
            if (ObjectChecker.areEqual(onKlass, POSSalesInvoice.class)) {
                List<POSSalesInvoice> invoices = new ArrayList<>();
                selectedItems.forEach(i -> invoices.add((POSSalesInvoice) i));
                AbsPosSalesScreen.deletePOSHeldSalesInvoices(e, absPosScreen, invoices, this::afterDeleteAction);
                return;
            }
            for (POSMasterFile selectedItem : selectedItems) {
                AbsPosSalesScreen.deleteAction(e, absPosScreen, (AbsPOSSales) selectedItem);
            }
            afterDeleteAction();
        });
        return deleteSelectedBtn;
    }

    /**
     * Reruns the search to drop deleted rows, then resets the checked count and header check box;
     * selectAll exists because held-document screens always get the selection column.
     */
    private void afterDeleteAction() {
        searchBtn.fire();
        selectedCountLabel.setText(calcTableSelectedLines(table).toString());
        selectAll.setSelected(false);
    }

    /**
     * Chooses how to count: remote type, documents to pay, the predefined condition, or the
     * current condition; e.g. a predefined "where a=1" and a current " where 1=1 and ..." counts
     * with the predefined one.
     */
    private int fetchRecordsCount(String condition, Map<String, Object> params) {
        Number count = 0;
        if (ObjectChecker.isNotEmptyOrNull(getNamaTypeToSearchIn())) {
            count = countNamaDocs();
        } else if (ObjectChecker.areEqual(onKlass, PosNamaDocToPay.class)) {
            count = countDocsToPaySize();
        } else if (ObjectChecker.isNotEmptyOrNull(predefinedCountCondition) && !condition.startsWith(predefinedCountCondition)) {
            count = POSPersister.count(onKlass, stripOrderBy(predefinedCountCondition), params, false);
        } else {
            count = POSPersister.count(onKlass, stripOrderBy(condition), params, false);
        }
        return count.intValue();
    }

    /**
     * Keeps only the text before the first case-insensitive "order by", e.g. "where x=1 order by
     * code" becomes "where x=1 "; null or empty is returned unchanged.
     */
    private String stripOrderBy(String condition) {
        if (ObjectChecker.isEmptyOrNull(condition)) {
            return condition;
        }
        return condition.split("(?i)\\border\\s+by\\b")[0];
    }

    /**
     * Counts by listing the remote type with page size -1 from page 0 and taking the list size.
     */
    private int countNamaDocs() {
        List<? extends POSMasterFile> posMasterFiles = fetchListOfNamaDocs("", -1, 0);
        return ObjectChecker.isEmptyOrNull(posMasterFiles) ? 0 : posMasterFiles.size();
    }

    private List<? extends POSMasterFile> fetchListOfNamaDocs(String orderBy) {
        return fetchListOfNamaDocs(orderBy, paginationData.getPageSize(), paginationData.getPageNumber());
    }

    /**
     * Lists a remote entity type through its service client, filtered by warehouse and filters and
     * scoped to the register's dimensions. Ascending unless the sort combo holds something other
     * than "asc" in any case; each row becomes a PosNamaObject, with supplier and purchases man
     * resolved by a local lookup per row.
     */
    private List<? extends POSMasterFile> fetchListOfNamaDocs(String orderBy, int pageSize, int pageNum) {
        BaseEntityServiceProxy ws = (BaseEntityServiceProxy) ServiceUtility.getServiceClient(namaTypeToSearchIn);
        ListRequest request = new ListRequest();
        request.setCriteria(calcCriteriaByType());
        request.setStartPage(pageNum);
        request.setOrderBy(orderBy);
        request.setAscending(sortTypeComboBox.getValue() == null || sortTypeComboBox.getValue().equalsIgnoreCase("asc"));
        request.setPageSize(pageSize);
        request.setOwner(Owner.entity(namaTypeToSearchIn));
        request.setDisplayedColumns(Arrays.asList("code", "valueDate", "supplier", "purchasesMan"));
        request.setDimensionsIds(calcEntityDimensions());

        ListEntityResult list = ws.list(request);
        List<DTOTabularResult> pages = list.getPage();
        List<PosNamaObject> listOfObj = new ArrayList<>();
        if (isNotEmptyOrNull(pages)) {
            for (DTOTabularResult tabularResult : pages) {
                String code = (String) tabularResult.get("code");
                String id = (String) tabularResult.get("id");
                Date valueDate = ((DateWrapper) tabularResult.get("valueDate")).toDate();
                EntityReferenceData supplier = (EntityReferenceData) tabularResult.get("supplier");
                EntityReferenceData purchasesMan = (EntityReferenceData) tabularResult.get("purchasesMan");
                PosNamaObject obj = new PosNamaObject();
                listOfObj.add(obj);
                obj.setCode(code);
                obj.setId(UUID.fromString(id));
                obj.setValueDate(valueDate);

                if (supplier != null) {
                    obj.setSupplier(POSPersister.findByID(POSVendor.class, supplier.getId()));
                }
                if (purchasesMan != null) {
                    obj.setPurchasesMan(POSPersister.findByID(POSEmployee.class, purchasesMan.getId()));
                }
            }
        }
        return listOfObj;
    }

    /**
     * Builds the five dimension references from the main register's generic dimensions for remote
     * requests.
     */
    private EntityDimensionsDTO calcEntityDimensions() {
        POSGenericDims genericDims = fetchMainRegister().getGenericDims();
        EntityDimensionsDTO dimensionsIds = new EntityDimensionsDTO();
        dimensionsIds.setLegalEntity(new EntityReferenceData("LegalEntity", ServerStringUtils.toUUIDStr(genericDims.getLegalEntity().getId())));
        dimensionsIds.setBranch(new EntityReferenceData("Branch", ServerStringUtils.toUUIDStr(genericDims.getBranch().getId())));
        dimensionsIds.setSector(new EntityReferenceData("Sector", ServerStringUtils.toUUIDStr(genericDims.getSector().getId())));
        dimensionsIds.setDepartment(new EntityReferenceData("Department", ServerStringUtils.toUUIDStr(genericDims.getDepartment().getId())));
        dimensionsIds.setAnalysisSet(new EntityReferenceData("AnalysisSet", ServerStringUtils.toUUIDStr(genericDims.getAnalysisSet().getId())));
        return dimensionsIds;
    }

    /**
     * Base criterion matches the register's warehouse on toWarehouse.id, or on warehouse.id for
     * PurchaseInvoice; each filled filter adds an AND expression whose operator comes from the
     * filter's combo and whose value is converted by the filter's field type.
     */
    private DTOCriteria calcCriteriaByType() {
        POSWarehouse registerWarehouse = fetchMainRegister().getWarehouse();
        String warehouseId = ServerStringUtils.toUUIDStr(registerWarehouse.getId());
        DTOCriteriaBuilder.DTOExpressionBuilder expressionBuilder = DTOCriteriaBuilder.create().field("toWarehouse.id").equal(warehouseId);
        if (ObjectChecker.areEqual(namaTypeToSearchIn, "PurchaseInvoice")) {
            expressionBuilder = DTOCriteriaBuilder.create().field("warehouse.id").equal(warehouseId);
        }

        for (POSFieldFilterPart filterPart : filterByTextFields) {
            T textField = (T) filterPart.getTextField();

            if (isNotEmptyOrNull(textField.fetchValue())) {
                DTOExperssion dtoExperssion = new DTOExperssion();
                dtoExperssion.setField(textField.getId());
                dtoExperssion.setOperator(Operator.valueOf(((OperatorForCombo) filterPart.getOperator().getValue()).getOperator().toString()));
                dtoExperssion.setRightHandSide(FieldTypesUtils.toString(filterPart.getFieldType(), (Object) textField.fetchValue()));
                dtoExperssion.setRelation(ExpressionRelationship.AND);

                expressionBuilder.build().getExpressions().add(dtoExperssion);
            }
        }

        return expressionBuilder.build();
    }

    /**
     * Counts documents to pay on the server; screen must be a POSPaymentReciptScreen, whose
     * payment flag is the request body, and the register's dimensions replace the login ones.
     */
    private Number countDocsToPaySize() {

        POSRegistery posRegistery = fetchMainRegister();
        POSGenericDims genericDims = posRegistery.getGenericDims();

        SendRequest<Boolean> request = new SendRequest<>(((POSPaymentReciptScreen) screen).isPayment());
        request.setDoNotRememberLoginDimensions(true);
        EntityDimensionsDTO dimensionsIds = new EntityDimensionsDTO();

        dimensionsIds.setLegalEntity(new EntityReferenceData("LegalEntity", ServerStringUtils.toUUIDStr(genericDims.getLegalEntity().getId())));
        dimensionsIds.setBranch(new EntityReferenceData("Branch", ServerStringUtils.toUUIDStr(genericDims.getBranch().getId())));
        dimensionsIds.setSector(new EntityReferenceData("Sector", ServerStringUtils.toUUIDStr(genericDims.getSector().getId())));
        dimensionsIds.setDepartment(new EntityReferenceData("Department", ServerStringUtils.toUUIDStr(genericDims.getDepartment().getId())));
        dimensionsIds.setAnalysisSet(new EntityReferenceData("AnalysisSet", ServerStringUtils.toUUIDStr(genericDims.getAnalysisSet().getId())));

        request.setDimensionsIds(dimensionsIds);

        GetResult<Long> result = POSWSClient.instance.countDocsToPay(request);
        return result.getData();

    }

    /**
     * First nonzero of the entity-specific setting, the saved screen setting, the global option,
     * and 25.
     */
    private int fetchRecordsCountPerPage() {
        return getFirstNotEmptyOrZero(
                POSUISettingsUtil.fetchRecordsCountPerPageFor(entityType),
                POSScreenSettings.getSearchRecordsCountPerPage(),
                POSUISettingsUtil.getPosUISettingsOptions().getSearchDialogRecordsCountPerPage(),
                25);
    }

    /**
     * Persists the new page size, applies it, then fires the search so the page count is
     * recomputed for it.
     */
    private void firePagesCountAction(int recordsCountPerPage) {
        POSScreenSettings.getProperties().setProperty("searchDialogRecordsCount", String.valueOf(recordsCountPerPage));
        POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
        paginationData.setPageSize(recordsCountPerPage);
        searchBtn.fire();
    }

    /**
     * Shows each internal key as its localized text; fromString returns input unchanged so values
     * stay internal keys.
     */
    public StringConverter<String> orderByComboBoxConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(String object) {
                return POSResourcesUtil.id(object);
            }

            @Override
            public String fromString(String string) {
                return string;

            }
        };
    }

    /**
     * Focuses the first filter once showing, then blocks. An APPLY result runs fireSelectAction;
     * when it refuses (too many checked rows, no row for a remote type, declined confirmation) the
     * dialog is shown again recursively. Any other result closes.
     */
    public void showSearchdialogandWait(ActionEvent event, NamaSearchBox searchBox) {
        Platform.runLater(() -> {
            firstFilter.requestFocus();
        });
        Optional<ButtonType> result = showAndWait();
        if (result.isPresent() && result.get().getButtonData() == ButtonBar.ButtonData.APPLY) {
            boolean close = fireSelectAction(searchBox, table, event);
            if (!close) {
                showSearchdialogandWait(event, searchBox);
            }
        } else {
            close();
        }
    }

    /**
     * Updates the row's selection flag and recounts checked rows for the label.
     */
    public void selectLine(HasCheckBox hasCheckBox, Boolean new_val) {
        hasCheckBox.updateSelectionProperty(new_val);
        selectedCountLabel.setText(calcTableSelectedLines(table).toString());
    }

    /**
     * Applies the header box state to every row on the current page; setting each item back at its
     * index fires a list change so the table re-renders that row's check box.
     */
    private EventHandler<ActionEvent> selectAllItems() {
        return (e) -> {
            for (int i = 0; i < table.getItems().size(); i++) {
                POSMasterFile hasCheckBox = table.getItems().get(i);
                selectLine(hasCheckBox, (selectAll.isSelected()));
                table.getItems().set(i, hasCheckBox);
            }
        };
    }

    /**
     * Updates the total records label and the page label together.
     */
    private void updateCountFields(Number recordsCount) {
        allRecordsCountLabel.setText(recordsCount + " " + POSResourcesUtil.id("records"));
        updateRecordsCountPerPageFields();
    }

    /**
     * Page numbers are zero-based internally, so page 0 of 3 shows as "1 of 3".
     */
    private void updateRecordsCountPerPageFields() {
        pageNoLabel.setText(paginationData.getPageNumber() + 1 + " " + POSResourcesUtil.id("of") + " "
                + ((int) Math.ceil(paginationData.getPagesCount())) + " " + POSResourcesUtil.id("page"));
    }

    /**
     * Builds a query condition for the searched class from the request context, writing named
     * values into searchRequest.parameters. It starts from " where 1=1 " so every later part can
     * begin with " and "; documents to pay and a null class get only that base.
     */
    public static String calcCondition(POSSearchRequest searchRequest) {

        String condition = " where 1=1  ";
        if (ObjectChecker.areEqual(searchRequest.klass, PosNamaDocToPay.class)) {
            return condition;
        }
        if (searchRequest.klass == null) {
            return condition;
        }

        // Master files hide records whose preventUsage flag is true.
        if (POSMasterFile.class.isAssignableFrom(searchRequest.klass)) {
            condition += " and (preventUsage is null or preventUsage = false) ";
        }

        // Invoice lookup from a sales screen's fromInvoiceCode field triggers the grace period and
        // shift rules.
        boolean fromInvoiceCode = ObjectChecker.areEqual(searchRequest.fieldId, "fromInvoiceCode")
                && ObjectChecker.areEqual(searchRequest.klass, POSSalesInvoice.class)
                && searchRequest.screen instanceof AbsPosSalesScreen;

        if (fromInvoiceCode) {
            Integer gracePeriod = ((AbsPosSalesScreen) searchRequest.screen).fetchInvoiceGracePeriod();
            if (ObjectChecker.isNotEmptyOrZero(gracePeriod)) {
                // With a grace period of 7, only invoices whose valueDate is on or after seven
                // days before today remain; zero or empty means no date limit.
                Date fromValueDate = LocalDateUtils.localDateToDate(LocalDate.now().minusDays(gracePeriod));
                condition += " and valueDate >= :fromValueDate";
                searchRequest.parameters.put("fromValueDate", fromValueDate);
            }
        }

        // Shift restriction applies only for open-document or invoice-code searches by users
        // lacking the class's capability.
        condition = addCurrentShiftDataOnlyConditionIfNeeded(searchRequest.fromOpenDocAction, fromInvoiceCode, condition, searchRequest.klass, searchRequest.parameters);

        condition = addRegisterConditionIfNeeded(searchRequest.register, searchRequest.klass, searchRequest.searchInAllRegisters, searchRequest.parameters, condition);

        // The custom type value is concatenated into the condition text rather than bound as a
        // parameter.
        if (ObjectChecker.isNotEmptyOrNull(searchRequest.customeType) && ObjectChecker.areEqual(POSGenReference.class, searchRequest.klass)) {
            condition += " and type = '" + searchRequest.customeType + "'";
        }

        if (searchRequest.screen instanceof AbsPosSalesScreen) {
            condition += calcSalesScreenCondition(searchRequest.klass, searchRequest.fieldId, (AbsPosSalesScreen) searchRequest.screen, searchRequest.parameters);
        }

        if (areEqual(POSSalesHeaderField.SendToRegister, searchRequest.fieldId)) {
            condition += " and inActive = false and readOnlineOrdersFromCallCenter = true ";
        }
        if (ObjectChecker.areEqual(POSCreditNote.class, searchRequest.klass)) {
            condition += " and (deactivated = null or deactivated = false) ";
        }

        if (ObjectChecker.areEqual(POSOrderReservation.class, searchRequest.klass) && ObjectChecker.isFalseOrNull(searchRequest.fromOpenDocAction)) {
            condition += " and (delivered = null or delivered = false) ";
        }
        // Stock transfer, stock taking, shortfalls and scrap screens may pick non-sellable items;
        // every other screen sees only items that are sellable or unflagged.
        boolean checkSellable = NOTisAnyEqualToFirst(searchRequest.screen.documentType(), POSDocumentType.StockTransferReq,
                POSDocumentType.StockTakingDetails, POSDocumentType.ShortfallsDoc, POSDocumentType.ScrapDoc);
        if (checkSellable && ObjectChecker.areEqual(POSItem.class, searchRequest.klass)) {
            condition += " and (sellable = true or sellable is null) ";
        }

        // On payment or receipt screens: categories for the document's entity type, credit notes
        // with something remaining, and payment methods not excluded for payments or receipts
        // respectively.
        if (searchRequest.screen instanceof POSPaymentReciptScreen) {
            if (areEqual(searchRequest.klass, PosDocCategory.class)) {
                condition += " and forType ='" + ((POSPaymentReciptScreen) searchRequest.screen).getPayReceipt().calcNamaEntityType() + "'";
            }
            if (ObjectChecker.areEqual(searchRequest.klass, POSCreditNote.class)) {
                condition += " and remaining > 0 ";
            }
            if (ObjectChecker.areEqual(searchRequest.klass, POSPaymentMethod.class)) {
                condition += ((POSPaymentReciptScreen) searchRequest.screen).isPayment() ? " and (doNotUseInPosPayments is null or doNotUseInPosPayments = false)" : " and (doNotUseInPosReceipts is null or doNotUseInPosReceipts = false)";
            }
        }

        // Dimension filtering is appended last and scoped to the screen's entity type.
        condition += filterOnDimensionCriteria(searchRequest.klass, searchRequest.parameters, searchRequest.screen);

        return condition;
    }

    /**
     * Either removes or adds the register restriction. With searchInAllRegisters set it removes
     * the exact clause text and its parameter, e.g. " and registerId = :registerId " becomes a
     * single space; otherwise sales and pay receipts match by registerId and shift inventories by
     * the register entity.
     */
    private static String addRegisterConditionIfNeeded(POSRegistery register, Class<?> klass, Boolean searchInAllRegisters, Map<String, Object> parameters, String condition) {
        String registerIdCondition = " and registerId = :registerId ";
        String registeryCondition = " and registery= :register ";
        if (isTrue(searchInAllRegisters)) {
            if (condition.contains(registerIdCondition)) {
                parameters.remove("registerId");
                return condition.replace(registerIdCondition, " ");
            } else if (condition.contains(registeryCondition)) {
                parameters.remove("register");
                return condition.replace(registeryCondition, " ");
            } else {
                return condition;
            }
        }
        // Without a class no register clause can be chosen, so the condition is returned
        // unchanged.
        if (klass == null) {
            return condition;
        }
        if (AbsPOSSales.class.isAssignableFrom(klass) || AbsPOSPayReceipt.class.isAssignableFrom(klass)) {
            condition += registerIdCondition;
            parameters.put("registerId", register.getId());
        } else if (AbsPOSShiftInventory.class.isAssignableFrom(klass)) {
            condition += registeryCondition;
            parameters.put("register", register);
        }
        return condition;
    }

    /**
     * Restricts results to the last open shift of the main register when the user lacks the
     * capability; with no open shift the code parameter is an empty string.
     */
    private static String addCurrentShiftDataOnlyConditionIfNeeded(boolean fromOpenDocAction, boolean fromInvoiceCode, String condition, Class<?> klass, Map<String, Object> parameters) {
        POSSecurityCapability capability = capabilities.get(klass);
        if (capability == null) {
            capability = POSSecurityCapability.ShowAllInvoices;
        }
        if (ObjectChecker.isAnyTrue(fromOpenDocAction, fromInvoiceCode) && POSSecurityUtil.userCan(capability).isFailed()) {
            condition += " and shiftCode = :shiftCode ";
            POSShiftOpen lastShift = fetchLastOpenShift(fetchMainRegister());
            parameters.put("shiftCode", lastShift == null ? "" : lastShift.getCode());
        }
        return condition;
    }

    /**
     * Appends each configured extra filter line matching the screen's entity type and this field
     * id, each wrapped as " and (...)"; with no extra filter configuration the condition is
     * unchanged.
     */
    private static String addExtraCondition(IHasToolBar screen, String fieldId, String condition, Map<String, Object> params) {
        String documentType = screen.fetchScreenEntityType();
        POSExtraFilter extraFilters = fetchExtraFilters();
        if (extraFilters == null) {
            return condition;
        }
        StringBuilder conditionBuilder = new StringBuilder(condition);
        for (POSExtraFilterLine filterLine : extraFilters.getExtraFilters()) {
            if (ObjectChecker.areEqual(filterLine.getDocumentType(), documentType) && ObjectChecker.areEqual(filterLine.getFieldId(), fieldId)) {
                conditionBuilder.append(" and (").append(constructExtraConditionForLine(screen, filterLine, params)).append(")");
            }
        }
        condition = conditionBuilder.toString();
        return condition;
    }

    /**
     * Replaces brace placeholders with named parameters. "{uuid(X)}" binds UUID X under "uuid_"
     * plus X without dashes; any other placeholder is read by reflection from the screen's
     * document, e.g. "{customer.id}" becomes ":customer_id" bound to that document's customer id.
     * Duplicates are removed first so each placeholder is bound once.
     */
    private static String constructExtraConditionForLine(IHasToolBar screen, POSExtraFilterLine filterLine, Map<String, Object> params) {
        String condition = filterLine.getFilter();
        List<String> dynamic = StringUtils.getAllInnerStrings(condition, "{", "}").stream().distinct().toList();
        for (String s : dynamic) {
            if (s.toLowerCase().startsWith("uuid(")) {
                String uuidStr = s.substring("uuid(".length(), s.length() - 1);
                String validParamId = "uuid_" + uuidStr.replace("-", "");
                params.put(validParamId, UUID.fromString(uuidStr));
                condition = condition.replace("{" + s + "}", ":" + validParamId);
                continue;
            }
            Object paramValue = ReflectionUtils.getFieldValue(s, screen.document());
            String validParamId = s.replace(".", "_");
            params.put(validParamId, paramValue);
            condition = condition.replace("{" + s + "}", ":" + validParamId);
        }
        return condition;
    }

    /**
     * Public variant without a screen, so lines restricted to a screen type are not filtered out.
     */
    public static String filterOnDimensionCriteria(Class onKlass, Map<String, Object> parameters) {
        return filterOnDimensionCriteria(onKlass, parameters, null);
    }

    /**
     * Adds dimension restrictions from POS configuration: needs filter lines and a register with
     * generic dimensions, drops lines meant for other screen types, then uses the first line
     * naming this entity type.
     */
    private static String filterOnDimensionCriteria(Class onKlass, Map<String, Object> parameters, IHasToolBar screen) {
        String criteria = "";

        List<DTOPOSFilterDimensionsLine> filterDimensionsLines = fetchPOSConfig().getFilterDimensionsLines();
        if (isEmptyOrNull(filterDimensionsLines)) {
            return criteria;
        }

        POSRegistery register = fetchMainRegister();
        if (isEmptyOrNull(register) || isEmptyOrNull(register.getGenericDims())) {
            return criteria;
        }
        // A fresh instance of the class supplies its entity type name.
        POSMasterFile object = (POSMasterFile) ObjectCreatorUtil.creator(onKlass).create();
        String namaEntityType = object.calcNamaEntityType();

        if (screen != null) {
            filterDimensionsLines = filterDimensionsLines.stream()
                    .filter(l -> isEmptyOrNull(l.getFilteredInType()) || areEqual(l.getFilteredInType(), screen.fetchScreenEntityType()))
                    .collect(Collectors.toList());
        }

        if (isEmptyOrNull(filterDimensionsLines)) {
            return criteria;
        }

        DTOPOSFilterDimensionsLine lineForType = filterDimensionsLines.stream()
                .filter(l -> (isNotEmptyOrNull(l.getEntityTypeList()) && toStringOrEmpty(l.getEntityTypeList().get("lines.entityType")).contains("," + namaEntityType + ","))
                || areEqual(toStringOrEmpty(l.getForType()), namaEntityType))
                .findFirst()
                .orElse(null);

        if (lineForType == null) {
            return criteria;
        }

        DTOPOSFilterDimensionsLine dtoposFilterDimensionsLine = lineForType;

        // Each flagged dimension adds one clause; unflagged ones add nothing.
        criteria += addFilterOnDimPart(dtoposFilterDimensionsLine.getFilterOnLegalEntity(),
                parameters, "LegalEntity", lineForType.getForType(), register);
        criteria += addFilterOnDimPart(dtoposFilterDimensionsLine.getFilterOnSector(),
                parameters, "Sector", lineForType.getForType(), register);
        criteria += addFilterOnDimPart(dtoposFilterDimensionsLine.getFilterOnBranch(),
                parameters, "Branch", lineForType.getForType(), register);
        criteria += addFilterOnDimPart(dtoposFilterDimensionsLine.getFilterOnDepartment(),
                parameters, "Department", lineForType.getForType(), register);
        criteria += addFilterOnDimPart(dtoposFilterDimensionsLine.getFilterOnAnalysisSet(),
                parameters, "AnalysisSet", lineForType.getForType(), register);

        return criteria;
    }

    /**
     * Binds "<dimension>Ids" to the register's id for that dimension plus the PUBLIC record's id,
     * so records of either match. The field is the genericDims path, or "id" when the searched
     * type is that dimension, e.g. searching branches gives " and id in ( :BranchIds ) ".
     */
    private static String addFilterOnDimPart(Boolean filterOnDim, Map<String, Object> parameters, String dimension, String forType, POSRegistery register) {
        if (isFalseOrNull(filterOnDim)) {
            return "";
        }
        String dimIdField = fieldIdForEntityType(dimension);
        if (areEqual(dimension, forType)) {
            dimIdField = "id";
        }
        parameters.put(dimension + "Ids", Arrays.asList(registerDimIdForEntityType(dimension).apply(register.getGenericDims()).getId(), publicIdForDim(dimension)));
        return " and " + dimIdField + " in ( :" + dimension + "Ids ) ";
    }

    /**
     * Lazily fills the shared static map on the first call, detected by the map being empty.
     */
    private static String fieldIdForEntityType(String dimension) {
        if (isNotEmptyOrNull(entityTypeWithFieldId)) {
            return entityTypeWithFieldId.get(dimension);
        }

        entityTypeWithFieldId.put("LegalEntity", "genericDims.legalEntity.id");
        entityTypeWithFieldId.put("Sector", "genericDims.sector.id");
        entityTypeWithFieldId.put("Branch", "genericDims.branch.id");
        entityTypeWithFieldId.put("Department", "genericDims.department.id");
        entityTypeWithFieldId.put("AnalysisSet", "genericDims.analysisSet.id");
        return entityTypeWithFieldId.get(dimension);
    }

    /**
     * Same lazy filling, mapping each dimension name to its getter on POSGenericDims.
     */
    private static Function<POSGenericDims, POSDimInfo> registerDimIdForEntityType(String entityType) {
        if (isNotEmptyOrNull(entityTypeWithRegisterDimId)) {
            return entityTypeWithRegisterDimId.get(entityType);
        }

        entityTypeWithRegisterDimId.put("LegalEntity", POSGenericDims::getLegalEntity);
        entityTypeWithRegisterDimId.put("Sector", POSGenericDims::getSector);
        entityTypeWithRegisterDimId.put("Branch", POSGenericDims::getBranch);
        entityTypeWithRegisterDimId.put("Department", POSGenericDims::getDepartment);
        entityTypeWithRegisterDimId.put("AnalysisSet", POSGenericDims::getAnalysisSet);
        return entityTypeWithRegisterDimId.get(entityType);
    }

    /**
     * Dimension name to the query path of that dimension's id in generic dimensions.
     */
    private static HashMap<String, String> entityTypeWithFieldId = new HashMap<>();

    /**
     * Dimension name to the getter that picks it from a register's generic dimensions.
     */
    private static HashMap<String, Function<POSGenericDims, POSDimInfo>> entityTypeWithRegisterDimId = new HashMap<>();

    /**
     * Dimension name to the id of its record with code "PUBLIC"; loaded once per process.
     */
    private static HashMap<String, UUID> publicDimsIDs = new HashMap<>();

    /**
     * Looks up each dimension's record with code "PUBLIC" on first use and caches all five ids.
     */
    public static UUID publicIdForDim(String entityType) {
        if (isNotEmptyOrNull(publicDimsIDs)) {
            return publicDimsIDs.get(entityType);
        }

        publicDimsIDs.put("LegalEntity", ((POSLegalEntity) POSPersister.findByCode(POSLegalEntity.class, "PUBLIC")).getId());
        publicDimsIDs.put("Sector", ((POSSector) POSPersister.findByCode(POSSector.class, "PUBLIC")).getId());
        publicDimsIDs.put("Branch", POSPersister.findByCode(POSBranch.class, "PUBLIC").getId());
        publicDimsIDs.put("Department", POSPersister.findByCode(POSDepartment.class, "PUBLIC").getId());
        publicDimsIDs.put("AnalysisSet", POSPersister.findByCode(POSAnalysisset.class, "PUBLIC").getId());
        return publicDimsIDs.get(entityType);
    }

    /**
     * Condition parts for sales screens: employees limited to salesmen unless picking a
     * subsidiary; for invoices, returns and replacements the part is replaced by the writer
     * utility's expression; invoices on non-invoice screens exclude ones already returned;
     * categories and classifications limited to this screen's entity type or unset.
     */
    private static String calcSalesScreenCondition(Class<?> klass, String fieldId, AbsPosSalesScreen screen, Map<String, Object> parameters) {
        String salesCond = "";
        if (areEqual(POSEmployee.class, klass) && areNotEqual(fieldId, "subsidiary")) {
            salesCond = " and salesMan = true";
        }
        if (isAnyEqualToFirst(klass, POSSalesInvoice.class, POSSalesReturn.class, POSSalesReplacement.class)) {
            salesCond = POSDataWriterUtil.calcExtraExpression((Class) klass);
        }
        if (areEqual(POSSalesInvoice.class, klass) && !screen.isInvoice()) {
            salesCond += " and returnBefore = false ";
        }
        if (areEqual(klass, PosDocCategory.class)) {
            salesCond += " and (forType = '' or forType is null or forType ='" + screen.calcEntityType() + "')";
        }
        if (areEqual(klass, POSInvoiceClassification.class)) {
            salesCond += " and (classifiedEntity = '' or classifiedEntity is null or classifiedEntity ='" + screen.calcEntityType() + "')";
        }
        salesCond = addLocatorConditionIfNeeded(klass, fieldId, screen, salesCond, parameters);

        return salesCond;
    }

    /**
     * Limits locations to one warehouse, only when a field id is given, the class is POSLocation
     * and a warehouse can be resolved.
     */
    private static String addLocatorConditionIfNeeded(Class<?> klass, String fieldId, AbsPosSalesScreen screen, String salesCond, Map<String, Object> parameters) {
        if (isEmptyOrNull(fieldId)) {
            return salesCond;
        }
        if (areNotEqual(POSLocation.class, klass)) {
            return salesCond;
        }
        Object value = calcWarehouseForLocatorField(fieldId, screen.getSalesDoc());
        if (isEmptyOrNull(value)) {
            return salesCond;
        }

        salesCond += " and warehouse = :warehouse";
        parameters.put("warehouse", value);
        return salesCond;
    }

    /**
     * The "locator" field uses the document's warehouse; other fields use the destination
     * warehouse on stock transfer requests and the document's warehouse elsewhere.
     */
    private static POSWarehouse calcWarehouseForLocatorField(String fieldId, AbsPOSSales salesDoc) {
        if (salesDoc == null) {
            return null;
        }
        if (areEqual(fieldId, "locator")) {
            return salesDoc.getWarehouse();
        }
        return (!(salesDoc instanceof POSStockTransferReq)) ? salesDoc.getWarehouse() : ((POSStockTransferReq) salesDoc).getToWarehouse();
    }

    /**
     * Applies the typed filters from page one: builds condition and parameters like
     * navigateToPage, recounts, recomputes pages, then loads and shows the first page.
     */
    private void searchAction() {
        String cond = addCodePartToCondition(basicCondition, filterByTextFields);
        HashMap<String, Object> allParams = constructSearchParams(filterByTextFields);
        allParams.putAll(basicConditionParams);
        cond = addRegisterConditionIfNeeded(fetchMainRegister(), onKlass, searchInAllRegisters.isSelected(), allParams, cond);
        int recordsCount = fetchRecordsCount(cond, allParams);
        paginationData.setPagesCount(calcPagesCount(recordsCount));
        paginationData.firstPage();
        List<POSMasterFile> list = fetchRecords(cond, allParams, paginationData);
        updateCountFields(recordsCount);
        updateSearchTableContent(list);
    }

    /**
     * Three sources: remote type lists and documents to pay read paging and sort from the dialog's
     * state and ignore cond, params and pageData; local classes use selectTop with all of them.
     */
    private List<POSMasterFile> fetchRecords(String cond, Map<String, Object> params, DTOPageData pageData) {
        String[] orderByArray = calcOrderByCols();
        if (ObjectChecker.isNotEmptyOrNull(namaTypeToSearchIn)) {
            // Empty order fields are dropped before joining, e.g. ["code", null, "name"] become
            // "code,name".
            List<String> orderBy = new ArrayList<>(Arrays.asList(orderByArray));
            for (int i = orderBy.size() - 1; i >= 0; i--) {
                if (isEmptyOrNull(orderBy.get(i))) {
                    orderBy.remove(i);
                }
            }
            return (List<POSMasterFile>) fetchListOfNamaDocs(StringUtils.toCSVLineWithSep(",", orderBy));
        } else if (areEqual(onKlass, PosNamaDocToPay.class)) {
            return (List<POSMasterFile>) fetchDocToPay();
        }
        return POSPersister.selectTop(onKlass, cond, false, sortTypeComboBox.getValue(), params, true, pageData, columnsToGetFromDB(), orderByArray);
    }

    /**
     * Orders by "code" only when all three combos are empty; otherwise passes all three values,
     * empty ones included.
     */
    private String[] calcOrderByCols() {
        String[] orderByCols;
        if (ObjectChecker.areAllEmptyOrNull(orderByField1.getValue(), orderByField2.getValue(), orderByField3.getValue())) {
            orderByCols = new String[]{"code"};
        } else {
            orderByCols = new String[]{orderByField1.getValue(), orderByField2.getValue(), orderByField3.getValue()};
        }
        return orderByCols;
    }

    /**
     * Null requests every field when the sample object asks for it; otherwise the visible column
     * ids, with "id" first so the full record can be found on selection and the image link added
     * for items.
     */
    private List<String> columnsToGetFromDB() {
        if (sampleObject.searchOnAllFields()) {
            return null;
        }
        List<TableColumn> list = columnList;
        List<String> cols = list.stream().map(c -> c.getId()).collect(Collectors.toList());
        if (!cols.contains("id")) {
            cols.add(0, "id");
        }

        if (onKlass == POSItem.class
                && POSResourcesUtil.getUseItemsImage()) {
            cols.add("imgDownloadLink");
        }

        return cols;
    }

    /**
     * Lists documents to pay from the server for the main register's dimensions and current page;
     * remaining is payment minus paid with nulls as zero, e.g. 100 and null give 100.
     */
    private List<? extends POSMasterFile> fetchDocToPay() {
        List<PosNamaDocToPay> docToPays = new ArrayList<>();
        POSRegistery posRegistery = fetchMainRegister();
        POSGenericDims genericDims = posRegistery.getGenericDims();

        DTODocToPayReq req = new DTODocToPayReq();
        req.setDocCode(null);
        req.setPayment(((POSPaymentReciptScreen) screen).isPayment());

        SendRequest<DTODocToPayReq> request = new SendRequest<>(req);
        request.setDoNotRememberLoginDimensions(true);

        EntityDimensionsDTO dimensionsIds = new EntityDimensionsDTO();

        dimensionsIds.setLegalEntity(new EntityReferenceData("LegalEntity", ServerStringUtils.toUUIDStr(genericDims.getLegalEntity().getId())));
        dimensionsIds.setBranch(new EntityReferenceData("Branch", ServerStringUtils.toUUIDStr(genericDims.getBranch().getId())));
        dimensionsIds.setSector(new EntityReferenceData("Sector", ServerStringUtils.toUUIDStr(genericDims.getSector().getId())));
        dimensionsIds.setDepartment(new EntityReferenceData("Department", ServerStringUtils.toUUIDStr(genericDims.getDepartment().getId())));
        dimensionsIds.setAnalysisSet(new EntityReferenceData("AnalysisSet", ServerStringUtils.toUUIDStr(genericDims.getAnalysisSet().getId())));

        request.setDimensionsIds(dimensionsIds);
        req.setCurrentPage(paginationData.getPageNumber());
        req.setPageSize(paginationData.getPageSize());
        // The sort combo holds a value here because initializeFields always selects one.
        req.setAsc(sortTypeComboBox.getValue().equalsIgnoreCase("ASC"));
        ListResult<DTODocsToPayFromPosEntry> listResult = POSWSClient.instance.fetchListOfDocToPay(request);
        List<DTODocsToPayFromPosEntry> list = listResult.getList();
        if (ObjectChecker.isEmptyOrNull(list)) {
            return docToPays;
        }
        docToPays = list.stream().map(l -> {
            PosNamaDocToPay doc = new PosNamaDocToPay();
            doc.setCode(l.getOriginDocCode());
            doc.setPaymentAmount(l.getPaymentAmount());
            doc.setPaidAmount(l.getPaidAmount());
            doc.setRemainig(toZeroIfNull(l.getPaymentAmount()).subtract(toZeroIfNull(l.getPaidAmount())));
            doc.setDescription(l.getDescription());
            return doc;
        }).collect(Collectors.toList());
        return docToPays;
    }

    /**
     * Counts rows on the current page whose selected flag is true.
     */
    private BigDecimal calcTableSelectedLines(TableView<POSMasterFile> table) {
        BigDecimal count = BigDecimal.ZERO;

        for (POSMasterFile entity : table.getItems()) {
            count = count.add(entity.getSelected() ? BigDecimal.ONE : BigDecimal.ZERO);
        }
        return count;
    }

    /**
     * Appends each filled filter's condition, starting with " where " when the condition is empty
     * and " and " otherwise.
     */
    private String addCodePartToCondition(String condition, List<POSFieldFilterPart> filterByTextFields) {
        String cond = condition;
        for (POSFieldFilterPart filterPart : filterByTextFields) {
            T textField = (T) filterPart.getTextField();
            if (isNotEmptyOrNull(textField.fetchValue())) {
                if (isEmptyOrNull(cond)) {
                    cond += " where " + filterPart.fetchCondition();
                } else {
                    cond += " and " + filterPart.fetchCondition();
                }
            }
        }
        return cond;
    }

    /**
     * Quantities are fetched before the items are set so the qty column finds them in the cache on
     * first render; checked state and count are then reset.
     */
    private void updateSearchTableContent(List<POSMasterFile> listAll) {
        table.getItems().clear();
        if (ObjectChecker.isNotEmptyOrNull(listAll)) {
            fetchItemsQuantities(listAll);
            table.setItems(FXCollections.observableArrayList(listAll));
        }
        updateTableRelatedFields();
    }

    /**
     * Requests stock quantities only for items not yet cached, optionally for the register's
     * warehouse, and caches them scaled to three decimals half up, e.g. 2.34567 gives "2.346"; a
     * null quantity is cached as empty so it is not asked again. Any exception leaves the cache as
     * it is and the table shows blanks.
     */
    private void fetchItemsQuantities(List<POSMasterFile> items) {
        if (onKlass != POSItem.class
                || ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddQtyColInItemSearchDialog())) {
            return;
        }

        try {

            List<String> itemIds = items.stream()
                    .map(i -> ServerStringUtils.toUUIDStr(i.getId()))
                    .filter(id -> !qtyCache.containsKey(id))
                    .collect(Collectors.toList());

            if (isEmptyOrNull(itemIds)) {
                return;
            }

            POSItemQtyRequest request = new POSItemQtyRequest();
            request.setItemIds(itemIds);

            POSWarehouse warehouse = fetchMainRegister().getWarehouse();
            if (warehouse != null) {
                request.setWarehouseId(ServerStringUtils.toUUIDStr(warehouse.getId()));
            }

            ListResult<POSItemQtyResponse> result = POSWSClient.instance.fetchItemQty(new SendRequest<>(request));

            if (result != null && ObjectChecker.isNotEmptyOrNull(result.getList())) {
                result.getList().forEach(r -> qtyCache
                        .put(r.getItemId(), r.getQty() == null ? "" : r.getQty().setScale(3, RoundingMode.HALF_UP).toPlainString()));
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Unchecks the header box when it exists and clears the checked count label.
     */
    private void updateTableRelatedFields() {
        if (selectAll != null) {
            selectAll.setSelected(false);
        }
        selectedCountLabel.setText("");
    }

    /**
     * Binds each filled filter under its field id; rack codes are wrapped with "_#_" on both sides
     * of the trimmed value, then the operator may add wildcards.
     */
    private HashMap<String, Object> constructSearchParams(List<POSFieldFilterPart> filterByTextFields) {
        HashMap<String, Object> params = new HashMap<>();
        for (POSFieldFilterPart filterPart : filterByTextFields) {
            T textField = (T) filterPart.getTextField();
            if (isNotEmptyOrNull(textField.fetchValue())) {
                Object paramVal = null;
                if (ObjectChecker.areEqual(textField.getId(), "racksCodes")) {
                    String rackCodeWithSeps = "_#_" + toStringOrEmpty(textField.fetchValue()).trim() + "_#_";
                    paramVal = rackCodeWithSeps;
                } else {
                    paramVal = textField.fetchValue();
                }
                paramVal = editParamValueByOperator(paramVal, filterPart.getOperator());
                params.put(textField.getId(), paramVal);
            }
        }
        return params;
    }

    /**
     * Turns values into LIKE patterns, e.g. "abc" gives "%abc%" for Contains, "abc%" for
     * StartsWith and "%abc" for EndsWith; other operators keep the value.
     */
    private Object editParamValueByOperator(Object paramVal, ComboBox<OperatorForCombo> operator) {
        Operator operatorVal = operator.getValue().getOperator();
        switch (operatorVal) {
            case Contains:
                paramVal = "%" + paramVal + "%";
                break;
            case StartsWith:
                paramVal = paramVal + "%";
                break;
            case EndsWith:
                paramVal = "%" + paramVal;
            default:
                break;
        }
        return paramVal;
    }

    /**
     * Applies the selection and returns true when the dialog's job is done. Order: enforce the
     * checked-row cap, handle remote types, then documents to pay, then local records.
     */
    private boolean fireSelectAction(NamaSearchBox searchBox, TableView<POSMasterFile> table, Event event) {
        if (ObjectChecker.isNotEmptyOrZero(numberOfRecordsToSelect)) {
            // With a cap of 3 and 4 rows checked, the title shows the message and the dialog stays
            // open.
            if (calcTableSelectedLines(table).intValue() > numberOfRecordsToSelect) {
                setTitle(POSResourcesUtil.id("Must select {0} records", numberOfRecordsToSelect));
                return false;
            }
        }
        POSMasterFile selectedItem = null;

        // Remote types: loads the full DTO by id, and on sales screens converts its details into
        // lines of the screen's document type, asks for confirmation when some items are missing
        // locally, then replaces the document's details and table rows and writes the DTO id into
        // the search box.
        if (ObjectChecker.isNotEmptyOrNull(namaTypeToSearchIn)) {
            selectedItem = table.getSelectionModel().getSelectedItem();
            if (selectedItem == null) {
                return false;
            }
            BaseEntityServiceProxy<BaseEntityDTO, EntityReferenceData> ws = (BaseEntityServiceProxy<BaseEntityDTO, EntityReferenceData>) ServiceUtility.getServiceClient(namaTypeToSearchIn);
            FindByIDRequest request = new FindByIDRequest(namaTypeToSearchIn, ServerStringUtils.toUUIDStr(selectedItem.getId()));
            BaseEntityDTO dto = ws.findByID(request).getData();

            if (dto != null && screen instanceof AbsPosSalesScreen) {
                POSResult result = new POSResult();
                AbsPOSSales salesDoc = ((AbsPosSalesScreen) screen).getSalesDoc();
                List<DTOBasicSCDocumentLine> docLines = (List<DTOBasicSCDocumentLine>) ReflectionUtils.callMethod(dto, "getDetails");
                List<? extends AbsPOSSalesLine> lines = createLinesFromDoc(docLines, salesDoc, result);
                if (result.isFailed()) {
                    boolean confirmed = NamaConfirmationDialog.showDialogAndWait(result.getMessageByLanguage(), this, event);
                    if (!confirmed)
                        return false;
                }
                salesDoc.fetchDetails().clear();
                ((AbsPosSalesScreen) screen).getSalesTable().getItems().clear();
                ((List) salesDoc.fetchDetails()).addAll(lines);
                ((AbsPosSalesScreen) screen).updateFieldsEvent(Arrays.asList("details"), ((AbsPosSalesScreen) screen).getSalesDoc());
                searchBox.getIdBox().setText(toStringOrEmpty(dto.getId()));
            }

            close();
            return true;
        }

        // Local rows are reloaded by id because the table may hold only some columns; documents to
        // pay exist only in memory and are used as they are.
        if (ObjectChecker.isNotEmptyOrNull(table.getSelectionModel().getSelectedItem())) {
            if (areEqual(onKlass, PosNamaDocToPay.class)) {
                selectedItem = table.getSelectionModel().getSelectedItem();
            } else {
                selectedItem = (POSMasterFile) POSPersister.findByID(onKlass, table.getSelectionModel().getSelectedItem().getId());
            }
        }
        // Hands the document code and amounts to the payment screen and closes; no selected row
        // returns false.
        if (ObjectChecker.areEqual(onKlass, PosNamaDocToPay.class)) {

            PosNamaDocToPay doc = (PosNamaDocToPay) selectedItem;
            if (doc == null) {
                return false;
            }
            DTODocsToPayFromPosEntry entry = new DTODocsToPayFromPosEntry();
            entry.setPaymentAmount(doc.getPaymentAmount());
            entry.setPaidAmount(doc.getPaidAmount());
            ((POSPaymentReciptScreen) screen).selectNamaDoc(doc.getCode(), entry);
            close();
            return true;
        }
        // Open-document mode marks the record as old and opens it; otherwise the screen's select
        // action runs unless the search box suppresses it.
        if (ObjectChecker.isTrue(searchBox.getFromOpenDocAction())) {
            selectedItem.setOldDoc(true);
            searchBox.getScreen().fireOpenOldDocAction(selectedItem, event);
        } else if (isFalseOrNull(searchBox.getSuppressScreenSelectAction())) {
            searchBox.getScreen().fireSelectItemAction(onKlass, table, selectedItem);
        }
        // The search box takes the record only when the record allows selection from this box.
        if (selectedItem != null && !selectedItem.notAllowedToBeSelected(searchBox)) {
            searchBox.updateFromRecord(selectedItem);
        }
        // Action history searches keep the dialog open after a selection.
        if (onKlass != POSActionHistory.class) {
            close();
        }
        // With screen select action suppressed, the after-selection function runs once per checked
        // row; when nothing is checked or it is not suppressed, it runs once with the selected
        // record.
        if (searchBox.getAfterSelectionFunc() != null) {
            List<POSMasterFile> checked = isTrue(searchBox.getSuppressScreenSelectAction())
                    ? CollectionsUtility.filter(table.getItems(), (POSMasterFile item) -> isTrue_b(item.getSelected()))
                    : null;
            if (isNotEmptyOrNull(checked)) {
                checked.forEach(item -> searchBox.getAfterSelectionFunc().apply(item));
            } else {
                searchBox.getAfterSelectionFunc().apply(selectedItem);
            }
        }
        PosCustomToolTipUtil.showCustomTooltipIfNeeded(true, screen, searchBox.getOnField());

        return true;
    }

    /**
     * Only stock receipt, scrap and shortfalls screens can take lines from a remote document; any
     * other type throws.
     */
    private List<? extends AbsPOSSalesLine> createLinesFromDoc(List<DTOBasicSCDocumentLine> fromDocLines, AbsPOSSales salesDoc, POSResult result) {
        if (areEqual(screen.documentType(), POSDocumentType.POSStockReceipt)) {
            return createStockReceiptLines(fromDocLines, (POSStockReceipt) salesDoc, result);
        } else if (areEqual(screen.documentType(), POSDocumentType.ScrapDoc)) {
            return createScrapDocLines(fromDocLines, (POSScrapDoc) salesDoc, result);
        } else if (areEqual(screen.documentType(), POSDocumentType.ShortfallsDoc)) {
            return createShortfallsDocLines(fromDocLines, (POSShortfallsDoc) salesDoc, result);
        } else {
            throw new RuntimeException("Unhandled type for fromDoc field " + screen.documentType());
        }

    }

    /**
     * Skips source lines with empty or zero unsatisfied quantity and lines whose item is missing
     * locally; each kept line points back to the document.
     */
    private static List<POSShortfallsDocLine> createShortfallsDocLines(List<DTOBasicSCDocumentLine> docLines, POSShortfallsDoc salesDoc, POSResult result) {
        List<POSShortfallsDocLine> newLines = new ArrayList<>();
        for (DTOBasicSCDocumentLine l : docLines) {
            if (ObjectChecker.isEmptyOrZero(l.getUnsatisfiedQty())) {
                continue;
            }
            POSShortfallsDocLine line = new POSShortfallsDocLine();
            line.setShortfalls(salesDoc);
            line = copyLine(l, line, result);
            if (line == null) {
                continue;
            }
            newLines.add(line);
        }
        return newLines;
    }

    /**
     * Same conversion as for shortfalls, producing scrap lines tied to the scrap document.
     */
    private static List<POSScrapDocLine> createScrapDocLines(List<DTOBasicSCDocumentLine> docLines, POSScrapDoc salesDoc, POSResult result) {
        List<POSScrapDocLine> newLines = new ArrayList<>();
        for (DTOBasicSCDocumentLine l : docLines) {
            if (ObjectChecker.isEmptyOrZero(l.getUnsatisfiedQty())) {
                continue;
            }
            POSScrapDocLine line = new POSScrapDocLine();
            line.setScrap(salesDoc);
            line = copyLine(l, line, result);
            if (line == null) {
                continue;
            }
            newLines.add(line);
        }
        return newLines;
    }

    /**
     * Same conversion, producing stock receipt lines tied to the receipt.
     */
    private static List<PosStockReceiptLine> createStockReceiptLines(List<DTOBasicSCDocumentLine> docLines, POSStockReceipt salesDoc, POSResult result) {
        List<PosStockReceiptLine> newLines = new ArrayList<>();
        for (DTOBasicSCDocumentLine l : docLines) {
            if (ObjectChecker.isEmptyOrZero(l.getUnsatisfiedQty())) {
                continue;
            }
            PosStockReceiptLine receiptLine = new PosStockReceiptLine();
            receiptLine.setInvoice(salesDoc);
            receiptLine = copyLine(l, receiptLine, result);
            if (receiptLine == null) {
                continue;
            }
            newLines.add(receiptLine);
        }
        return newLines;
    }

    /**
     * Copies one remote line: the item must exist locally, otherwise a failure is added to result
     * and null tells the caller to skip the line. Quantity is the unsatisfied amount in the
     * source's prime unit, price is zero, and the source line id is kept.
     */
    private static <L extends AbsPOSSalesLine> L copyLine(DTOBasicSCDocumentLine l, L line, POSResult result) {
        line.setItem(POSPersister.findByID(POSItem.class, l.getItem().getItem().getId()));
        if (ObjectChecker.isEmptyOrNull(line.getItem())) {
            result.failure("item: {0} not exist in this register: {1}", l.getItem().getItem(), fetchMainRegister().nameByLanguage());
            return null;
        }
        line.updateSourceLineId(ServerStringUtils.strToUUID(l.getId()));
        line.setItemCode(line.getItem().getCode());
        line.setItemName(line.getItem().nameByLanguage());
        POSQuantity qty = new POSQuantity();
        qty.setUom(POSPersister.findByID(POSUnit.class, l.getQuantity().getQuantity().getPrimeQty().getUom().getId()));
        qty.setValue(l.getUnsatisfiedQty());
        line.setQty(qty);
        line.setUnitPrice(BigDecimal.ZERO);
        line.setItemDimensions(POSItemSpecificDimensions.fromDTOItemSpecificDimensions(l.getSpecificDimensions()));
        return line;
    }

    /**
     * Inputs to calcCondition; parameters receives every named value the built condition refers
     * to.
     */
    public static class POSSearchRequest {
        public Class<?> klass;
        public String fieldId;
        public IHasToolBar screen;
        public String customeType;
        public Map<String, Object> parameters;
        public boolean fromOpenDocAction;
        public boolean searchInAllRegisters;
        public POSRegistery register;
    }
}
