/*
 * Builds and runs the JavaFX screen where a cashier opens a shift, closes a shift or records a
 * cash count for the main register. The controls are created in defineControllers, and draw then
 * wraps the screen in a border pane and scene. fetchPaneCenter creates a fresh document and lays
 * out the header fields, an optional cash denominations box, the per-payment-way lines table, an
 * optional taken-elements table and the buttons. The totals list is shared by the lines table, the
 * sum fields, the denomination listeners and calcLines, so every edit path updates the lines and
 * then calls updateSumFields. The createNewShift flag lets an opened old document survive exactly
 * one cached redraw before new documents are created again.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.CashDenominationsBox;
import com.alrito.namacontrols.IHasFont;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSLabeledFileChooser;
import com.alrito.namacontrols.POSLabeledSearchBox;
import com.alrito.namacontrols.POSLabeledTextArea;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSShiftTakenElementsPerShiftLine;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSPaymentMethodsUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSShiftInventoryService;

import java.math.BigDecimal;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class POSNewShiftsScreen<T extends Control & IHasFont> implements IHasToolBar, IPOSShiftScreen {

    private Stage stage;
    private PosScene scene;
    /**
     * Kept across draws: draw builds a new pane from it each time, and afterCachedScreenReDraw
     * refreshes the toolbar it holds.
     */
    private final BorderPaneCreator borderPaneCreator = new BorderPaneCreator<>();
    private NamaBorderPane pane;
    protected POSIdleMonitor idleMonitor;

    /**
     * The document being edited. createShiftDoc or fireOpenOldDocAction replaces it, and it is
     * briefly null inside createShiftDoc so that isShift() and getCode() fall back to the isShift
     * field.
     */
    private AbsPOSShiftInventory shiftOrInventory;

    private POSLabeledTextField code;
    private POSLabeledTextField shiftDate;
    private POSLabeledTextField shiftTime;
    private POSLabeledSearchBox registery;
    private POSLabeledTextArea remarks;

    /**
     * The mode passed to draw: true for opening or closing a shift, false for a cash count.
     * isShift() prefers the document's own type once a document exists.
     */
    private boolean isShift;
    /**
     * The lines shown in detailsTable. When this is null or empty, updateDetails recomputes the
     * lines from the main register; otherwise the existing lines, such as those of an opened old
     * document, are kept.
     */
    private ObservableList<AbsPOSInventoryLine> totals;

    private NamaButton cancelBtn;
    protected NamaButton okBtn;

    int BottomHeight = 40;
    private NamaButton analyzeShift;

    /**
     * Filled by the callback that updateDetails passes to calcShiftTotals, rounded to the display
     * decimal places.
     */
    private NamaLabel currentShiftCashAmount = new NamaLabel();
    private NamaLabel oldShiftsCashAmount = new NamaLabel();
    private NamaTableView<AbsPOSInventoryLine> detailsTable;
    private NamaTableView<AbsPOSShiftTakenElementsPerShiftLine> takenElementsPerShiftTable;
    /**
     * Returned by fetchFieldsMap; nothing in this class puts entries into it.
     */
    private HashMap<String, IPOSFieldInfo> map = new HashMap<>();
    protected POSLabeledTextField totalAccountant;
    protected POSLabeledTextField totalActual;
    protected POSLabeledTextField totalDiff;
    protected POSLabeledFileChooser attach1;
    protected POSLabeledFileChooser attach2;

    private CashDenominationsBox denominationsBox;
    /**
     * Keyed by payment way and handed to the CashDenominationsBox, so a counted denomination total
     * reaches the matching line. Two lines with the same payment way share one key, and the later
     * one wins.
     */
    private Map<String, Consumer<BigDecimal>> denominationChangeListenersMap = new HashMap<>();

    /**
     * True means the next afterCachedScreenReDraw discards totals and creates a new document.
     * fireOpenOldDocAction sets it false for one redraw, and the redraw sets it back to true at
     * the end.
     */
    private boolean createNewShift = true;

    @Override
    public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
        return map;
    }

    @Override
    public Node fetchPaneCenter() {
        // Must run first, because the header, the lines table and the taken-elements check all
        // read shiftOrInventory.
        createShiftDoc(isShift);
        NamaVBox container = new NamaVBox();
        container.setId("shift-screen-root");
        
        container.getChildren().add(addPOSShiftHeader());
        // A shift screen drawn while a shift is still open is a closing screen; only then do the
        // denominations box and the Analyze Shift button appear.
        boolean isShiftClose = isShift() && ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchLastOpenShift());
        
        if(isShiftClose) {
        
            denominationsBox = new CashDenominationsBox(stage,this,denominationChangeListenersMap);
            container.getChildren().add(denominationsBox);
        
        }
        
        container.getChildren().add(addPOSShiftDetailsTable());
        
        // When the document has no taken elements, the table is never built and
        // takenElementsPerShiftTable stays null, which updateTakenElementsPerShiftGrid checks for.
        if(ObjectChecker.isNotEmptyOrNull(shiftOrInventory.fetchTakenElements())) {
            container.getChildren().addAll(addTakenElementsPerShiftGrid());
        }
        
        container.getChildren().add(addBottomGrid(isShiftClose));
        
        return container;
    }

    private GridPane addPOSShiftHeader() {

        GridPaneDrawer gridPaneDrawer = new GridPaneDrawer<>(shiftOrInventory);
        // The six width constraints match the six columns per row; fields fill the grid in the
        // order they are added.
        gridPaneDrawer.setGridColsPerRow(6);
        gridPaneDrawer.addGridColConstrains(12, 25, 15, 25, 15, 25);
        
        gridPaneDrawer.addField(code);
        gridPaneDrawer.addField(registery);
        gridPaneDrawer.addField(shiftDate);
        gridPaneDrawer.addField(shiftTime);
        gridPaneDrawer.addField(attach1);
        gridPaneDrawer.addField(attach2);
        gridPaneDrawer.addField(remarks);
        gridPaneDrawer.addField(totalActual);

        // Users without CanViewAccountant never see the accountant and difference totals, yet
        // updateSumFields still sets both fields.
        if(ObjectChecker.isTrue(POSSecurityUtil.userCan(POSSecurityCapability.CanViewAccountant).isSucceeded())) {
            gridPaneDrawer.addField(totalAccountant);
            gridPaneDrawer.addField(totalDiff);
        }

        GridPane topGrid = gridPaneDrawer.getPane();
        topGrid.setId("shift-header-fields");
        // Fills the values only after every field has been placed in the grid.
        updateHeaderFields();
        return topGrid;
    }

    private NamaTableView<AbsPOSInventoryLine> addPOSShiftDetailsTable() {

        POSTableColumn<AbsPOSInventoryLine, String> methodCol = new POSTableColumn<>("paymentWay");
        methodCol.setCellValueFactory(new PropertyValueFactory<>("paymentWay"));
        POSTableColumn<AbsPOSInventoryLine, String> currencyCol = new POSTableColumn<>("currency");
        currencyCol.setCellValueFactory(new PropertyValueFactory<>("currency"));

        POSTableColumn<AbsPOSInventoryLine, BigDecimal> accountantCol = new POSTableColumn<>("accountantRemaining");
        accountantCol.setCellValueFactory(new PropertyValueFactory<>("accountantRemaining"));
        accountantCol.setCellFactory(POSTableCell.<AbsPOSInventoryLine>stringBigDecimalConverter());
        accountantCol.setEditable(false);

        POSTableColumn<AbsPOSInventoryLine, BigDecimal> actualCol = new POSTableColumn<>("actualRemaining");
        actualCol.setEditable(true);
        actualCol.setCellValueFactory(new PropertyValueFactory<>("actualRemaining"));
        actualCol.setCellFactory(POSTableCell.<AbsPOSInventoryLine>stringBigDecimalConverter());
        // An empty entry counts as zero, and the difference is recomputed as actual minus
        // accountant; for example, actual 120 against accountant 100 gives a difference of 20.
        actualCol.setOnEditCommit(val -> {
            AbsPOSInventoryLine shiftLine = val.getRowValue();
            
            if(ObjectChecker.isEmptyOrNull(val.getNewValue())) {
                shiftLine.setActualRemaining(BigDecimal.ZERO);
            } else {
                shiftLine.setActualRemaining(val.getNewValue());
            }
            
            shiftLine.setDifference(shiftLine.getActualRemaining().subtract(shiftLine.getAccountantRemaining()));
            updateSumFields();
            // Deferred so that the refresh showing the new difference cell runs after the commit
            // event has finished.
            Platform.runLater(() -> detailsTable.refresh());
        });

        POSTableColumn<AbsPOSInventoryLine, BigDecimal> diffCol = new POSTableColumn<>("difference");
        diffCol.setCellValueFactory(new PropertyValueFactory<>("difference"));
        diffCol.setCellFactory(POSTableCell.<AbsPOSInventoryLine>stringBigDecimalConverter());
        diffCol.setEditable(false);

        POSTableColumn<AbsPOSInventoryLine, String> narrationCol = new POSTableColumn<>("narration");
        narrationCol.setCellValueFactory(new PropertyValueFactory<>("narration"));
        narrationCol.setCellFactory(POSTableCell.<AbsPOSInventoryLine, String>defaultCellFactory());
        narrationCol.setEditable(true);
        narrationCol.setOnEditCommit(val -> {
            AbsPOSInventoryLine line = val.getRowValue();
            line.setNarration(val.getNewValue());
        });

        POSTableColumn<AbsPOSInventoryLine, String> narration2Col = new POSTableColumn<>("narration2");
        narration2Col.setCellValueFactory(new PropertyValueFactory<>("narration2"));
        narration2Col.setCellFactory(POSTableCell.<AbsPOSInventoryLine, String>defaultCellFactory());
        narration2Col.setEditable(true);
        narration2Col.setOnEditCommit(val -> {
            AbsPOSInventoryLine line = val.getRowValue();
            line.setNarration2(val.getNewValue());
        });

        detailsTable = new NamaTableView<>();
        detailsTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);
        detailsTable.setEditable(true);
        // With accountant rights, inserting at 2 and then at 4 gives the order payment way,
        // currency, accountant, actual, difference, narration, narration2.
        detailsTable.getColumns().addAll(methodCol, currencyCol, actualCol, narrationCol, narration2Col);
        Boolean canViewAccountant = POSSecurityUtil.userCan(POSSecurityCapability.CanViewAccountant).isSucceeded();
        if(ObjectChecker.isTrue(canViewAccountant)){
            detailsTable.getColumns().add(2, accountantCol);
            detailsTable.getColumns().add(4, diffCol);
        }
        
        // Runs after detailsTable is assigned, because updateDetails fills its items.
        updateDetails();
        return detailsTable;
    }

    public void updateHeaderFields() {
        code.setValue(shiftOrInventory.getCode());
        registery.setValue(shiftOrInventory.getRegistery());
        // The stored date goes through java.util.Date to an instant in the system time zone before
        // the service's formatter is applied.
        shiftDate.setValue(ObjectChecker.toStringOrEmpty(POSShiftInventoryService.dateFormat
                .format(new java.util.Date(shiftOrInventory.getShiftDate().getTime()).toInstant().atZone(ZoneId.systemDefault()))));
        shiftTime.setValue(ObjectChecker.toStringOrEmpty(shiftOrInventory.getShiftTime()));
        remarks.setValue(shiftOrInventory.getRemarks());
        attach1.setValue(shiftOrInventory.getAttach1FilePath());
        attach2.setValue(shiftOrInventory.getAttach2FilePath());
    }

    private NamaTableView addTakenElementsPerShiftGrid() {

        POSTableColumn<AbsPOSShiftTakenElementsPerShiftLine, POSEntityRefData> elementCol = new POSTableColumn<>("element");
        elementCol.setCellValueFactory(new PropertyValueFactory<>("element"));
        // Shows the referenced entity's name in the current language and a blank for any other
        // value; fromString yields null, so typed text never becomes a reference.
        elementCol.setCellFactory(c -> {
            POSTableCell cell = new POSTableCell(new StringConverter<Object>() {

                @Override
                public String toString(Object object) {
                    if(object instanceof POSEntityRefData ref){
                        return ref.nameByLanguage();   
                    }
                    return "";
                }

                @Override
                public Object fromString(String string) {
                    return null;
                }
            });
            return cell;
        });

        POSTableColumn<AbsPOSShiftTakenElementsPerShiftLine, String> descriptionCol = new POSTableColumn<>("description");
        descriptionCol.setCellValueFactory(new PropertyValueFactory<>("description"));

        POSTableColumn<AbsPOSShiftTakenElementsPerShiftLine, BigDecimal> qtyCol = new POSTableColumn<>("qty");
        // The column is titled qty but binds to the qtyValue property of the line.
        qtyCol.setCellValueFactory(new PropertyValueFactory<>("qtyValue"));
        qtyCol.setCellFactory(POSTableCell.<AbsPOSShiftTakenElementsPerShiftLine>stringBigDecimalConverter());
        // Only stores the new quantity; no totals depend on this table.
        qtyCol.setOnEditCommit(val -> {
            AbsPOSShiftTakenElementsPerShiftLine line = val.getRowValue();
            line.setQtyValue(val.getNewValue());
        });

        POSTableColumn<AbsPOSShiftTakenElementsPerShiftLine, String> remarks = new POSTableColumn<>("remarks");
        remarks.setCellValueFactory(new PropertyValueFactory<>("remarks"));
        remarks.setCellFactory(POSTableCell.<AbsPOSShiftTakenElementsPerShiftLine, String>defaultCellFactory());
        remarks.setOnEditCommit(val -> {
            AbsPOSShiftTakenElementsPerShiftLine line = val.getRowValue();
            line.setRemarks(val.getNewValue());
        });

        takenElementsPerShiftTable = new NamaTableView<>();
        takenElementsPerShiftTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);
        takenElementsPerShiftTable.setEditable(true);
        takenElementsPerShiftTable.getColumns().addAll(elementCol, descriptionCol, qtyCol , remarks);
        updateTakenElementsPerShiftGrid();
        return takenElementsPerShiftTable;
    }

    private void updateTakenElementsPerShiftGrid() {
        if(takenElementsPerShiftTable == null) {
            return;
        }
        // Cleared before refilling so that repeated redraws do not duplicate rows.
        takenElementsPerShiftTable.getItems().clear();
        takenElementsPerShiftTable.getItems().addAll(shiftOrInventory.fetchTakenElements());
    }

    private Pane addBottomGrid(boolean isShiftClose) {
        NamaHBox btnsBox = new NamaHBox(okBtn, cancelBtn);
        btnsBox.setId("shift-screen-buttons-pane");
        
        POSResult userCanViewAccountant = POSSecurityUtil.userCan(POSSecurityCapability.CanViewAccountant);
        // Unlike the other checks, which require isSucceeded, this one shows the button unless the
        // permission result failed, and only on a closing screen.
        if (!userCanViewAccountant.isFailed() && isShiftClose ) {
            btnsBox.getChildren().addAll(analyzeShift);
        }
        

        btnsBox.setPadding(new Insets(10));
        btnsBox.setAlignment(Pos.CENTER);
        btnsBox.setPrefHeight(BottomHeight);
        // The row takes the stage width as it is when the screen is built.
        btnsBox.setPrefWidth(stage.getWidth());
        return btnsBox;
    }
    
    private void updateDetails() {
        // calcShiftTotals receives the main register, the concrete line class produced by the
        // document's createLine, and a callback that treats an empty amount as zero before writing
        // the cash label.
        if (ObjectChecker.isEmptyOrNull(totals)) {
            totals = FXCollections.observableArrayList(POSPaymentMethodsUtil
                    .calcShiftTotals(POSResourcesUtil.fetchMainRegister(), shiftOrInventory.createLine().getClass(), t -> {
                        BigDecimal tDecimal = ObjectChecker.isEmptyOrNull(t) ? BigDecimal.ZERO : new BigDecimal(t);
                        currentShiftCashAmount.setText("" + String.valueOf(NaMaMath.round(tDecimal, POSMoneyUtils.displayDecimalPlaces)));
                    }));
        } 
        
        updateSumFields();
        // Runs on every call, so each redraw rebinds the payment-way keys to the current line
        // objects.
        totals.stream().forEach(l -> addDenominationChangeListener(l));
        detailsTable.getItems().clear();
        detailsTable.getItems().addAll(totals);
    }

    /**
     * Sets the counted amount, its difference and the sum fields, as an edit of the actual column
     * does.
     */
    private void addDenominationChangeListener(AbsPOSInventoryLine l) {
        // A map entry for a payment way that already has one replaces the earlier entry.
        denominationChangeListenersMap.put(
                l.getPaymentWay(), 
                (Consumer<BigDecimal>) v ->{
                    l.setActualRemaining(v);
                    l.setDifference(v.subtract(l.getAccountantRemaining()));
                    updateSumFields();
                    detailsTable.refresh();
                }
        );
    }
    
    /**
     * Each column is summed with nulls treated as zero; for example, actual values 50 and null
     * give "50". The result is the plain toString of the BigDecimal sum.
     */
    public void updateSumFields() {
        totalActual.setValue(totals.stream().
                map(AbsPOSInventoryLine::getActualRemaining).
                map(ObjectChecker::toZeroIfNull).
                reduce(BigDecimal.ZERO, BigDecimal::add).toString());

        totalAccountant.setValue(totals.stream()
                .map(AbsPOSInventoryLine::getAccountantRemaining)
                .map(ObjectChecker::toZeroIfNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add).toString());

        totalDiff.setValue(totals.stream()
                .map(AbsPOSInventoryLine::getDifference)
                .map(ObjectChecker::toZeroIfNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add).toString());
    }

    @Override
    public void fireOpenOldDocAction(POSMasterFile item, Event event) {
        // A null or empty selection returns without changing the screen or the createNewShift
        // flag.
        AbsPOSShiftInventory selectedItem = (AbsPOSShiftInventory) item;
        if(ObjectChecker.isEmptyOrNull(selectedItem)) {
            return;
        }
        
        // Cleared so that the following cached redraw keeps this document and its lines instead of
        // creating a new one.
        createNewShift = false;
        shiftOrInventory = selectedItem;
        totals = FXCollections.observableArrayList(shiftOrInventory.fetchDetails());
        draw(stage, isShift);
        
    }

    @Override
    public void defineControllers() {
        // Every control is created here, and must exist before fetchPaneCenter or
        // updateHeaderFields runs, since both dereference them.
        code = new POSLabeledTextField("code", null, POSFieldType.Text);
        code.getField().setEditable(false);
        okBtn = new NamaButton("Ok");
        okBtn.setId("btn");
        okBtn.getStyleClass().add("apply-button");
        
        cancelBtn = new NamaButton("cancel");
        cancelBtn.setId("btn");
        
        analyzeShift  = new NamaButton("Analyze Shift");
        analyzeShift.setId("btn");
        analyzeShift.setOnAction(event -> analyzeShiftAction());
        
        cancelBtn.setOnAction(event -> PosScene.drawSalesScreen(stage));
        okBtn.setOnAction(event -> {
            // A document already committed makes Ok do nothing.
            if(shiftOrInventory.getComitBefore()) {
                return;
            }
            // The Ok button passes false, while the F2 key in draw passes true.
            POSShiftInventoryScreen.okAction(this,false,stage);
        });
        shiftDate = new POSLabeledTextField("shiftDate", this, POSFieldType.Text);
        shiftDate.getField().setDisable(true);
        shiftTime = new POSLabeledTextField("shiftTime", null, POSFieldType.Text);
        shiftTime.getField().setDisable(true);

        registery = new POSLabeledSearchBox("registery", POSRegistery.class, this);
        registery.getField().setDisable(true);
        // The prefix is always one of the two literals, so the dot is always appended, giving keys
        // such as POSShiftOpening.attachment1.
        String prefix = ObjectChecker.isTrue(isShift)
                && POSResourcesUtil.fetchLastOpenShift() == null ? "POSShiftOpening" : "POSShiftClosing";
        if (ObjectChecker.isNotEmptyOrNull(prefix)) {
            prefix = prefix.concat(".");
        }
        // The callbacks read shiftOrInventory when a file is chosen, so the path goes to whichever
        // document is current at that moment.
        attach1 = new POSLabeledFileChooser(prefix + "attachment1", p -> shiftOrInventory.setAttach1FilePath(p), stage);
        attach2 = new POSLabeledFileChooser(prefix + "attachment2", p -> shiftOrInventory.setAttach2FilePath(p), stage);
        attach1.getField().reset();
        attach2.getField().reset();
        remarks = new POSLabeledTextArea("remarks");
        remarks.setAlone(true);

        totalAccountant = new POSLabeledTextField("totalAcc", this);
        totalAccountant.getField().setEditable(false);

        totalActual = new POSLabeledTextField("totalActual", this);
        totalActual.getField().setEditable(false);

        totalDiff = new POSLabeledTextField("totalDiff", this);
        totalDiff.getField().setEditable(false);
    }

    @Override
    public void draw(Stage primStage, boolean shift) {
        try {
            isShift = shift;
            stage = primStage;
            // Each draw builds a new pane. The scene is created only once, and later draws just
            // swap its root.
            pane = borderPaneCreator.createBorderPane(this);
            if (scene == null) {
                scene = new PosScene(pane, stage.getWidth(), stage.getHeight(), this, stage);
                POSSettingsUtil.addStyleSheetFor("css/allfiles.css", pane);
                // Stylesheet and color are applied only when the scene is first created, with the
                // color chosen by documentType.
                POSSettingsUtil.updateScreenColor(pane, documentType());
            } else {
                scene.setRoot(pane);
            }
            // Unlike the Ok button, this key path does not check getComitBefore before calling
            // okAction.
            scene.setOnKeyPressed(event -> {
                if (ObjectChecker.areEqual(event.getCode(), KeyCode.F2)) {
                    POSShiftInventoryScreen.okAction(this,true,stage);
                }
            });
            PosScene.monitorIdleness(this);
            stage.setScene(scene);
            scene.setNodeOrientation(POSResourcesUtil.getOrientation());
            // The pane is made 50 pixels shorter than the stage.
            pane.setPrefHeight(calcStageHeight());
            pane.setPrefWidth(stage.getWidth());
            pane.autosize();
            stage.setOnCloseRequest(e -> PosScene.onCloseRequestEvent(event -> PosScene.terminateAction(this, stage, event), e));
        } catch (Exception es) {
            POSLogger.error(es);
        }
    }

    private double calcStageHeight() {
        return (stage.getHeight() - 50);
    }

    private void createShiftDoc(boolean shift) {
        // Cleared first, because the getCode() argument is evaluated while the field is null;
        // getCode then generates a new code using the isShift field rather than reusing the old
        // document's code.
        shiftOrInventory = null;
        shiftOrInventory = POSShiftInventoryService.createShiftDoc(POSResourcesUtil.fetchMainRegister(), shift, getCode(), this);
    }

    @Override
    public String screenTitle() {
        // A shift screen is titled as opening when no shift is open and as closing otherwise; any
        // other mode is a cash count.
        if (isShift) {
            POSShiftOpen lastShift = POSResourcesUtil.fetchLastOpenShift();
            if (ObjectChecker.isEmptyOrNull(lastShift)) {
                return "openShift";
            } else {
                return"closeShift";
            }
        } else {
            return "cashCount";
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

    /**
     * Derived from the current document. Before there is one (createShiftDoc clears it first), the
     * isShift field the screen was drawn with tells.
     */
    @Override
    public boolean isShift() {
        return shiftOrInventory == null ? isShift : !(shiftOrInventory instanceof POSInventory);
    }

    @Override
    public AbsPOSShiftInventory getShiftOrInventory() {
        return shiftOrInventory;
    }

    @Override
    public String getCode() {
        // Reuses the document's code when it has one; otherwise generates a shift or an inventory
        // code according to isShift().
        if (shiftOrInventory != null && ObjectChecker.isNotEmptyOrNull(shiftOrInventory.getCode())) {
            return shiftOrInventory.getCode();
        } else {
            return isShift() ? POSCodeGenerator.generateShiftCode() : POSCodeGenerator.generateInventoryCode();
        }
    }

    @Override
    public TextArea getRemarksField() {
        return remarks.getField();
    }

    @Override
    public NamaSearchBox getRegisteryCodeTextField() {
        return registery.getField();
    }

    @Override
    public NamaLabel getCurrentShiftCashAmount() {
        return currentShiftCashAmount;
    }

    @Override
    public NamaLabel getOldShiftsCashAmount() {
        return oldShiftsCashAmount;
    }

    @Override
    public List<AbsPOSInventoryLine> calcLines() {
        // Replaces null amounts with zero and recomputes each difference in place, then returns
        // the same list instance; for example, actual null against accountant 30 becomes actual 0
        // with difference -30.
        for (int i = 0; i < totals.size(); i++) {
            AbsPOSInventoryLine shiftLine = totals.get(i);
            BigDecimal actualRemaining = ObjectChecker.toZeroIfNull(shiftLine.getActualRemaining());
            BigDecimal accountantRemaining = ObjectChecker.toZeroIfNull(shiftLine.getAccountantRemaining());
            shiftLine.setActualRemaining(actualRemaining);
            shiftLine.setAccountantRemaining(accountantRemaining);
            shiftLine.setDifference(actualRemaining.subtract(accountantRemaining));
        }
        return totals;
    }

    @Override
    public NamaBorderPane fetchPane() {
        return pane;
    }

    @Override
    public POSIdleMonitor fetchMonitor() {
        return idleMonitor;
    }

    @Override
    public POSMasterFile document() {
        return shiftOrInventory;
    }

    @Override
    public <T extends POSMasterFile&IPOSDocFile> void afterCachedScreenReDraw() {
        // Only a new document discards the lines, so that updateDetails recalculates them from the
        // register; an opened old document keeps the lines taken from its details.
        if(createNewShift) {
            totals = null;
        }
        
        if(createNewShift) {
            createShiftDoc(isShift);
        }
        updateDetails();
        updateTakenElementsPerShiftGrid();
        // Clears the counted denominations so the box does not carry counts over from the previous
        // document.
        resetCashDenominationsBox();
        ((IPOSToolBar)(borderPaneCreator.getToolBar())).updateInformation(null);
        updateHeaderFields();
        // Restores the default, so only the single redraw after fireOpenOldDocAction keeps the old
        // document.
        createNewShift = true;
    }

    private void resetCashDenominationsBox() {
        if (denominationsBox != null) {
            denominationsBox.clear();
        }
    }

    @Override
    public POSDocumentType documentType() {
        // Uses isShift(), which prefers the document's type, whereas screenTitle reads the isShift
        // field directly.
        if (isShift()) {
            if (ObjectChecker.isEmptyOrNull(POSResourcesUtil.fetchLastOpenShift())) {
                return POSDocumentType.ShiftOpen;
            } else {
                return POSDocumentType.ShiftClose;
            }
        }
        
        return POSDocumentType.CashCount;
    }

    @Override
    public BorderPaneCreator fetchPaneCreator() {
        return borderPaneCreator;
    }

    private void analyzeShiftAction() {
        // The dialog is given this screen, so it can read the current document and lines through
        // the IPOSShiftScreen methods.
        new ShiftAnalysisDialog(this).show();
    }

    
}
