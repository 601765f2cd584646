/*
 * Makes a favourites-panel button that adds its item to the current sales document when pressed.
 * The constructor sizes the button from the UI settings. When a sales screen is given, it also
 * wires a width listener that rescales the font, sets the image, tooltip and background, and sets
 * an action that reads the quantity field. That action appends a sales line, shows any failure,
 * then resets the quantity field and focus for the next entry.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.util.POSResult;

import java.math.BigDecimal;

public class POSNormalFavouriteBtn extends POSFavouriteBtn {

	public POSNormalFavouriteBtn(POSLiteMasterFile item, AbsPosSalesScreen screen) {
		super(item);
		setPrefHeight(POSUISettingsUtil.getPosUISettingsOptions().fetchFavouriteItemBtnHeight());
		setMinWidth(Double.NEGATIVE_INFINITY);
		setMaxWidth(Double.NEGATIVE_INFINITY);
		// Without a screen the button is only sized: no font listener, image, tooltip, colour or
		// click action is attached.
		if (screen == null) {
			return;
		}
		widthProperty().addListener((obs, oldVal, newVal) -> {
			// The font size is the button width shared across the characters, clamped to 14–20 px;
			// for example, 300 px over 10 characters gives 30, clamped to 20, and 120 px over 12
			// gives 10, raised to 14.
			var fontSize = newVal.doubleValue() / getText().length();
			if (fontSize > 20) {
				fontSize = 20;
			}
			if (fontSize < 14) {
				fontSize = 14;
			}
			// Any earlier font-size declaration is stripped first, so each resize replaces the
			// size instead of piling up declarations.
			setStyle(getStyle().replaceAll("-fx-font-size: [^;]*;", "") + "-fx-font-size: " + fontSize + "px;");
		});
		btnByImg(item);
		setTooltip(new POSTooltip(item.nameByLanguage()));
		setBGColor();
		setOnAction(e -> {
			AbsPOSSales salesDoc = screen.getSalesDoc();
			// The literal "1" is passed as the fallback alongside the quantity field's text.
			var qty = new BigDecimal((String) ObjectChecker.getFirstNotEmptyObj(
					screen.getFavouritesContainerBuilder().getQty().getText(), "1"));
			POSResult result = new POSResult();
			boolean selectAll = true;
			// The current detail count is passed as the new line's position; with 3 existing lines
			// it is 3.
			salesDoc.addSalesLine(POSResourcesUtil.fetchMainRegister(), item.getCode(), salesDoc.fetchDetails().size(), qty, selectAll, screen, result);
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, screen.fetchStage());
			}
			// The quantity is cleared after every attempt, failed or not, so it applies to one
			// click only.
			screen.getFavouritesContainerBuilder().getQty().clear();
			screen.getItemCodeField().requestFocus();
		});
	}

}
