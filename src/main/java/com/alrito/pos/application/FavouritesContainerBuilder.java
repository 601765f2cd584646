/*
 * Builds the favourites panel of the sales screen: a breadcrumb bar, a search field, a quantity
 * field, and a list view whose rows hold favourite buttons. The top-level buttons come from the
 * loaded favourite lines. A call to addFavouritesPane with a record raises currentLevel and
 * appends that record as a crumb. Clicking a crumb goes through backBreadCrumbsLevel, which trims
 * the crumb chain at the level stored for that record and rebuilds the buttons. The search only
 * narrows the last full button list kept in currentFavouriteBtns.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSCompositeFavouriteBtn;
import com.alrito.namacontrols.POSFavouriteBtn;
import com.alrito.namacontrols.POSNormalFavouriteBtn;
import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.domain.details.POSFavouriteLine;
import com.alrito.pos.domain.valueobjects.POSFavouriteBtnLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.scene.control.ListView;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.controlsfx.control.BreadCrumbBar;

public class FavouritesContainerBuilder {

	private NamaVBox favContainer;
	private double screenHeight;
	private double prefWidth;
	private ListView<HBox> favListView;

	/**
	 * Depth of the crumb chain, where 0 is the main page; addFavouritesPane raises it and a crumb
	 * click sets it back.
	 */
	private int currentLevel = 0;
	/**
	 * Level at which each crumb record was entered, looked up by record id when its crumb is
	 * clicked.
	 */
	private HashMap<UUID, Integer> recordIdsWithLevels;
	private POSLiteMasterFile rootRecord;
	private BreadCrumbBar<POSLiteMasterFile> sampleBreadCrumbBar;
	private NamaTextField filter;
	private NamaTextField qty = new NamaTextField();
	/**
	 * Holds only the root item; deeper crumbs hang below it as a single chain of first children.
	 */
	private List<TreeItem<POSLiteMasterFile>> breadCrumbItems;
	/**
	 * Full button list of the current level, used as the source for filtering, so clearing the
	 * search brings back every button.
	 */
	private List<? extends POSFavouriteBtn> currentFavouriteBtns;

	public NamaTextField getQty() {
		return qty;
	}

	/**
	 * Must run before the other instance methods, since it creates the filter, list view and crumb
	 * bar they use; it casts the screen to POSNewSalesScreen.
	 */
	public void createFavouriteBox(AbsPosSalesScreen screen) {
		double favouritesWidth = POSUISettingsUtil.favoritesWidth(screen);
		// Keeps 50 px of the favourites width as margin; the rest is the row width, and each text
		// field gets half of it.
		prefWidth = favouritesWidth - 50.0;
		createBreadCrumbsBar(screen);
		favContainer = ((POSNewSalesScreen) screen).favouritesContainer;

		screenHeight = screen.screenHeight();
		favContainer.setPrefHeight(screenHeight);

		filter = new NamaTextField(POSFieldType.Text);
		filter.setId("favouriteFilter");
		qty.setId("favouriteFilter");

		filter.setPrefWidth(prefWidth / 2);
		qty.setPrefWidth(prefWidth / 2);
		NamaHBox textBoxes = new NamaHBox(5);
		textBoxes.setPadding(new Insets(5, 20, 5, 20));
		textBoxes.getChildren().addAll(filter, qty);

		filter.setPromptText(POSResourcesUtil.id("searchFor"));
		qty.setPromptText(POSResourcesUtil.id("quantity"));
		filter.textProperty().addListener((observable, oldValue, newValue) -> {
			filterButtonsBy(newValue);
		});
		favListView = new ListView<HBox>();
		HBox.setHgrow(favListView, Priority.ALWAYS); // Make sure the list takes up the available space
		favListView.setPrefWidth(prefWidth);
		favListView.setPadding(new Insets(10.0));

		VBox.setVgrow(favListView, Priority.ALWAYS); // Make sure the list view grows with the container

		// Add fixed items on the left and the list view on the right
		NamaHBox mainContent = new NamaHBox(new POSFixedFavouriteItemsPane(screen), favListView);
		NamaVBox.setVgrow(mainContent, Priority.ALWAYS);

		((POSNewSalesScreen) screen).favouritesContainer.getChildren().addAll(sampleBreadCrumbBar, textBoxes,
				mainContent);
		// The first buttons are shown with no record, so no crumb is added and currentLevel stays
		// 0.
		List<POSFavouriteBtn> favouriteButtons = createFavouriteButtons(screen);
		addFavouritesPane(favouriteButtons, null);
	}

	/**
	 * Case-insensitive substring match on code, first name and second name, so an empty search
	 * keeps every button. Passing false, false keeps currentFavouriteBtns as the full list. The
	 * record is null, so addToBreadCrumbs returns before it would clear the filter from inside the
	 * filter's own listener.
	 */
	private void filterButtonsBy(String textToFilterBy) {
		String textToSearch = ObjectChecker.toStringOrEmpty(textToFilterBy).trim().toLowerCase();
		List<? extends POSFavouriteBtn> favouriteBtns = currentFavouriteBtns.stream()
				.filter(b -> b.getCurrentRecord().getCode().toLowerCase().contains(textToSearch)
						|| b.getCurrentRecord().getName1().toLowerCase().contains(textToSearch)
						|| b.getCurrentRecord().getName2().toLowerCase().contains(textToSearch))
				.collect(Collectors.toList());
		addFavouritesPane(favouriteBtns, null, false, false);
	}

	private void createBreadCrumbsBar(AbsPosSalesScreen screen) {
		sampleBreadCrumbBar = new BreadCrumbBar<>();
		sampleBreadCrumbBar.setPadding(new Insets(0, 10, 0, 10));
		sampleBreadCrumbBar.setStyle("-fx-font-size: " + 17.0 + ";");
		recordIdsWithLevels = new HashMap<UUID, Integer>();
		breadCrumbItems = new ArrayList<TreeItem<POSLiteMasterFile>>();
		// The root record gets a fresh id and is registered at level 0.
		rootRecord = new POSLiteMasterFile(POSUUIDUtil.genUUID(), POSResourcesUtil.idToArabic("mainPage"),
				POSResourcesUtil.idToEnglish("mainPage"));
		recordIdsWithLevels.put(rootRecord.getId(), currentLevel);
		TreeItem<POSLiteMasterFile> rootItem = new TreeItem<POSLiteMasterFile>(rootRecord);
		breadCrumbItems.add(rootItem);
		sampleBreadCrumbBar.setSelectedCrumb(rootItem);

		sampleBreadCrumbBar.setCrumbFactory(
				item -> new BreadCrumbBar.BreadCrumbButton(((TreeItem<POSLiteMasterFile>) item).getValue().nameByLanguage()));
		// A crumb click looks up the level its record was entered at. backBreadCrumbsLevel returns
		// null when that is already the current level, so clicking the last crumb does nothing.
		// Otherwise the callback sets currentLevel to that level, and the new buttons are shown
		// with no record, so no extra crumb is added.
		sampleBreadCrumbBar.setOnCrumbAction(event -> {
			BreadCrumbBar.BreadCrumbActionEvent<?> bae = (BreadCrumbBar.BreadCrumbActionEvent<?>) event;
			POSLiteMasterFile value = (POSLiteMasterFile) bae.getSelectedCrumb().getValue();
			Integer level = recordIdsWithLevels.get(value.getId());
			List<POSFavouriteBtn> favouriteButtons = backBreadCrumbsLevel(value, screen, currentLevel, breadCrumbItems,
					filter, qty, (r) -> currentLevel = level, level);
			if (favouriteButtons != null) {
				addFavouritesPane(favouriteButtons, null);
			}
		});
	}

	/**
	 * Drops every deeper crumb by putting a new root item for the same record in place of the old
	 * one; currentLevel and the selected crumb are left as they are.
	 */
	public void resetBreadCrumbsBar() {
		TreeItem<POSLiteMasterFile> rootItem = new TreeItem<POSLiteMasterFile>(rootRecord);
		breadCrumbItems.clear();
		breadCrumbItems.add(rootItem);
	}

	/**
	 * A null record does nothing. Otherwise the search is cleared; when asked, the record becomes
	 * the last crumb, is selected, and is stored at currentLevel. addFavouritesPane has already
	 * raised that level, so entering from the main page stores the record at 1.
	 */
	public void addToBreadCrumbs(POSLiteMasterFile record, boolean addToBreadCrumbs) {
		if (record == null)
			return;
		filter.clear();
		if (!addToBreadCrumbs)
			return;
		TreeItem<POSLiteMasterFile> newItem = new TreeItem<POSLiteMasterFile>(record);
		addBreadItemToTree(newItem, breadCrumbItems.get(0));
		sampleBreadCrumbBar.setSelectedCrumb(newItem);
		recordIdsWithLevels.put(record.getId(), currentLevel);
	}

	/**
	 * Follows first children down from startFrom and attaches the item to the first node that has
	 * none; for example, adding B to root→A gives root→A→B.
	 */
	public void addBreadItemToTree(TreeItem newItem, TreeItem startFrom) {
		if (ObjectChecker.isEmptyOrNull(startFrom.getChildren())) {
			startFrom.getChildren().add(newItem);
			return;
		} else {
			addBreadItemToTree(newItem, (TreeItem) startFrom.getChildren().get(0));
		}
	}

	/**
	 * Steps down the first-child chain from node, counting from currentLevel, and clears the
	 * children of the node at levelToGoTo, so the crumb at that level stays; for example, going
	 * from 0 to 2 on root→A→B→C leaves root→A→B.
	 */
	public static void removeBreadItemToTree(Integer currentLevel, Integer levelToGoTo, TreeItem node) {
		if (currentLevel == levelToGoTo)
			node.getChildren().clear();
		else
			removeBreadItemToTree(currentLevel + 1, levelToGoTo, (TreeItem) node.getChildren().get(0));
	}

	public void addFavouritesPane(List<? extends POSFavouriteBtn> favouriteButtons, POSLiteMasterFile record) {
		addFavouritesPane(favouriteButtons, record, true, true);
	}

	/**
	 * setBtnsToCurrent decides whether the list becomes the new filter source; addToBreadCrumb
	 * together with a non-null record raises currentLevel and appends a crumb.
	 */
	public void addFavouritesPane(List<? extends POSFavouriteBtn> favouriteButtons, POSLiteMasterFile record,
			boolean setBtnsToCurrent, boolean addToBreadCrumb) {
		if (setBtnsToCurrent)
			currentFavouriteBtns = favouriteButtons;

		Integer favouritesCountPerLine = POSUISettingsUtil.getPosUISettingsOptions().fetchFavouriteItemsCountPerLine();
		// Button width is the configured width, capped at an equal share of the row, minus 5 px;
		// for example, a 450 px row, 3 per line and a configured 200 give min(200, 150) - 5 = 145.
		double favouriteBtnW = Math
				.min(POSUISettingsUtil.getPosUISettingsOptions().fetchFavouriteItemBtnWidth(),
						prefWidth / favouritesCountPerLine)
				- 5;
		double favouriteBtnH = POSUISettingsUtil.getPosUISettingsOptions().fetchFavouriteItemBtnHeight();

		// The row count rounds up: 7 buttons at 3 per line give 2 full rows plus 1, so 3.
		int tileCount = favouriteButtons.size() / favouritesCountPerLine;
		if (favouriteButtons.size() % favouritesCountPerLine != 0) {
			tileCount++;
		}

		List<HBox> items = new ArrayList<>();

		for (int i = 0; i < tileCount; i++) {
			items.add(createListViewTile(favouriteButtons, i, favouritesCountPerLine, favouriteBtnW, favouriteBtnH));
		}

		favListView.getItems().clear();
		favListView.getItems().addAll(items);
		// The level is raised before addToBreadCrumbs so that the record is stored at its new
		// depth.
		if (record != null && addToBreadCrumb)
			currentLevel++;
		addToBreadCrumbs(record, addToBreadCrumb);
	}

	/**
	 * Returns null when the row index is negative or its first button index lies past the end; for
	 * example, row 2 at 3 per line starts at button 6.
	 */
	private HBox createListViewTile(List<? extends POSFavouriteBtn> favouriteButtons, int tileIndex,
			Integer favouritesCountPerLine, double favouriteBtnW, double favouriteBtnH) {
		if (tileIndex < 0) {
			return null;
		}

		int index = tileIndex * favouritesCountPerLine;

		if (index >= favouriteButtons.size()) {
			return null;
		}

		// reuse an existing tile of the list view when available
		NamaHBox tile = (NamaHBox) CollectionsUtility.removeFirstOrCreateNewCreator(favListView.getItems(), () -> {
			return new NamaHBox(3);
		}).create();
		// A reused tile may still hold buttons from an earlier layout, so its children are cleared
		// first.
		tile.getChildren().clear();
		for (; index < index + favouritesCountPerLine; index++) {
			if (index >= favouriteButtons.size()) {
				break;
			}
			POSFavouriteBtn favouriteBtn = favouriteButtons.get(index);
			favouriteBtn.setPrefWidth(favouriteBtnW);
			favouriteBtn.setPrefHeight(favouriteBtnH);
			tile.getChildren().add(favouriteBtn);
		}

		return tile;
	}

	/**
	 * Each favourite line yields up to two buttons: an item button when it has an item, and a
	 * level-1 composite button when it has a level-1 favourites id. A line with neither yields
	 * none, and no loaded favourites give an empty list.
	 */
	public static List<POSFavouriteBtn> createFavouriteButtons(AbsPosSalesScreen screen) {
		List<POSFavouriteBtn> favouriteBtns = new ArrayList<>();
		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.favouriteItems)) {
			for (POSFavouriteLine favouriteItem : POSResourcesUtil.favouriteItems) {
				if (ObjectChecker.isNotEmptyOrNull(favouriteItem.getItem())) {
					POSFavouriteBtn favouriteBtn = new POSNormalFavouriteBtn(new POSLiteMasterFile(favouriteItem.getItem()),
							screen, true);
					favouriteBtns.add(favouriteBtn);
				}
				if (ObjectChecker.isNotEmptyOrNull(favouriteItem.getFavouritesLevel1Id())) {
					POSFavouriteBtn favouriteBtn = new POSCompositeFavouriteBtn(favouriteItem, screen, true,
							POSFavouriteBtnLevel.Level1, null, null);
					favouriteBtns.add(favouriteBtn);
				}
			}
		}
		return favouriteBtns;
	}

	/**
	 * Returns null and changes nothing when the target level equals the current one. Otherwise it
	 * runs the callback and cuts the crumb chain below the target level, where level 0 empties the
	 * root's children. It then clears both text fields and rebuilds the buttons: the top-level
	 * list when the record has no button, otherwise the result of that button's
	 * fireAddItemsAction. A null callback, crumb list or field skips that step.
	 */
	public static List<POSFavouriteBtn> backBreadCrumbsLevel(POSLiteMasterFile file, AbsPosSalesScreen screen,
			int currentLevel, List<TreeItem<POSLiteMasterFile>> breadCrumbItems, NamaTextField filter,
			NamaTextField qty, Consumer consumer, int level) {
		if (currentLevel == level)
			return null;
		if (consumer != null)
			consumer.accept(null);
		if (breadCrumbItems != null)
			if (level == 0)
				breadCrumbItems.get(0).getChildren().clear();
			else
				FavouritesContainerBuilder.removeBreadItemToTree(0, level, breadCrumbItems.get(0));
		if (filter != null)
			filter.clear();
		if (qty != null)
			qty.clear();
		if (file.getBtn() == null)
			return FavouritesContainerBuilder.createFavouriteButtons(screen);
		else
			return file.getBtn().fireAddItemsAction(screen);
	}

}
