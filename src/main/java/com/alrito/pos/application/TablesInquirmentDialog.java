/*
 * Shows a resizable dialog where the user picks a date and a time window and sees, for each POS
 * table, which documents keep it busy and which reservations overlap that window. The constructor
 * sizes the dialog from the sales screen's stage and places a filter bar above a three-column
 * table. display() first deletes reservation entries that have already ended and then shows the
 * dialog. The button runs inquireForTables, which queries PosTableEntry records and merges them
 * into one POSTableInfoLine per table, with newline-separated detail text.
 */
package com.alrito.pos.application;

import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.PosTableEntry;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class TablesInquirmentDialog extends NamaDialog<ButtonType> {

    private AbsPosSalesScreen screen;
    private NamaTableView<POSTableInfoLine> table = new NamaTableView<>();
    private GridPane grid = new GridPane();
    private NamaDatePicker date = new NamaDatePicker();
    private NamaTimeField fromTimeField = new NamaTimeField();
    private NamaTimeField toTimeField = new NamaTimeField();
    /**
     * Prints reservation bounds as one run of digits, from year to milliseconds, with no
     * separators.
     */
    private DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public TablesInquirmentDialog(AbsPosSalesScreen hasToolBar) {
        super("tablesInquirment");
        screen = hasToolBar;
        // The dialog takes two thirds of the stage width and half its height. For a stage 1200
        // wide, the width is 800 and colWidth is (800 - 50) / 6 = 125, so the three columns get
        // 125, 250 and 375, a 1:2:3 split.
        double width = hasToolBar.fetchStage().getWidth() / 1.5;
        setWidth(width);
        setHeight(hasToolBar.fetchStage().getHeight() / 2);
        TableColumn<POSTableInfoLine, String> tableColumn = new POSTableColumn<POSTableInfoLine, String>("posTable");
        double colWidth = (width - 50) / 6;
        tableColumn.setPrefWidth(colWidth);
        // The table column shows the table code and its name in the current language, joined by "
        // - ".
        tableColumn.setCellValueFactory(p -> new NamaObservable(
                new NamaLabel(p.getValue().getPosTable().getCode() + " - " + p.getValue().getPosTable().nameByLanguage())));
        TableColumn<POSTableInfoLine, String> busyDetails = new POSTableColumn<>("busyDetails");
        busyDetails.setPrefWidth(colWidth * 2);
        busyDetails.setCellValueFactory(new PropertyValueFactory<>("busyDetails"));
        TableColumn<POSTableInfoLine, String> reservationDetails = new POSTableColumn<>("reservationDetails");
        reservationDetails.setPrefWidth(colWidth * 3);
        reservationDetails.setCellValueFactory(new PropertyValueFactory<>("reservationDetails"));

        table.getColumns().addAll(tableColumn, busyDetails, reservationDetails);

        table.setFixedCellSize(40);

        HBox hBox = new HBox(5);
        NamaLabel dateLabel = new NamaLabel("onDate");
        NamaLabel fromTimeLabel = new NamaLabel("fromTime");
        NamaLabel toTimeLabel = new NamaLabel("toTime");
        Button btn = new Button(POSResourcesUtil.id("tablesInquirment"));

        hBox.getChildren().addAll(dateLabel, date, fromTimeLabel, fromTimeField, toTimeLabel, toTimeField, btn);
        grid.add(hBox, 0, 0);
        grid.add(table, 0, 1);

        // The table stays empty until this button is pressed.
        btn.setOnAction(event -> inquireForTables());
    }

    /**
     * Builds a new list on every call and replaces the table's items. If anything throws, the
     * error is only logged and the table keeps its previous items.
     */
    public void inquireForTables() {
        List<POSTableInfoLine> items = new ArrayList<>();
        try {
            Date onDate = (Date) date.fetchValue();
            Date fromTime = fromTimeField.fetchValue();
            Date toTime = toTimeField.fetchValue();
            // If any of the three values is missing, an error is shown on the sales stage and the
            // table is left unchanged.
            if (ObjectChecker.isAnyEmptyOrNull(onDate, fromTime, toTime)) {
                POSResult posResult = new POSResult();
                posResult.failure(POSResourcesUtil.id("please enter date, from time and to time"));
                POSErrorAndInfoMessagesUtil.showError(posResult, screen.fetchStage());
                return;
            }
            var params = POSPersister.params();
            // busy tables, plus reservations overlapping the requested period
            String query = " WHERE busyTable = :busy or (reservationFrom < :to AND reservationTo > :from)";
            // Both bounds use the same date. If the to-time is earlier than the from-time, only
            // reservations spanning both times match, and busy tables are still listed.
            params.put("from", LocalDateUtils.localDateTimeToDateTime(LocalDateUtils.dateToLocalDate(onDate).atTime(LocalDateUtils.dateToLocalTime(fromTime))));
            params.put("to", LocalDateUtils.localDateTimeToDateTime(LocalDateUtils.dateToLocalDate(onDate).atTime(LocalDateUtils.dateToLocalTime(toTime))));
            // With busy bound to true, every busy entry is returned whatever date and times were
            // chosen.
            params.put("busy", true);
            List<PosTableEntry> entriesForTable = POSPersister.listAll(PosTableEntry.class, query, params, "");
            if (ObjectChecker.isNotEmptyOrNull(entriesForTable)) {
                for (PosTableEntry e : entriesForTable) {
                    // A linear search finds the line already made for this entry's table, so
                    // several entries of the same table merge into one line.
                    POSTableInfoLine line = items.stream().filter(i -> ObjectChecker.areEqual(i.getPosTable(), e.getPosTable())).findFirst().orElse(null);
                    if (line == null) {
                        line = new POSTableInfoLine();
                        items.add(line);
                    }
                    line.setPosTable(e.getPosTable());
                    // Busy entries add only their document code. Reservation entries add their
                    // code and period, and those missing either bound are skipped.
                    if (e.getBusyTable()) {
                        line.setBusyDetails(line.getBusyDetails() + e.getDocumentCode() + "\n");
                    } else {
                        if (ObjectChecker.areAllNotEmptyOrNull(e.getReservationFrom(), e.getReservationTo())) {
                            line.setReservationDetails(line.getReservationDetails() + e.getDocumentCode() + " - from: " + format.format(e.getReservationFrom()) + " to: " + format.format(e.getReservationTo()) + "\n");
                        }
                    }
                }
            }
            // Lines appear in the order their tables first occur in the query result.
            table.setItems(FXCollections.observableList(items));
        } catch (Exception e) {
            POSLogger.error(e);
        }
    }

    /**
     * Expired reservation entries are deleted before the dialog opens, so each call changes stored
     * data even if no inquiry is made.
     */
    public void display() {
        deleteEndedReservationEntries();
        setResizable(true);
        getDialogPane().setCenterShape(true);
        content(grid);
        addCancelButton("");
        Optional<ButtonType> result = showAndWait();
        // Closes the dialog when it ends through the Cancel button.
        if (result.isPresent() && result.get().getButtonData() == ButtonBar.ButtonData.CANCEL_CLOSE) {
            close();
        }
    }

    /**
     * Deletes every entry whose reservation end is before the current moment, one delete call per
     * entry, and does nothing when there are none.
     */
    private void deleteEndedReservationEntries() {
        Date currentDate = new Date();
        List<PosTableEntry> entriesForTable = POSPersister.listAll(PosTableEntry.class, " where reservationTo < :date", POSPersister.params("date", currentDate), "");
        if (ObjectChecker.isEmptyOrNull(entriesForTable)) {
            return;
        }
        entriesForTable.forEach(POSPersister::delete);
    }

}
