/*
 * Builds the footer strip of the customer window: the register logo, if any, at the left, then a
 * grid of read-only labeled fields chosen by settings for the sales screen's entity type. Each
 * field is kept current by the same change handlers the header uses, so values track the sales
 * screen as it is edited.
 */
package com.alrito.pos.application.customerwindow;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class CustomerDisplayWindowFooterBox extends NamaHBox {

    public CustomerDisplayWindowFooterBox(AbsPosSalesScreen mainScreen, double windowWidth) {
        setId("customer-window-footer");
        // The stream is consumed by the Image constructor and closed right after; close errors are
        // ignored.
        InputStream logo = POSResourcesUtil.fetchMainRegister().fetchLogo();
        if (ObjectChecker.isNotEmptyOrNull(logo)) {
            // Configured logo width, else a third of the window width, e.g. 1200 px gives 400.
            Number logoWidth = (Number) ObjectChecker.getFirstNotEmptyObj(POSUISettingsUtil.getPosUISettingsOptions().getCustomerDisplayWindowLogoWidth(), windowWidth / 3);
            // Height 0 with preserveRatio true lets the height follow the logo's aspect ratio.
            Image img = new Image(logo, logoWidth.doubleValue(), 0.0, true, true);
            ImageView imageView = new ImageView(img);
            imageView.setStyle("-fx-background-color: transparent;" + "-fx-pref-width: " + logoWidth.doubleValue() + "; ");
            getChildren().add(imageView);
            try {
                logo.close();
            } catch (IOException ignored) {
            }
        }
        GridPane footerFields = new GridPane();
        footerFields.setId("customer-window-footer-fields-grid");
        NamaHBox.setHgrow(footerFields, Priority.ALWAYS);
        // Only the first label/value pair gets fixed percentages; columns from the second pair on
        // are unconstrained.
        ColumnConstraints col1 = new ColumnConstraints();
        col1.setPercentWidth(10);
        ColumnConstraints col2 = new ColumnConstraints();
        col2.setPercentWidth(40);
        footerFields.getColumnConstraints().addAll(col1, col2);
        List<POSLabeledTextField> fields = buildFooterFields(mainScreen);
        int row = 0, col = 0;
        // After every third field the next label/value column pair starts at row 0. Fields 0-2 fill
        // columns 0-1, and fields 3-5 fill columns 2-3 in rows 0-2.
        for (int i = 0; i < fields.size(); i++) {
            footerFields.add(fields.get(i).getLabel(), col, row);
            footerFields.add(fields.get(i).getField(), col + 1, row++);
            // Continuing the pattern, a seventh field lands at column 4, row 0.
            if (row % 3 == 0) {
                col += 2;
                row = 0;
            }
        }
        getChildren().add(footerFields);
    }

    private List<POSLabeledTextField> buildFooterFields(AbsPosSalesScreen mainScreen) {
        List<POSLabeledTextField> footerFields = new ArrayList<>();
        for (String field : POSUISettingsUtil.fetchCustomerDisplayWindowFooterFieldsForType(mainScreen.calcEntityType())) {
            POSLabeledTextField label = new POSLabeledTextField(field, mainScreen);
            label.getField().setEditable(false);
            // Inline styles on the label and field are cleared, leaving their look to the
            // customer-window stylesheet.
            label.getChildren().forEach(i -> i.setStyle(""));
            footerFields.add(label);

            CustomerDisplayWindowHeaderBox.addOnFieldChangeListener(field, mainScreen, label);
        }
        return footerFields;
    }
}
