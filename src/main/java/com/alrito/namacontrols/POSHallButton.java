/*
 * A halls-and-tables button for one hall that shows a hall SVG icon. On click it adds itself as a
 * new breadcrumb in the viewer, selects that crumb and fills the viewer's grid with one
 * POSTableButton for each table whose posHall is this hall.
 */
package com.alrito.namacontrols;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSHall;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.util.POSImgUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TreeItem;
import javafx.scene.image.ImageView;

public class POSHallButton extends POSHallsTablesButton {

	private POSHall hall;

	/**
	 * This constructor sets only the text: hall stays null and no click action is attached.
	 */
	public POSHallButton(String text) {
		super(text);
	}

	public POSHallButton(POSHall hall, POSHallsTablesViewer viewer) {
		super(hall);
		this.hall = hall;

		setOnAction(event -> {
			// Without a viewer a click does nothing.
			if (viewer == null)
				return;
			TreeItem<POSHallButton> newItem = new TreeItem<POSHallButton>(this);
			viewer.getBreadCrumbRootItem().getChildren().add(newItem);
			viewer.getBreadCrumbBar().setSelectedCrumb(newItem);

			List<POSTableButton> nextButtons = fetchHallTables(hall, viewer);
			viewer.addButtonsToGrid((List) nextButtons);

		});
	}

	@Override
	protected ImageView fetchButtonImage() {
		return POSImgUtil.createSVGImageView("hall-image.svg");
	}

	/**
	 * Static so the tables of a hall can be listed without a button; each table button gets the
	 * same viewer to wire its own action.
	 */
	public static List<POSTableButton> fetchHallTables(POSHall hall, POSHallsTablesViewer viewer) {
		List<POSTableButton> nextButtons = new ArrayList<POSTableButton>();
		List<POSTable> list = POSPersister.listAll(POSTable.class, " where posHall = :hall",
				POSPersister.params("hall", hall), "code");
		list.stream().forEach(l -> nextButtons.add(new POSTableButton(l, viewer)));
		return nextButtons;
	}

	public POSHall getHall() {
		return hall;
	}

}
