/*
 * Builds the customer window's table from the sales screen's own columns, copying those listed in
 * settings for the entity type and sharing the sales table's item list, so lines added or changed
 * on the sales screen appear here. Column widths are restored from and saved to screen settings
 * under a key per document type and field.
 */
package com.alrito.pos.application.customerwindow;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.util.POSScreenSettings;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class CustomerDisplayWindowTableView extends NamaTableView<AbsPOSSalesLine> {
    public CustomerDisplayWindowTableView(AbsPosSalesScreen mainScreen, Double windowWidth) {
        setEditable(false);
        VBox.setVgrow(this, Priority.ALWAYS);
        List<String> fields = POSUISettingsUtil.fetchCustomerDisplayWindowTableColumnsForType(mainScreen.calcEntityType());
        // With no configured columns the table stays empty: no columns and no items.
        if (ObjectChecker.isEmptyOrNull(fields)) return;
        for (String field : fields) {
            POSTableColumn salesTableCol = (POSTableColumn) mainScreen.idsWithCols(field);
            // Fields without a matching sales column are skipped, but they still count in
            // fields.size() when the default width is divided.
            if (salesTableCol == null) continue;
            POSTableColumn col = new POSTableColumn<>(salesTableCol.getLabelId());
            if (ObjectChecker.areEqual(col.getLabelId(), "details.itemName")) {
                // The item name column shows both names joined by a dash, or an empty string when
                // the line or its item is missing.
                col.setCellValueFactory(param -> {
                    AbsPOSSalesLine line = (AbsPOSSalesLine) ((TableColumn.CellDataFeatures) param).getValue();
                    if (line == null || line.getItem() == null) return new SimpleStringProperty("");
                    return new SimpleStringProperty(line.getItem().getName1() + "-" + line.getItem().getName2());
                });
            } else {
                col.setCellValueFactory(salesTableCol.getCellValueFactory());
            }
            col.setCellFactory(salesTableCol.getCellFactory());
            col.setPrefWidth(salesTableCol.getPrefWidth());
            getColumns().add(col);
            // The default width splits the window evenly: 1920 px over 4 fields gives 480 each.
            addListenerToCol(mainScreen, field, col, windowWidth / fields.size());
        }
        setItems(mainScreen.getSalesTable().getItems());
    }

    private void addListenerToCol(AbsPosSalesScreen mainScreen, String field, POSTableColumn col, double colWidth) {
        String propertyId = "customer_window." + mainScreen.documentType().name() + "." + field;
        col.widthProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
            if (ObjectChecker.areNotEqual(newValue, oldValue)) {
                POSScreenSettings.getProperties().setProperty(propertyId, newValue.toString());
            }
            POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
        });
        String propertyValue = POSScreenSettings.getProperties().getProperty(propertyId);
        if (ObjectChecker.isNotEmptyOrNull(propertyValue)) {
            col.setPrefWidth(Double.valueOf(propertyValue));
        } else {
            col.setPrefWidth(colWidth);
        }
    }
}
