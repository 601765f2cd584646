package com.alrito.namacontrols;

import com.alrito.pos.application.AbsPosSalesScreen;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

public class NamaKeyPadImgView extends ImageView {

	public NamaKeyPadImgView(Image img, Stage stage, AbsPosSalesScreen PosSalesScreen) {
		super();
		this.setPreserveRatio(true);
		this.setSmooth(true);
		this.setImage(img);

		// Width is set once directly, then bound to follow the stage; a 1200px stage with factor
		// 10 gives 120. Height follows only its binding.
		this.setFitWidth(stage.getWidth() / PosSalesScreen.imgButtonsWidthFactor());
		this.fitWidthProperty().bind(stage.widthProperty().divide(PosSalesScreen.imgButtonsWidthFactor()));

		this.fitHeightProperty().bind(stage.heightProperty().divide(PosSalesScreen.imgButtonsHeightFactor()));
	}
}
