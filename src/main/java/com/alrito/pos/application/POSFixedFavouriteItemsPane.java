/*
 * Builds the side list of fixed favourite buttons on a sales screen. readFixedFavouriteItems takes
 * lines from the main register, or from the POS config when the register gives none. It turns each
 * entry into either an item line or a composite line keyed by a level-1 id and entity type, and
 * drops lines with neither. createFavouriteButtons turns item lines into normal buttons. It
 * resolves composite lines against POSResourcesUtil.favouriteItems, then wraps them in level-1
 * composite buttons. The list hides itself and gives up its layout space while it has no buttons.
 */
package com.alrito.pos.application;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSFixedFavouriteItemsLine;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.POSCompositeFavouriteBtn;
import com.alrito.namacontrols.POSFavouriteBtn;
import com.alrito.namacontrols.POSNormalFavouriteBtn;
import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSFavouriteLine;
import com.alrito.pos.domain.details.POSRegisteryFixedFavouriteLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.valueobjects.POSFavouriteBtnLevel;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.scene.control.ListView;
import javafx.scene.layout.Priority;

public class POSFixedFavouriteItemsPane extends ListView<POSFavouriteBtn> {

	public POSFixedFavouriteItemsPane(AbsPosSalesScreen screen) {
		setId("favourite-items-list-view");
		getItems().addAll(createFavouriteButtons(screen));
		// Min and max width get the same value, which fixes the column width. A configured button
		// width that is empty or zero falls back to 110.
		setMinWidth(ObjectChecker.getFirstNotEmptyOrZero(
				POSUISettingsUtil.getPosUISettingsOptions().getFavouriteItemBtnWidth(), 110D));
		setMaxWidth(ObjectChecker.getFirstNotEmptyOrZero(
				POSUISettingsUtil.getPosUISettingsOptions().getFavouriteItemBtnWidth(), 110D));
		setPadding(new Insets(0));
		NamaHBox.setHgrow(this, Priority.ALWAYS);

		// Set visibility property dynamically
		managedProperty().bind(Bindings.isNotEmpty(getItems()));
		// Binding managed as well as visible means an empty list is both hidden and left out of
		// layout, so the row reflows without a gap.
		visibleProperty().bind(Bindings.isNotEmpty(getItems()));
	}

	public List<POSFavouriteBtn> createFavouriteButtons(AbsPosSalesScreen screen) {
		List<POSFavouriteBtn> favouriteBtns = new ArrayList<>();
		for (POSFavouriteLine fixedFavouriteItem : readFixedFavouriteItems()) {
			if (ObjectChecker.isNotEmptyOrNull(fixedFavouriteItem.getItem())) {
				POSFavouriteBtn favouriteBtn = new POSNormalFavouriteBtn(
						new POSLiteMasterFile<>(fixedFavouriteItem.getItem()), screen);
				favouriteBtns.add(favouriteBtn);
			} else {
				// Composite lines are looked up among the loaded favourites so the button gets the
				// full line. When no loaded line matches on both level-1 id and entity type, the
				// fixed line itself is used.
				POSFavouriteLine line = fetchFavouriteLine(fixedFavouriteItem);
				POSFavouriteBtn compositeFavouriteBtn = new POSCompositeFavouriteBtn(line, screen,
						POSFavouriteBtnLevel.Level1, null, null);
				compositeFavouriteBtn.setResetBreadCrumbWithAction(true);
				favouriteBtns.add(compositeFavouriteBtn);
			}
		}
		return favouriteBtns;
	}

	public static List<POSFavouriteLine> readFixedFavouriteItems() {
		List<POSFavouriteLine> favouriteItems = calcFavouriteItemsFromRegister();
		// Register lines win. The POS config list is used only when there is no main register or
		// its list is empty. Both paths drop lines with neither an item nor a level-1 id.
		if (ObjectChecker.isNotEmptyOrNull(favouriteItems))
			return favouriteItems.stream().filter(l -> l.getItem() != null || l.getFavouritesLevel1Id() != null).toList();
		else
			favouriteItems = CollectionsUtility.convert(POSResourcesUtil.fetchPOSConfig().getFixedFavouriteItems(), line -> {
				DTONamaPOSFixedFavouriteItemsLine fixedItem = (DTONamaPOSFixedFavouriteItemsLine) line;
				// Entries whose reference type is "InvItem" become item lines. Every other type
				// becomes a composite line holding only the reference's id and type.
				if (ObjectChecker.areEqual(fixedItem.getFavourite().getEntityType(), "InvItem"))
					return createFavouriteLine(POSSavable.staticFromReference(fixedItem.getFavourite()));
				else
					return createCompositeFavouriteLine(fixedItem.getFavourite());
			});
		return favouriteItems.stream().filter(l -> l.getItem() != null || l.getFavouritesLevel1Id() != null).toList();
	}

	public static List<POSFavouriteLine> calcFavouriteItemsFromRegister() {

		POSRegistery posRegistery = POSResourcesUtil.fetchMainRegister();
		if (posRegistery == null) {
			// A null here, like an empty list, makes readFixedFavouriteItems fall back to the POS
			// config lines.
			return null;
		}
		return CollectionsUtility.convert(posRegistery.getFixedFavouriteLines(), line -> {
			POSRegisteryFixedFavouriteLine fixedLine = (POSRegisteryFixedFavouriteLine) line;
			if (ObjectChecker.areEqual(fixedLine.getFavourite().getNamaEntityType(), "InvItem"))
				return createFavouriteLine(fixedLine.getFavourite().toReal());
			else
				return createCompositeFavouriteLine(fixedLine.getFavourite().toEntityRefData());
		});
	}

	private static POSFavouriteLine createFavouriteLine(POSMasterFile<?> item) {
		return new POSFavouriteLine((POSItem) item);
	}

	private static POSFavouriteLine createCompositeFavouriteLine(EntityReferenceData entityRef) {
		// Only the level-1 id, parsed from the reference's string id into a UUID, and the entity
		// type are set; the item and the other fields stay null. fetchFavouriteLine can later swap
		// this line for a matching loaded one.
		return new POSFavouriteLine(null, ServerStringUtils.strToUUID(entityRef.getId()), entityRef.getEntityType(),
				null, null, null, null);
	}

	private static POSFavouriteLine fetchFavouriteLine(POSFavouriteLine fixedFavouriteItem) {
		return POSResourcesUtil.favouriteItems.stream()
				.filter(i -> ObjectChecker.areEqual(i.getFavouritesLevel1Id(), fixedFavouriteItem.getFavouritesLevel1Id())
						&& ObjectChecker.areEqual(i.getFavouritesLevel1EntityType(),
								fixedFavouriteItem.getFavouritesLevel1EntityType()))
				.findFirst().orElse(fixedFavouriteItem);
	}

}
