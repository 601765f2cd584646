/*
 * Multi-line labeled field backed by a TextArea; its value is the area's text.
 */
package com.alrito.namacontrols;

import javafx.scene.control.TextArea;
import javafx.scene.text.Font;

public class POSLabeledTextArea extends POSLabeledField {

    private TextArea field;

    public POSLabeledTextArea(String relatedToField) {
        super(relatedToField);
        field = new TextArea();
        getChildren().addAll(getLabel(), field);
    }

    @Override
    public Boolean alone() {
        // Always true, whatever setAlone was given.
        return true;
    }

    @Override
    public TextArea getField() {
        return field;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        field.setFont(font);
    }

    @Override
    public void setValue(Object obj) {
        // Null clears the area; other objects are shown through toString.
        if (obj == null) {
            field.clear();
        } else {
            field.setText(obj.toString());
        }

    }

    @Override
    public Object getValue() {
        return field.getText();
    }

}
