/*
 * Button whose shown text is POSResourcesUtil.id of a kept key, so refreshContent can look it up
 * again. It shows a drop shadow while hovered and wraps its text.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.util.POSImgUtil;

import javafx.scene.control.Button;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;

public class NamaButton extends Button implements IHasFont {
    //we kept original text so the shown text can be translated again on refresh
    private String originalText;

    public NamaButton(String string) {
        super(POSResourcesUtil.id(string));
        originalText = string;
        addEventHandler(MouseEvent.MOUSE_ENTERED, (event) -> {
            DropShadow shadow = new DropShadow();
            setEffect(shadow);
        });
        addEventHandler(MouseEvent.MOUSE_EXITED, (event) -> {
            setEffect(null);
        });
        setWrapText(true);
    }

    public NamaButton() {
        this("");
    }

    public NamaButton(String string, String namaStyle) {
        this(string);
        setStyle(namaStyle);
        setWrapText(true);
    }

    @Override
    public void refreshContent() {
        // A null key becomes an empty string before the lookup.
        setText(POSResourcesUtil.id(ObjectChecker.toStringOrEmpty(originalText)));
    }

    /**
     * Updates the key and the shown text together, unlike setText, which leaves the key for the
     * next refresh.
     */
    public void setOriginalText(String originalText) {
        this.originalText = originalText;
        setText(POSResourcesUtil.id(originalText));
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setSVGIcon(String svgName) {
        getStyleClass().add("icon");
        setGraphic(POSImgUtil.createSVGImageView(svgName));
    }
}
