/*
 * Image loaded from a zero-length byte stream rather than a file or URL.
 */
package com.alrito.namacontrols;

import java.io.ByteArrayInputStream;

import javafx.scene.image.Image;

public class NamaImage extends Image {

	public NamaImage() {
		super(new ByteArrayInputStream(new byte[0]));
	}
}
