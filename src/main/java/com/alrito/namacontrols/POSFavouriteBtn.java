/*
 * A JavaFX button for one favourite entry that holds a lite master-file record and takes its
 * preferred width from the UI settings. setBGColor paints the record's colour code as the
 * background, with black or white text, but only when the main register allows it. btnByImg sets
 * the button text and, unless the display method is NameOnly, requests the item's image through a
 * callback and places it above the text, sized to fit the button. The children and
 * breadcrumb-reset flags are only stored here for other code to read.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.namapos.enums.FavouriteItemDisplayMethod;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTotalsShowPanel;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.TinyColor;
import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSHasImage;

import javafx.scene.control.ContentDisplay;
import javafx.scene.image.ImageView;

public abstract class POSFavouriteBtn<T extends POSMasterFile & POSHasImage> extends NamaButton {

	private boolean hasNoChildren = false;

	/**
	 * Read by setBGColor and refreshContent, and btnByImg takes its entity type from here, while
	 * the image id and the text come from the item argument.
	 */
	protected POSLiteMasterFile currentRecord;

	private boolean resetBreadCrumbWithAction = false;

	public POSLiteMasterFile getCurrentRecord() {
		return currentRecord;
	}

	public boolean hasNoChildren() {
		return hasNoChildren;
	}

	public void setHasNoChildren(boolean hasNoChildren) {
		this.hasNoChildren = hasNoChildren;
	}

	public POSFavouriteBtn(POSLiteMasterFile currentRecord) {
		super();
		this.setWrapText(true);
		this.currentRecord = currentRecord;
		this.setId("favourite-item");
                this.setPrefWidth(POSUISettingsUtil.getPosUISettingsOptions().fetchFavouriteItemBtnWidth());
		wrapTextProperty().setValue(true);
	}

	/**
	 * When no colour applies, the existing style is left untouched; otherwise the whole inline
	 * style is replaced with background and text fill.
	 */
	protected void setBGColor() {
		String bgColor = calcFavouriteBgColor(currentRecord);
		if (bgColor == null)
			return;
		String textFill = "#000000";
		// Dark backgrounds get white text and light ones keep black, so the label stays readable.
		if (TinyColor.isDark(bgColor))
			textFill = "#ffffff";
		setStyle("-fx-background-color: " + bgColor + "; -fx-text-fill: " + textFill + ";");
	}

	/**
	 * Returns null when the record or its colour code is empty, or when the register's
	 * useFavouritesColorCodeAsBG is false or null, so colouring is off unless the register enables
	 * it.
	 */
	private String calcFavouriteBgColor(POSLiteMasterFile currentRecord) {
		String bgColor = null;
		if (ObjectChecker.isEmptyOrNull(currentRecord) || ObjectChecker.isEmptyOrNull(currentRecord.getColorCode()))
			return bgColor;
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchMainRegister().getUseFavouritesColorCodeAsBG()))
			return bgColor;
		return currentRecord.getColorCode();
	}

	public void btnByImg(POSLiteMasterFile item) {
		double favouriteBtnW = POSUISettingsUtil.getPosUISettingsOptions().fetchFavouriteItemBtnWidth();
		double favouriteBtnH = POSUISettingsUtil.getPosUISettingsOptions().fetchFavouriteItemBtnHeight();
		DTOPOSConfiguration posConfig = POSResourcesUtil.fetchPOSConfig();
		this.setText(item.nameByLanguage());
		// NameOnly stops after the text is set, so no image is requested.
		if (ObjectChecker.areEqual(posConfig.getFavItemDisplayMethod(),
				FavouriteItemDisplayMethod.NameOnly.toString()))
			return;
		// An image is fetched only when the item has one and the global items-image setting is on;
		// otherwise the button keeps text only.
		if (item.getHasImage() && POSResourcesUtil.getUseItemsImage()) {
			ImageView imgView = new ImageView();
			Double imgW = favouriteBtnW;
			// The image gets the button height minus the text height, e.g. a 120 high button
			// outside ImageOnly leaves 120 - 35 = 85.
			Double imgH = favouriteBtnH - fetchImgButtonTextHeight();
			POSTotalsShowPanel.fetchItemImageIntoView_(item.getId().toString(), currentRecord.getNamaEntityType(),
					imgW.intValue(), null, (image) -> {
						// An empty result leaves the text-only button with its original id.
						if (ObjectChecker.isEmptyOrNull(image))
							return;
						this.setId("favourite-item-with-image");
						// Each fit bound is the smaller of the image size and the space available,
						// e.g. a 200x100 image in a 150x85 slot gets fitWidth 150 and fitHeight
						// 85, and preserveRatio then scales it within both bounds.
						if (image.getWidth() > imgW)
							imgView.setFitWidth(imgW);
						else
							imgView.setFitWidth(image.getWidth());
						if (image.getHeight() > imgH)
							imgView.setFitHeight(imgH);
						else
							imgView.setFitHeight(image.getHeight());

						if (ObjectChecker.isNotEmptyOrNull(image)) {
							// ImageOnly clears the text only once an image has arrived, so a
							// button whose image never loads still shows its name.
							if (ObjectChecker.areEqual(posConfig.getFavItemDisplayMethod(),
									FavouriteItemDisplayMethod.ImageOnly.toString()))
								this.setText("");
							imgView.setImage(image);
							imgView.setPreserveRatio(true);
							imgView.setSmooth(true);
							imgView.setStyle("-fx-background-color: transparent;");
							this.setGraphic(imgView);
							this.setContentDisplay(ContentDisplay.TOP);
						}
					});

		}
	}

	/**
	 * Height kept free for the text under the image: none in ImageOnly mode, 35 in any other mode.
	 */
	private double fetchImgButtonTextHeight() {
		DTOPOSConfiguration posConfig = POSResourcesUtil.fetchPOSConfig();
		if (ObjectChecker.areEqual(posConfig.getFavItemDisplayMethod(),
				FavouriteItemDisplayMethod.ImageOnly.toString()))
			return 0;
		else
			return 35;
	}

	public void setResetBreadCrumbWithAction(boolean resetBreadCrumbWithAction) {
		this.resetBreadCrumbWithAction = resetBreadCrumbWithAction;
	}

	public boolean isResetBreadCrumbWithAction() {
		return resetBreadCrumbWithAction;
	}

	/**
	 * Only the text is reset from the record; the graphic and background style stay as they were.
	 */
	@Override
	public void refreshContent() {
		this.setText(currentRecord.nameByLanguage());
	}
}
