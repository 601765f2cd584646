/*
 * Shows a modal wait while a background thread sends one card payment to the local PGW app, then
 * passes the outcome to a Listener on the FX thread. startPayment runs once, when the dialog is
 * first shown. It records the send time that both the 30-second stop-waiting lock and
 * secondsUntilTimeout count from, and it registers the dialog as the static pending payment until
 * the request ends. The flags waitingForPayment, paymentReported and finished decide which
 * listener call a reply or error reaches: after the cashier stops waiting, only a charged payment
 * is reported and failures are dropped. A dialog the cashier left can be fetched through
 * fetchPendingPayment and shown again with reopen.
 */
package com.alrito.pos.PGW;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaConfirmationDialog;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.pos.application.POSResourcesUtil;

import java.math.BigDecimal;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class PGWTerminalWaitDialog extends NamaDialog<ButtonType> {

	/**
	 * Set by startPayment and cleared by paymentRequestEnded only while it still points at the
	 * dialog whose request ended, so a newer payment's registration survives an older request
	 * finishing.
	 */
	private static PGWTerminalWaitDialog pendingPayment;

	private static final String PGW_SETUP_URL = "https://downloads.example/bin/PGWSetup.msi";

	private static final long STOP_WAITING_LOCKED_SECONDS = 30;

	private final BigDecimal amount;

	/**
	 * Generated anew for each dialog; it is sent with the payInvoice request and appears in every
	 * log line so they can be matched.
	 */
	private final String trxRef = UUID.randomUUID().toString();
	private final Dialog parentDialog;
	private final Listener listener;
	private final NamaLabel statusLabel = new NamaLabel("", false);

	private final NamaButton stopWaitingButton = new NamaButton("Stop waiting");
	/**
	 * Ticks once a second to update the countdown on the button; refreshStopWaitingButton stops it
	 * once the lock has run out.
	 */
	private final Timeline stopWaitingCountdown = new Timeline(
			new KeyFrame(Duration.seconds(1), e -> refreshStopWaitingButton()));
	private boolean paymentStarted;
	private boolean waitingForPayment = true;
	private boolean paymentReported;
	private boolean finished;
	private long requestSentAtMillis;

	public static PGWTerminalWaitDialog fetchPendingPayment() {
		if (pendingPayment != null && !pendingPayment.paymentReported)
			return pendingPayment;
		return null;
	}

	public PGWTerminalWaitDialog(BigDecimal amount, Dialog parentDialog, Listener listener) {
		super("");
		this.amount = amount;
		this.parentDialog = parentDialog;
		this.listener = listener;
		fromDialog(parentDialog);
		buildContent();
		// The shown handler fires on every show, including reopen, so the paymentStarted guard in
		// startPayment is what keeps a second payment from being sent.
		setOnShown(e -> startPayment());
		setOnCloseRequest(e -> {
			// Once finished the dialog closes normally; otherwise closing asks to stop waiting.
			if (finished)
				return;
			e.consume();
			stopWaiting();
		});
	}

	private void buildContent() {
		ProgressIndicator progress = new ProgressIndicator();
		progress.setPrefSize(60, 60);
		statusLabel.setText(POSResourcesUtil.id("Waiting for the terminal to complete the payment of {0}",
				amount.toPlainString()));
		VBox box = new VBox(15, progress, statusLabel);
		box.setStyle("-fx-alignment: center; -fx-padding: 10;");
		content(box);
		getDialogPane().setPrefWidth(450);
		addFooterPane();
		stopWaitingButton.setOnAction(e -> stopWaiting());
		addButtonToFooter(stopWaitingButton);
		stopWaitingCountdown.setCycleCount(Timeline.INDEFINITE);
	}

	private void startStopWaitingCountdown() {
		refreshStopWaitingButton();
		if (isStopWaitingLocked())
			stopWaitingCountdown.play();
	}

	private void refreshStopWaitingButton() {
		// Example: 12 seconds after sending, secondsLeft is 18, so the button is disabled and
		// reads "Stop waiting (18)"; from 30 seconds on it is enabled and the timeline stops.
		long secondsLeft = STOP_WAITING_LOCKED_SECONDS - elapsedSeconds();
		boolean locked = secondsLeft > 0;
		stopWaitingButton.setDisable(locked);
		stopWaitingButton
				.setText(locked ? POSResourcesUtil.id("Stop waiting") + " (" + secondsLeft + ")"
						: POSResourcesUtil.id("Stop waiting"));
		if (!locked)
			stopWaitingCountdown.stop();
	}

	private boolean isStopWaitingLocked() {
		return elapsedSeconds() < STOP_WAITING_LOCKED_SECONDS;
	}

	private long elapsedSeconds() {
		// Integer division truncates, so 29,900 ms counts as 29 seconds and the lock holds until a
		// full 30 seconds have passed.
		return (System.currentTimeMillis() - requestSentAtMillis) / 1000;
	}

	public boolean isStartedFrom(Dialog dialog) {
		return parentDialog == dialog;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public long secondsUntilTimeout() {
		// Never below 1: with 200 seconds elapsed, 180 - 200 gives -20, so 1 is returned.
		return Math.max(WindowsPGWClient.PAYMENT_TIMEOUT.toSeconds() - elapsedSeconds(), 1);
	}

	/**
	 * Brings this dialog back for its still-running payment.
	 */
	public void reopen() {
		NaMaLogger.info("Cashier reopened the wait for PGW payment {0}", trxRef);
		// Undoes what finish and stopWaiting set, so a later reply can again reach
		// terminalResponded. requestSentAtMillis is left alone, so the lock still counts from the
		// original send and is usually already over.
		finished = false;
		waitingForPayment = true;
		statusLabel.setText(POSResourcesUtil.id("Still waiting for the terminal to complete the previous payment of {0}",
				amount.toPlainString()));
		startStopWaitingCountdown();
		show();
	}

	private void startPayment() {
		if (paymentStarted)
			return;
		paymentStarted = true;
		pendingPayment = this;
		requestSentAtMillis = System.currentTimeMillis();
		startStopWaitingCountdown();
		NaMaLogger.info("Sending payment of {0} to the PGW terminal with reference {1}", amount, trxRef);
		runInBackground(() -> WindowsPGWClient.payInvoice(amount, trxRef), this::paymentResponded,
				this::paymentFailed);
	}

	private void paymentResponded(String pgwResponse) {
		// The static registration is cleared first, whether or not this reply gets reported.
		paymentRequestEnded();
		if (paymentReported)
			return;
		// waitingForPayment is false only after the cashier stopped waiting; then only a charged
		// payment is reported, and any other reply is ignored while the dialog stays closed.
		if (waitingForPayment) {
			paymentReported = true;
			finish();
			listener.terminalResponded(pgwResponse);
		} else if (WindowsPGWClient.isCompletedPayment(pgwResponse)) {
			NaMaLogger.info("Terminal approved payment {0} after it was cancelled: {1}", trxRef,
					pgwResponse);
			paymentReported = true;
			finish();
			listener.approvedAfterCancel(pgwResponse);
		}
	}

	private void paymentRequestEnded() {
		if (pendingPayment == this)
			pendingPayment = null;
	}

	private void paymentFailed(Throwable error) {
		paymentRequestEnded();
		// Once the cashier has stopped waiting, a failed request reaches no listener.
		if (!waitingForPayment)
			return;
		finish();
		listener.requestFailed(paymentFailureMessage(error));
	}

	private void stopWaiting() {
		// The same check guards both the footer button and the window's close request, so neither
		// path works during the first 30 seconds.
		if (!waitingForPayment || isStopWaitingLocked())
			return;
		boolean confirmed = NamaConfirmationDialog.showDialogAndWait(
				"The POS cannot cancel the payment on the terminal. To cancel it, press cancel on the terminal itself. Stop waiting anyway?",
				this, null);
		// State is checked again after the confirmation closes, in case the reply or a failure
		// finished the dialog while the cashier was deciding.
		if (!confirmed || !waitingForPayment || finished)
			return;
		NaMaLogger.info("Cashier cancelled waiting for PGW payment {0}", trxRef);
		waitingForPayment = false;
		finish();
		listener.cancelled(
				POSResourcesUtil.id("Stopped waiting for the terminal. Finish or cancel the payment on the terminal and check its screen before taking another payment"));
	}

	private void finish() {
		// Makes repeated calls harmless, since a reply, a failure and a cancel can each reach
		// finish.
		if (finished)
			return;
		finished = true;
		stopWaitingCountdown.stop();
		close();
	}

	private String paymentFailureMessage(Throwable error) {
		if (WindowsPGWClient.isTimeout(error)) {
			NaMaLogger.info("PGW payment {0} timed out", trxRef);
			// The 3 minutes here matches WindowsPGWClient.PAYMENT_TIMEOUT, the read timeout whose
			// expiry isTimeout detects.
			return POSResourcesUtil.id("The terminal did not answer within 3 minutes. Check the terminal screen or its last receipt before taking another payment");
		}
		if (WindowsPGWClient.isPGWAppNotRunning(error))
			return POSResourcesUtil.id("There is no connection on port {0}, please make sure that the PGW server is running. You can download the setup file from {1}",
					WindowsPGWClient.PORT, PGW_SETUP_URL);
		if (WindowsPGWClient.isPGWAppOutdated(error))
			return POSResourcesUtil.id("The PGW app is outdated. Please update it from {0}",
					PGW_SETUP_URL);
		return POSResourcesUtil.id(
				"The PGW app returned an error: {0}. Check the terminal screen or its last receipt before taking another payment",
				ObjectChecker.toStringOrEmpty(error.getMessage()));
	}

	/**
	 * Runs the call on a daemon thread so a blocked request does not keep the JVM alive. Both
	 * outcomes are handed back through Platform.runLater, so the handlers touch controls and flags
	 * only on the FX thread. Catching Throwable sends every error, HTTP or otherwise, to
	 * onFailure.
	 */
	private static void runInBackground(Supplier<String> call, Consumer<String> onSuccess,
			Consumer<Throwable> onFailure) {
		Thread thread = new Thread(() -> {
			try {
				String response = call.get();
				Platform.runLater(() -> onSuccess.accept(response));
			} catch (Throwable e) {
				NaMaLogger.error(e);
				Platform.runLater(() -> onFailure.accept(e));
			}
		}, "pgw-payment");
		thread.setDaemon(true);
		thread.start();
	}

	public interface Listener {
		/** A reply arrived within the wait. */
		void terminalResponded(String pgwResponse);

		/** A reply arrived after the wait was cancelled, but only for an approved payment. */
		void approvedAfterCancel(String pgwResponse);

		/** The request to the PGW app failed. */
		void requestFailed(String cashierMessage);

		/** The cashier cancelled the wait before the terminal answered. */
		void cancelled(String cashierMessage);
	}
}
