/*
 * Password field with an error icon on the right for Arabic and on the left otherwise;
 * addErrorMarkToField shows it and typing any non-empty text hides it again.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.util.POSImgUtil;

import javafx.scene.image.ImageView;

import org.controlsfx.control.textfield.CustomPasswordField;

public class NamaPasswordField extends CustomPasswordField implements IPosCustomField {

	private ImageView errorView = new ImageView();

	public NamaPasswordField() {
		super();
		errorView.setImage(POSImgUtil.fetchSVGImage("errorsMenuBtn.svg"));
		if (POSResourcesUtil.isArabic())
			setRight(errorView);
		else
			setLeft(errorView);
		errorView.setVisible(false);
		// Clearing the field to empty leaves the icon as it is.
		textProperty().addListener((observable, oldValue, newValue) -> {
			if (ObjectChecker.isNotEmptyOrNull(newValue)) {
				errorView.setVisible(false);
			}
		});
	}

	@Override
	public void addErrorMarkToField() {
		errorView.setVisible(true);
	}

}
