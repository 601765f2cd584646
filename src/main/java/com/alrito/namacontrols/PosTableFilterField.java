/*
 * A text field that filters a TableView: on each text change and on Enter it rebuilds the table's
 * items from the supplier, keeping rows where any value from filterFieldsInTableView contains the
 * text case-insensitively, ordered by the table's comparator.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.application.POSSavable;

import java.util.List;
import java.util.function.Supplier;

import javafx.collections.FXCollections;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;

public class PosTableFilterField<T extends POSSavable> extends NamaTextField {

	private TableView relatedTable;
	private boolean matched = false;
	/**
	 * Read on every filtering pass, so each filter starts from the current source list.
	 */
	private final Supplier<? extends List<? extends T>> sourceItems;

	public PosTableFilterField(TableView table, Supplier<? extends List<? extends T>> sourceItems) {
		super(POSFieldType.Text);
		this.sourceItems = sourceItems;
		setRelatedTable(table);
		this.textProperty().addListener((observable, oldValue, newValue) -> filtering(table));
		this.setOnKeyPressed(e -> {
			if (ObjectChecker.areNotEqual(e.getCode(), KeyCode.ENTER))
				return;
			filtering(table);
		});

	}

	private void filtering(TableView table) {
		String newValue = getText();
		FilteredList<T> filteredData = new FilteredList<>(FXCollections.observableArrayList(sourceItems.get()),
				b -> true);
		filteredData.setPredicate(obj -> {
			// Shared instance state, reset for each row before its values are tested.
			matched = false;
			if (newValue == null || newValue.isEmpty()) {
				return true;
			}
			String lowerCaseFilter = newValue.toLowerCase();
			List<Object> valuesToFilterIn = obj.filterFieldsInTableView();
			valuesToFilterIn.stream().forEach(val -> {
				// Substring match on lowercase text: the filter "ab" matches "CAB".
				if (val.toString().toLowerCase().indexOf(lowerCaseFilter) != -1)
					matched = true;
			});
			return matched;
		});
		SortedList<T> sortedData = new SortedList<>(filteredData);
		sortedData.comparatorProperty().bind(table.comparatorProperty());
		// The table receives a copy of the sorted list taken at this moment.
		table.setItems(FXCollections.observableArrayList(sortedData));
	}

	public TableView getRelatedTable() {
		return relatedTable;
	}

	public void setRelatedTable(TableView relatedTable) {
		this.relatedTable = relatedTable;
	}

}
