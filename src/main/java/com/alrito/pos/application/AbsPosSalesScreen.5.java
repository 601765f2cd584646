package com.alrito.pos.application;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.namapos.enums.POSSpecDimsDisplayType;
import com.alrito.namacontrols.ISpecDimsNamaContext;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaContextMenu;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.tablecells.NamaPOSDatePickerCell;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.IPosHasCosts;
import com.alrito.pos.domain.entities.POSDepreciationReason;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.util.POSDocCaptureUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.ToolBar;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.util.Callback;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Base sales screen whose toolbar type must be both a JavaFX ToolBar and an IPOSToolBar.
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {
    private HashMap<String, IPOSFieldInfo> map = new HashMap<>();
    protected Stage stage;
    protected PosScene scene;
    protected NamaBorderPane pane;
    protected final BorderPaneCreator paneCreator = new BorderPaneCreator<>();
    protected AbsPOSSales salesDoc;
    protected NamaTableView<AbsPOSSalesLine> salesTable;
    protected POSDocumentType docType;
    protected int currentLine;
    protected PosDocCategory docCateg;
    protected NamaSearchBox itemCodeField;

    protected TableColumn<AbsPOSSalesLine, BigDecimal> unitCostCol;

    protected TableColumn<AbsPOSSalesLine, BigDecimal> totalCostCol;

    protected TableColumn<AbsPOSSalesLine, Date> retestDateCol;


    protected TableColumn<AbsPOSSalesLine, Date> productionDateCol;
    protected TableColumn<AbsPOSSalesLine, Date> expiryDateCol;
    /**
     * Set only while the document capture API is enabled.
     */
    public static AbsPosSalesScreen currentSalesScreen;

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
        tableCell.setOnMouseClicked(event -> {
            clickFunc.accept(tableCell, event);
        });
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
        return column -> createTableCellWithMenu((tableCell, event) -> {
            // Clicks on empty filler rows below the last item are ignored. The menu acts on the
            // selected line, not directly on the clicked row.
            if (tableCell.getTableRow().getIndex() < salesTable.getItems().size()) {
                AbsPOSSalesLine selectedItem = salesTable.getSelectionModel().getSelectedItem();
                if (ObjectChecker.isNotEmptyOrNull(selectedItem) && ObjectChecker.isNotEmptyOrNull(selectedItem.getItemCode())) {
                    // false asks for colors; the size factory passes true for sizes.
                    Map<String, String> itemSizes = POSItem.fetchSizesAndColors(selectedItem.getItem(), false, selectedItem.getItemDimensions().getRevisionId());
                    if (ObjectChecker.isNotEmptyOrNull(itemSizes)) {
                        NamaContextMenu contextMenu = new NamaContextMenu(itemSizes, tableCell, stage, specDimsAction(selectedItem), colorCol);
                        contextMenu.show(event.getScreenX(), event.getScreenY());
                    }
                }
            }
        });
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
        return column -> {
            POSTableCell posTableCell = createTableCellWithMenu((tableCell, event) -> {
                if (tableCell.getTableRow().getIndex() < salesTable.getItems().size()) {
                    AbsPOSSalesLine selectedItem = salesTable.getSelectionModel().getSelectedItem();
                    if (ObjectChecker.isNotEmptyOrNull(selectedItem) && ObjectChecker.isNotEmptyOrNull(selectedItem.getItemCode())) {
                        Map<String, String> itemSizes = POSItem.fetchSizesAndColors(selectedItem.getItem(), true, selectedItem.getItemDimensions().getRevisionId());
                        if (ObjectChecker.isNotEmptyOrNull(itemSizes)) {
                            NamaContextMenu contextMenu = new NamaContextMenu(itemSizes, tableCell, stage, specDimsAction(selectedItem),
                                    sizeCol);
                            contextMenu.show(event.getScreenX(), event.getScreenY());
                        }
                    }
                }
            });
            return posTableCell;
        };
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

        unitCostCol.setCellValueFactory(param -> {
            T posSalesLine = (T) param.getValue();
            return posSalesLine.unitCostProperty();
        });
        unitCostCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        unitCostCol.setEditable(true);
        // Writes the edited value straight into the row's line, then refreshes the table so
        // dependent cells such as total cost redraw.
        unitCostCol.setOnEditCommit(edit -> {
            ((T) edit.getTableView().getItems().get(edit.getTablePosition().getRow()))
                    .setUnitCost(edit.getNewValue());
            edit.getTableView().refresh();
        });
        totalCostCol.setId(POSSalesTableFields.Total_Cost_Col);
        totalCostCol.setCellValueFactory(param -> {
            T posSalesLine = (T) param.getValue();
            return posSalesLine.totalCostProperty();
        });
        totalCostCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        totalCostCol.setEditable(true);
        totalCostCol.setOnEditCommit(edit -> {
            ((T) edit.getTableView().getItems().get(edit.getTablePosition().getRow()))
                    .setTotalCost(edit.getNewValue());
            edit.getTableView().refresh();
        });
        retestDateCol.setId(POSSalesTableFields.Retest_Date_Col);
        retestDateCol.setCellValueFactory(new PropertyValueFactory<>("retestDate"));

        retestDateCol.setCellFactory(column -> {
            return new NamaPOSDatePickerCell<>("retestDate", POSSalesTableFields.Retest_Date_Col);
        });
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

        productionDateCol.setCellFactory(column -> {
            return createItemDimsDateCell("productionDate", POSSalesTableFields.Production_Date_Col);
        });

        POSScreenSettings.getProperty("productionDateColWidth");

        productionDateCol.setEditable(true);

        expiryDateCol.setId(POSSalesTableFields.Expiry_Date_Col);
        expiryDateCol.setCellValueFactory(new PropertyValueFactory<>("expiryDate"));


        expiryDateCol.setCellFactory(column -> {
            return createItemDimsDateCell("expiryDate", POSSalesTableFields.Expiry_Date_Col);
        });

        POSScreenSettings.getProperty("expiryDateColWidth");

        expiryDateCol.setEditable(true);
    }

    private NamaPOSDatePickerCell<AbsPOSSalesLine, Date> createItemDimsDateCell(String fieldId,
                                                                                String colId) {
        NamaPOSDatePickerCell<AbsPOSSalesLine, Date> cell = new NamaPOSDatePickerCell<>(fieldId, colId);
        // A click on a date cell that is not being edited only asks for authorization. The picker
        // opens through the normal edit path.
        cell.setOnMouseClicked(event -> {
            if (!cell.isEditing()) {
                askForItemDimsAuthorization(cellUnderlingDataObject(cell), colId);
            }
        });
        return cell;
    }

    private Callback<TableColumn<AbsPOSSalesLine, String>, TableCell<AbsPOSSalesLine, String>> itemDimsCellFactory(
            String colId) {
        return column -> createTableCellWithMenu((tableCell, event) -> {
            if (!tableCell.isEditing()) {
                askForItemDimsAuthorization(cellUnderlingDataObject(tableCell), colId);
            }
        });
    }

    private Callback<TableColumn<AbsPOSSalesLine, String>, TableCell<AbsPOSSalesLine, String>> itemDimsPlainCellFactory() {
        return column -> new POSTableCell() {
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
     * Editing this cell opens a record picker instead of an inline editor. The chosen record is
     * written straight into the line's bean property named by id, then afterSelectionAction runs.
     * commitEdit does nothing because the value is already stored.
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
        col.setCellFactory(column -> {
            return new POSTableCell() {
                @Override
                public void updateItem(Object file, boolean empty) {
                    super.updateItem(file, empty);
                    setText(empty || ObjectChecker.isEmptyOrNull(file) ? null : file.toString());
                }

                @Override
                public void startEdit() {
                    TableRow<AbsPOSSalesLine> row = getTableRow();

                    if (row != null) {
                        // Forced on so super.startEdit can run and the picker can open, whatever
                        // the row's editable state was.
                        row.setEditable(true); // Allow editing the row
                    }
                    super.startEdit();

                    AbsPOSSalesLine line = row == null ? null : row.getItem();
                    IModuleController controller = getController();
                    POSMasterFile masterFile = (POSMasterFile) controller.getRecord(klass, null);
                    if (ObjectChecker.isNotEmptyOrNull(masterFile)) {
                        try {
                            PropertyUtils.setProperty(line, id, masterFile);
                            afterSelectionAction.accept(line, id);
                        } catch (Exception ex) {

                        }
                    }
                    if (row != null) {
                        // Always left locked afterwards, not restored to the state it had before
                        // editing.
                        row.setEditable(false); // Lock the row again
                    }
                }

                @Override
                public void commitEdit(Object masterFile) {
                }
            };
        });
        return col;
    }

    /**
     * Builds a group column with read-only type and code sub-columns, computed from the line each
     * time a cell is shown, plus a "..." button column. Clicking the button starts an edit that
     * returns focus to the item code field.
     */
    private TableColumn addRefColumnToTable(Class<?> klass, String id, double tableWidth, POSResult result) {
        TableColumn refCol = new POSTableColumn<>("details." + id, klass);
        refCol.setId("details." + id);
        TableColumn<AbsPOSSalesLine, String> refTypeCol = new POSTableColumn<>("details." + id + ".entityType", klass);
        refTypeCol.setId("details." + id + ".entityType");
        refTypeCol.setPrefWidth(tableWidth / 18);
        refTypeCol.setCellValueFactory(param -> {
            TableColumn.CellDataFeatures<AbsPOSSalesLine, BigDecimal> value = (TableColumn.CellDataFeatures) param;
            return new SimpleStringProperty(refTypeById(id, value.getValue()));
        });

        TableColumn<AbsPOSSalesLine, String> refCodeCol = new POSTableColumn<>("details." + id + ".code", klass);
        refCodeCol.setPrefWidth(tableWidth / 18);
        refCodeCol.setCellValueFactory(param -> {
            TableColumn.CellDataFeatures<AbsPOSSalesLine, BigDecimal> value = (TableColumn.CellDataFeatures) param;
            return new SimpleStringProperty(refCodeById(id, value.getValue()));
        });
        refCodeCol.setId("details." + id + ".code");
        refTypeCol.setEditable(false);
        refCodeCol.setEditable(false);
        TableColumn<AbsPOSSalesLine, Node> btnCol = new POSTableColumn<>();
        btnCol.setPrefWidth(tableWidth / 22);
        btnCol.setEditable(true);
        btnCol.setCellFactory(column -> {
            return new POSTableCell() {
                @Override
                public void updateItem(Object file, boolean empty) {
                    super.updateItem(file, empty);
                    setGraphic(empty ? null : new Button("..."));
                }

                @Override
                public void startEdit() {
                    super.startEdit();
                    itemCodeField.getCodeBox().requestFocus();
                    salesTable.refresh();
                }

            };
        });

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
                stage.setOnCloseRequest(event -> {
                    primStage.close();
                });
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

}
