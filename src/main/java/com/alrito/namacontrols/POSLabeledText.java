/*
 * Labeled read-only text that wraps inside a TextFlow, with a tooltip that repeats the full value.
 * setValue keeps the text and tooltip in step.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;

import javafx.scene.control.Tooltip;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class POSLabeledText extends POSLabeledField {

    private Text text;
    private TextFlow textFlow;
    /**
     * One tooltip for the life of the field; only its text changes.
     */
    private final Tooltip tooltip = new Tooltip();

    public POSLabeledText(String labelID, String txt) {
        super(labelID);
        setId("labeled-text");
        text = new Text(txt);
        text.setId("labeled-field");
        textFlow = new TextFlow(text);
        // The tooltip sits on the flow, so hovering anywhere over the wrapped text shows it.
        Tooltip.install(textFlow, tooltip);
        NamaHBox.setHgrow(textFlow, Priority.ALWAYS);
        getChildren().addAll(getLabel(), textFlow);
        setSpacing(1);
    }

    public POSLabeledText(String labelID) {
        this(labelID, "");
    }

    @Override
    public Region getField() {
        return textFlow;
    }

    public Text getText() {
        return text;
    }

    @Override
    public void setValue(Object obj) {
        // Null becomes an empty string for both text and tooltip.
        String str = ObjectChecker.toStringOrEmpty(obj);
        text.setText(str);
        tooltip.setText(str);

    }

    @Override
    public Object getValue() {
        return text.getText();
    }

    public void style(String style) {
        getLabel().setStyle(getLabel().getStyle() + style);
        // Styles the caption and the Text node, not the TextFlow that getField returns.
        text.setStyle(text.getStyle() + style);
    }

}
