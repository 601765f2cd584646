/*
 * Shows the items of one free-item group in a table and lets the user give each a quantity, capped
 * by a total, before handing each chosen item and its quantity to a callback. showDialog builds
 * the columns from a blank POSItem plus an editable quantity column. It wires double-click and
 * Enter to add one, restores saved column widths, then blocks in showAndWait. Every quantity
 * change goes through updateQtyFor, which mirrors it into itemQtyMap, recomputes the taken total,
 * rewrites the header label and enables or disables OK. The callback runs only after the dialog
 * closes with APPLY.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.tablecells.NamaTextFieldTableCell;
import com.alrito.pos.domain.details.POSFreeGroupLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.TableCellCreatorUtil;
import com.alrito.specialserialization.ObjectCreatorUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.stage.Screen;
import javafx.util.StringConverter;

public class POSFreeItemsGroupDialog extends NamaDialog<ButtonType> {
	private final IHasToolBar hasToolBar;
	private NamaTableView<POSFreeItemsGroupDialogLine> table;
	private final POSFreeItemGroup freeItemGroup;
	/**
	 * Running quantity per item, keyed by POSItem equality, so lines whose items compare equal
	 * share one entry. A null quantity is stored here as zero. The map is read back after the
	 * dialog closes.
	 */
	private final Map<POSItem, BigDecimal> itemQtyMap = new HashMap<>();
	private final BiConsumer<POSItem, BigDecimal> selectAction;
	/**
	 * Upper bound for the sum of itemQtyMap. Only its int value is shown in the header, so a limit
	 * of 2.5 displays as 2.
	 */
	private final BigDecimal totalQty;
	private NamaLabel info;
	private final String selectionMessage = "Please select {0} item/s";

	public POSFreeItemsGroupDialog(IHasToolBar screen, POSFreeItemGroup freeItemGroup, BigDecimal totalQty,
			BiConsumer<POSItem, BigDecimal> afterSelectionAction) {
		super("freeItemsGroup");
		this.hasToolBar = screen;
		this.freeItemGroup = freeItemGroup;
		this.selectAction = afterSelectionAction;
		this.totalQty = totalQty;
	}

	public void showDialog() {
		table = new NamaTableView<>();
		table.setEditable(true);
		BorderPane box = new BorderPane();
		box.setPadding(new Insets(10));
		Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
		getDialogPane().setPrefHeight(primaryScreenBounds.getHeight() - 100);
		getDialogPane().setPrefWidth(primaryScreenBounds.getWidth() - 100);
		setResizable(true);
		Class<POSItem> onKlass = POSItem.class;
		// A blank POSItem is created only to ask it for the column list; it never becomes a table
		// row.
		POSItem item = ObjectCreatorUtil.creator(onKlass).create();
		TableCellCreatorUtil creatorUtil = new TableCellCreatorUtil(primaryScreenBounds,
				TableCellCreatorUtil.getDefaultCellWidth(), onKlass);
		List<POSTableColumn> columns = item.createColumnList(creatorUtil);
		// Item columns are read-only, so the quantity column appended next is the only editable
		// one.
		columns.forEach(c -> c.setEditable(false));
		columns.add(createQtyColIfNeeded(TableCellCreatorUtil.getDefaultCellWidth().doubleValue()));
		columns.forEach(table.getColumns()::add);
		box.setCenter(table);
		info = new NamaLabel(POSResourcesUtil.id(selectionMessage, totalQty.intValue()));
		info.setPadding(new Insets(5));
		getDialogPane().setHeader(info);
		content(box);
		addOkButton("");
		addCancelButton("");
		table.setRowFactory(tv -> {
			TableRow<POSFreeItemsGroupDialogLine> row = new TableRow<POSFreeItemsGroupDialogLine>() {
				@Override
				protected void updateItem(POSFreeItemsGroupDialogLine item, boolean empty) {
					// Rows whose line already has a positive quantity are highlighted. The style
					// is cleared otherwise because row objects are reused for other lines while
					// scrolling.
					if (item != null && NaMaMath.isGreaterThan(item.getQty(), BigDecimal.ZERO)) {
						this.setStyle("-fx-background-color: #0ca455; -fx-opacity: 1.0;-fx-text-fill: red");
					} else {
						this.setStyle("");
					}
					super.updateItem(item, empty);
				}
			};
			row.setOnMouseClicked(t -> {
				// A double-click adds one to the row's quantity, starting from zero when none was
				// set, so null becomes 1, then 2.
				if (t.getClickCount() == 2 && (!row.isEmpty())) {
					updateQtyFor(row.getItem(), ObjectChecker.toZeroIfNull(row.getItem().getQty()).add(BigDecimal.ONE));
				}
			});
			row.setOnKeyPressed(e -> {
				if (e.getCode().equals(KeyCode.ENTER) && (table.getSelectionModel().getSelectedItem() != null)) {
					updateQtyFor(row.getItem(), ObjectChecker.toZeroIfNull(row.getItem().getQty()).add(BigDecimal.ONE));
				}
			});
			return row;
		});
		table.getColumns().forEach(column -> {
			String propertyId = "freeItemGroupDialog." + column.getId();
			// Each width change is stored under the dialog-prefixed key, and the settings are
			// saved on every notification.
			column.widthProperty().addListener((observable, oldValue, newValue) -> {
				if (ObjectChecker.areNotEqual(newValue, oldValue)) {
					POSScreenSettings.getProperties().setProperty(propertyId, newValue.toString());
				}
				POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
			});
			// A width saved under the bare column id wins over the dialog-specific one. With
			// neither, the dialog's preferred width is split evenly, e.g. 1820 over 7 columns
			// gives 260 each.
			String propertyValue = ObjectChecker.getFirstNotNullObj(
					POSScreenSettings.getProperties().getProperty(column.getId()),
					POSScreenSettings.getProperties().getProperty(propertyId));
			if (ObjectChecker.isNotEmptyOrNull(propertyValue)) {
				column.setPrefWidth(Double.valueOf(propertyValue));
			} else {
				column.setPrefWidth(getDialogPane().getPrefWidth() / table.getColumns().size());
			}
		});
		table.setItems(FXCollections.observableArrayList(createItems()));
		Optional<ButtonType> result = showAndWait();
		// Only APPLY passes results on; cancelling or closing discards all quantities. Zero
		// entries are skipped, and because itemQtyMap is a HashMap, the callback order need not
		// match the table order.
		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
			for (Map.Entry<POSItem, BigDecimal> entry : itemQtyMap.entrySet()) {
				if (ObjectChecker.isNotEmptyOrZero(entry.getValue())) {
					selectAction.accept(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	private POSTableColumn<POSFreeItemsGroupDialogLine, BigDecimal> createQtyColIfNeeded(double defaultCellWidth) {
		POSTableColumn<POSFreeItemsGroupDialogLine, BigDecimal> qtyCol = new POSTableColumn<>("qty");
		qtyCol.setId("searchDialogQtyCol");
		qtyCol.setCellFactory(param -> {
			NamaTextFieldTableCell<POSFreeItemsGroupDialogLine, BigDecimal> cell = new NamaTextFieldTableCell<>(
					new StringConverter<BigDecimal>() {

						@Override
						public String toString(BigDecimal myObject) {
							return ObjectChecker.toStringOrEmpty(myObject);
						}

						@Override
						public BigDecimal fromString(String myString) {
							// Empty text commits null, which updateQtyFor stores as zero. Any
							// other text must parse as a BigDecimal, so input such as "abc" throws
							// NumberFormatException instead of committing.
							return ObjectChecker.isEmptyOrNull(myString) ? null : new BigDecimal(myString);
						}

					});
			// Consuming clicks on the quantity cell keeps them from reaching the row's
			// double-click handler, so editing this cell does not also add one.
			cell.setOnMouseClicked(Event::consume);
			return cell;
		});
		// Resolved by reflection through getQty on the line, which is why the line class exposes
		// public getters.
		qtyCol.setCellValueFactory(new PropertyValueFactory<>("qty"));
		qtyCol.setOnEditCommit((TableColumn.CellEditEvent<POSFreeItemsGroupDialogLine, BigDecimal> e) -> {
			if (e.getTablePosition() == null) {
				return;
			}
			updateQtyFor(e.getRowValue(), e.getNewValue());
		});
		qtyCol.setPrefWidth(defaultCellWidth);
		return qtyCol;
	}

	/**
	 * Keeps the raw value on the line but zero in the map for a null. Returns early when the
	 * mapped value is unchanged, leaving the label and OK state as they were. Otherwise it sums
	 * all map values. With a limit of 3 and A=2, B=2, the total of 4 turns the label red and
	 * disables OK. Lowering B to 1 gives 3, so the label asks for 0 more and OK is enabled again.
	 */
	private void updateQtyFor(POSFreeItemsGroupDialogLine line, BigDecimal qty) {
		line.setQty(qty);
		qty = ObjectChecker.toZeroIfNull(qty);
		BigDecimal oldQty = itemQtyMap.put(line.item, qty);
		if (ObjectChecker.areEqual(oldQty, qty)) {
			return;
		}
		BigDecimal takenQty = NaMaMath.totalizeDecimalStream(itemQtyMap.values().stream());
		if (NaMaMath.isGreaterThan(takenQty, totalQty)) {
			info.setStyle("-fx-text-fill: red");
			info.setText(POSResourcesUtil.id("You can not take more than {0} item/s. Taken quantity {1}",
					totalQty.intValue(), takenQty));
			fetchOkBtn().setDisable(true);
		} else {
			info.setStyle("-fx-text-fill: black");
			info.setText(POSResourcesUtil.id(selectionMessage, totalQty.subtract(takenQty).intValue()));
			fetchOkBtn().setDisable(false);
		}
		// Refreshing makes the row highlighting follow the new quantity.
		table.refresh();
	}

	private List<POSFreeItemsGroupDialogLine> createItems() {
		// One line per group detail, in the order getDetails returns them.
		List<POSItem> items = freeItemGroup.getDetails().stream().map(POSFreeGroupLine::getItem)
				.collect(Collectors.toList());
		List<POSFreeItemsGroupDialogLine> lines = new ArrayList<>();
		for (POSItem item : items) {
			lines.add(new POSFreeItemsGroupDialogLine(item));
		}
		return lines;
	}

	/**
	 * Row model for the table. Its display fields are copied from the item once, at construction.
	 * qty starts null and is the only field this dialog changes.
	 */
	public class POSFreeItemsGroupDialogLine {
		POSItem item;
		String code;
		String name1;
		String name2;
		String racksCodes;
		BigDecimal qty;

		public POSFreeItemsGroupDialogLine(POSItem item) {
			this.item = item;
			this.code = item.getCode();
			this.name1 = item.getName1();
			this.name2 = item.getName2();
			this.racksCodes = item.getRacksCodes();
		}

		public POSItem getItem() {
			return item;
		}

		public String getCode() {
			return code;
		}

		public String getName1() {
			return name1;
		}

		public String getName2() {
			return name2;
		}

		public String getRacksCodes() {
			return racksCodes;
		}

		public BigDecimal getQty() {
			return qty;
		}

		public void setItem(POSItem item) {
			this.item = item;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setName1(String name1) {
			this.name1 = name1;
		}

		public void setName2(String name2) {
			this.name2 = name2;
		}

		public void setRacksCodes(String racksCodes) {
			this.racksCodes = racksCodes;
		}

		public void setQty(BigDecimal qty) {
			this.qty = qty;
		}

	}

}
