/*
 * Redeems rewards through an OTP-first flow. Each showDialog locks the redeem button, the OTP
 * field and the amount field. A successful OTP request, made with a zero amount and the flag set
 * to true, unlocks all three. The redeem then passes zero as the main amount and sends the typed
 * amount as a separate, possibly null, argument. On success the coupon code goes into the caller's
 * field and the payment is marked as a redeem.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.POSLabeledPasswordField;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSRewardPointsUtil;

import java.math.BigDecimal;

import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.GridPane;

public class STCRewardPointsDialog extends NamaDialog<ButtonType> {

	/**
	 * Nothing in this class hides this button, so the visibility flag passed to redeem stays true.
	 */
	private Button requestOTPBtn = new NamaButton("requestOTP");
	/**
	 * Rebound on every showDialog to the current sale; null before the first call, when the button
	 * does nothing.
	 */
	private Callback<Event> requestOTPCallback;
	private POSLabeledPasswordField otpField;
	private POSLabeledTextField redeemWithAmountField;
	private NamaButton redeemBtn;

	public STCRewardPointsDialog() {
		super("redeemAmount");

		requestOTPBtn.setOnAction(event -> {
			if (requestOTPCallback != null) {
				requestOTPCallback.done(event);
			}
		});

		otpField = new POSLabeledPasswordField("\tOTP", null);
		redeemWithAmountField = new POSLabeledTextField("redeemWithAmount", null);
		redeemBtn = new NamaButton("redeem");

		GridPane gridPane = new GridPane();
		gridPane.setHgap(5);
		gridPane.setVgap(8);

		gridPane.add(otpField.getLabel(), 0, 0);
		gridPane.add(otpField.getField(), 0, 1);

		gridPane.add(redeemWithAmountField.getLabel(), 1, 0);
		gridPane.add(redeemWithAmountField.getField(), 1, 1);

		gridPane.add(requestOTPBtn, 0, 2);
		gridPane.add(redeemBtn, 1, 2);

		content(gridPane);
		addScrollPane();
		addCancelButton("");
	}

	public void showDialog(AbsPOSSales doc, NamaTextField processNumberField, PaymentInfo info) {
		clear();

		// Locked until requestOTPCallback succeeds, so a redeem cannot be tried before an OTP has
		// been requested.
		redeemBtn.setDisable(true);
		otpField.disable(true);
		redeemWithAmountField.disable(true);

		// Unlike the other reward dialog, no amount is read here; the request always sends zero.
		requestOTPCallback = e -> {
			POSResult posResult = new POSResult();
			POSRewardPointsUtil.requestOTP(doc, BigDecimal.ZERO, true, posResult);
			if (posResult.isFailed()) {
				error(posResult.getMessageByLanguage());
			} else {
				redeemBtn.setDisable(false);
				otpField.disable(false);
				redeemWithAmountField.disable(false);
			}
		};

		redeemBtn.setOnAction(event -> {
			POSResult posResult = new POSResult();

			// An empty amount stays null and is passed to redeem as null. A parse failure is
			// logged and stops the redeem.
			BigDecimal redeemedAmount = null;
			try {
				String redeemWithAmountText = ObjectChecker.toStringOrEmpty(redeemWithAmountField.getValue());
				if (ObjectChecker.isNotEmptyOrNull(redeemWithAmountText)) {

					redeemedAmount = new BigDecimal(redeemWithAmountText);
				}
			} catch (Exception e) {
				POSLogger.error(e);
				error("Amount to redeem is not a valid number");
				return;
			}

			// Rejects an amount above the invoice net, e.g. 100 against a net of 80; an empty
			// amount reaches this check as null.
			if (NaMaMath.isGreaterThan(redeemedAmount, doc.calcDocumentNet())) {
				error("Amount to redeem should be less or equal to invoice total");
				return;
			}

			// The first amount argument is fixed at zero; the user's figure travels only as
			// redeemedAmount.
			String couponCode = POSRewardPointsUtil.redeem(doc, BigDecimal.ZERO, otpField.getField().getText(), requestOTPBtn.isVisible(), redeemedAmount, posResult);
			if (posResult.isFailed()) {
				error(posResult.getMessageByLanguage());
			} else {
				processNumberField.setText(couponCode);
				processNumberField.requestFocus();
				info.setFromRedeem(true);
				close();
			}
		});
		showAndWait();
	}

	/**
	 * Run at the start of each showDialog so the OTP and amount from an earlier sale are not
	 * reused.
	 */
	public void clear() {
		otpField.clear();
		redeemWithAmountField.clear();
	}

}
