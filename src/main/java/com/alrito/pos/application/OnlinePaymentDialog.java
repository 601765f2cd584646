/*
 * Runs an online payment for one payment method and amount on a sales document. The cashier starts
 * a session either by sending a link to the entered mobile number or by showing a QR code of the
 * checkout link. waitForPayment then locks the start controls, and a timeline polls the session
 * until it is captured, closed without payment, held or cancelled. A captured payment is kept for
 * showDialogAndWaitForPayment to return. Holding stores the session on the document and sets
 * holdRequested, and a later dialog for the same document and method resumes that session when
 * shown. pendingSession holds the awaited session, and a close request tries to void it first.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.common.DTOPOSOnlinePaymentResponse;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaConfirmationDialog;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.util.POSOnlinePaymentUtil;
import com.alrito.pos.util.POSResult;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.Event;
import javafx.geometry.HPos;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Screen;
import javafx.util.Duration;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

//////////////////////////////////////////////////////////////////////////////
//
//		collects an online payment for a payment method, the cashier either:
//		- sends a payment link to the customer mobile
//		- shows a QR code for the customer to scan
//		while waiting, a sales invoice can be held until the customer pays.
//
//////////////////////////////////////////////////////////////////////////////
public class OnlinePaymentDialog extends NamaDialog<ButtonType> {
	
	/**
	 * Also the delay before the first check, since the timeline fires its keyframe only after one
	 * full interval.
	 */
	private static final Duration STATUS_CHECK_INTERVAL = Duration.seconds(5);
	/**
	 * Pixel width and height of the generated QR image; growToShowQRCode adds it and the margin to
	 * the dialog height.
	 */
	private static final int QR_CODE_SIZE = 380;
	private static final int QR_CODE_MARGIN = 80;
	
	private final AbsPOSSales doc;
	private final POSPaymentMethod method;
	private final BigDecimal amount;
	/**
	 * When false, holdInvoiceUntilPaid refuses to hold and shows an error instead.
	 */
	private final boolean invoiceCanBeHeld;
	
	private final POSLabeledTextField phoneNumberField = new POSLabeledTextField("onlinePaymentPhoneNumber", null, POSFieldType.Text);
	private final NamaButton sendLinkBtn = new NamaButton("sendPaymentLink");
	private final NamaButton showQRCodeBtn = new NamaButton("showPaymentQRCode");
	private final NamaButton holdUntilPaidBtn = new NamaButton("holdInvoiceUntilPaid");
	private final NamaLabel statusLabel = new NamaLabel("", false);
	private final ImageView qrCodeView = new ImageView();
	/**
	 * Each tick calls checkStatus; the constructor sets an indefinite cycle count so it repeats
	 * until stopped.
	 */
	private final Timeline statusChecker = new Timeline(new KeyFrame(STATUS_CHECK_INTERVAL, e -> checkStatus()));
	
	private DTOPOSOnlinePaymentResponse pendingSession; // awaiting customer payment, null otherwise
	private DTOPOSOnlinePaymentResponse capturedPayment; // returned to the caller when the dialog captured the payment
	/**
	 * Lets the caller tell a held invoice apart from a paid or cancelled one after the dialog
	 * returns.
	 */
	private boolean holdRequested;
	
	public OnlinePaymentDialog(AbsPOSSales doc, POSPaymentMethod method, BigDecimal amount, boolean invoiceCanBeHeld) {
		super("onlinePayment"); // NOI18N
		this.doc = doc;
		this.method = method;
		// a doc still waiting for a session through this method keeps the amount of that session
		this.amount = doc.waitsForOnlinePaymentThrough(method) ? doc.getPendingOnlinePaymentAmount() : amount;
		this.invoiceCanBeHeld = invoiceCanBeHeld;
		statusChecker.setCycleCount(Timeline.INDEFINITE);
		if (doc.getCustomer() != null) {
			phoneNumberField.setValue(doc.getCustomer().getPhoneNumber());
		}
		sendLinkBtn.setOnAction(e -> startSession(false));
		showQRCodeBtn.setOnAction(e -> startSession(true));
		holdUntilPaidBtn.setOnAction(e -> holdInvoiceUntilPaid());
		// Hidden and unmanaged at first so it takes no grid space until a session for a sales
		// invoice is awaited.
		showHoldButton(false);
		GridPane gridPane = new GridPane();
		gridPane.setHgap(5);
		gridPane.setVgap(8);
		// Uses this.amount, so a resumed session shows the amount it was started with.
		gridPane.add(new NamaLabel(method.nameByLanguage() + " : " + this.amount, false), 0, 0, 2, 1);
		gridPane.add(phoneNumberField.getLabel(), 0, 1);
		gridPane.add(phoneNumberField.getField(), 1, 1);
		gridPane.add(sendLinkBtn, 0, 2);
		gridPane.add(showQRCodeBtn, 1, 2);
		gridPane.add(statusLabel, 0, 3, 2, 1);
		gridPane.add(holdUntilPaidBtn, 0, 4, 2, 1);
		gridPane.add(qrCodeView, 0, 5, 2, 1);
		GridPane.setHalignment(qrCodeView, HPos.CENTER);
		content(gridPane);
		addScrollPane();
		addCancelButton("");
		setOnCloseRequest(closeRequest -> cancelPendingSession(closeRequest));
		// the doc is still waiting for a session started earlier, resume it once shown
		if (doc.waitsForOnlinePaymentThrough(method)) {
			// Deferred until shown because the resume may resize the window from its current width
			// and height.
			setOnShown(e -> resumeSessionOfHeldInvoice());
		}
	} // constructor
	
	// returns the captured online payment, or null if the dialog was closed without capturing one
	public DTOPOSOnlinePaymentResponse showDialogAndWaitForPayment() {
		showAndWait();
		// Stops polling whatever the outcome, so no checkStatus tick runs after the dialog has
		// returned.
		statusChecker.stop();
		return capturedPayment;
	}
	
	public boolean isHoldRequested() {
		return holdRequested;
	}
	
	private void startSession(boolean showQRCode) {
		removeErrors();
		String phoneNumber = ObjectChecker.toStringOrEmpty(phoneNumberField.getValue());
		// Only the link needs a phone number; a QR session goes ahead with a possibly empty one.
		if (!showQRCode && ObjectChecker.isEmptyOrNull(phoneNumber)) {
			error("Please enter the customer mobile number"); // NOI18N
			return;
		}
		POSResult result = new POSResult();
		DTOPOSOnlinePaymentResponse session = POSOnlinePaymentUtil.createSession(doc, method, amount, phoneNumber, showQRCode, result);
		// A null session counts as a failure even when the result is not marked failed.
		if (result.isFailed() || session == null) {
			error(result.getMessageByLanguage());
			return;
		}
		waitForPayment(session, showQRCode);
	} // startSession
	
	private void resumeSessionOfHeldInvoice() {
		DTOPOSOnlinePaymentResponse session = new DTOPOSOnlinePaymentResponse();
		session.setOrderId(doc.getPendingOnlinePaymentOrderId());
		session.setCheckoutId(doc.getPendingOnlinePaymentCheckoutId());
		session.setCheckoutLink(doc.getPendingOnlinePaymentLink());
		// The QR code is shown again only when a checkout link was remembered; otherwise only the
		// waiting text appears.
		waitForPayment(session, ObjectChecker.isNotEmptyOrNull(session.getCheckoutLink()));
		checkStatus(); // check right away instead of waiting for the first interval
	}
	
	private void waitForPayment(DTOPOSOnlinePaymentResponse session, boolean showQRCode) {
		pendingSession = session;
		allowStartingSession(false);
		// Holding is offered only for sales invoices.
		showHoldButton(doc instanceof POSSalesInvoice);
		if (showQRCode) {
			qrCodeView.setImage(createQRCode(session.getCheckoutLink()));
			growToShowQRCode();
		}
		statusLabel.setText(POSResourcesUtil.id("Waiting for the customer to complete the payment"));
		// playFromStart restarts the interval, so the first check comes a full interval after this
		// session began.
		statusChecker.playFromStart();
	}
	
	private void checkStatus() {
		// A tick can still arrive after the session was ended or held; it then does nothing.
		if (pendingSession == null) {
			return;
		}
		POSResult result = new POSResult();
		DTOPOSOnlinePaymentResponse status = POSOnlinePaymentUtil.checkSession(method, pendingSession.getOrderId(), result);
		// A failed check leaves the timeline running so the next tick retries, and the
		// removeErrors after a good check clears the old message.
		if (result.isFailed() || status == null) {
			error(result.getMessageByLanguage());
			return;
		}
		removeErrors();
		// If the session is neither captured nor closed, the customer has not finished yet and
		// nothing changes until the next tick.
		if (ObjectChecker.isTrue(status.getCaptured())) {
			paymentCaptured(status);
		} else if (ObjectChecker.isTrue(status.getClosedWithoutPayment())) {
			paymentNotCompleted(status);
		}
	} // checkStatus
	
	private void paymentCaptured(DTOPOSOnlinePaymentResponse status) {
		statusChecker.stop();
		// If the gateway reports no amount or zero, the dialog's own amount is recorded, e.g.
		// 150.00.
		if (ObjectChecker.isEmptyOrZero(status.getCapturedAmount())) {
			status.setCapturedAmount(amount);
		}
		capturedPayment = status;
		endPendingSession();
		close();
	}
	
	private void paymentNotCompleted(DTOPOSOnlinePaymentResponse status) {
		statusChecker.stop();
		endPendingSession();
		qrCodeView.setImage(null);
		statusLabel.setText("");
		// Unlocks the phone field and both start buttons so the cashier can start a new session.
		allowStartingSession(true);
		error(POSResourcesUtil.id("Payment was not completed, its status is {0}", status.getStatus()));
	}
	
	private void holdInvoiceUntilPaid() {
		removeErrors();
		if (!invoiceCanBeHeld) {
			error("The invoice can not be held while another payment is captured in the payment window"); // NOI18N
			return;
		}
		statusChecker.stop();
		doc.rememberPendingOnlinePayment(method.getId(), pendingSession.getOrderId(), pendingSession.getCheckoutId(),
				pendingSession.getCheckoutLink(), amount);
		// With pendingSession null, cancelPendingSession returns at once, so the remembered
		// session is not voided if a close request follows.
		pendingSession = null; // keep payment session open, it is remembered on the doc
		holdRequested = true;
		close();
	}
	
	// on close request, voids the pending session; when it can not be voided,
	// asks the cashier whether to close anyway
	private void cancelPendingSession(Event closeRequest) {
		if (pendingSession == null) {
			return;
		}
		statusChecker.stop();
		POSResult result = new POSResult();
		DTOPOSOnlinePaymentResponse status = POSOnlinePaymentUtil.voidSession(method, pendingSession.getOrderId(), pendingSession.getCheckoutId(), result);
		// Checked before the void result because a void attempt can report that the customer
		// already paid.
		if (status != null && ObjectChecker.isTrue(status.getCaptured())) {
			paymentCaptured(status); // the customer paid while we were cancelling, honor the payment
			return;
		}
		if (result.isSucceeded()) {
			endPendingSession();
			return;
		}
		// the pending session is still open and the customer can still pay it
		boolean closeAnyway = NamaConfirmationDialog.showDialogAndWait("Can not cancel the payment request and the customer may still be able to pay it, do you want to close anyway?", this, closeRequest); // NOI18N
		// When the cashier keeps the dialog open, polling resumes and the session stays pending.
		if (!closeAnyway) {
			statusChecker.play();
		}
	} // cancelPendingSession
	
	private void endPendingSession() {
		// Forgets the session remembered on the document only when it has the same order id as the
		// one this dialog awaited, so a different remembered session is kept.
		if (pendingSession != null && ObjectChecker.areEqual(pendingSession.getOrderId(), doc.getPendingOnlinePaymentOrderId())) {
			doc.forgetPendingOnlinePayment();
		}
		pendingSession = null;
		showHoldButton(false);
	}
	
	private void allowStartingSession(boolean allow) {
		sendLinkBtn.setDisable(!allow);
		showQRCodeBtn.setDisable(!allow);
		phoneNumberField.disable(!allow);
	}
	
	private void showHoldButton(boolean show) {
		holdUntilPaidBtn.setVisible(show);
		// Not managed, so the hidden button leaves no gap in the grid.
		holdUntilPaidBtn.setManaged(show);
	}
	
	private void growToShowQRCode() {
		// With full-screen payment dialogs configured, the window size is left unchanged.
		if(ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getFullScreenPaymentDialogs())) {
			return;
		}
		Rectangle2D screen = Screen.getPrimary().getVisualBounds();
		// Width is kept at least 460 and at most the screen width. Height grows by 380 + 80 = 460,
		// capped at the screen height: a 300-high dialog on a 1040-high screen becomes 760 and is
		// placed at minY + 140 to center it vertically.
		setWidth(Math.min(Math.max(getWidth(), 460), screen.getWidth()));
		setHeight(Math.min(getHeight() + QR_CODE_SIZE + QR_CODE_MARGIN, screen.getHeight()));
		setY(screen.getMinY() + (screen.getHeight() - getHeight()) / 2);
	}
	
	private Image createQRCode(String link) {
		// The PNG is rendered to bytes in memory and decoded straight into a JavaFX image, with no
		// file involved.
		byte[] qrCode = QRCode.from(link)
				.to(ImageType.PNG)
				.withSize(QR_CODE_SIZE, QR_CODE_SIZE)
				.stream()
				.toByteArray();
		return new Image(new ByteArrayInputStream(qrCode));
	}

}
