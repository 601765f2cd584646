/*
 * Shows a modal list of a customer's discount coupons that still have a remaining value and fall
 * within their date range, and returns the code of the one the user picks. pickCouponCode loads
 * the rows through findUnusedCouponsOf, preselects the first one and blocks in showAndWait. The OK
 * action, a double click or Enter stores the choice in selectedCoupon. Cancel leaves it null,
 * which gives an empty result. Each row's text is built by describe from the coupon code, its
 * remaining value and its end date.
 */
package com.alrito.pos.application;

import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSDiscountCoupon;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;

//////////////////////////////////////////////////////////////////////////////
//
//		lists the unused coupons of a customer and lets the user pick one of them.
//
//////////////////////////////////////////////////////////////////////////////
public class CustomerUnusedCouponsDialog extends NamaDialog<ButtonType>{
	
	/**
	 * A coupon must have a remaining value, and a null fromDate or toDate means no bound on that
	 * side. fromDate is compared with the current moment while toDate is compared with the start
	 * of today, and rows come sorted by code, highest first.
	 */
	private static final String UNUSED_COUPONS_OF_CUSTOMER_QUERY = 
			"SELECT c FROM POSDiscountCoupon c "+
			"WHERE c.customer.id = :customerId "+
			"AND c.hasRemaining = true "+
			"AND (c.fromDate IS NULL OR c.fromDate <= :now) "+
			"AND (c.toDate IS NULL OR c.toDate >= :today) "+
			"ORDER BY c.code DESC";
	
	private final ListView<POSDiscountCoupon> couponsList = new ListView<>();
	/**
	 * Set only by the OK action or selectAndClose, and reset on each pickCouponCode so a choice
	 * from an earlier showing is never returned.
	 */
	private POSDiscountCoupon selectedCoupon;
	
	public CustomerUnusedCouponsDialog() {
		super("customerUnusedCoupons"); // NOI18N
		couponsList.setPrefSize(500, 350);
		couponsList.setPadding(new Insets(5));
		couponsList.setPlaceholder(new NamaLabel(POSResourcesUtil.id("noUnusedCouponsForCustomer")));
		couponsList.setCellFactory(list -> {
			return new ListCell<POSDiscountCoupon>(){
				@Override
				protected void updateItem(POSDiscountCoupon coupon, boolean empty) {
					super.updateItem(coupon, empty);
					// ListView reuses cells, so an empty cell must clear its text or it would keep
					// showing the coupon it held before.
					setText(empty || coupon == null ? null : describe(coupon));
				}
			};
		});
		couponsList.setOnMouseClicked(e -> {
			if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2) {
				selectAndClose();
			}
		});
		couponsList.setOnKeyPressed(e -> {
			if (e.getCode() == KeyCode.ENTER) {
				selectAndClose();
			}
		});
		content(couponsList);
		// With no row highlighted, selectedCoupon stays null and pickCouponCode returns an empty
		// Optional.
		setOkAction(e -> selectedCoupon = couponsList.getSelectionModel().getSelectedItem());
		addOkButton("");
		addCancelButton("");
	}

	public Optional<String> pickCouponCode(POSCustomer customer){
		selectedCoupon = null;
		couponsList.setItems(FXCollections.observableArrayList(findUnusedCouponsOf(customer)));
		// Lets Enter or OK pick the first coupon at once; on an empty list nothing is selected and
		// the placeholder label shows.
		couponsList.getSelectionModel().selectFirst();
		couponsList.requestFocus();
		showAndWait();
		return Optional.ofNullable(selectedCoupon).map(POSMasterFile::getCode);
	}

	private void selectAndClose() {
		selectedCoupon = couponsList.getSelectionModel().getSelectedItem();
		// Without a highlighted row the dialog stays open, so a double click or Enter on an empty
		// list does nothing.
		if (selectedCoupon != null) {
			close();
		}
	}

	public static List<POSDiscountCoupon> findUnusedCouponsOf(POSCustomer customer) {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("customerId", customer.getId());
		parameters.put("now", new Date());
		// start of today, so coupons that end today are still listed
		parameters.put("today", Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()));
		return POSPersister.searchFor(UNUSED_COUPONS_OF_CUSTOMER_QUERY, parameters);
	}

	private static String describe(POSDiscountCoupon coupon) {
		StringBuilder text = new StringBuilder(coupon.getCode());
		text.append("   ").append(POSResourcesUtil.id("Coupon Value")).append(": ").append(couponValueText(coupon));
		if (coupon.getToDate() != null) {
			text.append("   ").append(POSResourcesUtil.id("toDate")).append(": ")
					.append(new SimpleDateFormat("yyyy-MM-dd").format(coupon.getToDate()));
		}
		return text.toString();
	}

	private static String couponValueText(POSDiscountCoupon coupon) {
		// For example, a remaining value of 25.500 shows as 25.5 and 100.00 as 100; toPlainString
		// avoids the 1E+2 form that stripTrailingZeros can produce.
		return coupon.calcRemainingValue().stripTrailingZeros().toPlainString();
	}
		
}
