/*
 * Fills a context menu from a code-to-name map and, when an entry is picked, writes that code onto
 * the table's selected sales line, choosing the target by the column's id: unit of measure, size
 * or color, revision, or location. After any pick the ISpecDimsNamaContext callback's
 * doSpecDimsSelectAction runs so the owner can react. The handlers read the col, cell and
 * iSpecDims fields at click time, so those must be set before an item is chosen.
 */
package com.alrito.namacontrols;

import static com.alrito.namacontrols.tablecells.POSSalesTableFields.*;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.PosRevisionFile;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;

import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.stage.Stage;

public class NamaContextMenu extends ContextMenu {

	private Map<String, String> menuItems;
	private Stage stage;
	private ISpecDimsNamaContext iSpecDims;
	private TableCell cell;
	private TableColumn<?, ?> col;

	/**
	 * @param iSpecDims
	 *            : Implements Of Interface ISpecDimsNamaContext
	 */
	public NamaContextMenu(Map<String, String> items, TableCell onCell, Stage stage, ISpecDimsNamaContext iSpecDims,
			TableColumn<?, ?> onCol) {
		setMenuItems(items);
		setCell(onCell);
		setStage(stage);
		setiSpecDims(iSpecDims);
		setCol(onCol);
	}

	public TableColumn<?, ?> getCol() {
		return col;
	}

	public void setCol(TableColumn<?, ?> col) {
		this.col = col;
	}

	public void show(Double x, Double y) {
		// Items are appended to whatever the menu already holds, so a second call on the same
		// instance adds another full set.
		for (java.util.Map.Entry<String, String> item : menuItems.entrySet()) {
			// The label is "code - name", or just the code when the name is empty or null; key S
			// with value Small gives "S - Small".
			MenuItem menuItem = new MenuItem(joiningCodeAndName(item.getKey(), item.getValue(), " - "));
			getItems().add(menuItem);
			menuItem.setOnAction(f -> {
				// The row comes from the table's selection model at click time; with no selected
				// row nothing changes and the callback does not run.
				AbsPOSSalesLine line = (AbsPOSSalesLine) col.getTableView().getSelectionModel().getSelectedItem();
				if (line == null)
					return;
				if (ObjectChecker.isNotEmptyOrNull(getCell()))
					getCell().setText(menuItem.getText());

				String colId = col.getId();
				if (ObjectChecker.areEqual(colId, UOM_Col))
					line.getQty().setUom((POSUnit) POSPersister.findByCode(POSUnit.class, item.getKey()));

				POSItemSpecificDimensions itemDimensions = line.getItemDimensions();
				// Any of the six size or color column ids goes to fillColorOrSizeCols, which
				// splits them into size and color.
				if (ObjectChecker.isAnyEqualToFirst(colId, Size_CodeName_Col, Size_Col, Size_Name_Col, Color_CodeName_Col, Color_Col, Color_Name_Col))
					fillColorOrSizeCols(colId, itemDimensions, item);

				// The revision id is set first, then that revision's default size and color are
				// applied to the same dimensions object.
				if (ObjectChecker.areEqual(colId, Revision_Col)) {
					itemDimensions.setRevisionId(item.getKey());
					PosRevisionFile.applyRevisionDefaultSizeAndColor(line.getItem(), item.getKey(), itemDimensions);
				}

				if (ObjectChecker.areEqual(colId, Locator_Col))
					line.setLocation((POSLocation) POSPersister.findByCode(POSLocation.class, item.getKey()));

				// Runs for every column id, including ids that matched none of the branches above.
				getiSpecDims().doSpecDimsSelectAction();
			});
		}
		// An empty map adds no items, so nothing is shown.
		if (getItems().size() > 0)
			show(stage, x, y);
	}

	private String joiningCodeAndName(String key, String value, String separator) {
		return ObjectChecker.isEmptyOrNull(value) ? key : key + separator + value;
	}

	/**
	 * Any column id other than the three size ids falls to the color branch; entry (RED, Red) on
	 * Color_Col sets color RED and color name Red.
	 */
	public static void fillColorOrSizeCols(String tableCol, POSItemSpecificDimensions itemDimensions, Map.Entry<String, String> codeAndName) {
		if (ObjectChecker.isAnyEqualToFirst(tableCol, Size_CodeName_Col, Size_Col, Size_Name_Col)) {
			itemDimensions.setSize(codeAndName.getKey());
			itemDimensions.setSizeName(codeAndName.getValue());
		} else {
			itemDimensions.setColor(codeAndName.getKey());
			itemDimensions.setColorName(codeAndName.getValue());
		}
	}

	public Map<String, String> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(Map<String, String> menuItems) {
		this.menuItems = menuItems;
	}

	public TableCell getCell() {
		return cell;
	}

	public void setCell(TableCell cell) {
		this.cell = cell;
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public ISpecDimsNamaContext getiSpecDims() {
		return iSpecDims;
	}

	public void setiSpecDims(ISpecDimsNamaContext iSpecDims) {
		this.iSpecDims = iSpecDims;
	}

}
