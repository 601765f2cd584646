/*
 * Labeled NamaTextField whose value is its text, with an optional POSFieldType passed to the
 * field. Null clears it, and other values are stored as their toString.
 */
package com.alrito.namacontrols;

import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSFieldType;

import javafx.scene.text.Font;

public class POSLabeledTextField extends POSLabeledField {
    private NamaTextField field;

    public POSLabeledTextField(String relatedToField, IHasToolBar hasToolBar) {
        // No field type is given to the text field.
        this(relatedToField, hasToolBar, null);
    }

    public POSLabeledTextField(String relatedToField, IHasToolBar hasToolBar, POSFieldType fieldType) {
        super(relatedToField);
        // relatedToField names both the caption and the text field.
        field = new NamaTextField(fieldType, hasToolBar, relatedToField);
        getChildren().addAll(getLabel(), field);
    }

    @Override
    public NamaTextField getField() {
        return field;
    }

    public void setField(NamaTextField field) {
        this.field = field;
    }

    @Override
    public void setValue(Object obj) {
        // Null clears the field instead of showing "null".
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

}
