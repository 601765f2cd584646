package com.alrito.pos.application.favouriteitems;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.IHasFont;
import com.alrito.pos.application.POSResourcesUtil;

import org.controlsfx.control.BreadCrumbBar;

/**
 * A crumb of the favourites bread crumb bar that shows the Arabic or the English name by the
 * current language (the other one when it is empty), and switches when the language changes.
 */
public class NamaBreadCrumbBarButton extends BreadCrumbBar.BreadCrumbButton implements IHasFont {

	private final String arabicName;
	private final String englishName;

	public NamaBreadCrumbBarButton(String arabicName, String englishName) {
		super("");
		this.arabicName = arabicName;
		this.englishName = englishName;
		refreshContent();
	}

	@Override
	public void refreshContent() {
		String first = POSResourcesUtil.isArabic() ? arabicName : englishName;
		String second = POSResourcesUtil.isArabic() ? englishName : arabicName;
		setText(ObjectChecker.toStringOrEmpty(ObjectChecker.getFirstNotEmptyObj(first, second)));
	}
}
