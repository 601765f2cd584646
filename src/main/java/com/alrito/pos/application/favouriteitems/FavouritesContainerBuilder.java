/*
 * Builds the favourites area of the sales screen and drives its navigation. The area holds a
 * breadcrumb bar, a text filter with a quantity field, a fixed favourites pane and a
 * FavouriteItemListPane showing the current buttons. createFavouriteBox must run first, because it
 * creates the fields the other methods use. Opening a group goes through addFavouritesPane with a
 * record, which raises currentLevel and appends a crumb to a single chain of tree items under the
 * root. Clicking a crumb cuts that chain back through backBreadCrumbsLevel and loads that level's
 * buttons, while the filter narrows currentFavouriteBtns without replacing it.
 */
package com.alrito.pos.application.favouriteitems;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSCompositeFavouriteBtn;
import com.alrito.namacontrols.POSFavouriteBtn;
import com.alrito.namacontrols.POSNormalFavouriteBtn;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.application.POSFixedFavouriteItemsPane;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.domain.details.POSFavouriteLine;
import com.alrito.pos.domain.valueobjects.POSFavouriteBtnLevel;
import com.alrito.pos.util.POSImgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.controlsfx.control.BreadCrumbBar;

public class FavouritesContainerBuilder {
    private NamaVBox favContainer;
    /**
     * Depth of the crumb chain being shown; the root page is 0.
     */
    private int currentLevel = 0;
    private FavouriteItemListPane favouriteItemListPane;
    /**
     * Maps each crumb record's id to the depth it was added at, so a crumb click knows which level
     * to return to.
     */
    private HashMap<UUID, Integer> recordIdsWithLevels;
    private POSLiteMasterFile rootRecord;
    private BreadCrumbBar<POSLiteMasterFile> sampleBreadCrumbBar;
    private NamaTextField filter;
    private NamaTextField qty;
    /**
     * Holds only the root tree item at index 0; deeper crumbs hang below it as a chain of first
     * children.
     */
    private List<TreeItem<POSLiteMasterFile>> breadCrumbItems;
    /**
     * Unfiltered buttons of the current level; the filter always searches this list, not the list
     * on display.
     */
    private List<? extends POSFavouriteBtn> currentFavouriteBtns;

    public NamaTextField getQty() {
        return qty;
    }

    public NamaVBox createFavouriteBox(AbsPosSalesScreen screen) {
        favContainer = new NamaVBox();
        favContainer.setId("favourite-items-container");
        VBox.setVgrow(favContainer, Priority.ALWAYS);
        favouriteItemListPane = new FavouriteItemListPane();
        // center pane
        NamaHBox mainContent = new NamaHBox(new POSFixedFavouriteItemsPane(screen), favouriteItemListPane);
        VBox.setVgrow(mainContent, Priority.ALWAYS);
        favContainer.getChildren().addAll(createHeaderBox(screen), mainContent);



        List<POSFavouriteBtn> favouriteButtons = createFavouriteButtons(screen);
        // The top-level buttons become current; with a null record no level is added and no crumb
        // is appended.
        addFavouritesPane(favouriteButtons, null);

        POSSettingsUtil.addStyleSheetFor("css/favouriteitems.css", favContainer);
        return favContainer;
    }

    private NamaVBox createHeaderBox(AbsPosSalesScreen screen) {
        // breadcrumbs bar
        createBreadCrumbsBar(screen);
        // Filter pane
        NamaHBox favouriteItemsFilterPane = new NamaHBox();
        favouriteItemsFilterPane.setId("favourite-items-filter-pane");

        filter = new NamaTextField(POSFieldType.Text);
        filter.setId("favourite-items-filter");
        filter.setPromptText(POSResourcesUtil.id("searchFor"));
        filter.textProperty()
                .addListener((ChangeListener<String>) (observable, oldValue, newValue) -> filterButtonsBy(newValue));
        filter.setLeft(POSImgUtil.createSVGImageView("searchInT.svg"));

        HBox.setHgrow(filter, Priority.ALWAYS);


        qty = new NamaTextField();
        qty.setId("favourite-items-qty");
        qty.setPromptText(POSResourcesUtil.id("quantity"));

        // Keeps the filter at 70% and the quantity field at 30% of the row width on every resize.
        favouriteItemsFilterPane.widthProperty().addListener((observable, oldValue, newValue) -> {
            filter.setPrefWidth(newValue.doubleValue() * 0.7);
            qty.setPrefWidth(newValue.doubleValue() * 0.3);
        });
        favouriteItemsFilterPane.getChildren().addAll(filter, qty);

        NamaVBox headerBox = new NamaVBox(sampleBreadCrumbBar, favouriteItemsFilterPane);
        headerBox.setId("favourite-items-header");
        headerBox.getChildren().forEach(c -> {
            HBox.setHgrow(c, Priority.ALWAYS);
            VBox.setVgrow(c, Priority.ALWAYS);
        });
        return headerBox;
    }

