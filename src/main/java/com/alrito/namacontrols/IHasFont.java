package com.alrito.namacontrols;

import javafx.scene.text.Font;

/**
 * Optional hooks for controls that react to font or refresh.
 */
public interface IHasFont {
    default void setFont(Font font) {
        // will do nothing for most, but overridden by others to set font size
    }

    default void refreshContent() {
        // will do nothing for most, but overridden by others to do refresh process
    }

}
