/*
 * Base row that puts a NamaLabel, built from relatedToField, beside a field that each subclass
 * supplies through getField and adds to its children. Font, content refresh, disabling and
 * clearing act on these parts, so subclasses only build the field and map values to and from it.
 */
package com.alrito.namacontrols;

import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;

public abstract class POSLabeledField extends HBox implements IPOSLabeledField, IHasFont {

    private NamaLabel label;

    private String relatedToField;

    /**
     * Layout hint, false by default; the text area subclass always reports true.
     */
    private Boolean alone = false;

    public POSLabeledField(String relatedToField) {
        super();
        getStyleClass().add("labeled-field");
        label = new NamaLabel(relatedToField);
        this.relatedToField = relatedToField;
    }

    public void setAlone(Boolean alone) {
        this.alone = alone;
    }

    public Boolean alone() {
        return alone;
    }

    public Label getLabel() {
        return label;
    }

    /**
     * Swaps only the stored reference; the label already added to children stays on screen.
     */
    public void setLabel(NamaLabel label) {
        this.label = label;
    }

    public String getRelatedToField() {
        return relatedToField;
    }

    public void setRelatedToField(String relatedToField) {
        this.relatedToField = relatedToField;
    }

    @Override
    public void setFont(Font font) {
        label.setFont(font);
    }

    public void disable(boolean disable) {
        getLabel().setDisable(disable);
        getField().setDisable(disable);
    }

    /**
     * Only text inputs and search boxes are cleared; other fields keep their value.
     */
    public void clear() {
        if (this.getField() instanceof TextInputControl f) {
            f.clear();
        }
        if (this.getField() instanceof NamaSearchBox f) {
            f.clear();
        }

    }

    @Override
    public void refreshContent() {
        label.refreshContent();
    }
}
