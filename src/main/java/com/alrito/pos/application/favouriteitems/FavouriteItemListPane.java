/*
 * Shows a set of favourite buttons in two parts. Composite buttons go into a tile strip on top,
 * and all other buttons go into the rows of a list view, a configured number per row. update
 * refills both parts and installs a cell factory that asks createListViewTile for each row's
 * buttons by row index. The list items are strings that only set how many rows exist, and the
 * cells draw buttons instead of the strings.
 */
package com.alrito.pos.application.favouriteitems;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSCompositeFavouriteBtn;
import com.alrito.namacontrols.POSFavouriteBtn;
import com.alrito.pos.application.POSUISettingsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;

public class FavouriteItemListPane extends NamaVBox {

	private TilePane levelBtnsPane;
	private ListView<String> listView;

	public FavouriteItemListPane() {
		setId("favourite-item-list-pane");
		VBox.setVgrow(this, Priority.ALWAYS);
		HBox.setHgrow(this, Priority.ALWAYS);
		levelBtnsPane = new TilePane();
		levelBtnsPane.setId("favourite-items-level-btns-pane");
		// With no composite buttons the strip is unmanaged and invisible, so it takes no space
		// above the list.
		levelBtnsPane.managedProperty().bind(Bindings.isNotEmpty(levelBtnsPane.getChildren()));
		levelBtnsPane.visibleProperty().bind(levelBtnsPane.managedProperty());
		// listView
		listView = new ListView<>();
		listView.setId("favourite-items-list-view");
		VBox.setVgrow(listView, Priority.ALWAYS);
		HBox.setHgrow(listView, Priority.ALWAYS);
		getChildren().addAll(levelBtnsPane, listView);

	}

	public void update(List<? extends POSFavouriteBtn> favouriteButtons) {
		levelBtnsPane.getChildren().clear();
		levelBtnsPane.getChildren()
				.addAll(favouriteButtons.stream().filter(b -> b instanceof POSCompositeFavouriteBtn).toList());
		// listView
		listView.getItems().clear();
		Integer favouritesCountPerLine = POSUISettingsUtil.getPosUISettingsOptions()
				.fetchFavouriteItemsCountPerLine();

		List<? extends POSFavouriteBtn> favouriteItemsButtons = favouriteButtons.stream()
				.filter(b -> ObjectChecker.isFalse(b instanceof POSCompositeFavouriteBtn)).toList();
		// The row count is the ceiling of buttons over the per-row count: 7 buttons at 3 per line
		// gives 7/3 = 2, plus 1 for the remainder, so 3 rows.
		int tilesCount = favouriteItemsButtons.size() / favouritesCountPerLine;
		if (favouriteItemsButtons.size() % favouritesCountPerLine != 0) {
			tilesCount++;
		}
		List<String> list = favouriteItemsButtons.stream().map(Object::toString).collect(Collectors.toList());
		// Only the first tilesCount strings are added, one per row.
		listView.getItems().addAll(
				list.subList(0, ObjectChecker.getMinValue(tilesCount, list.size())));
		// each list row renders a tile of favourite buttons
		listView.setCellFactory(view -> new ListCell<String>() {

			@Override
			protected void updateItem(String item, boolean empty) {
				super.updateItem(item, empty);
				if (item == null || empty) {
					setGraphic(null);
				} else {
					// Each cell blanks the text, so the row's string is never shown.
					setText("");
					// getIndex is the row number, which picks the slice of buttons this row shows.
					setGraphic(createListViewTile(favouriteItemsButtons, getIndex(), favouritesCountPerLine));
				}
			}

		});
	}

	private TilePane createListViewTile(List<? extends POSFavouriteBtn> favouriteButtons, int tileIndex,
			Integer favouritesCountPerLine) {
		// Returns null for a cell without a valid row index or one past the last button, so that
		// cell shows nothing.
		if (tileIndex < 0) {
			return null;
		}
		int startFrom = tileIndex * favouritesCountPerLine;
		if (startFrom >= favouriteButtons.size()) {
			return null;
		}
		TilePane tile = CollectionsUtility.removeFirstOrCreateNewCreator(new ArrayList<>(), () -> new TilePane(3, 3))
				.create();
		tile.setId("favourite-items-list-view-tile");
		tile.getChildren().clear();
		// Adds at most favouritesCountPerLine buttons and stops early on the last row: row 2 at 3
		// per line with 7 buttons starts at index 6 and adds only that one. Adding a button here
		// takes it out of any earlier parent, since a JavaFX node has a single parent.
		for (int index = startFrom; index < startFrom + favouritesCountPerLine && index < favouriteButtons
				.size(); index++) {
			POSFavouriteBtn favouriteBtn = favouriteButtons.get(index);
			tile.getChildren().add(favouriteBtn);
		}
		return tile;

	}

}
