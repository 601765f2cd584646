package com.alrito.namacontrols;

import javafx.scene.Node;
import javafx.scene.layout.GridPane;

/**
 * Row helpers for grid panes whose children carry their own row and column indexes.
 */
public class POSGridUtil {

	/** The number of rows in use: one past the last row any child reaches, spans included. */
	public static int getRowCount(GridPane grid) {
		int rows = 0;
		for (Node child : grid.getChildren()) {
			if (!child.isManaged())
				continue;
			Integer rowIndex = GridPane.getRowIndex(child);
			Integer rowSpan = GridPane.getRowSpan(child);
			int lastRow = (rowIndex == null ? 0 : rowIndex)
					+ (rowSpan == null || rowSpan == GridPane.REMAINING ? 1 : rowSpan);
			rows = Math.max(rows, lastRow);
		}
		return rows;
	}

	/**
	 * Focuses the leftmost focusable node of the given row; when that row has none, the fallback is
	 * focused instead.
	 */
	public static void focusNextRowFirstNode(int row, GridPane grid, Node fallback) {
		Node first = null;
		int firstColumn = Integer.MAX_VALUE;
		for (Node child : grid.getChildren()) {
			Integer rowIndex = GridPane.getRowIndex(child);
			if ((rowIndex == null ? 0 : rowIndex) != row || !child.isFocusTraversable() || child.isDisabled()
					|| !child.isVisible())
				continue;
			Integer columnIndex = GridPane.getColumnIndex(child);
			int column = columnIndex == null ? 0 : columnIndex;
			if (column < firstColumn) {
				firstColumn = column;
				first = child;
			}
		}
		if (first != null)
			first.requestFocus();
		else if (fallback != null)
			fallback.requestFocus();
	}
}
