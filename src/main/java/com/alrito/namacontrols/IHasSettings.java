/*
 * Contract for controls that take a font to apply to their content.
 */
package com.alrito.namacontrols;

import javafx.scene.text.Font;

public interface IHasSettings {

	public void initializeFonts(Font font);
	
}
