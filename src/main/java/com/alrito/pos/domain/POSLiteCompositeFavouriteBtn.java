/*
 * Wraps a POSCompositeFavouriteBtn so that a lightweight master-file copy can carry one and
 * trigger its item adding on a sales screen. The wrapped button is passed in, set later, or built
 * from a MobilePOSLiteMasterFile. fireAddItemsAction needs it to be set first.
 */
package com.alrito.pos.domain;

import com.alrito.namacontrols.POSCompositeFavouriteBtn;
import com.alrito.namacontrols.POSFavouriteBtn;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.controllers.MobilePOSLiteMasterFile;

import java.util.List;

public class POSLiteCompositeFavouriteBtn {

	private POSCompositeFavouriteBtn posCompositeFavouriteBtn;

	public POSLiteCompositeFavouriteBtn() {
	}

	public POSLiteCompositeFavouriteBtn(POSCompositeFavouriteBtn posCompositeFavouriteBtn) {
		this.posCompositeFavouriteBtn = posCompositeFavouriteBtn;
	}

	public List<POSFavouriteBtn> fireAddItemsAction(AbsPosSalesScreen screen) {
		// Delegates to addItems with a fixed false flag and returns the buttons it produces.
		return this.posCompositeFavouriteBtn.addItems(false, screen);
	}

	public POSCompositeFavouriteBtn getPosCompositeFavouriteBtn() {
		return posCompositeFavouriteBtn;
	}

	public void setPosCompositeFavouriteBtn(POSCompositeFavouriteBtn posCompositeFavouriteBtn) {
		this.posCompositeFavouriteBtn = posCompositeFavouriteBtn;
	}

	/**
	 * The composite is built from the whole mobile master file, not from that file's own button.
	 */
	public POSLiteCompositeFavouriteBtn(MobilePOSLiteMasterFile liteMasterFile) {
		this.posCompositeFavouriteBtn = new POSCompositeFavouriteBtn(liteMasterFile);
	}

}
