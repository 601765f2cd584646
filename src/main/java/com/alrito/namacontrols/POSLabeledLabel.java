/*
 * Read-only labeled value: the caption from POSLabeledField sits beside a second NamaLabel that
 * holds the value text. Setting a value just replaces that text.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;

import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

public class POSLabeledLabel extends POSLabeledField {

    /**
     * The value label, separate from the caption that getLabel returns.
     */
    private NamaLabel label;

    public POSLabeledLabel(String labelID, String text) {
        super(labelID);
        setId("labeled-label");
        label = new NamaLabel();
        label.setId("labeled-field");
        label.setText(text);
        NamaHBox.setHgrow(getLabel(), Priority.ALWAYS);
        // Both caption and value grow to share the row's extra width.
        NamaHBox.setHgrow(label, Priority.ALWAYS);
        getChildren().addAll(getLabel(), label);
        setSpacing(5);
    }

    public POSLabeledLabel(String labelID) {
        this(labelID, "");
    }

    @Override
    public Region getField() {
        return label;
    }

    @Override
    public void setValue(Object obj) {
        // Null becomes empty text.
        label.setText(ObjectChecker.toStringOrEmpty(obj));
    }

    @Override
    public Object getValue() {
        return label.getText();
    }

    public void style(String style) {
        getLabel().setStyle(getLabel().getStyle() + style);
        getField().setStyle(getLabel().getStyle() + style);
    }

}
