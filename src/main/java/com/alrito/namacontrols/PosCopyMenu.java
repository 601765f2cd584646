/*
 * A right-click context menu with a single Copy item for a label, a table view or a text input. A
 * right click first checks there is something to copy and only then shows the menu. The item
 * copies a label's text, a table's selection, or a text input's selection to the system clipboard.
 * The constructor only stores the control; bind must be called to add the item and the handlers.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.TableUtils;

import javafx.event.ActionEvent;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public class PosCopyMenu extends ContextMenu {

	private Control control;

	public PosCopyMenu(Control control) {
		super();
		this.control = control;
	}

	/**
	 * Each call adds another Copy item and another click handler, so this is meant to run once per
	 * menu.
	 */
	public void bind() {
		var menuItem = new MenuItem(POSResourcesUtil.id("copy"));
		this.getItems().add(menuItem);
		control.addEventHandler(MouseEvent.MOUSE_CLICKED, t -> {
			if (t.getButton() == MouseButton.SECONDARY) {
				boolean showCopy = true;
				// A label shows the menu only when it has text.
				if (control instanceof Labeled labeled) {
					showCopy = ObjectChecker.isNotEmptyOrNull(labeled.getText());
				} else if (control instanceof TableView) {
					var editingCell = ((TableView<?>) control).getFocusModel().getFocusedCell();
					// The focused cell must have a valid row and a column within the visible leaf
					// columns; otherwise no menu appears.
					if (editingCell == null || editingCell.getRow() < 0 || editingCell.getColumn() < 0
							|| editingCell.getColumn() >= ((TableView<?>) control).getVisibleLeafColumns().size())
						showCopy = false;
					else {
						var cellObservableValue = ((TableView<?>) control).getVisibleLeafColumns()
								.get(editingCell.getColumn()).getCellObservableValue(editingCell.getRow());
						if (ObjectChecker.isNotEmptyOrNull(cellObservableValue))
							showCopy = ObjectChecker.isNotEmptyOrNull(ObjectChecker.toStringOrEmpty(cellObservableValue.getValue()));
						else
							showCopy = false;
					}
				}
				// Controls of any other kind always get the menu.
				if (showCopy)
					show(control, t.getScreenX(), t.getScreenY());
			}
		});
		menuItem.setOnAction((ActionEvent event) -> {
			// A table copies its whole selection, not just the focused cell checked above.
			if (control instanceof TableView)
				TableUtils.copyTableSelectionToClipboard((TableView<?>) control);
			else if (control instanceof Labeled labeled) {
				var content = new ClipboardContent();
				content.putString(labeled.getText());
				Clipboard.getSystemClipboard().setContent(content);
			} else
				TableUtils.copyTextSelectionToClipboard((TextInputControl) control);
		});
	}

}
