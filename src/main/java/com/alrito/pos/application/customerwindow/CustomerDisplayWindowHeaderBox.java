/*
 * Builds the header of the customer window: the register's name centered with the date and time
 * overlaid at the right, then a grid of read-only labeled fields, two pairs per row, picked from
 * settings for the sales screen's entity type. Each field subscribes to the sales screen's
 * field-changed notifications; customer-derived fields listen on the customer field and pick their
 * own property from the customer object. The date and time are formatted once, at construction.
 */
package com.alrito.pos.application.customerwindow;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.util.POSLogger;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.geometry.Pos;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

public class CustomerDisplayWindowHeaderBox extends NamaVBox {

    private NamaLabel title;
    private NamaLabel date;
    private NamaLabel time;
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * 12-hour clock with an AM/PM marker.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("hh:mm a");

    public CustomerDisplayWindowHeaderBox(AbsPosSalesScreen mainScreen) {
        setId("customer-window-header");
        title = new NamaLabel(POSResourcesUtil.fetchMainRegister().nameByLanguage());
        title.setId("customer-window-header-title");
        date = new NamaLabel(DATE_FORMAT.format(LocalDate.now()));
        time = new NamaLabel(TIME_FORMAT.format(LocalTime.now()));

        NamaHBox registerBox = new NamaHBox(title);
        registerBox.setAlignment(Pos.CENTER);
        HBox.setHgrow(registerBox, Priority.ALWAYS);

        NamaVBox dateTimeBox = new NamaVBox(date, time);

        // The StackPane overlays the two boxes, so the date and time sit at the right edge while
        // the title stays centered across the full width.
        StackPane basicInfoBox = new StackPane(registerBox, dateTimeBox);
        StackPane.setAlignment(dateTimeBox, Pos.CENTER_RIGHT);
        GridPane customerInfoBox = new GridPane();
        customerInfoBox.setId("customer-window-header-info-grid");
        ColumnConstraints col1 = new ColumnConstraints();
        col1.setPercentWidth(10);
        ColumnConstraints col2 = new ColumnConstraints();
        col2.setPercentWidth(40);
        ColumnConstraints col3 = new ColumnConstraints();
        col3.setPercentWidth(10);
        ColumnConstraints col4 = new ColumnConstraints();
        col4.setPercentWidth(40);
        customerInfoBox.getColumnConstraints().addAll(col1, col2, col3, col4);
        List<POSLabeledTextField> headerFields = buildHeaderFields(mainScreen);
        int col = 0;
        // Rows are ceil(n / 2); with five fields there are three rows: fields 0-1, 2-3, then field
        // 4 alone in columns 0-1. i is pre-incremented from -1, so each get reads the next field.
        // An empty list gives zero rows.
        for (int i = -1, row = 0; row < Math.ceil((double) headerFields.size() / 2); row++) {
            customerInfoBox.add(headerFields.get(++i).getLabel(), col++, row);
            customerInfoBox.add(headerFields.get(i).getField(), col++, row);
            if (headerFields.size() > i + 1) {
                customerInfoBox.add(headerFields.get(++i).getLabel(), col++, row);
                customerInfoBox.add(headerFields.get(i).getField(), col, row);
                // col is reset only after a full row; a lone last field leaves it at 2, which is
                // harmless because the loop then ends.
                col = 0;
            }
        }
        getChildren().addAll(basicInfoBox, customerInfoBox);
    }

    private List<POSLabeledTextField> buildHeaderFields(AbsPosSalesScreen mainScreen) {
        List<POSLabeledTextField> headerFields = new ArrayList<>();
        for (String field : POSUISettingsUtil.fetchCustomerDisplayWindowHeaderFieldsForType(mainScreen.calcEntityType())) {
            POSLabeledTextField label = new POSLabeledTextField(field, mainScreen);
            label.getField().setEditable(false);
            headerFields.add(label);
            addOnFieldChangeListener(field, mainScreen, label);
        }
        return headerFields;
    }

    /**
     * Public so the footer can register its fields with the same id mapping and handler.
     */
    public static void addOnFieldChangeListener(String field, AbsPosSalesScreen mainScreen, POSLabeledTextField label) {
        mainScreen.addOnFieldChangedListener(calcMainFieldId(field), calcOnFieldChangedHandlerForField(field, label));
    }

    /**
     * Customer code, reward points and phone number all change with the selected customer, so they
     * subscribe under the customer field id.
     */
    private static String calcMainFieldId(String field) {
        if (ObjectChecker.isAnyEqualToFirst(field, "customerCode", "rewardPoints", "phoneNumber")) {
            return "customer";
        }
        return field;
    }

    private static Consumer<Object> calcOnFieldChangedHandlerForField(String field, POSLabeledTextField label) {
        // Runs on every change of the main field. A customer value shows the property named by
        // field, or the customer's name for any other field; a master file shows its name;
        // anything else is passed through. Errors are logged so one failing field does not
        // interrupt the notification.
        return v -> {
            try {
                if (v instanceof POSCustomer customer) {
                    if (ObjectChecker.areEqual(field, "customerCode")) {
                        label.setValue(customer.getCode());
                    } else if (ObjectChecker.areEqual(field, "rewardPoints")) {
                        label.setValue(customer.fetchRemainingRewardPointsInfo(null).getRemainingRewardPoints());
                    } else if(ObjectChecker.areEqual(field, "phoneNumber")){
                        label.setValue(customer.getPhoneNumber());
                    } else {
                        label.setValue(customer.nameByLanguage());
                    }
                } else if (v instanceof POSMasterFile file) {
                    label.setValue(file.nameByLanguage());
                } else {
                    label.setValue(v);
                }
            } catch (Exception e) {
                POSLogger.error(e);
            }
        };
    }
}
