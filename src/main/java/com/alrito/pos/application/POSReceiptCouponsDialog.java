/*
 * A dialog collects a coupon count, an optional validity date range and a single-use flag. On OK,
 * the values are checked and the current receipt's value is split evenly over that many coupons,
 * each of which is generated and printed for the receipt's subsidiary customer. Invalid input sets
 * the failed flag, shows an error on the same dialog and opens it again by calling showDialog from
 * inside validation. One dialog instance is built once and reused across these nested showings.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.domain.AbsPOSPayReceipt;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.util.POSResult;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Optional;
import java.util.UUID;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class POSReceiptCouponsDialog {
  private NamaDialog<ButtonType> dialog;
  private TextField numOfCoupons;
  private CheckBox usedOnce;
  private DatePicker fromDate;
  private DatePicker toDate;
  /**
   * Reset at the start of every showDialog call. It is checked again after validation to decide
   * whether coupons are generated.
   */
  private Boolean failed = false;

  public POSReceiptCouponsDialog() {

    dialog = new NamaDialog<>("genCouponsWithReceiptValue");
    GridPane grid = new GridPane();
    grid.setVgap(10);
    grid.setHgap(5);

    numOfCoupons = new TextField();
    usedOnce = new CheckBox();
    fromDate = new DatePicker();
    toDate = new DatePicker();

    grid.add(new NamaLabel("numOfGenCoupons"), 0, 0);
    grid.add(numOfCoupons, 1, 0);
    grid.add(new NamaLabel("fromDate"), 0, 1);
    grid.add(fromDate, 1, 1);
    grid.add(new NamaLabel("toDate"), 2, 1);
    grid.add(toDate, 3, 1);
    grid.add(new NamaLabel("usedOnce"), 0, 2);
    grid.add(usedOnce, 1, 2);

    dialog.content(grid);
    // The error shown for a rejected attempt stays on screen, but does not block the next confirm.
    dialog.setOkAction(event -> dialog.removeErrors());
    dialog.addOkButton("");
    dialog.addCancelButton("");

  }

  /**
   * Blocks until the dialog closes. Validation runs only when the chosen button carries APPLY
   * button data.
   */
  public void showDialog(POSPaymentReciptScreen view) {
    failed = false;
    Optional<ButtonType> result = dialog.showAndWait();
    if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
      // user chose OK
      validateAndGenCoupons(view, dialog, numOfCoupons, fromDate, toDate, usedOnce);
    }
  }

  /**
   * The parameters shadow the fields of the same names, and validation uses these parameter
   * values.
   */
  private void validateAndGenCoupons(POSPaymentReciptScreen view, NamaDialog dialog, TextField numOfCoupons, DatePicker fromDatePicker,
      DatePicker toDatePicker, CheckBox usedOnce) {
    Date fromDate = null;
    if (ObjectChecker.isNotEmptyOrNull(fromDatePicker.getValue())) {
      fromDate = Date.valueOf(fromDatePicker.getValue());
    }
    Date toDate = null;
    if (ObjectChecker.isNotEmptyOrNull(toDatePicker.getValue())) {
      toDate = Date.valueOf(toDatePicker.getValue());
    }
    
    // Starts at 0, so an empty count field fails the check below.
    Integer couponsCount = 0;
    if (ObjectChecker.isNotEmptyOrNull(numOfCoupons.getText())) {
      couponsCount = ObjectChecker.tryParseInt(numOfCoupons.getText());
    }

    
    // A count of 0 or below is rejected; for example, an entry of -3 shows the error and reopens
    // the dialog. The return stops this call from going on after the nested dialog has closed.
    if (ObjectChecker.isEmptyOrZero(couponsCount) || couponsCount < 0) {
      failed = true;
      dialog.error("Not complete data");
      showDialog(view);
      return;
    }
    // The order of the dates is checked only when both are picked.
    if (ObjectChecker.areAllNotEmptyOrNull(fromDate, toDate)) {
      // Only a start date strictly after the end date fails, so the same day for both is accepted.
      if (fromDate.compareTo(toDate) > 0) {
        failed = true;
        dialog.error("From date must be before to date");
        showDialog(view);
        return;
      } 
    }
    
    if (!failed) {
      dialog.hide();
      AbsPOSPayReceipt doc = view.getPayReceipt();
      // Each coupon gets the receipt value divided by the count, at the currency's decimal places;
      // for example, 100 over 3 coupons at two places gives a value near 33.33 each.
      BigDecimal value = NaMaMath.divide(doc.getValue(), new BigDecimal(couponsCount),
          doc.getCurrency().getFractionDecimalPlaces());
      for (int i = 0; i < couponsCount; i++) {
        // The same subsidiary id and customer lookup are used for every coupon.
        UUID customerId = doc.getSubsidiaryID();
        POSCustomer customer = POSPersister.findByID(POSCustomer.class, customerId);
        POSResult result = new POSResult();
        // Each pass generates and prints one coupon from the main register with the shared dates,
        // value and single-use flag.
        POSCreditNoteAndCouponUtil.genAndPrintCouponFromSalesOffer(POSResourcesUtil.fetchMainRegister(), view, customer, fromDate, toDate,
            value, usedOnce.isSelected(), null, view.document());
        if (result.isFailed()) {
          POSErrorAndInfoMessagesUtil.showError(result, view.fetchStage());
        }
      }
    }

  }

}
