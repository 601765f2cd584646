package com.alrito.namacontrols;

import javafx.scene.image.Image;

public class NamaImage extends Image {

	public NamaImage() {
		super("");
	}
}
