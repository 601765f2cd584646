package com.alrito.pos.application;

import com.alrito.common.NamaSingleValue;
import com.alrito.common.flatobjects.GenericValue;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaCheckBox;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSGenericRefSearchBox;
import com.alrito.namacontrols.tablecells.NamaPOSDatePickerCell;
import com.alrito.namacontrols.tablecells.NamaTextFieldTableCell;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.IPosHasCosts;
import com.alrito.pos.domain.details.POSStockTakingDetailsDocLine;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.util.KeyboardSwitcher;
import com.alrito.pos.util.POSScreenSettings;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BiConsumer;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected Stage stage;
	protected PosScene scene;
	protected AbsPOSSales salesDoc;
	protected NamaTableView<AbsPOSSalesLine> salesTable;
	protected POSGenericRefSearchBox shortfallsRef1Box;

	private NamaVBox numbersPad;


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
		NamaPOSDatePickerCell datePick = new NamaPOSDatePickerCell("retestDate", POSSalesTableFields.Retest_Date_Col);
		return datePick;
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
			POSStockTakingDetailsDocLine.totalCostAction(posSalesLine);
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
			POSStockTakingDetailsDocLine.unitCostAction(posSalesLine);
			salesTable.getItems().set(salesTable.getItems().indexOf(posSalesLine), posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}

	}

	private static ObservableValue unitCostValue(TableColumn.CellDataFeatures param) {
		return new NamaObservable(((IPosHasCosts) param.getValue()).getUnitCost());

	}

	private TableCell createSizeCell(TableColumn sizeCol, TableColumn param) {

		POSTableCell cell = createTableCellWithMenu((c, e) -> sizeColorCellClickAction(c, e, sizeCol, true));

		return cell;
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

	// Mouse position where dragging of the numbers pad started
	private class Coordinates {
		double x, y;
	}

	public interface ISetter {
		void set(AbsPOSSalesLine line, GenericValue value);
	}

	public static class SeedSampleResult {
		public boolean ok;
		public String customer;
		public String item;
		public int quantity;
		public String message;
		public String error;
	}
}
