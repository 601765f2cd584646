/*
 * Fills a stretching toolbar row with one FavouriteDocBtn per favourite-document line of the main
 * register, falling back to the POS config's favourites when the register defines none. Nothing is
 * added when there is no main register or both lists are empty. The buttons are built once in the
 * constructor; refresh only asks the existing buttons to update their content. The parent passed
 * in must be a POSNewSalesScreen whenever at least one button is created.
 */
package com.alrito.pos.application.toolbar;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.pos.application.FavouriteDocBtn;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSNewSalesScreen;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.details.POSRegisteryFavouriteDocLine;
import com.alrito.pos.domain.entities.POSRegistery;

import javafx.scene.layout.Priority;

public class POSToolbarFavouriteDocsBox extends NamaHBox {
    public POSToolbarFavouriteDocsBox(IHasToolBar toolBarParent) {
        setHgrow(this, Priority.ALWAYS);
        constructFavDocsBox(toolBarParent);
    }


    private void constructFavDocsBox(IHasToolBar toolBarParent) {

        POSRegistery posRegistery = POSResourcesUtil.fetchMainRegister();
        if (posRegistery == null)
            return;

        var favouriteDocs = posRegistery.getFavouriteDocs();
        var configFavDocs = POSResourcesUtil.fetchPOSConfig().getFavouriteDocs();

        // fall back to the POS config's favourite docs when the register defines none
        if (ObjectChecker.isEmptyOrNull(favouriteDocs) && ObjectChecker.isNotEmptyOrNull(configFavDocs)) {
            // Wraps each config entry in a POSRegisteryFavouriteDocLine so both sources feed the
            // loop as one type.
            favouriteDocs = CollectionsUtility.convert(configFavDocs, configFavouriteDoc -> new POSRegisteryFavouriteDocLine(configFavouriteDoc));
        }

        if (ObjectChecker.isEmptyOrNull(favouriteDocs)) {
            return;
        }

        // The size is taken from the UI settings; ObjectChecker.getFirstNotEmptyOrZero chooses
        // between the setting and the defaults of 100 wide and 50 high.
        Number favDocW = ObjectChecker.getFirstNotEmptyOrZero(POSUISettingsUtil.getPosUISettingsOptions().getFavouriteDocBtnWidth(), 100.0);
        Number favDocH = ObjectChecker.getFirstNotEmptyOrZero(POSUISettingsUtil.getPosUISettingsOptions().getFavouriteDocBtnHeight(), 50.0);

        for (var favouriteDocLine : favouriteDocs) {
            // The cast requires the toolbar parent to be a POSNewSalesScreen.
            this.getChildren().add(new FavouriteDocBtn(favouriteDocLine, favDocW, favDocH, (POSNewSalesScreen) toolBarParent));
        }
    }

    public void refresh() {
        // Children that are not FavouriteDocBtn are skipped. Buttons are not added or removed
        // here, so later changes to the favourite list do not show up.
        this.getChildren().forEach(child -> {
            if (child instanceof FavouriteDocBtn favBtn) {
                favBtn.refreshContent();
            }
        });
    }
}