    private void filterButtonsBy(String textToFilterBy) {
        // Matching is a case-insensitive substring test on code, name1 or name2, so an empty text
        // matches every button and the whole current list shows again.
        String textToSearch = ObjectChecker.toStringOrEmpty(textToFilterBy).trim().toLowerCase();
        List<? extends POSFavouriteBtn> favouriteBtns = currentFavouriteBtns.stream()
                .filter(b -> b.getCurrentRecord().getCode().toLowerCase().contains(textToSearch)
                        || b.getCurrentRecord().getName1().toLowerCase().contains(textToSearch)
                        || b.getCurrentRecord().getName2().toLowerCase().contains(textToSearch))
                .collect(Collectors.toList());
        // Passing false keeps currentFavouriteBtns as the base for the next search and leaves the
        // level and crumbs unchanged.
        addFavouritesPane(favouriteBtns, null, false, false);
    }

    private void createBreadCrumbsBar(AbsPosSalesScreen screen) {
        sampleBreadCrumbBar = new BreadCrumbBar<>();
        recordIdsWithLevels = new HashMap<>();

        breadCrumbItems = new ArrayList<>();
        rootRecord = new POSLiteMasterFile(POSUUIDUtil.genUUID(), POSResourcesUtil.idToArabic("mainPage"),
                POSResourcesUtil.idToEnglish("mainPage"));
        // The root is registered at currentLevel, which is 0 when the bar is first built, so
        // clicking it returns to level 0.
        recordIdsWithLevels.put(rootRecord.getId(), currentLevel);
        TreeItem<POSLiteMasterFile> rootItem = new TreeItem<>(rootRecord);
        breadCrumbItems.add(rootItem);
        sampleBreadCrumbBar.setSelectedCrumb(rootItem);
        sampleBreadCrumbBar.setCrumbFactory(treeItem -> new NamaBreadCrumbBarButton(treeItem.getValue().getName1(),
                treeItem.getValue().getName2()));
        sampleBreadCrumbBar.setOnCrumbAction(event -> {
            BreadCrumbBar.BreadCrumbActionEvent bae = (BreadCrumbBar.BreadCrumbActionEvent) event;
            POSLiteMasterFile value = (POSLiteMasterFile) bae.getSelectedCrumb().getValue();
            // The depth the clicked crumb was registered at; the consumer passed below sets
            // currentLevel to it before the crumbs are cut.
            Integer level = recordIdsWithLevels.get(value.getId());
            List<POSFavouriteBtn> favouriteButtons = backBreadCrumbsLevel(value, screen, currentLevel,
                    breadCrumbItems,
                    filter, qty, r -> currentLevel = level, level);
            // Null means the clicked crumb is already the current level, so the shown buttons stay
            // as they are.
            if (favouriteButtons != null) {
                addFavouritesPane(favouriteButtons, null);
            }
        });
    }

    /**
     * The item list and the bar's selected crumb go back to the root and currentLevel to 0;
     * recordIdsWithLevels keeps its values.
     */
    public void resetBreadCrumbsBar() {
        // A fresh root item replaces the old chain, so every deeper crumb disappears from the bar.
        TreeItem<POSLiteMasterFile> rootItem = new TreeItem<>(rootRecord);
        breadCrumbItems.clear();
        breadCrumbItems.add(rootItem);
        sampleBreadCrumbBar.setSelectedCrumb(rootItem);
        currentLevel = 0;
    }


    public void addToBreadCrumbs(POSLiteMasterFile record, boolean addToBreadCrumbs) {
        if (record == null) {
            return;
        }
        // Clearing a filter that held text fires its listener, which redraws currentFavouriteBtns
        // unfiltered; this happens even when no crumb is added.
        filter.clear();
        if (!addToBreadCrumbs) {
            return;
        }
        // The new crumb goes at the end of the chain and is mapped to currentLevel, which
        // addFavouritesPane has already raised: the first group opened from the root is stored at
        // level 1.
        TreeItem<POSLiteMasterFile> newItem = new TreeItem<>(record);
        addBreadItemToTree(newItem, breadCrumbItems.get(0));
        sampleBreadCrumbBar.setSelectedCrumb(newItem);
        recordIdsWithLevels.put(record.getId(), currentLevel);
    }

