package com.alrito.pos.application;

import com.alrito.common.NamaSingleValue;
import com.alrito.common.Pair;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaContextMenu;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.tablecells.NamaTextFieldTableCell;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.util.KeyboardSwitcher;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.ToolBar;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.util.StringConverter;

/**
 * Base sales screen; Bar must be both a ToolBar and an IPOSToolBar.
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected Stage stage;
	protected AbsPOSSales salesDoc;
	protected NamaTableView<AbsPOSSalesLine> salesTable;

	/**
	 * Index of the line being edited. Tax edits set it from the table items, and item code edits
	 * set it from the document details.
	 */
	protected int currentLine;
	protected TableColumn<AbsPOSSalesLine, String> uomCol;
	protected TableColumn<AbsPOSSalesLine, String> locatorCol;
	protected TableColumn<AbsPOSSalesLine, String> revisionCol;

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
		cell.setOnMouseClicked(event -> onUnitPriceCellClicked(cell, (MouseEvent) event));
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
						contextMenu.show((double) e.getScreenX(), (double) e.getScreenY());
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
					contextMenu.show((double) e.getScreenX(), (double) e.getScreenY());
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
		cell.setOnMouseClicked(event -> onLocatorCellClicked(cell, (MouseEvent) event));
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
				contextMenu.show((double) e.getScreenX(), (double) e.getScreenY());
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

	private static void onArabicLayoutFocusChanged(NamaSingleValue isPreviousLangArabic, ObservableValue observableValue,
			Boolean oldValue, Boolean newValue) {
		// On focus gain with an Arabic layout, the flag records the switch to English. On focus
		// loss, Arabic is restored only when that flag is set, so a field entered in English
		// leaves the layout alone. The flag must already hold a Boolean.
		if (newValue && KeyboardSwitcher.currentLayoutIsArabic()) {
			isPreviousLangArabic.setValue(true);
			KeyboardSwitcher.switchToEnglish();
		} else if (!newValue && (boolean) isPreviousLangArabic.getValue()) {
			isPreviousLangArabic.setValue(false);
			KeyboardSwitcher.switchToArabic();
		}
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

}
