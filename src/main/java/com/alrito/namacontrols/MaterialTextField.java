/*
 * Wraps any node in a StackPane with a label at its top-left edge. Behind the label sits a thin
 * unmanaged region that tracks the label's bounds and covers the border under it. The borders and
 * backgrounds of the wrapped node and its child regions are made transparent.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.util.POSScreenSettings;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class MaterialTextField extends StackPane {

    private final Node field;
    private final NamaLabel floatingLabel = new NamaLabel();

    public MaterialTextField(Node field, String labelText) {
        this.field = field;
        getStyleClass().add("material-text-field");
        // The grey background is appended only when the colorfulMode screen setting is true.
        boolean colorfulMode = ObjectChecker.isTrue(POSScreenSettings.getProperty("colorfulMode"));
        if (colorfulMode)
            setStyle(getStyle() + "-fx-background-color: #E5E5EA;");
        floatingLabel.setText(labelText);
        floatingLabel.getStyleClass().add("material-floating-label");
        floatingLabel.setMouseTransparent(true);

        removeBorders(field);

        StackPane.setAlignment(floatingLabel, Pos.TOP_LEFT);
        // Lifts the label by half its height plus 4 px, e.g. a 20 px label moves up 14 px and
        // straddles the top edge.
        floatingLabel.translateYProperty().bind(floatingLabel.heightProperty().divide(-2).subtract(4));

        // Children paint in order, so the gap covers the field's border and the label paints above
        // both.
        getChildren().addAll(field, createBorderGapBehind(floatingLabel), floatingLabel);
    }

    private static Region createBorderGapBehind(Label label) {

        Region gap = new Region();
        gap.getStyleClass().add("material-label-border-gap");
        gap.setMouseTransparent(true);
        // Unmanaged, so the StackPane neither sizes nor places it; the listener below positions it
        // from the label bounds, 4 px tall from y -2.
        gap.setManaged(false);
        gap.resizeRelocate(0, 0, 0, 0);

        label.boundsInParentProperty().addListener((obs, oldBounds, labelBounds) ->
                gap.resizeRelocate(labelBounds.getMinX(), -2, labelBounds.getWidth(), 4)
        );

        return gap;
    }

    private void removeBorders(Node node) {

        // Non-Region nodes are left unchanged; each region gets the transparent style appended to
        // its existing style.
        if (node instanceof Region region) {
            region.setStyle(region.getStyle() + "-fx-border-color: transparent; -fx-background-color: transparent;");
            for (Node child : region.getChildrenUnmodifiable())
                removeBorders(child);

            return;
        }
    }
    
    public Node getField() {
		return field;
	}
    
    public Label getFloatingLabel() {
		return floatingLabel;
	}

}
