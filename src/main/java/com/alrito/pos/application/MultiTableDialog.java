/*
 * Lets the user pick several tables for the current sales document in a modal dialog. showDialog
 * builds a table search box and a list with code, two name columns and a delete button per row. It
 * fills the list from the document's existing tables and blocks until closed. addLineToTable adds
 * a picked table, rejecting the document's own table and skipping duplicates. On an APPLY result
 * or an Enter key, setTablesInDoc writes the list back to the document and copies its codes, names
 * and ids into the origin search box when one is set.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaText;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesTableLine;
import com.alrito.pos.domain.details.PosTableLine;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.util.POSResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

public class MultiTableDialog extends NamaDialog {

	/**
	 * Screen passed to the constructor; its salesDoc and stage are read by every method that
	 * touches the document or shows a message.
	 */
	private AbsPosSalesScreen hasToolBar;
	private NamaSearchBox tableField;
	/**
	 * Optional target box; while null, setTablesInDoc skips copying the applied codes, names and
	 * ids into it.
	 */
	private NamaSearchBox originField;
	private NamaTableView<PosTableLine> table;

	public TableView<PosTableLine> getTable() {
		return table;
	}

 public NamaSearchBox getOriginField() {
    return originField;
  }

  public void setOriginField(NamaSearchBox originField) {
    this.originField = originField;
  }

  public MultiTableDialog(AbsPosSalesScreen screen) {
		super("invTables");
		hasToolBar = screen;
	}

	@SuppressWarnings("unchecked")
	public void showDialog() {

		tableField = new NamaSearchBox(POSTable.class, hasToolBar, "", hasToolBar.fetchStage());
		tableField.setFromDialog(this);
		tableField.setRelatedTableDialog(this);
		tableField.hideName();
		table = new NamaTableView<>();
		BorderPane box = new BorderPane();
		GridPane header = new GridPane();
		header.setHgap(100);

		NamaText tableCode_ = new NamaText("tableCode");

		box.setPadding(new Insets(10, 0, 0, 0));
		header.setPadding(new Insets(10, 10, 10, 400));
		// Dialog takes half the stage width and each of the four columns a fifth of that; a
		// 1200-pixel stage gives a 600 dialog and 120 per column.
		double dialogWidth = hasToolBar.fetchStage().getWidth() / 2;
		getDialogPane().setPrefWidth(dialogWidth);
		setResizable(true);
		TableColumn<PosTableLine, String> tableCode = new POSTableColumn<>("tableCode");
		TableColumn<PosTableLine, String> tableName1 = new POSTableColumn<>("tableName1");
		TableColumn<PosTableLine, String> tableName2 = new POSTableColumn<>("tableName2");
		TableColumn<PosTableLine, Node> removeLineCol = new POSTableColumn<>("");

		tableCode.setPrefWidth(dialogWidth / 5);
		tableCode.setCellValueFactory((Callback) new PropertyValueFactory<>("tableCode"));
		tableCode.setCellFactory(POSTableCell.defaultCellFactory());
		tableCode.setEditable(false);

		tableName1.setPrefWidth(dialogWidth / 5);
		tableName1.setCellValueFactory((Callback) new PropertyValueFactory<>("tableName1"));
		tableName1.setCellFactory(POSTableCell.defaultCellFactory());
		tableName1.setEditable(false);
		
		removeLineCol.setPrefWidth(dialogWidth / 5);

		tableName2.setPrefWidth(dialogWidth / 5);
		tableName2.setCellValueFactory((Callback) new PropertyValueFactory<>("tableName2"));
		tableName2.setCellFactory(POSTableCell.defaultCellFactory());
		tableName2.setEditable(false);

		removeLineCol.setCellFactory(column -> {
			POSTableCell cell = new POSTableCell() {
				public void updateItem(Object item, boolean empty) {
					if (empty) {
						setGraphic(null);
					} else {
						NamaButton lineRemove = new NamaButton();
						lineRemove.setTooltip(new POSTooltip("remove"));
						lineRemove.setSVGIcon("delete.svg");

						lineRemove.setOnAction(event -> {
							// This column has no cell value factory, so the line is read from the
							// table row instead of the cell item.
							PosTableLine line = (PosTableLine) getTableRow().getItem();
							// indexOf matches by equals, so the first line equal to the clicked
							// one is removed.
							int currentIndex = table.getItems().indexOf(line);
							table.getItems().remove(currentIndex);
						});

						NamaHBox namaHBox = new NamaHBox();
						lineRemove.setPadding(new Insets(4));
						namaHBox.getChildren().addAll(lineRemove);
						setGraphic(namaHBox);
					}
				}
			};
			return cell;
		});

		table.getColumns().addAll(tableCode, tableName1, tableName2, removeLineCol);

		GridPane itemGrid = new GridPane();

		itemGrid.setHgap(10);

		HBox title = new HBox(5);

		title.getChildren().addAll(tableCode_, tableField);
		title.setAlignment(Pos.CENTER);
		itemGrid.add(title, 0, 0);
		header.add(itemGrid, 0, 1);
		box.setTop(header);
		box.setCenter(table);
		content(box);
		addOkButton("");
		addCancelButton("");
		onEnterPressed(getDialogPane());
		onEnterPressed(table);
		// Keeps the showing handler already set on the dialog and chains to it, then calls the
		// search box's action with no event each time the dialog shows.
		EventHandler parentOnShowing = getOnShowing();
		setOnShowing(e -> {
			parentOnShowing.handle(e);
			tableField.searchAction(null);
		});
		
		// Pre-fills the list from tables already on the document; a null or empty result leaves it
		// empty.
		List<AbsPOSSalesTableLine> tableLines  = hasToolBar.salesDoc.fetchTables();
		
		List<PosTableLine> lines = new ArrayList<>();
		if (ObjectChecker.isNotEmptyOrNull(tableLines)) {
			tableLines.stream().forEach(l -> {
				PosTableLine line = createPosTableLine(l.getPosTable());
				lines.add(line);
			});
		}
		table.setItems(FXCollections.observableArrayList(lines));
		// Blocks until the dialog closes; only a button whose data is APPLY writes the list back,
		// any other result leaves the document unchanged.
		Optional<ButtonType> result = showAndWait();
		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
			setTablesInDoc();
		}

	}

	/**
	 * Enter applies and closes without checking which button has focus; setOnKeyPressed replaces
	 * any key handler already on the node.
	 */
	private void onEnterPressed(Node node) {
		node.setOnKeyPressed(event -> {
			if (ObjectChecker.areEqual(event.getCode(), KeyCode.ENTER)) {
				setTablesInDoc();
				close();
			}
		});
	}

	/**
	 * Hands the list's own items to the document, then hides the dialog before refreshing the
	 * origin box from the document's updated codes, names and ids.
	 */
	private void setTablesInDoc() {
		hasToolBar.salesDoc.updateTables(table.getItems());
		hide();
		if(ObjectChecker.isNotEmptyOrNull(getOriginField())) {
		  getOriginField().getCodeBox().setText(hasToolBar.salesDoc.getTablesCodes());
	    getOriginField().getNameBox().setText(hasToolBar.salesDoc.getTablesNames());
	    getOriginField().getIdBox().setText(hasToolBar.salesDoc.getTablesIDs());
		}
	}

	/**
	 * table is created in showDialog, so this must not be called before that.
	 */
	public void clearTable() {
		table.getItems().clear();
	}

	public void addLineToTable(POSTable posTable) {
		AbsPOSSales salesDoc = hasToolBar.getSalesDoc();
		// A table with the same id as the document's own table is refused with a "repeatedTable"
		// error shown on the screen's stage.
		if(ObjectChecker.isNotEmptyOrNull(salesDoc.getTable()) && ObjectChecker.areEqual(salesDoc.getTable().getId(), posTable.getId())) {
			POSResult result = new POSResult();
			result.failure("repeatedTable");
			POSErrorAndInfoMessagesUtil.showError(result, hasToolBar.fetchStage());
			return;			
		}
		// A table already in the list by id is ignored without any message.
		if(table.getItems().stream().filter(l->ObjectChecker.areEqual(l.getTableID(), posTable.getId())).count()>0) {
			return;
		}
		ObservableList<PosTableLine> items = table.getItems();
		PosTableLine line = createPosTableLine(posTable);
		items.add(line);
	}

	/**
	 * Copies the id, code and both names, the fields read by the columns, the duplicate check and
	 * the document update.
	 */
	public static PosTableLine createPosTableLine(POSTable posTable) {
		PosTableLine line = new PosTableLine();
		line.setTableID(posTable.getId());
		line.setTableCode(posTable.getCode());
		line.setTableName1(posTable.getName1());
		line.setTableName2(posTable.getName2());
		return line;
	}

}
