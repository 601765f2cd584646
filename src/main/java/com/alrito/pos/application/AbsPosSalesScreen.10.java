package com.alrito.pos.application;

import com.alrito.common.Pair;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.enums.POSDocPriceCode;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.PosCopyMenu;
import com.alrito.namacontrols.tablecells.NamaTextFieldTableCell;
import com.alrito.namacontrols.tablecells.POSBigDecimalTableCell;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSSalesLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSBox;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemColor;
import com.alrito.pos.domain.entities.POSItemRevision;
import com.alrito.pos.domain.entities.POSItemSize;
import com.alrito.pos.domain.entities.POSLot;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.ReturnReason;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.util.Callback;
import javafx.util.Duration;

/**
 * Base for sales-style screens. It builds the line table for salesDoc from user capabilities, POS
 * configuration and saved column order, and keeps the totals pane in step after every edit.
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

    protected AbsPOSSales salesDoc;
    protected NamaTableView<AbsPOSSalesLine> salesTable;
    protected Boolean mustAddTax1 = true;
    protected Boolean mustAddTax2 = true;
    protected POSTotalsShowPanel showPane;

    protected TableColumn<AbsPOSSalesLine, CheckBox> selectCol;
    protected TableColumn<AbsPOSSalesLine, CheckBox> freeItemCol;
    protected TableColumn<AbsPOSSalesLine, Node> btnsCol;
    protected TableColumn<AbsPOSSalesLine, String> lineNoCol;
    protected TableColumn<AbsPOSSalesLine, String> itemCol;
    protected TableColumn<AbsPOSSalesLine, String> uomCol;
    protected TableColumn<AbsPOSSalesLine, String> locatorCol;
    protected TableColumn<AbsPOSSalesLine, String> revisionCol;
    protected TableColumn<AbsPOSSalesLine, String> itemCodeCol;
    protected TableColumn<AbsPOSSalesLine, String> itemAltCodeCol;
    protected TableColumn<AbsPOSSalesLine, String> itemActualCodeCol;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> qtyCol;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> fromDocQtyCol;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> unitPriceCol;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> unitCostCol;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> totalCostCol;
    protected TableColumn<AbsPOSSalesLine, Date> retestDateCol;
    protected TableColumn<AbsPOSSalesLine, Date> productionDateCol;
    protected TableColumn<AbsPOSSalesLine, Date> expiryDateCol;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> totalPriceCol;
    protected TableColumn ref1;
    protected TableColumn disc1, disc2, disc3, disc4, disc5, disc6, disc7, disc8;
    protected TableColumn tax1, tax2;
    protected TableColumn<AbsPOSSalesLine, BigDecimal> netPriceCol;
    protected TableColumn<AbsPOSSalesLine, String> lotCol;
    protected TableColumn<AbsPOSSalesLine, String> serialNumCol;
    protected TableColumn<AbsPOSSalesLine, String> secondSerialCol;
    protected TableColumn<AbsPOSSalesLine, String> boxCol;
    protected TableColumn<AbsPOSSalesLine, String> warehouseIssueCol;
    protected TableColumn colorCodeName;
    protected TableColumn sizeCodeName;
    protected TableColumn<AbsPOSSalesLine, String> racksCol;
    protected TableColumn<AbsPOSSalesLine, String> depreciationReasonCol;
    protected TableColumn<AbsPOSSalesLine, String> salesmanCol;
    protected TableColumn<AbsPOSSalesLine, String> returnReasonCol;
    protected TableColumn<AbsPOSSalesLine, NamaTextArea> remarksCol;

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
        lineNoCol.setCellValueFactory(item -> item.getValue().indexNumberProperty());
        lineNoCol.setId(POSSalesTableFields.line_No_Col);

        itemCol = new POSTableColumn<>("details.itemName", "itemColWidth", documentClass);
        itemCol.setCellValueFactory(new PropertyValueFactory<>("itemName"));
        itemCol.setCellFactory(POSTableCell.defaultCellFactory());
        itemCol.setId(POSSalesTableFields.Item_Col);
        itemCol.setEditable(false);

        remarksCol = new POSTableColumn<>("details.remarks", "remarksColWidth", documentClass);
        // Each call wraps the current remarks in a fresh text area. The commit handler copies the
        // edited text back to the line.
        remarksCol.setCellValueFactory(e -> {
            SimpleObjectProperty<NamaTextArea> property = new SimpleObjectProperty<>();
            property.setValue(new NamaTextArea(e.getValue().getRemarks()));
            return property;
        });
        remarksCol.setId(POSSalesTableFields.Remarks_Col);
        remarksCol.setEditable(true);
        remarksCol.setCellFactory(POSTableCell.stringTextAreaConverter());
        remarksCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, NamaTextArea> t) -> {
            t.getTableView().getItems().get(t.getTablePosition().getRow()).setRemarks(t.getNewValue().getText());
        });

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

        warehouseIssueCol.setCellFactory(e -> {
            return new NamaComboBoxTableCell<>(issueNames, issuePairs);
        });
        warehouseIssueCol.setOnEditCommit(e -> {
            // The line changes only when the new value is non-null and differs from both the
            // edit's old value and the line's current method. A line whose method is still null is
            // left untouched by this editor.
            if (e.getNewValue() != null && !e.getNewValue().equals(e.getOldValue())) {
                var selected = e.getRowValue();
                var oldVal = selected.getWarehouseIssueMethod();
                if (oldVal != null && !oldVal.equals(e.getNewValue())) {
                    selected.setWarehouseIssueMethod(e.getNewValue());
                    // Recalculation order matters. The line is recalculated first, then the
                    // document summary from its lines, then the totals pane from the summary, and
                    // the table is redrawn last.
                    salesDoc.doCalcLine(selected);
                    salesDoc.calcSummary();
                    showPane.reCalculateShowScreen();
                    salesTable.refresh();
                }
            }
        });

        uomCol = new POSTableColumn<>("details.uom", "uomColWidth", documentClass);
        // The unit is synced before its caption is read. Lines without a unit show the item's base
        // unit code instead.
        uomCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> {
            if (e.getValue().getUom() != null) {
                e.getValue().getUom().sync();
                return new SimpleStringProperty(e.getValue().getUom() == null ? "" : (POSResourcesUtil.safeGetValue(e.getValue().getUom().getCaption()).toString().trim()));

            } else {
                return new SimpleStringProperty(e.getValue().getItemBaseUomCode());

            }
        });
        uomCol.setId(POSSalesTableFields.UOM_Col);
        locatorCol = new POSTableColumn<>("details.locator", "locatorColWidth", documentClass);
        locatorCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> {

            return new SimpleStringProperty(e.getValue().getLocator() == null ? "" : (POSResourcesUtil.safeGetValue(e.getValue().getLocator().getCode()) + " " + POSResourcesUtil.safeGetValue(e.getValue().getLocator().getName())));

        });
        locatorCol.setCellFactory((e) -> {
            return new POSLocatorTableCell<AbsPOSSalesLine>();
        });
        POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
        // Without CanEditSalesUom the unit column stays read-only and keeps its default cell. The
        // unit editor cell is installed only when the user has the capability.
        result = POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), POSSecurityCapability.CanEditSalesUom);
        if (result.isFailed()) {
            uomCol.setEditable(false);

        } else {
            uomCol.setEditable(true);

            uomCol.setCellFactory((e) -> {
                return new POSUomTableCell<AbsPOSSalesLine>();
            });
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
        itemAltCodeCol.setCellValueFactory((item) -> {
            String altCode = item.getValue().fetchAltCodeStr();
            return new ReadOnlyObjectWrapper(altCode);
        });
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

        itemCodeCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> {
            t.getTableView().getItems().get(t.getTablePosition().getRow()).setItemCode(t.getNewValue());
            salesDoc.doCalcLine(t.getTableView().getItems().get(t.getTablePosition().getRow()));
            showPane.reCalculateShowScreen();
        });
        revisionCol.setCellFactory((TableColumn<AbsPOSSalesLine, String> param) -> {
            return new NamaTextFieldTableCell<AbsPOSSalesLine, String>(new NamaTextField()) {
                @Override
                public void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    // The revision editor is disabled for lines whose original line was replaced.
                    // It is only disabled here and never re-enabled.
                    if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                        TextField textField = (TextField) getGraphic();
                        AbsPOSSalesLine row = (AbsPOSSalesLine) getTableRow().getItem();
                        if (row != null) {
                            if (row instanceof POSSalesLine && ((POSSalesLine) row).getOriginalLine() != null && ((POSSalesLine) row).getOriginalLine().wasReplaced()) {
                                textField.setDisable(true);
                            }
                        }
                    }
                }
            };
        });
        colorCol.setCellFactory(colorCellFactory(colorCol));
        colorNameCol.setCellFactory(colorCellFactory(colorNameCol));
        sizeCol.setCellFactory(sizeCellFactory(sizeCol));
        sizeNameCol.setCellFactory(sizeCellFactory(sizeNameCol));
        qtyCol = new POSTableColumn<>("details.qty", "qtyColWidth", documentClass);
        qtyCol.setId(POSSalesTableFields.Qty_Col);
        // A new property is built on each call. Its listener refreshes the totals pane whenever
        // that property's value changes.
        qtyCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> {
            var prop = new SimpleObjectProperty<BigDecimal>(e.getValue().getQty());
            prop.addListener((inv) -> {
                showPane.reCalculateShowScreen();
            });
            return prop;
        });

        qtyCol.setCellFactory((TableColumn<AbsPOSSalesLine, BigDecimal> col) -> {
            return new POSBigDecimalTableCell<AbsPOSSalesLine>(false) {
                @Override
                protected boolean canEdit(AbsPOSSalesLine row) {
                    if (row instanceof POSSalesLine && ((POSSalesLine) row).getOriginalLine() != null && ((POSSalesLine) row).getOriginalLine().wasReplaced()) {
                        updateISACompForReplacedRecord(row, (TextField) getGraphic());
                        return false;
                    }
                    if (isReplacement()) {
                        return true;
                    }
                    return super.canEdit(row);
                }
            };

        });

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

        salesTable.setOnKeyPressed(t -> {
            // The Shift state is passed to the totals pane. Ctrl+C copies the focused cell's value
            // to the system clipboard as text.
            if (isShiftPressed(t)) {
                showPane.setShiftPressed(true);
            }
            if (t.isControlDown() && t.getCode().equals(KeyCode.C)) {
                TablePosition pos = salesTable.getFocusModel().getFocusedCell();
                Object col = pos.getTableColumn().getCellData(pos.getRow());

                final ClipboardContent content = new ClipboardContent();
                content.putString(((SimpleObjectProperty) col).get().toString());
                Clipboard.getSystemClipboard().setContent(content);
            }

        });
        salesTable.setOnKeyReleased(t -> {
            if (showKeyConstant("Nullify").equals(t.getCode())) {
                // The notification is shown before the selection is checked, so it appears even
                // when no line is selected.
                NotifyUtil.notifySuccess("check", translate("Nullifying this line"), Duration.seconds(2));
                AbsPOSSalesLine line = salesTable.getSelectionModel().getSelectedItem();
                if (line != null) {
                    // A nullified line points at the configured null item, and its code and name
                    // are cleared, so the item column shows it as blank.
                    line.getItemCodePOSItemIdComponent().setId(POSResourcesUtil.fetchPOSConfig().getNullItem().getId());

                    line.getItemCodePOSItemIdComponent().setItemCode(null);
                    line.getItemCodePOSItemIdComponent().setItemName(null);
                    updateItemCol();
                    salesTable.refresh();
                }
            }
            // The fixed-quantity keys set the selected line's quantity to 1, 2 or 10, then
            // recalculate that line and refresh the totals pane.
            if (showKeyConstant("FixedQty1").equals(t.getCode())) {
                AbsPOSSalesLine line = salesTable.getSelectionModel().getSelectedItem();
                if (line != null) {
                    line.setQty(BigDecimal.ONE);
                    salesDoc.doCalcLine(line);
                    updateItemCol();
                    salesTable.refresh();
                    showPane.reCalculateShowScreen();
                }
            }
            if (showKeyConstant("FixedQty2").equals(t.getCode())) {
                AbsPOSSalesLine line = salesTable.getSelectionModel().getSelectedItem();
                if (line != null) {
                    line.setQty(new BigDecimal("2"));
                    salesDoc.doCalcLine(line);
                    updateItemCol();
                    salesTable.refresh();
                    showPane.reCalculateShowScreen();
                }
            }
            if (showKeyConstant("FixedQty10").equals(t.getCode())) {
                AbsPOSSalesLine line = salesTable.getSelectionModel().getSelectedItem();
                if (line != null) {
                    line.setQty(new BigDecimal("10"));
                    salesDoc.doCalcLine(line);
                    updateItemCol();
                    salesTable.refresh();
                    showPane.reCalculateShowScreen();
                }
            }
            // The fixed issue-method keys map as follows: key 1 sets Normal, key 2 sets
            // MainItemNotToBeIssued, and key 3 sets ToBeIssued. Unlike the combo editor, they
            // overwrite the method whatever its current value.
            if (showKeyConstant("FixedIssueWare1").equals(t.getCode())) {
                AbsPOSSalesLine line = salesTable.getSelectionModel().getSelectedItem();
                if (line != null) {
                    line.setWarehouseIssueMethod("Normal");
                    updateWarehouseIssueMethodCol();
                    salesDoc.doCalcLine(line);
                    updateItemCol();
                    salesTable.refresh();
                    showPane.reCalculateShowScreen();
                }
            }
            if (showKeyConstant("FixedIssueWare2").equals(t.getCode())) {
                AbsPOSSalesLine line = salesTable.getSelectionModel().getSelectedItem();
                if (line != null) {
                    line.setWarehouseIssueMethod("MainItemNotToBeIssued");
                    updateWarehouseIssueMethodCol();
                    salesDoc.doCalcLine(line);
                    updateItemCol();
                    salesTable.refresh();
                    showPane.reCalculateShowScreen();
                }
            }
            if (showKeyConstant("FixedIssueWare3").equals(t.getCode())) {
                AbsPOSSalesLine line = salesTable.getSelectionModel().getSelectedItem();
                if (line != null) {
                    line.setWarehouseIssueMethod("ToBeIssued");
                    updateWarehouseIssueMethodCol();
                    salesDoc.doCalcLine(line);
                    updateItemCol();
                    salesTable.refresh();
                    showPane.reCalculateShowScreen();
                }
            }
        });

        salesTable.setOnMouseClicked((MouseEvent t) -> {
            refreshDocumentTotalsIfNecessary(t);
        });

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

        qtyCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, BigDecimal> t) -> {
            AbsPOSSalesLine currentRow = t.getTableView().getItems().get(t.getTablePosition().getRow());
            BigDecimal newVal = t.getNewValue();
            BigDecimal oldVal = currentRow.getQty();
            // A quantity that fails the returned-quantity check is rolled back to the previous
            // value. The error shows only when a value was actually entered, so clearing the cell
            // reverts silently. qtyRetail is always kept equal to qty. The line and document are
            // recalculated either way.
            if (salesDoc.doValidateQtyVsReturnedQty(currentRow, newVal)) {
                currentRow.setQty(t.getNewValue());
                currentRow.setQtyRetail(t.getNewValue());
            } else {
                if (newVal != null) {
                    NamaNotifier.notifyError("error", salesDoc.totalReturnedQtyErrorMsg(currentRow));
                }
                currentRow.setQty(oldVal);
                currentRow.setQtyRetail(oldVal);
            }
            salesDoc.doCalcLine(currentRow);
            salesDoc.calcSummary();
            showPane.reCalculateShowScreen();
        });
        unitPriceCol = new POSTableColumn<>("details.unitPrice", "unitPriceColWidth", documentClass);
        unitPriceCol.setId(POSSalesTableFields.Unit_Price_Col);
        unitPriceCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> {
            return new SimpleObjectProperty<>(e.getValue().getUnitPrice());
        });

        unitPriceCol.setCellFactory((TableColumn<AbsPOSSalesLine, BigDecimal> col) -> {
            return new POSBigDecimalTableCell<AbsPOSSalesLine>(false) {

                @Override
                protected boolean canEdit(AbsPOSSalesLine salesLine) {
                    // On replacement screens the price is always editable. Otherwise permission is
                    // checked against "unitPrice" when the document uses the customer price code,
                    // and against "sellPrice" in every other case.
                    if (isReplacement()) {
                        if (salesTable.getSelectionModel().selectedItemProperty() != null && salesTable.getSelectionModel().selectedItemProperty().get() != null) {
                            updateISACompForReplacedRecord(salesLine, (TextField) getGraphic());
                        }
                        return true;
                    }
                    String code = "sellPrice";
                    if (salesDoc != null && salesDoc.getPosDocPriceCode() == POSDocPriceCode.CustomerDocPriceCode) {
                        code = "unitPrice";
                    }
                    return showPane.UpdatePriceHndler(code);
                }
            };
        });
        unitPriceCol.setEditable(true);
        unitPriceCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, BigDecimal> t) -> {
            AbsPOSSalesLine currentRow = t.getTableView().getItems().get(t.getTablePosition().getRow());
            BigDecimal newVal = t.getNewValue();

            // The entered price also becomes the pre-tax total and, when non-null, all three sell
            // prices. A null entry clears the unit price but leaves the sell prices as they were.
            currentRow.setUnitPrice(newVal);
            currentRow.setTotalPriceNoLineTax(newVal);

            if (newVal != null) {
                currentRow.setSellPrice1(newVal);
                currentRow.setSellPrice2(newVal);
                currentRow.setSellPrice3(newVal);
            }
            salesDoc.doCalcLine(currentRow);
            salesDoc.calcSummary();
            showPane.reCalculateShowScreen();

        });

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
        tax1PercentCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> {
            return new SimpleObjectProperty<>(e.getValue().getTax1Percent());
        });
        tax1PercentCol.setEditable(true);
        tax1PercentCol.setOnEditCommit((t) -> {
            t.getTableView().getItems().get(t.getTablePosition().getRow()).setTax1Percent(t.getNewValue());
            salesDoc.doCalcLine(t.getTableView().getItems().get(t.getTablePosition().getRow()));
            salesDoc.calcSummary();
            showPane.reCalculateShowScreen();
        });
        tax1PercentCol.setId(POSSalesTableFields.Tax1_Percent_Col);

        TableColumn<AbsPOSSalesLine, BigDecimal> tax2PercentCol = new POSTableColumn<>("details.Percent", "tax2PercentColWidth", documentClass);
        tax2PercentCol.setCellFactory(POSTableCell.stringBigDecimalConverter(true));
        tax2PercentCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> {
            return new SimpleObjectProperty<>(e.getValue().getTax2Percent());
        });
        tax2PercentCol.setEditable(true);
        tax2PercentCol.setOnEditCommit((t) -> {
            t.getTableView().getItems().get(t.getTablePosition().getRow()).setTax2Percent(t.getNewValue());
            salesDoc.doCalcLine(t.getTableView().getItems().get(t.getTablePosition().getRow()));
            salesDoc.calcSummary();
            showPane.reCalculateShowScreen();
        });
        tax2PercentCol.setId(POSSalesTableFields.Tax2_Percent_Col);

        TableColumn<AbsPOSSalesLine, BigDecimal> afterTax1Col = new POSTableColumn<>("details.afterTax1", "afterTax1ColWidth", documentClass);
        afterTax1Col.setCellFactory(POSTableCell.stringBigDecimalConverter());
        afterTax1Col.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> {
            return new SimpleObjectProperty<>(e.getValue().getValueAfterTax1());
        });
        afterTax1Col.setEditable(true);
        afterTax1Col.setId(POSSalesTableFields.After_Tax1_Col);

        TableColumn<AbsPOSSalesLine, BigDecimal> afterTax2Col = new POSTableColumn<>("details.afterTax2", "afterTax2ColWidth", documentClass);
        afterTax2Col.setCellFactory(POSTableCell.stringBigDecimalConverter());
        afterTax2Col.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> {
            return new SimpleObjectProperty<>(e.getValue().getValueAfterTax2());
        });
        afterTax2Col.setEditable(true);
        afterTax2Col.setId(POSSalesTableFields.After_Tax2_Col);
        TableColumn<AbsPOSSalesLine, BigDecimal> tax1ValCol = new POSTableColumn<>("details.Value", "tax1ValColWidth", documentClass);
        tax1ValCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        tax1ValCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> {
            return new SimpleObjectProperty<>(e.getValue().getValueTax1());
        });
        // The tax value columns are read-only, so their commit handlers only run if editing is
        // enabled elsewhere.
        tax1ValCol.setEditable(false);

        tax1ValCol.setOnEditCommit((t) -> {
            t.getTableView().getItems().get(t.getTablePosition().getRow()).setValueTax1(t.getNewValue());
            salesDoc.doCalcLine(t.getTableView().getItems().get(t.getTablePosition().getRow()));
            salesDoc.calcSummary();
            showPane.reCalculateShowScreen();
        });
        tax1ValCol.setId(POSSalesTableFields.Tax1_Val_Col);

        TableColumn<AbsPOSSalesLine, BigDecimal> tax2ValCol = new POSTableColumn<>("details.Value", "tax2ValColWidth", documentClass);
        tax2ValCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
        tax2ValCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> {
            return new SimpleObjectProperty<>(e.getValue().getValueTax2());
        });
        tax2ValCol.setEditable(false);

        tax2ValCol.setId(POSSalesTableFields.Tax2_Val_Col);

        tax2ValCol.setOnEditCommit((t) -> {
            t.getTableView().getItems().get(t.getTablePosition().getRow()).setValueTax2(t.getNewValue());
            salesDoc.doCalcLine(t.getTableView().getItems().get(t.getTablePosition().getRow()));
            salesDoc.calcSummary();
            showPane.reCalculateShowScreen();
        });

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

        // Dimension data is looked up once per line and cached on the reference. The lookup is
        // skipped when data is already attached or the line is not a persistable reference.
        sizeCol.setCellValueFactory((e) -> {
            if (e.getValue().getSize() != null && e.getValue().isPersistableReference() && e.getValue().getSizeRef().getDimData() == null) {
                POSItemSize dim = POSItemSize.findMe(e.getValue().getItemCode(), e.getValue().getSizeCode());
                e.getValue().getSizeRef().setDimData(dim);
            }
            return new SimpleStringProperty(e.getValue().getSize() == null ? "" : e.getValue().getSize().getCaption());
        });

        sizeNameCol.setCellValueFactory((e) -> {
            // The name columns look up dimension data whenever a code exists and no data is
            // cached, without checking isPersistableReference.
            if (e.getValue().getSizeRef() != null && e.getValue().getSizeRef().getCode() != null && e.getValue().getSizeRef().getDimData() == null) {
                POSItemSize dim = POSItemSize.findMe(e.getValue().getItemCode(), e.getValue().getSizeRef().getCode());
                e.getValue().getSizeRef().setDimData(dim);
            }
            return new SimpleStringProperty(e.getValue().getSizeRef() == null ? "" : e.getValue().getSizeRef().getName());
        });

        colorCol.setCellValueFactory((e) -> {
            if (e.getValue().getColor() != null && e.getValue().isPersistableReference() && e.getValue().getColorRef().getDimData() == null) {
                POSItemColor itemColor = POSItemColor.findMe(e.getValue().getItemCode(), e.getValue().getColorCode());
                e.getValue().getColorRef().setDimData(itemColor);
            }
            return new SimpleStringProperty(e.getValue().getColor() == null ? "" : e.getValue().getColor().getCaption());
        });

        colorNameCol.setCellValueFactory((e) -> {
            if (e.getValue().getColorRef() != null && e.getValue().getColorRef().getCode() != null && e.getValue().getColorRef().getDimData() == null) {
                POSItemColor itemColor = POSItemColor.findMe(e.getValue().getItemCode(), e.getValue().getColorRef().getCode());
                e.getValue().getColorRef().setDimData(itemColor);
            }
            return new SimpleStringProperty(e.getValue().getColorRef() == null ? "" : e.getValue().getColorRef().getName());
        });

        revisionCol.setCellValueFactory((e) -> {
            if (e.getValue().getRevision() != null && e.getValue().isPersistableReference() && e.getValue().getRevisionRef().getDimData() == null) {
                POSItemRevision itemRevision = POSItemRevision.findMe(e.getValue().getItemCode(), e.getValue().getRevisionCode());
                e.getValue().getRevisionRef().setDimData(itemRevision);
            }
            return new SimpleStringProperty(e.getValue() == null ? "" : e.getValue().getRevision() == null ? "" : e.getValue().getRevision().getCaption());
        });

        lotCol = new POSTableColumn<>("details.lotId", "lotColWidth", documentClass);
        lotCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> {
            // Unlike the other dimension columns, the related lot is re-fetched on every value
            // request, even if data is already attached.
            if (e.getValue().getLotId() != null && e.getValue().isPersistableReference()) {
                POSLot lotVal = e.getValue().getLotId();
                e.getValue().getLotIdRef().setDimData(lotVal.findRelatedLot());
            }
            return new SimpleStringProperty(e.getValue().getLotId() == null ? "" : e.getValue().getLotId().getCaption());
        });
        lotCol.setCellFactory(itemDimsCellFactory(POSSalesTableFields.Lot_Col));
        lotCol.setEditable(true);
        lotCol.setId(POSSalesTableFields.Lot_Col);
        lotCol.setOnEditCommit(
                (TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> {
                    // The new lot is applied by row index through the document, not on the row
                    // object.
                    salesDoc.setSomeLotID(t.getNewValue(), t.getTablePosition().getRow());
                });

        serialNumCol = new POSTableColumn<>("details.serialNumber", "serialColWidth", documentClass);
        serialNumCol.setEditable(true);
        serialNumCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> {
            return new SimpleStringProperty(e.getValue().getSerialNumber() == null ? "" : e.getValue().getSerialNumber());
        });
        serialNumCol.setId(POSSalesTableFields.Serial_Num_Col);
        serialNumCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> {
            t.getTableView().getItems().get(t.getTablePosition().getRow()).setSerialNumber(t.getNewValue());
            salesTable.refresh();
        });
        serialNumCol.setCellFactory(itemDimsCellFactory(POSSalesTableFields.Serial_Num_Col));
        secondSerialCol = new POSTableColumn<>("details.secondSerial", "secondSerialColWidth", documentClass);
        secondSerialCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> {
            return new SimpleStringProperty(e.getValue().getSecondSerial() == null ? "" : e.getValue().getSecondSerial());
        });
        secondSerialCol.setEditable(true);
        secondSerialCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> {
            t.getTableView().getItems().get(t.getTablePosition().getRow()).setSecondSerial(t.getNewValue());
            salesTable.refresh();
        });
        secondSerialCol.setCellFactory(itemDimsPlainCellFactory());
        secondSerialCol.setId(POSSalesTableFields.Second_Serial_Col);
        boxCol = new POSTableColumn<>("details.box", "boxColWidth", documentClass);
        boxCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> {
            if (e.getValue().getBox() != null && e.getValue().isPersistableReference() && e.getValue().getBoxRef().getDimData() == null) {
                POSBox boxRef = e.getValue().getBoxRef();
                e.getValue().getBoxRef().setDimData(POSBox.findMe(e.getValue().getItemCode(), boxRef.getCode()));
            }
            return new SimpleStringProperty(e.getValue().getBox() == null ? "" : e.getValue().getBox().getCaption());
        });
        boxCol.setEditable(true);
        boxCol.setOnEditCommit((TableColumn.CellEditEvent<AbsPOSSalesLine, String> t) -> {
            t.getTableView().getItems().get(t.getTablePosition().getRow()).setBox(t.getNewValue());
            salesTable.refresh();
        });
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
        depreciationReasonCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, String> e) -> {
            if (e.getValue().getDepreciationReason() != null) {
                return new SimpleStringProperty(e.getValue().getDepreciationReason().getCaption());
            }
            return new SimpleStringProperty("");
        });

        // The salesman is set on the table line and also on the document detail with the same
        // sequenced identifier. When no detail matches, only the table line is updated.
        salesmanCol = addSearchDialogColumnToTable(POSEmployee.class, "salesman", tableWidth, (line, id) -> {
            POSEmployee salesman = POSPersister.findByID(POSEmployee.class, id);
            line.setSalesman(salesman);
            AbsPOSSalesLine salesDocLine = (AbsPOSSalesLine) CollectionsUtility.getFirstMatching(salesDoc.fetchDetails(),
                    detail -> detail.getSequencedIdentifier().equals(line.getSequencedIdentifier()));
            if (salesDocLine == null)
                return;
            salesDocLine.setSalesman(salesman);
        });

        returnReasonCol = new POSTableColumn<>("details.returnReason", "returnReasonColWidth", documentClass);
        returnReasonCol.setId(POSSalesTableFields.ReturnReason_Col);
        returnReasonCol.setCellValueFactory(new PropertyValueFactory<>("returnReason"));
        returnReasonCol.setCellFactory(e -> {
            return initLookupDialogTableCell(AbsPOSSalesLine::getReturnReason, ReturnReason.class, 2500);
        });
        returnReasonCol.setEditable(true);

        fromDocQtyCol = new POSTableColumn<>("details.fromDocQty", "fromDocQtyColWidth", documentClass);
        fromDocQtyCol.setId(POSSalesTableFields.From_Doc_Qty_Col);
        fromDocQtyCol.setCellValueFactory((CellDataFeatures<AbsPOSSalesLine, BigDecimal> e) -> {
            return new SimpleObjectProperty(e.getValue().getFromDocQty());
        });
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
        racksCol.setCellValueFactory(z -> {
            AbsPOSSalesLine line = z.getValue();
            String value = "";
            if (line != null) {
                value = line.fetchRackCodesString();
            }
            return new SimpleStringProperty(value);
        });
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

}
