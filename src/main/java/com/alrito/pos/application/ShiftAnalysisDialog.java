/*
 * Builds and shows a blocking, maximized dialog that breaks the main register's shift money down
 * by payment method and by the kind of document that moved it. show() takes raw rows from
 * POSPaymentMethodsUtil, folds them into one POSShiftMoneyRow per payment method plus a summed
 * total row, and hands them to a table whose columns read the row's getters by property name. It
 * also puts the shift screen's current and old cash labels into two cards and rewrites the
 * old-shift label from the cash line of the screen's inventory lines. The cell and row factories
 * only attach CSS classes, while the shown numbers come from the row's formatting getters.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSPaymentMethodsUtil;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.util.Callback;

public class ShiftAnalysisDialog {

    /**
     * Supplies the two cash labels shown in the cards and the inventory lines used by
     * calcOldShiftsCash.
     */
    private final IPOSShiftScreen shiftScreen;

    public ShiftAnalysisDialog(IPOSShiftScreen shiftScreen) {
        this.shiftScreen = shiftScreen;
    }

    /**
     * Each call recomputes everything from the main register and blocks in showAndWait until the
     * dialog closes. The screen's own Label objects are placed into the cards and restyled, and
     * the old-shift label's text is overwritten.
     */
    public void show() {
        POSRegistery register = POSResourcesUtil.fetchMainRegister();
        // As read below, each row holds the payment method name at index 0, the origin document
        // type at index 1 and a BigDecimal amount at index 2.
        List<Object[]> rows = POSPaymentMethodsUtil.calcShiftMoneyAnalysis(register);
        // The LinkedHashMap merges rows of the same method into one entry and keeps the methods in
        // the order they first appear, which becomes the table's row order.
        Map<String, POSShiftMoneyRow> byMethod = new LinkedHashMap<>();
        for (Object[] row : rows) {
            String methodName = ObjectChecker.toStringOrEmpty(row[0]);
            // Rows with no method name are counted under the localized "cash" label, so they join
            // any method whose name equals that label.
            if (ObjectChecker.isEmptyOrNull(methodName)) {
                methodName = POSResourcesUtil.id("cash");
            }
            String originType = ObjectChecker.toStringOrEmpty(row[1]);
            BigDecimal value = ObjectChecker.toZeroIfNull((BigDecimal) row[2]);
            // The first row of a method creates its accumulator, and add() routes the amount to a
            // column by origin type. For example, (Visa, NamaPOSSalesInvoice, 100) and (Visa,
            // NamaPOSSalesReturn, -20) give one Visa row with invoices 100, returns -20 and net
            // 80.
            byMethod.computeIfAbsent(methodName, POSShiftMoneyRow::new).add(originType, value);
        }
        // The total row is named with the localized "total" label, which is also how
        // applyMoneyAnalysisRowStyling recognizes it.
        POSShiftMoneyRow totalsRow = new POSShiftMoneyRow(POSResourcesUtil.id("total"));
        for (POSShiftMoneyRow r : byMethod.values()) {
            totalsRow.addAll(r);
        }
        ObservableList<POSShiftMoneyRow> tableData = FXCollections.observableArrayList(byMethod.values());
        // Appended after the method rows, so it is always the last row.
        tableData.add(totalsRow);

        TableView<POSShiftMoneyRow> analysisTable = buildMoneyAnalysisTable(tableData);

        VBox currentCashCard = buildCashCard("currentShiftCashAmount", shiftScreen.getCurrentShiftCashAmount(), "cash-card-current");
        VBox oldCashCard = buildCashCard("oldShiftsCashAmount", shiftScreen.getOldShiftsCashAmount(), "cash-card-old");

        HBox cashGrid = new HBox(15, currentCashCard, oldCashCard);
        cashGrid.setAlignment(Pos.CENTER);

        // If the current shift label is not a plain decimal (for example empty), the parse throws,
        // the error is logged and zero is used. Old-shift cash then equals the cash line's full
        // accountant remaining.
        BigDecimal currentCash = BigDecimal.ZERO;
        try {
            currentCash = NaMaMath.round(new BigDecimal(shiftScreen.getCurrentShiftCashAmount().getText()), POSMoneyUtils.displayDecimalPlaces);
        } catch (Exception e) {
            POSLogger.error(e);
        }
        // The label is already inside oldCashCard, so the card shows this new value.
        shiftScreen.getOldShiftsCashAmount().setText(calcOldShiftsCash(currentCash));

        NamaDialog<ButtonType> dialog = new NamaDialog<>("Analyze Shift");
        dialog.getDialogPane().setId("shift-analysis-dialog");
        POSSettingsUtil.addStyleSheetFor("css/shift-analysis.css", dialog.getDialogPane());

        NamaVBox content = new NamaVBox(15);
        NamaHBox.setHgrow(content, Priority.ALWAYS);
        content.setPadding(new Insets(10));
        content.getChildren().addAll(cashGrid, new Separator(), analysisTable);
        dialog.content(content);
        dialog.addOkButton("");

        // The dialog's window is maximized, and the pane is also sized to the primary screen's
        // visual bounds, with the height reduced by 25.
        Stage window = (Stage) dialog.getDialogPane().getScene().getWindow();
        if (!window.isMaximized()) {
            window.setMaximized(true);
        }
        Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
        dialog.getDialogPane().setPrefHeight(primaryScreenBounds.getHeight() - 25);
        dialog.getDialogPane().setPrefWidth(primaryScreenBounds.getWidth());

        dialog.showAndWait();
    }

    /**
     * Finds the first line whose payment method matches the register's cash method, comparing both
     * as UUID strings, and returns its accountant remaining minus the current shift cash, rounded
     * to the display decimals. A near-zero result is shown as 0. For example, remaining 1500 and
     * current 400 give 1100. Returns an empty string when no cash line exists.
     */
    private String calcOldShiftsCash(BigDecimal currentShiftCash) {
        for (AbsPOSInventoryLine l : shiftScreen.calcLines()) {
            if (ObjectChecker.areEqual(ServerStringUtils.toUUIDStr(l.getPaymentMethodId()), ServerStringUtils.toUUIDStr(POSResourcesUtil.fetchMainRegister().fetchCashMethodId()))) {
                BigDecimal total = NaMaMath.round(l.getAccountantRemaining().subtract(currentShiftCash), POSMoneyUtils.displayDecimalPlaces);
                return "" + (NaMaMath.probableZero(total) ? BigDecimal.ZERO : total);
            }
        }
        return "";
    }

    /**
     * The title key goes to NamaLabel as given, and the extra style class tells the current and
     * old cards apart in the stylesheet.
     */
    private static VBox buildCashCard(String titleKey, Label valueLabel, String styleClass) {
        NamaLabel title = new NamaLabel(titleKey);
        title.getStyleClass().add("cash-card-title");
        valueLabel.getStyleClass().add("cash-card-value");

        VBox card = new NamaVBox(title, valueLabel);
        card.setAlignment(Pos.CENTER);
        card.getStyleClass().addAll("cash-card", styleClass);
        return card;
    }

    /**
     * Each property name must match a getter of POSShiftMoneyRow (for example "invoices" maps to
     * getInvoices), because PropertyValueFactory resolves it by reflection. Renaming a getter
     * leaves its column blank. The header keys use plural document names, while add() matches the
     * singular forms.
     */
    private static TableView<POSShiftMoneyRow> buildMoneyAnalysisTable(ObservableList<POSShiftMoneyRow> data) {
        TableView<POSShiftMoneyRow> analysisTable = new com.alrito.namacontrols.NamaTableView<>();
        analysisTable.getStyleClass().add("shift-analysis-table");
        analysisTable.setEditable(false);
        // This policy makes the columns fill the table width, so the preferred widths act as
        // starting sizes rather than fixed ones.
        analysisTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);
        
        addMoneyAnalysisColumn(analysisTable, "paymentWay", "paymentMethod", 110, false);
        addMoneyAnalysisColumn(analysisTable, "NamaPOSSalesInvoices", "invoices", 90, true);
        addMoneyAnalysisColumn(analysisTable, "NamaPOSSalesReturns", "returns", 90, true);
        addMoneyAnalysisColumn(analysisTable, "NamaPOSSalesReplacements", "replacements", 90, true);
        addMoneyAnalysisColumn(analysisTable, "NamaPOSOrderReservations", "reservations", 90, true);
        addMoneyAnalysisColumn(analysisTable, "NamaPOSCancelReservations", "cancelReservations", 90, true);
        addMoneyAnalysisColumn(analysisTable, "POSPaymentToRegisters", "paymentsToRegister", 90, true);
        addMoneyAnalysisColumn(analysisTable, "POSReceiptFromRegisters", "receiptsFromRegister", 90, true);
        addMoneyAnalysisColumn(analysisTable, "NamaPOSCreditNotes", "creditNotes", 90, true);
        addMoneyAnalysisColumn(analysisTable, "DiscountCoupons", "discountCoupons", 90, true);
        addMoneyAnalysisColumn(analysisTable, "other", "other", 80, true);
        // The net column reads getNet, which is computed on each read and is not a stored field.
        addMoneyAnalysisColumn(analysisTable, "net", "net", 100, true);

        analysisTable.setItems(data);
        applyMoneyAnalysisRowStyling(analysisTable);
        return analysisTable;
    }

    /**
     * The header is a wrapping label set as the column's graphic instead of its text, so long
     * localized titles break onto several lines. Its width follows the column width minus 8, and a
     * minimum height of the preferred size keeps wrapped lines from being clipped.
     */
    private static void addMoneyAnalysisColumn(TableView<POSShiftMoneyRow> tableView, String headerKey,
                                               String property, double width, boolean numeric) {
        Label headerLabel = new NamaLabel(POSResourcesUtil.id(headerKey));
        headerLabel.getStyleClass().add("shift-analysis-header-label");
        
        headerLabel.setWrapText(true);
        headerLabel.setMinHeight(Region.USE_PREF_SIZE);
        headerLabel.setAlignment(Pos.CENTER);
        headerLabel.setTextAlignment(TextAlignment.CENTER);

        TableColumn<POSShiftMoneyRow, String> col = new TableColumn<>();
        col.setGraphic(headerLabel);
        headerLabel.prefWidthProperty().bind(col.widthProperty().subtract(8));

        col.setCellValueFactory(new PropertyValueFactory<>(property));
        col.setPrefWidth(width);
        // Under the constrained policy, columns can shrink to 60 and no further.
        col.setMinWidth(60);
        col.setCellFactory(numeric ? styledMoneyCellFactory() : styledTextCellFactory());
        tableView.getColumns().add(col);
    }

    /**
     * Table cells are reused for other rows, so updateItem first removes all three sign classes
     * before adding one, or a reused cell would keep an old colour. The base class is added only
     * when missing to avoid duplicates. For example, "-20.00" gets money-negative and "0.00" gets
     * money-zero. Text that does not parse gets no sign class.
     */
    private static Callback<TableColumn<POSShiftMoneyRow, String>, TableCell<POSShiftMoneyRow, String>> styledMoneyCellFactory() {
        return col -> new TableCell<POSShiftMoneyRow, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                getStyleClass().removeAll("money-positive", "money-negative", "money-zero");
                if (!getStyleClass().contains("shift-analysis-money-cell"))
                    getStyleClass().add("shift-analysis-money-cell");
                if (empty || ObjectChecker.isEmptyOrNull(item)) {
                    setText(null);
                } else {
                    setText(item);
                    try {
                        BigDecimal value = new BigDecimal(item);
                        if (value.signum() < 0) getStyleClass().add("money-negative");
                        else if (value.signum() > 0) getStyleClass().add("money-positive");
                        else getStyleClass().add("money-zero");
                    } catch (Exception ignored) {
                    }
                }
            }
        };
    }

    /**
     * The text column only needs its base class, guarded against duplicates across cell reuse, and
     * shows the payment method name as given.
     */
    private static Callback<TableColumn<POSShiftMoneyRow, String>, TableCell<POSShiftMoneyRow, String>> styledTextCellFactory() {
        return col -> new TableCell<POSShiftMoneyRow, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!getStyleClass().contains("shift-analysis-text-cell"))
                    getStyleClass().add("shift-analysis-text-cell");
                setText(empty ? null : item);
            }
        };
    }

    /**
     * The localized label is looked up once and captured. Since rows are reused, the total class
     * is removed on every update and added back only for the row named with that label.
     */
    private static void applyMoneyAnalysisRowStyling(TableView<POSShiftMoneyRow> tableView) {
        String totalLabel = POSResourcesUtil.id("total");
        tableView.setRowFactory(tv -> new TableRow<POSShiftMoneyRow>() {
            @Override
            protected void updateItem(POSShiftMoneyRow item, boolean empty) {
                super.updateItem(item, empty);
                getStyleClass().remove("shift-analysis-total-row");
                if (!empty && item != null && ObjectChecker.areEqual(item.getPaymentMethod(), totalLabel)) {
                    getStyleClass().add("shift-analysis-total-row");
                }
            }
        });
    }

    /**
     * Accumulates one payment method's amounts in ten BigDecimal buckets that start at zero. The
     * getters return strings rounded to the display decimals, as the table columns expect.
     */
    public static class POSShiftMoneyRow {
        private final String paymentMethod;
        private BigDecimal invoices = BigDecimal.ZERO;
        private BigDecimal returns = BigDecimal.ZERO;
        private BigDecimal replacements = BigDecimal.ZERO;
        private BigDecimal reservations = BigDecimal.ZERO;
        private BigDecimal cancelReservations = BigDecimal.ZERO;
        private BigDecimal paymentsToRegister = BigDecimal.ZERO;
        private BigDecimal receiptsFromRegister = BigDecimal.ZERO;
        private BigDecimal creditNotes = BigDecimal.ZERO;
        private BigDecimal discountCoupons = BigDecimal.ZERO;
        private BigDecimal other = BigDecimal.ZERO;

        public POSShiftMoneyRow(String paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        /**
         * A null value counts as zero. The origin type must match one of the singular names
         * exactly, and anything else, including an empty type, is added to other.
         */
        public void add(String originType, BigDecimal value) {
            value = ObjectChecker.toZeroIfNull(value);
            if (ObjectChecker.areEqual(originType, "NamaPOSSalesInvoice")) {
                invoices = invoices.add(value);
            } else if (ObjectChecker.areEqual(originType, "NamaPOSSalesReturn")) {
                returns = returns.add(value);
            } else if (ObjectChecker.areEqual(originType, "NamaPOSSalesReplacement")) {
                replacements = replacements.add(value);
            } else if (ObjectChecker.areEqual(originType, "NamaPOSOrderReservation")) {
                reservations = reservations.add(value);
            } else if (ObjectChecker.areEqual(originType, "NamaPOSCancelReservation")) {
                cancelReservations = cancelReservations.add(value);
            } else if (ObjectChecker.areEqual(originType, "POSPaymentToRegister")) {
                paymentsToRegister = paymentsToRegister.add(value);
            } else if (ObjectChecker.areEqual(originType, "POSReceiptFromRegister")) {
                receiptsFromRegister = receiptsFromRegister.add(value);
            } else if (ObjectChecker.areEqual(originType, "NamaPOSCreditNote")) {
                creditNotes = creditNotes.add(value);
            } else if (ObjectChecker.areEqual(originType, "DiscountCoupon")) {
                discountCoupons = discountCoupons.add(value);
            } else {
                other = other.add(value);
            }
        }

        /**
         * Adds every bucket of source into this row but keeps this row's own payment method name;
         * show() uses it to build the total row.
         */
        public void addAll(POSShiftMoneyRow source) {
            invoices = invoices.add(source.invoices);
            returns = returns.add(source.returns);
            replacements = replacements.add(source.replacements);
            reservations = reservations.add(source.reservations);
            cancelReservations = cancelReservations.add(source.cancelReservations);
            paymentsToRegister = paymentsToRegister.add(source.paymentsToRegister);
            receiptsFromRegister = receiptsFromRegister.add(source.receiptsFromRegister);
            creditNotes = creditNotes.add(source.creditNotes);
            discountCoupons = discountCoupons.add(source.discountCoupons);
            other = other.add(source.other);
        }

        /**
         * Rounds to the display decimals, and toPlainString keeps exponent notation out of the
         * cells.
         */
        private static String formatMoney(BigDecimal value) {
            return NaMaMath.round(ObjectChecker.toZeroIfNull(value), POSMoneyUtils.displayDecimalPlaces).toPlainString();
        }

        public String getPaymentMethod() { return paymentMethod; }
        public String getInvoices() { return formatMoney(invoices); }
        public String getReturns() { return formatMoney(returns); }
        public String getReplacements() { return formatMoney(replacements); }
        public String getReservations() { return formatMoney(reservations); }
        public String getCancelReservations() { return formatMoney(cancelReservations); }
        public String getPaymentsToRegister() { return formatMoney(paymentsToRegister); }
        public String getReceiptsFromRegister() { return formatMoney(receiptsFromRegister); }
        public String getCreditNotes() { return formatMoney(creditNotes); }
        public String getDiscountCoupons() { return formatMoney(discountCoupons); }
        public String getOther() { return formatMoney(other); }
        /**
         * Net is the plain sum of all ten buckets, so a return lowers it only if its amount is
         * stored as negative. For example, invoices 100, returns -20 and other 5 give 85.
         */
        public String getNet() {
            BigDecimal net = invoices.add(returns).add(replacements).add(reservations)
                    .add(cancelReservations).add(paymentsToRegister).add(receiptsFromRegister)
                    .add(creditNotes).add(discountCoupons).add(other);
            return formatMoney(net);
        }
    }
}
