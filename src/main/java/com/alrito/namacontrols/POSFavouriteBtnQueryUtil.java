/*
 * Builds where-clause strings and named-parameter maps for composite favourite buttons by walking
 * from a button up its parent chain. Each button in the chain adds its own btnCriteria, joined
 * with "and", and calcBtnParams merges the parameters of every ancestor into one map. Item queries
 * can also keep only sellable items and, when not counting, keep only items with no value in the
 * foreign key of any deeper non-empty level.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.ObjectCreator;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.valueobjects.FavouriteItemLevel;
import com.alrito.pos.domain.valueobjects.POSFavouriteBtnLevel;
import com.alrito.specialserialization.ObjectCreatorUtil;

import java.util.HashMap;
import java.util.List;

public class POSFavouriteBtnQueryUtil {
	/**
	 * Recursive: each parent's merged map is put into the child's map last, so on a duplicate key
	 * the ancestor's value wins; the map returned by getParams receives the additions.
	 */
	public static HashMap<String, Object> calcBtnParams(POSCompositeFavouriteBtn btn) {
		HashMap<String, Object> params = btn.getParams();
		POSCompositeFavouriteBtn parentBtn = btn.getParentBtn();
		if (ObjectChecker.isEmptyOrNull(parentBtn))
			return params;
		params.putAll(calcBtnParams(parentBtn));
		return params;
	}

	public static String calcBtnQuery(POSCompositeFavouriteBtn btn) {
		return calcBtnQuery(btn, btn.getSearchInKlass());
	}

	public static String calcBtnQuery(POSCompositeFavouriteBtn btn, Class searchInKlass) {
		// Starting with "where 1=1 and" lets the path criteria follow without a check for the
		// first condition.
		String btnQuery = " where 1=1 and ";
		btnQuery += btnFullPathQuery(btn, searchInKlass);
		// The sellable filter applies only to POSItem searches that the button asks to filter, and
		// a null flag counts as sellable.
		if (ObjectChecker.areEqual(searchInKlass, POSItem.class) && btn.shouldFilterSellable())
			btnQuery += " and (sellable = true or sellable is null) ";
		return btnQuery;
	}

	public static String calcBtnItemsQuery(POSCompositeFavouriteBtn btn, boolean forCountOfItems) {
		String btnQuery = " where 1=1 and ";
		btnQuery += btnFullPathQuery(btn, POSItem.class);
		if (btn.shouldFilterSellable())
			btnQuery += " and (sellable = true or sellable is null) ";
		// For listing, each next non-empty level adds "<foreign key> is null", so items that
		// already belong to a deeper level are left out; a count query skips this step.
		if (!forCountOfItems) {
			List<POSFavouriteBtnLevel> levels = btn.allNextNotEmptyLevels();
			for (int i = 0; i < levels.size(); i++) {
				String levelClassType = btn.findFavouriteBtnLevel(levels.get(i));
				// Levels that map to no class type add no condition.
				if (ObjectChecker.isEmptyOrNull(levelClassType))
					continue;
				Class searchInKlass = btn.findFavouriteBtnSearchKlass(FavouriteItemLevel.valueOf(levelClassType));
				// A throwaway instance of the level's class supplies its entity type, which picks
				// the matching foreign-key field on POSItem.
				ObjectCreator<POSMasterFile> creator = ObjectCreatorUtil.creator(searchInKlass);
				String foreignKeyFieldId = btn.findForeignKeyFieldId(POSItem.class,
						((POSMasterFile) creator.create()).calcNamaEntityType());
				btnQuery += " and " + foreignKeyFieldId + " is null ";
			}
		}
		return btnQuery;
	}

	/**
	 * Recursion puts the button's own criteria first, e.g. child under parent under root yields
	 * "child and parent and root".
	 */
	private static String btnFullPathQuery(POSCompositeFavouriteBtn btn, Class searchInKlass) {
		POSCompositeFavouriteBtn parentBtn = btn.getParentBtn();
		if (ObjectChecker.isEmptyOrNull(parentBtn))
			return btn.btnCriteria(searchInKlass);
		return btn.btnCriteria(searchInKlass) + " and " + btnFullPathQuery(parentBtn, searchInKlass);
	}
}
