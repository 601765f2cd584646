package com.alrito.pos.application;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.namapos.enums.PosSalesGridField;
import com.alrito.modules.namapos.enums.WarehouseIssueMethod;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaCheckBox;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSAddCustomerDialog;
import com.alrito.namacontrols.PosCustomToolTipUtil;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSDepreciationReason;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.util.POSPendingReturnUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.stage.Stage;

public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected Stage stage;

	/* Class with logic related to the main doc like totals and costs */
	protected AbsPOSSales salesDoc;

	protected NamaTableView<AbsPOSSalesLine> salesTable;

	protected POSDocumentType docType;

	/* UI Show Pane with total costs and static text */
	protected POSTotalsShowPanel showPane;

	protected NamaButton addCustomerBtn;

	/*
	 * these two text fields appear in the main interfaces and are used with various
	 * functions
	 */
	protected NamaTextField discountPercentTextField;

	protected NamaTextField totalPriceTextField;

	protected NamaSearchBox itemCodeField;

	protected NamaSearchBox customerCodeTextField;

	protected NamaSearchBox salesManCodeTextField;

	public static Dialog activatedDialog;

	/* UI Columns */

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

	protected TableColumn<AbsPOSSalesLine, BigDecimal> unitPriceCol;

	protected TableColumn<AbsPOSSalesLine, BigDecimal> unitCostCol;

	protected TableColumn<AbsPOSSalesLine, BigDecimal> totalCostCol;

	protected TableColumn<AbsPOSSalesLine, Date> productionDateCol;

	protected TableColumn<AbsPOSSalesLine, Date> expiryDateCol;

	protected TableColumn<AbsPOSSalesLine, BigDecimal> totalPriceCol;

	protected TableColumn ref1;

	protected TableColumn disc1;

	protected TableColumn disc2;

	protected TableColumn disc3;

	protected TableColumn disc4;

	protected TableColumn disc5;

	protected TableColumn disc6;

	protected TableColumn disc7;

	protected TableColumn disc8;

	protected TableColumn tax1;

	protected TableColumn tax2;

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

	HashMap<String, TableColumn> idsWithCols = new HashMap<String, TableColumn>();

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

	public static WeakChangeListener<String> preventNegativeSignAndChars(NamaTextField field) {
		return new WeakChangeListener<String>(
				(observable, oldValue, newValue) -> AbsPosSalesScreen.preventNegativeSignAndCharsChanged(field,
						observable, oldValue, newValue));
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
		btnsCol.setCellFactory(column -> actionsCellFor((TableColumn<AbsPOSSalesLine, Node>) column));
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

}
