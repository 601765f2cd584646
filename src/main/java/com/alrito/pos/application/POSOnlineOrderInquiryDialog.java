/*
 * A resizable dialog lets the user pick a customer and lists that customer's online orders in a
 * four-column table, fetched through the shared web-service client. The constructor builds the
 * layout, sized from the owning screen's stage. draw runs one search and then blocks in
 * showAndWait. Each later search comes from the search button or from any key pressed in the
 * customer id box. Every search clears old errors and rows, sends the current id and refills the
 * table from the returned list. A failed call is logged and its message shown on the dialog. Date
 * strings are reformatted for display, and any text that does not parse is shown unchanged.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderSearchResponse;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaText;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSWSClient;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

public class POSOnlineOrderInquiryDialog extends NamaDialog<ButtonType> {
    private NamaSearchBox customerField;
    /**
     * Holds only what the latest search returned, because every search clears it before adding
     * rows.
     */
    private NamaTableView<POSOnlineOrderSearchResponse> table;
    /**
     * Supplies the stage used to size the dialog and to own the customer search box.
     */
    private IHasToolBar screen;
    
    /**
     * Uses a 12-hour clock with an AM/PM marker, so hour 14 shows as 02 followed by PM.
     */
    private static final DateTimeFormatter DISPLAY_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a");
    
    /**
     * The screen must be stored before init runs, because init reads the screen's stage size.
     */
    public POSOnlineOrderInquiryDialog(IHasToolBar screen) {
        super("OnlineOrderInquiry");
        this.screen = screen;
        init();
    }
    
    private void init() {
        setResizable(true);
        // The dialog takes 80% of the stage width and 70% of its height, so a 1000x800 stage gives
        // an 800x560 dialog.
        getDialogPane().setPrefWidth(screen.fetchStage().getWidth() * 0.8);
        getDialogPane().setPrefHeight(screen.fetchStage().getHeight() * 0.7);
        getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        
        customerField = new NamaSearchBox(POSCustomer.class, screen, "", screen.fetchStage());
        customerField.setFromDialog(this);
        customerField.hideName();
        // The search fires on every key pressed in the id box, not only on Enter.
        customerField.getIdBox().setOnKeyPressed(e -> searchOrders());
        // The focus request runs on a later pass of the FX thread, after the constructor has
        // returned.
        Platform.runLater(() -> customerField.requestFocus());
        
        table = new NamaTableView<>();
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        
        TableColumn<POSOnlineOrderSearchResponse, String> customerNameCol = new POSTableColumn<>("customer");
        TableColumn<POSOnlineOrderSearchResponse, String> statusCol = new POSTableColumn<>("status");
        TableColumn<POSOnlineOrderSearchResponse, String> creationDateCol = new POSTableColumn<>("creationDate");
        TableColumn<POSOnlineOrderSearchResponse, String> lastUpdateDateCol = new POSTableColumn<>("lastUpdateDate");
        
        // Reads the customerName property of each response row by reflection.
        customerNameCol.setCellValueFactory(new PropertyValueFactory<>("customerName"));
        customerNameCol.setCellFactory(POSTableCell.defaultCellFactory());
        customerNameCol.setEditable(false);
        
        // The raw status is passed through the resource lookup so the translated text is shown. An
        // empty row gets an empty cell.
        statusCol.setCellValueFactory(param -> {
            POSOnlineOrderSearchResponse line = param.getValue();
            if (line == null) {
                return new SimpleStringProperty();
            }
            return new SimpleStringProperty(POSResourcesUtil.id(line.getStatus()));
        });
        statusCol.setCellFactory(POSTableCell.defaultCellFactory());
        statusCol.setEditable(false);
        
        // Both date columns show the formatted text from formatDateTime rather than the raw
        // string.
        creationDateCol.setCellValueFactory(param -> new SimpleStringProperty(formatDateTime(param.getValue().getCreationDate())));
        creationDateCol.setCellFactory(POSTableCell.defaultCellFactory());
        creationDateCol.setEditable(false);
        
        lastUpdateDateCol.setCellValueFactory(param -> new SimpleStringProperty(formatDateTime(param.getValue().getLastUpdateDate())));
        lastUpdateDateCol.setCellFactory(POSTableCell.defaultCellFactory());
        lastUpdateDateCol.setEditable(false);
        
        table.getColumns().addAll(customerNameCol, statusCol, creationDateCol, lastUpdateDateCol);
        
        NamaButton searchBtn = new NamaButton("search");
        searchBtn.setOnAction(e -> searchOrders());
        
        GridPane header = new GridPane();
        header.setHgap(10);
        header.add(new NamaText("customer "), 0, 0);
        header.add(customerField, 1, 0);
        header.add(searchBtn, 2, 0);
        
        NamaVBox box = new NamaVBox(header, table);
        box.setSpacing(2);
        HBox.setHgrow(box, Priority.ALWAYS);
        
        content(box);
        // Only a cancel button is added, so the dialog is just for viewing.
        addCancelButton("");
    }
    
    /**
     * Returns an empty string for empty or null input. It parses ISO local date-time text and
     * reformats it with DISPLAY_FORMAT. If parsing fails, for example on text that carries a zone
     * offset, the original string is returned instead of an exception.
     */
    private String formatDateTime(String dateTimeStr) {
        if (ObjectChecker.isEmptyOrNull(dateTimeStr)) {
            return "";
        }
        try {
            LocalDateTime dateTime = LocalDateTime.parse(dateTimeStr);
            return dateTime.format(DISPLAY_FORMAT);
        } catch (Exception e) {
            return dateTimeStr;
        }
    }
    
    public void draw() {
        // The first search runs before the dialog blocks, so the table is already filled when it
        // appears.
        searchOrders();
        showAndWait();
    }
    
    private void searchOrders() {
        // Clearing the errors and rows first means a failed call leaves an empty table instead of
        // stale results.
        removeErrors();
        table.getItems().clear();
        
        String customerId = customerField.getIdBox().getText();
        // An id that ObjectChecker treats as empty is sent as null rather than as empty text.
        SendRequest<String> request = new SendRequest<>(
            ObjectChecker.isEmptyOrNull(customerId) ? null : customerId
        );
        
        try {
            ListResult<POSOnlineOrderSearchResponse> result = POSWSClient.instance.searchForPOSOnlineOrders(request);
            // A null result or a null list leaves the table empty and shows no error.
            if (result != null && result.getList() != null) {
                table.getItems().addAll(result.getList());
            }
        } catch (Exception ex) {
            // The exception is logged and its message shown on the dialog, and the search returns
            // normally.
            POSLogger.error(ex);
            error(ex.getMessage());
        }
    }
}
