/*
 * A table view that loads the table stylesheet and grows to fill vertical box, horizontal box and
 * grid parents.
 */
package com.alrito.namacontrols;

import com.alrito.pos.domain.entities.POSTableColumn;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class NamaTableView<T> extends TableView<T>
		implements IHasFont
 {

	public NamaTableView() {
		POSSettingsUtil.addStyleSheetFor("css/tableview.css",this);
		NamaVBox.setVgrow(this, Priority.ALWAYS);
		NamaHBox.setHgrow(this, Priority.ALWAYS);
		GridPane.setHgrow(this, Priority.ALWAYS);
	}

	/**
	 * Refresh is forwarded only to POSTableColumn columns; other column types are skipped.
	 */
	@Override
	public void refreshContent() {
		for (TableColumn<T, ?> column : getColumns()) {
			if(column instanceof POSTableColumn<T, ?>) {
				((POSTableColumn<T, ?>)column).refreshContent();
			}
		}
	}

}
