/*
 * Shows one restaurant table as a button in a halls-and-tables viewer. On creation it checks
 * whether the table is busy with an open document or reserved within the current screen's
 * reservation window. It then colours the button and extends its text and tooltip to match. In
 * multi-table mode it preselects tables already on the document. A click toggles selection and
 * either reports busy or reserved tables to the viewer, fills the viewer's search box with the
 * table, or adds or removes the table from the multi-table selection.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.details.PosTableLine;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.util.POSImgUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.ImageView;

public class POSTableButton extends POSHallsTablesButton {

	private POSTable table;
	/**
	 * Busy and reserved are set only during construction and never cleared afterwards.
	 */
	private boolean isBusy = false;
	private boolean isReserved = false;
	private boolean selected = false;

	public POSTableButton(POSTable table, POSHallsTablesViewer viewer) {
		super(table);
		this.table = table;
		if (viewer != null && viewer.isMultiTableMode()) {
			var tableLines = viewer.getTableLines();
			setState(tableLines);
		} else {
			setState(new ArrayList<PosTableLine>());

		}
		setOnAction(event -> {
			// The flag flips before the busy/reserved checks, so it toggles even on a refused
			// click. The styling call then leaves busy and reserved colours alone.
			selected = !selected;
			currentTablesStyle();
			var searchBox = viewer.getSearchBox();
			if (isBusy)
				viewer.error("Busy table");
			else if (isReserved)
				viewer.error("Reserved table");
			else {
				viewer.removeErrors();
				if (!viewer.isMultiTableMode()) {
					searchBox.updateFromRecord(table);
				} else {
					viewer.addOrRemoveTable(table, selected);
				}
			}
			// A single-table pick closes the viewer unless multi-table is the configured default; a
			// multi-table viewer (menu invTables) stays open until its selection is confirmed.
			if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getUseMultiTableAsDefault())
					&& !viewer.isMultiTableMode() && !isBusy && !isReserved)
				viewer.close();
		});
	}

	@Override
	protected ImageView fetchButtonImage() {
		return POSImgUtil.createSVGImageView("table.svg");
	}

	public boolean isBusy() {
		return isBusy;
	}

	public boolean isReserved() {
		return isReserved;
	}

	public POSTable getTable() {
		return table;
	}

	public boolean isSelected() {
		return selected;
	}

	private void setState(List<PosTableLine> tableLines) {
		DateFormat formatForInvoice = new SimpleDateFormat("yyyy/MM/dd");
		DateFormat formatForOrder = new SimpleDateFormat("yy/MM/dd HH:mm");
		// Both date formats only render text; the busy entry shows its value date and document
		// code.
		var busyEntry = POSResourcesUtil.fetchTableBusyEntry(table);
		if (ObjectChecker.isNotEmptyOrNull(busyEntry)) {
			setStyle("-fx-background-color: red;-fx-text-fill: #000;-fx-font-size: 13");
			var invoiceDesc = busyEntry.getDocumentCode();
			if (ObjectChecker.isNotEmptyOrNull(invoiceDesc)) {
				setText(getText() + " - " + formatForInvoice.format(busyEntry.getValueDate()) + "\n" + invoiceDesc);
			}
			isBusy = true;
		}
		// The current screen must be a sales screen; its reservation window decides which
		// reservations count.
		var currentScreen = (AbsPosSalesScreen) POSResourcesUtil.currentScreen;
		var reservationEntry = POSResourcesUtil.fetchTableReservedEntry(table, currentScreen.fetchReservationFromTime(),
				currentScreen.fetchReservationToTime());
		if (ObjectChecker.isNotEmptyOrNull(reservationEntry)) {
			// If a table is both busy and reserved, this style replaces the red busy style. The
			// text then carries both descriptions.
			setStyle("-fx-background-color: yellow;-fx-text-fill: #000;-fx-font-size: 10;-fx-font-weight: bold");
			String fromStr = "", toStr = "";
			if (reservationEntry.getReservationFrom() != null)
				fromStr = " from\n" + formatForOrder.format(reservationEntry.getReservationFrom());
			if (reservationEntry.getReservationTo() != null)
				toStr = " to " + formatForOrder.format(reservationEntry.getReservationTo());
			var orderDesc = reservationEntry.getDocumentCode() + fromStr + toStr;
			if (ObjectChecker.isNotEmptyOrNull(orderDesc)) {
				setText(getText() + " - " + orderDesc);
			}
			isReserved = true;
		} else if (!isReserved & !isBusy) {
			setText(getTextId());
			if (ObjectChecker.isNotEmptyOrNull(tableLines)) {
				if (tableLines.stream().filter(l -> ObjectChecker.areEqual(l.getTableID(), table.getId())).count() > 0) {
					selected = true;
					currentTablesStyle();
				}
			}
		}
		// The tooltip copies the final text, including any busy or reservation description.
		setTooltip(new POSTooltip(getText()));
	}

	private void currentTablesStyle() {
		if (isBusy || isReserved) {
			return;
		}
		// The unselected colour resolves -fx-main-color, the looked-up colour that
		// updateScreenColor puts on a screen's style.
		if (selected) {
			setStyle("-fx-background-color: #037F91FF");
		} else {
			setStyle("-fx-background-color: -fx-main-color");
		}
	}
}
