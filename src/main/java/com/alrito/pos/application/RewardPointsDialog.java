/*
 * Redeems a customer's reward points against a sale. The dialog shows the remaining points and
 * amount, takes an amount, can request an OTP, and then redeems. On success it writes the returned
 * coupon code into the caller's process-number field. The constructor builds the layout once,
 * while showDialog rebinds the OTP, showing and redeem handlers for each sale, so one instance can
 * serve many sales. When the main register's config allows redeeming without an OTP, the OTP row
 * is hidden and the redeem button is not locked.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.DTONamaRewardInfo;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSLabeledPasswordField;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSRewardPointConfig;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSRewardPointsUtil;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class RewardPointsDialog extends NamaDialog<ButtonType> {

	/**
	 * Read-only; filled from the reward info loaded when the dialog shows.
	 */
	private POSLabeledTextField remainingRewardPointsField = new POSLabeledTextField("remainingRewardPoints", null);
	private POSLabeledTextField remainingRewardAmountField = new POSLabeledTextField("remainingRewardAmount", null);
	private POSLabeledTextField redeemAmountField;
	private Button requestOTPBtn;
	/**
	 * Set by showDialog; while null, the OTP button and the showing event do nothing beyond the
	 * base behaviour.
	 */
	private Callback<Event> requestOTPCallback;
	private Callback<Event> onShowingCallback;
	private POSLabeledPasswordField otpField;
	private NamaButton redeemBtn;

	public RewardPointsDialog() {
		super("redeemAmount");

		remainingRewardPointsField.getField().setEditable(false);
		remainingRewardAmountField.getField().setEditable(false);
		redeemAmountField = new POSLabeledTextField("redeemAmount", null);
		requestOTPBtn = new NamaButton("requestOTP");
		requestOTPBtn.setOnAction(event -> {
			if (requestOTPCallback != null) {
				requestOTPCallback.done(event);
			}
		});
		otpField = new POSLabeledPasswordField("\tOTP", null);
		redeemBtn = new NamaButton("redeem");

		GridPane gridPane = new GridPane();
		gridPane.setHgap(5);
		gridPane.setVgap(8);

		gridPane.add(remainingRewardPointsField.getLabel(), 0, 0);
		gridPane.add(remainingRewardPointsField.getField(), 1, 0);
		gridPane.add(remainingRewardAmountField.getLabel(), 2, 0);
		gridPane.add(remainingRewardAmountField.getField(), 3, 0);

		gridPane.add(redeemAmountField.getLabel(), 0, 1);
		gridPane.add(redeemAmountField.getField(), 1, 1);
		gridPane.add(requestOTPBtn, 3, 1);

		gridPane.add(otpField.getLabel(), 0, 2);
		gridPane.add(otpField.getField(), 1, 2);
		gridPane.add(redeemBtn, 3, 2);

		content(gridPane);
		addScrollPane();
		addCancelButton("");
		// Captures the base class's showing handler before replacing it, so that handler still
		// runs first and the reward-info callback runs after it.
		EventHandler<DialogEvent> superOnShowing = super.getOnShowing();
		setOnShowing(e -> {
			superOnShowing.handle(e);
			if (onShowingCallback != null) {
				onShowingCallback.done(e);
			}
		});
	}

	public void showDialog(AbsPOSSales doc, NamaTextField processNumberField, PaymentInfo info, POSResult result) {
		clear();

		// Hidden controls are also unmanaged so the grid closes up the space they would take.
		boolean skipOtp = fetchSkipOtp();
		if (skipOtp) {
			requestOTPBtn.setVisible(false);
			requestOTPBtn.setManaged(false);
			otpField.getLabel().setVisible(false);
			otpField.getLabel().setManaged(false);
			otpField.getField().setVisible(false);
			otpField.getField().setManaged(false);
		}

		// Redeeming stays locked until an OTP has been requested
		if (requestOTPBtn.isVisible()) {
			redeemBtn.setDisable(true);
			otpField.disable(true);
		}
		// Loads reward info only when the dialog is actually showing; on failure or no info the
		// hide is deferred, because it is requested from inside the showing event.
		onShowingCallback = e -> {
			DTONamaRewardInfo rewardInfo = POSRewardPointsUtil.calculateRemainingRewardInfo(doc.getCustomer(), result);
			if (result.isFailed() || rewardInfo == null) {
				Platform.runLater(() -> {
					hide();
				});
			} else {
				remainingRewardPointsField.getField()
						.setText(ObjectChecker.toStringOrEmpty(rewardInfo.getRemainingRewardPoints()));
				remainingRewardAmountField.getField()
						.setText(ObjectChecker.toStringOrEmpty(rewardInfo.getRemainingRewardAmount()));
			}
		};

		// An empty or unparsable amount is sent as zero, e.g. "abc" becomes 0. Only a successful
		// request unlocks the OTP field and the redeem button.
		requestOTPCallback = e -> {
			POSResult posResult = new POSResult();
			BigDecimal redeemAmount;
			try {
				redeemAmount = new BigDecimal(ObjectChecker.toStringOrEmpty(redeemAmountField.getValue()));
			} catch (Exception exception) {
				redeemAmount = BigDecimal.ZERO;
			}
			POSRewardPointsUtil.requestOTP(doc, redeemAmount, false, posResult);
			if (posResult.isFailed()) {
				error(posResult.getMessageByLanguage());
			} else {
				redeemBtn.setDisable(false);
				otpField.disable(false);
			}
		};

		// Both the redeem amount and the remaining amount are parsed from text; a parse failure of
		// either leaves redeemAmount null, and the amount is rejected. Example: remaining 50
		// rejects 60 or -5; remaining 50 with an invoice net of 30 passes 40 through the first
		// check but fails the invoice-total check.
		redeemBtn.setOnAction(event -> {
			POSResult posResult = new POSResult();
			BigDecimal redeemAmount;
			BigDecimal remainingAmount = null;
			try {
				redeemAmount = new BigDecimal(String.valueOf(redeemAmountField.getValue()));
				remainingAmount = new BigDecimal(String.valueOf(remainingRewardAmountField.getValue()));
			} catch (NumberFormatException exception) {
				redeemAmount = null;
			}
			if (redeemAmount == null || ObjectChecker.isNegative(redeemAmount)
					|| NaMaMath.isGreaterThan(redeemAmount, remainingAmount)) {
				posResult.failure("Please enter valid amount");
				POSErrorAndInfoMessagesUtil.showError(posResult, (Stage) getOwner());
			} else if (NaMaMath.isGreaterThan(redeemAmount, doc.calcDocumentNet())) {
				posResult.failure("Amount to redeem should be less or equal to invoice total");
				POSErrorAndInfoMessagesUtil.showError(posResult, (Stage) getOwner());
			} else {
				// Passes the typed OTP and whether the OTP step is in use (button visible); on
				// success the returned coupon code goes to the caller.
				String couponCode = POSRewardPointsUtil.redeem(doc, redeemAmount, otpField.getField().getText(), requestOTPBtn.isVisible(), posResult);
				if (posResult.isFailed()) {
					error(posResult.getMessageByLanguage());
				} else {
					processNumberField.setText(couponCode);
					processNumberField.requestFocus();
					// Marks the payment as coming from a redeem before closing, so the caller can
					// tell this coupon code apart from a typed one.
					info.setFromRedeem(true);
					close();
				}
			}
		});
		showAndWait();
	}

	/**
	 * Run at the start of each showDialog, so values from an earlier sale do not carry over.
	 */
	public void clear() {
		remainingRewardPointsField.clear();
		remainingRewardAmountField.clear();
		redeemAmountField.clear();
		otpField.clear();
	}

	/**
	 * True only when a main register exists, it has a reward config, and that config's
	 * redeemWithoutOtp is true; any missing piece means an OTP is required.
	 */
	private static boolean fetchSkipOtp() {

		POSRewardPointConfig config = POSResourcesUtil.fetchMainRegister() != null ? POSResourcesUtil.fetchMainRegister().getRewardPointConfig() : null;
		return config != null && ObjectChecker.isTrue(config.getRedeemWithoutOtp());

	}
}
