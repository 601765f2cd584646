/*
 * Keypad button image scaled with the stage: fit width and height are bound to the stage's width
 * and height divided by the sales screen's factors, with aspect ratio preserved.
 */
package com.alrito.namacontrols;

import com.alrito.pos.application.AbsPosSalesScreen;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

public class NamaKeyPadImgView extends ImageView {

	public NamaKeyPadImgView(Image img, Stage stage, AbsPosSalesScreen posSalesScreen) {
		super();
		this.setPreserveRatio(true);
		this.setSmooth(true);
		this.setImage(img);

		this.setFitWidth(stage.getWidth() / posSalesScreen.imgButtonsWidthFactor());
		this.fitWidthProperty().bind(stage.widthProperty().divide(posSalesScreen.imgButtonsWidthFactor()));

		this.fitHeightProperty().bind(stage.heightProperty().divide(posSalesScreen.imgButtonsHeightFactor()));
	}
}
