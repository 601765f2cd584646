package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

/**
 * Copying from tables and text fields to the clipboard: cells are copied as tab-separated text,
 * one line per row, in the order the table shows them.
 */
public class TableUtils {

	private static final KeyCodeCombination COPY = new KeyCodeCombination(KeyCode.C, KeyCombination.SHORTCUT_DOWN);

	/** Lets the user select several cells, but only in the given columns. */
	public static void applyMultipleCellSelection(TableView<?> table, TableColumn<?, ?>... selectableColumns) {
		List<TableColumn<?, ?>> allowed = Arrays.asList(selectableColumns);
		table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		table.getSelectionModel().setCellSelectionEnabled(true);
		table.getSelectionModel().getSelectedCells().addListener((ListChangeListener<TablePosition>) change -> {
			while (change.next()) {
				if (!change.wasAdded())
					continue;
				for (TablePosition<?, ?> position : new ArrayList<>(change.getAddedSubList())) {
					if (position.getTableColumn() != null && !allowed.contains(position.getTableColumn()))
						table.getSelectionModel().clearSelection(position.getRow(), (TableColumn) position.getTableColumn());
				}
			}
		});
	}

	/** Ctrl+C (Cmd+C) copies the selected cells. */
	public static void installCopyPasteHandler(TableView<?> table) {
		table.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
			if (COPY.match(event)) {
				copyTableSelectionToClipboard(table);
				event.consume();
			}
		});
	}

	/** Copies the selected cells; a table without cell selection copies its selected rows. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void copyTableSelectionToClipboard(TableView<?> table) {
		TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();
		List<TablePosition> positions = new ArrayList<>(table.getSelectionModel().getSelectedCells());
		for (TablePosition position : positions) {
			if (position.getTableColumn() == null) {
				for (TableColumn column : table.getVisibleLeafColumns())
					rows.computeIfAbsent(position.getRow(), r -> new TreeMap<>())
							.put(table.getVisibleLeafIndex(column), cellText(column, position.getRow()));
			} else {
				rows.computeIfAbsent(position.getRow(), r -> new TreeMap<>()).put(
						table.getVisibleLeafIndex(position.getTableColumn()),
						cellText(position.getTableColumn(), position.getRow()));
			}
		}
		StringBuilder text = new StringBuilder();
		rows.values().forEach(cells -> text.append(String.join("\t", cells.values())).append('\n'));
		putOnClipboard(text.toString());
	}

	/** Copies every row and visible column, the column titles first. */
	@SuppressWarnings("rawtypes")
	public static void copyAllCellsToClipboard(TableView<?> table) {
		StringBuilder text = new StringBuilder();
		List<String> titles = new ArrayList<>();
		for (TableColumn column : table.getVisibleLeafColumns())
			titles.add(columnTitle(column));
		text.append(String.join("\t", titles)).append('\n');
		for (int row = 0; row < table.getItems().size(); row++) {
			List<String> cells = new ArrayList<>();
			for (TableColumn column : table.getVisibleLeafColumns())
				cells.add(cellText(column, row));
			text.append(String.join("\t", cells)).append('\n');
		}
		putOnClipboard(text.toString());
	}

	/** Copies the selected text, or the whole text when nothing is selected. */
	public static void copyTextSelectionToClipboard(TextInputControl control) {
		String selected = control.getSelectedText();
		putOnClipboard(ObjectChecker.isEmptyOrNull(selected) ? control.getText() : selected);
	}

	@SuppressWarnings("rawtypes")
	private static String cellText(TableColumn column, int row) {
		Object value = column.getCellData(row);
		return value == null ? "" : value.toString();
	}

	/** A column whose title is a label in its graphic (POSTableColumn) gives that label's text. */
	@SuppressWarnings("rawtypes")
	private static String columnTitle(TableColumn column) {
		if (ObjectChecker.isNotEmptyOrNull(column.getText()) || column.getGraphic() == null)
			return ObjectChecker.toStringOrEmpty(column.getText());
		Node label = column.getGraphic().lookup(".label");
		return label instanceof Labeled labeled ? ObjectChecker.toStringOrEmpty(labeled.getText()) : "";
	}

	private static void putOnClipboard(String text) {
		ClipboardContent content = new ClipboardContent();
		content.putString(ObjectChecker.toStringOrEmpty(text));
		Clipboard.getSystemClipboard().setContent(content);
	}
}
