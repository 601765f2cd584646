/*
 * Check box used as a boolean POSField; its title key is passed through POSResourcesUtil.id to
 * give the shown text when built and on refreshContent.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSField;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.application.POSResourcesUtil;

import javafx.scene.control.CheckBox;

public class NamaCheckBox extends CheckBox implements POSField, IHasFont {

    // kept original text to fetch from, so we can set the text to id of it
    private String text;

    public NamaCheckBox(String text) {
        super(POSResourcesUtil.id(text));
        this.text = text;
        // Adds the Enter and Tab handling shared with NamaTextField.
        NamaTextField.addEnterAndTabEvents(this);
    }

    @Override
    public void updateValue(Object value) {
        // The value must be a non-null Boolean, since the cast unboxes it.
        setSelected((boolean) value);
    }

    @Override
    public Object fetchValue() {
        return isSelected();
    }

    @Override
    public <T> void updateValueFromQuestionField(T value) {
        // Sets the shown text from the value, not the selection.
        setText(ObjectChecker.toStringOrEmpty(value));
    }

    @Override
    public void setTitle(String text) {
        // Only changes the key; the shown text follows on the next refreshContent.
        this.text = text;
    }

    @Override
    public String getTitle() {
        return this.text;
    }

    @Override
    public POSFieldType fetchFieldType() {
        return POSFieldType.Boolean;
    }

    @Override
    public void refreshContent() {
        setText(POSResourcesUtil.id(text));
    }

}
