/*
 * Keypad button that shows a drop shadow on hover, wraps its text and never takes focus.
 */
package com.alrito.namacontrols;

import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;

/**
 * Button used in the keypad
 **/
public class KeyPadButton extends NamaButton {
    public KeyPadButton(String string) {
        super(string);
        // The shadow is added on mouse enter and removed on mouse exit.
        addEventHandler(MouseEvent.MOUSE_ENTERED, (event) -> {
            DropShadow shadow = new DropShadow();
            setEffect(shadow);
        });
        addEventHandler(MouseEvent.MOUSE_EXITED, (event) -> {
            setEffect(null);
        });
        setWrapText(true);
    }


    // keypad buttons never take the focus
    public void requestFocus() {
    }
}
