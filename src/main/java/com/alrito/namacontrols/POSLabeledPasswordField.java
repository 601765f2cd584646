/*
 * Labeled password field whose value is the field's text. Null clears it, and any other object is
 * stored as its toString.
 */
package com.alrito.namacontrols;

import com.alrito.pos.application.IHasToolBar;

import javafx.scene.control.PasswordField;
import javafx.scene.text.Font;

public class POSLabeledPasswordField extends POSLabeledField {
    private PasswordField field;    

    public POSLabeledPasswordField(String relatedToField, IHasToolBar hasToolBar) {
        super(relatedToField);
        field = new PasswordField();
        getChildren().addAll(getLabel(), field);
    }

    @Override
    public PasswordField getField() {
        return field;
    }

    public void setField(PasswordField field) {
        this.field = field;
    }

    @Override
    public void setValue(Object obj) {
        // Null clears the field rather than setting the text "null".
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

    @Override
    public void setFont(Font font) {
        // Sets the font on the caption and then on the field.
        super.setFont(font);
        field.setFont(font);
    }

    public void visible(boolean visible) {
        // Hidden parts keep their layout space, since only visibility changes.
        getLabel().setVisible(visible);
        getField().setVisible(visible);
    }

}