    public void addBreadItemToTree(TreeItem newItem, TreeItem startFrom) {
        // Follows first children down to the last crumb and appends there, keeping the crumbs a
        // single chain.
        if (ObjectChecker.isEmptyOrNull(startFrom.getChildren())) {
            startFrom.getChildren().add(newItem);
            return;
        }
        addBreadItemToTree(newItem, (TreeItem) startFrom.getChildren().get(0));
    }

    public static void removeBreadItemToTree(Integer currentLevel, Integer levelToGoTo, TreeItem node) {
        // Walks first children from depth currentLevel down to depth levelToGoTo and clears that
        // node's children: with levelToGoTo 2 it descends root, level 1, level 2, then drops
        // everything below level 2.
        if (currentLevel == levelToGoTo) {
            node.getChildren().clear();
            return;
        }

        removeBreadItemToTree(currentLevel + 1, levelToGoTo, (TreeItem) node.getChildren().get(0));
    }

    public void addFavouritesPane(List<? extends POSFavouriteBtn> favouriteButtons,
            POSLiteMasterFile record) {
        addFavouritesPane(favouriteButtons, record, true, true);
    }

    public void addFavouritesPane(List<? extends POSFavouriteBtn> favouriteButtons,
            POSLiteMasterFile record, boolean setBtnsToCurrent, boolean addToBreadCrumb) {
        // Navigation calls make the given buttons the new filter base; filterButtonsBy passes
        // false so its narrowed list never replaces it.
        if (setBtnsToCurrent) {
            currentFavouriteBtns = favouriteButtons;
        }

        favouriteItemListPane.update(favouriteButtons);
        // The level rises only when a record is opened and recorded as a crumb, which keeps
        // currentLevel equal to the crumb depth.
        if (record != null && addToBreadCrumb) {
            currentLevel += 1;
        }
        addToBreadCrumbs(record, addToBreadCrumb);

    }

    public static List<POSFavouriteBtn> createFavouriteButtons(AbsPosSalesScreen screen) {
        List<POSFavouriteBtn> favouriteBtns = new ArrayList<>();
        // One favourite line can give a normal item button, a level-1 composite button, both or
        // neither; with no favourite lines the result is empty.
        if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.favouriteItems)) {
            for (POSFavouriteLine favouriteItem : POSResourcesUtil.favouriteItems) {
                if (ObjectChecker.isNotEmptyOrNull(favouriteItem.getItem())) {
                    POSFavouriteBtn favouriteBtn = new POSNormalFavouriteBtn(
                            new POSLiteMasterFile(favouriteItem.getItem()), screen);

                    favouriteBtns.add(favouriteBtn);
                }
                if (ObjectChecker.isNotEmptyOrNull(favouriteItem.getFavouritesLevel1Id())) {
                    POSFavouriteBtn favouriteBtn = new POSCompositeFavouriteBtn(favouriteItem,
                            screen, POSFavouriteBtnLevel.Level1, null, null);

                    favouriteBtns.add(favouriteBtn);

                }
            }
        }
        return favouriteBtns;
    }


    public static List<POSFavouriteBtn> backBreadCrumbsLevel(POSLiteMasterFile file, AbsPosSalesScreen screen,
            int currentLevel,
            List<TreeItem<POSLiteMasterFile>> breadCrumbItems, NamaTextField filter, NamaTextField qty,
            Consumer c,
            int level) {
        // Returns null when already at the target level, without touching the crumbs or the
        // fields.
        if (currentLevel == level) {
            return null;
        }
        if (c != null) {
            // Called with null; in this class the consumer ignores its argument and only sets the
            // level.
            c.accept(null);
        }
        if (breadCrumbItems != null) {
            // Level 0 drops every crumb below the root; any other level keeps the crumbs down to
            // that depth.
            if (level == 0) {
                breadCrumbItems.get(0).getChildren().clear();
            } else {
                removeBreadItemToTree(0, level, breadCrumbItems.get(0));
            }
        }
        if (filter != null) {
            filter.clear();
        }
        if (qty != null) {
            qty.clear();
        }
        // A record without a button rebuilds the top-level buttons; otherwise the record's button
        // supplies that level's buttons.
        if (file.getBtn() == null) {
            return createFavouriteButtons(screen);
        }
        return file.getBtn().fireAddItemsAction(screen);
    }

    public void requestFocus() {
        // Focus goes to the filter field so typing starts a search at once.
        filter.requestFocus();
    }

}
