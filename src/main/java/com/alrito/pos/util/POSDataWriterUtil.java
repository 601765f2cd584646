/*
 * Uploads locally stored POS documents to the server and records what happened to each one. Every
 * public write method passes a document class, a WritePreparator that turns one document into a
 * server DTO, and an optional list. write queues the batch on the single writer thread, while
 * internalWriteInSameThread runs it on the caller; both end in internalWrite, which fetches
 * pending documents when no list is given and sends each one under writerLock. A success marks the
 * document sent and posts a notification; a failure goes to handleWriteOperationException, which
 * may retry, resend as a draft, replace a customer, or store a POSError. The static transferErrors
 * and notifications lists feed the error alerts and the toolbar counter, and the retry-limit
 * helpers count or reset documents that sweeps skip.
 */
package com.alrito.pos.util;

import com.alrito.common.NaMaDTO;
import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.constants.Language;
import com.alrito.common.constants.NaMaErrors;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.requests.ChangePasswordRequest;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.modules.basic.enums.ViewNotificationContent;
import com.alrito.modules.commonbasic.contracts.entities.DTOCustomer;
import com.alrito.modules.namapos.contracts.common.DTOCustomerWriterReq;
import com.alrito.modules.namapos.contracts.common.POSWriteRequest;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSHeldInvoice;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSInternalMessage;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSStockReceipt;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSStockTakingDetails;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSStockTransferReq;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.application.toolbar.POSNewToolBar;
import com.alrito.pos.domain.AbsPOSPayReceipt;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.WritalblePOSFile;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSDiscountCoupon;
import com.alrito.pos.domain.entities.POSError;
import com.alrito.pos.domain.entities.POSInternalMessage;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.POSUserFingerprint;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.utils.ServerSideExceptionDescriber;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.ToolBar;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;
import org.hibernate.HibernateException;

import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.modules.namapos.enums.POSSecurityCapability.CanShowDataTransferErrors;
import static com.alrito.pos.application.POSPersister.params;
import static com.alrito.pos.application.POSResourcesUtil.fetchNumberOfTimesForResending;

/**
 * Holds only static members, so the lists, executor and lock below are shared by every caller in
 * the process.
 */
public class POSDataWriterUtil {

	/**
	 * Recent transfer errors used by the alerts; showNotificationWithFailure keeps one entry per
	 * record id and trims the oldest, and showErrorsAlertIfNeeded reports its size.
	 */
	public static List<POSError> transferErrors = new ArrayList<>();
	/**
	 * Every notification text that createNotification accepted for a permitted user; the toolbar
	 * count is refreshed after each append.
	 */
	public static List<String> notifications = new ArrayList<>();

	/**
	 * Has a single worker thread, so batches queued by write run one after another in the order
	 * they were queued.
	 */
	public static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Transer-thread"));

	/**
	 * Guards each single-document send in writeSingleDoc, so the writer thread and callers of
	 * internalWriteInSameThread never send at the same moment; the public
	 * notSynchronizedWriteSingleDoc overload does not take it.
	 */
	public static final Object writerLock = new Object();

	/**
	 * Logs the described failure, then stores one POSError per record: an existing error with the
	 * same record id is reused, otherwise a new one is made. The text shown reads as the class
	 * name and code, then "not saved", then the failure.
	 */
	public static <T extends POSMasterFile> void saveErrorAndShowNotification(POSRegistery register,
			POSMasterFile record, ResultDTO result, String className, boolean writeSpecificDoc) {
		String failure = ServerSideExceptionDescriber.describeResult(result, Language.English);
		NaMaLogger.error(failure);
		// A failure while uploading a POSError is only logged and never becomes another POSError.
		if (record instanceof POSError)
			return;
		POSError error = findRecordError(record);
		// A reused error is set unsent again, so writeErrors uploads the updated text on the next
		// sweep.
		if (ObjectChecker.isEmptyOrNull(error))
			error = new POSError();
		else
			error.setSent(false);
		// result may be null here, in which case the stored log is an empty string.
		updateError(register, record, className, failure, result == null ? "" : result.getLog(), error);
		POSPersister.saveOrUpdate(error);

		String notification = POSResourcesUtil.id(className) + " " + record.getCode() + "\n "
				+ POSResourcesUtil.id(" not saved ") + "\n " + failure;
		showNotificationWithFailure(error, notification, writeSpecificDoc);
	}

	/**
	 * Finds an existing POSError by recordId through a query; with several matches the first
	 * returned is used, and with none the result is null.
	 */
	private static POSError findRecordError(POSMasterFile record) {
		List<POSError> errors = (List<POSError>) POSPersister
				.searchFor(" from " + POSError.class.getSimpleName() + " where recordId = :id", params("id", record.getId()));
		if (isEmptyOrNull(errors))
			return null;
		else
			return errors.get(0);
	}

	/**
	 * Overwrites every descriptive field, so a reused error carries the latest failure, log and
	 * time; the caller saves it.
	 */
	private static void updateError(POSRegistery register, POSMasterFile record, String className, String failure,
			String log, POSError error) {
		error.setRegisterUUID(register.getId());
		error.setCode(record.getCode());
		error.setRecordId(record.getId());
		error.setOnTime(new Date());
		error.setEntityType(className);
		error.setFailure(failure);
		error.setLog(log);
	}

	/**
	 * Same as the three-argument form with writeSpecificDoc false, so no summary alert follows.
	 */
	public static void showNotificationWithFailure(POSError error, String notification) {
		showNotificationWithFailure(error, notification, false);
	}

	/**
	 * Records the error, if any, then queues the toast; a null error only shows the notification.
	 * When a specific document was written rather than a background sweep, the summary alert
	 * follows at once.
	 */
	public static void showNotificationWithFailure(POSError error, String notification, boolean writeSpecificDoc) {
		if (error != null) {
			// Trims from the front down to 30 before adding, so the list holds at most 31 entries.
			while (transferErrors.size() > 30)
				transferErrors.remove(0);
			// remove old error for the same doc
			POSError oldErrorForDoc = transferErrors.stream()
					.filter(e -> areEqual(e.getRecordId(), error.getRecordId())).findFirst().orElse(null);
			if (oldErrorForDoc != null)
				transferErrors.remove(oldErrorForDoc);
			transferErrors.add(error);
		}
		// createNotification touches UI controls, so it is posted to the JavaFX Application
		// Thread; the callers in this class run on writer threads.
		Platform.runLater(() -> createNotification(notification));
		if (writeSpecificDoc) {
			showErrorsAlertIfNeeded();
		}
	}

	/**
	 * Does nothing when no errors are tracked or the current user lacks CanShowDataTransferErrors;
	 * otherwise the message starts with the count, so three tracked errors give a text starting
	 * with "3".
	 */
	public static void showErrorsAlertIfNeeded() {
		if (isEmptyOrNull(transferErrors) || POSSecurityUtil.userCan(CanShowDataTransferErrors).isFailed()) {
			return;
		}
		showAlertWithError(transferErrors.size() + " "
				+ POSResourcesUtil.id("documents not sent to server, please check 'show errors' button from menu"));
	}

	/**
	 * Counts documents past the resend limit on the calling thread and, if any exist, posts a
	 * 15-second warning toast with the configured limit put in place of {0}.
	 */
	public static void showExceedingRetryLimitWarningIfNeeded() {
		if (!hasDocsExceedingRetryLimit())
			return;
		Platform.runLater(() -> {
			Notifications create = Notifications.create();
			create.title(POSResourcesUtil.id("warning"));
			create.text(POSResourcesUtil.id("documentsExceedingRetryLimit").replace("{0}",
					String.valueOf(POSResourcesUtil.fetchNumberOfTimesForResending())));
			create.hideAfter(Duration.seconds(15));
			create.showWarning();
		});
	}

	/**
	 * Sends the returns for the main register through the writer thread.
	 */
	public static void writeReturns(List<POSSalesReturn> returns, Callback callback, boolean preventDraft) {
		writeReturns(POSResourcesUtil.fetchMainRegister(), returns, callback, preventDraft);
	}

	/**
	 * preventDraft true stops a rejected return from being counted as a failure or retried as a
	 * draft; the server fault is added to the responses instead.
	 */
	public static void writeReturns(POSRegistery register, List<POSSalesReturn> returns, Callback callback,
			boolean preventDraft) {
		write(register, POSSalesReturn.class, POSSalesReturn::toDTO, returns, callback, preventDraft);
	}

	/**
	 * Runs the full upload on a new daemon thread named "data-writer", so the caller returns at
	 * once and the thread does not keep the JVM running; uncaught exceptions go to the shared
	 * handler.
	 */
	public static void writeData(POSRegistery register) {
		Thread thread = new Thread(() -> internalWriteData(register), "data-writer");
		thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Logs in first: a connection failure shows the toast and stops, while any other login
	 * exception is ignored and the writes are still queued. Each write call with a null list only
	 * queues a batch, so this method returns before the uploads end, and the call order below is
	 * the order in which the batches run on the writer thread.
	 */
	static void internalWriteData(POSRegistery register) {
		try {
			POSWSClient.LoginIfNotLoggedIn();
		} catch (Exception e) {
			if (isConnectionException(e)) {
				showConnectionFailureNotification();
				return;
			}
		}

		// handleExceptions logs any exception thrown while queueing and skips the remaining calls;
		// failures inside a queued batch are handled on the writer thread and never reach it.
		handleExceptions((Void) -> {
			writeShiftsOpenDocs(register, null);
			writeShiftsCloseDocs(register, null);
			writeCustomers(register, null);
			writeReplacements(register, null, null, false);
			writeInvoices(register, null);
			writeReservations(register, null);
			writeCancelReservations(register, null);
			writeReturns(register, null, null, false);
			writeStockTransferReqs(register, null);
			writePayments(register, null, null);
			writeReceipts(register, null, null);
			writeCashDrawers(register);
			writeAllNotSentMsgs(register);
			writeAllNotSentFingerprints(register);
			writeErrors(register);
			writePOSCreditNote(register, null);
			writePOSCoupons(register, null);
			writeStockTakingDocs(register, null);
			writeStockReceipts(register, null);
			writeScrapDocs(register, null);
			writeShortfallsDocs(register, null);

			// schedule the alert to show after all async number of write op (called with
			// null)
			// will be finished
			ScheduledExecutorService errorExecutor = Executors.newSingleThreadScheduledExecutor();
			// The one-minute delay is fixed and nothing waits on the queued batches, so the alerts
			// read whatever state exists at that moment; the helper executor shuts itself down
			// after its single task.
			errorExecutor.schedule(() -> {
				showErrorsAlertIfNeeded();
				showExceedingRetryLimitWarningIfNeeded();
				errorExecutor.shutdown();
		    }, 1, TimeUnit.MINUTES);
		});
	}

	/**
	 * Posted to the JavaFX thread so it can be called from writer threads; the error is shown on
	 * the current screen's stage.
	 */
	public static void showAlertWithError(String error) {
		Platform.runLater(
				() -> POSErrorAndInfoMessagesUtil.showError(error, POSResourcesUtil.fetchCurrentScreenStage()));
	}

	/**
	 * Five-second dark toast saying the connection failed, shown when login fails for a connection
	 * reason or when a document keeps hitting connection or repeated-code errors.
	 */
	private static void showConnectionFailureNotification() {
		Platform.runLater(() -> {
			org.controlsfx.control.Notifications create = org.controlsfx.control.Notifications.create();
			create.title("Notification").text(POSResourcesUtil.id("Connection Failed")).darkStyle()
					.hideAfter(Duration.seconds(5)).showInformation();
		});

	}

	/**
	 * The null list makes internalWrite fetch the POSError rows still unsent, so errors are
	 * uploaded like any other document.
	 */
	private static void writeErrors(POSRegistery register) {
		write(register, POSError.class, POSError::toDTO, null);
	}

	/**
	 * Takes at most 250 unsent messages; if none are found, internalWrite falls back to its own
	 * fetch of up to 1000 pending messages.
	 */
	private static void writeAllNotSentMsgs(POSRegistery register) {
		List<POSInternalMessage> msgs = (List<POSInternalMessage>) POSPersister.selectTop(POSInternalMessage.class,
				" where sent = false", 250);
		writePOSInternalMsg(register, msgs);
	}

	/**
	 * Takes at most 250 unsent fingerprints; an empty result likewise makes internalWrite fetch
	 * pending ones itself.
	 */
	private static void writeAllNotSentFingerprints(POSRegistery register) {
		List<POSUserFingerprint> fingerprints = (List<POSUserFingerprint>) POSPersister
				.selectTop(POSUserFingerprint.class, " where sent = false", 250);
		POSDataWriterUtil.writePOSFingerprints(register, fingerprints);
	}

	/**
	 * Queued on the writer thread; a null or empty list sends the pending fingerprints from the
	 * local store.
	 */
	public static void writePOSFingerprints(POSRegistery register, List<POSUserFingerprint> fingerprints) {
		write(register, POSUserFingerprint.class, POSUserFingerprint::toDTO, fingerprints);
	}

	/**
	 * Queued on the writer thread; the callback runs after the whole batch, and preventDraft has
	 * the same meaning as for returns.
	 */
	public static void writeReplacements(POSRegistery register, List<POSSalesReplacement> replacments,
			Callback callback, boolean preventDraft) {
		write(register, POSSalesReplacement.class, POSSalesReplacement::toDTO, replacments, callback, preventDraft);
	}

	/**
	 * Queued on the writer thread; the callback, if given, runs after the batch has been
	 * processed.
	 */
	public static void writePayments(POSRegistery register, List<POSPaymentToRegistery> payments, Callback callback) {
		write(register, POSPaymentToRegistery.class, POSPaymentToRegistery::toDTO, payments, callback);
	}

	public static void writeReceipts(POSRegistery register, List<POSReceiptFromRegistery> receipts, Callback callback) {
		write(register, POSReceiptFromRegistery.class, POSReceiptFromRegistery::toDTO, receipts, callback);
	}

	/**
	 * The preparator puts a reference to the given register on each receipt DTO before it is sent.
	 */
	public static void writeStockReceipts(POSRegistery register, List<POSStockReceipt> posStockReceipts) {
		WritePreparator<POSStockReceipt> preparator = (doc) -> {
			DTONamaPOSStockReceipt dto = (DTONamaPOSStockReceipt) doc.toDTO();
			dto.setRegister(POSMasterFile.toRef(register));
			return dto;
		};
		write(register, POSStockReceipt.class, preparator, posStockReceipts);
	}

	/**
	 * Like stock receipts, each stock-taking DTO gets a reference to the given register.
	 */
	public static void writeStockTakingDocs(POSRegistery register,
			List<POSStockTakingDetailsDoc> posStockTakingDetailsDocs) {
		WritePreparator<POSStockTakingDetailsDoc> preparator = (doc) -> {
			DTONamaPOSStockTakingDetails dto = (DTONamaPOSStockTakingDetails) doc.toDTO();
			dto.setRegister(POSMasterFile.toRef(register));
			return dto;
		};
		write(register, POSStockTakingDetailsDoc.class, preparator, posStockTakingDetailsDocs);
	}

	/**
	 * No callback and drafts allowed; a null list means a background sweep of pending documents.
	 */
	public static <T extends POSMasterFile> void write(POSRegistery register, Class<T> klass,
			WritePreparator<T> preparator, List<T> documents) {
		write(register, klass, preparator, documents, null, false);
	}

	public static <T extends POSMasterFile> void write(POSRegistery register, Class<T> klass,
			WritePreparator<T> preparator, List<T> documents, Callback callback) {
		write(register, klass, preparator, documents, callback, false);
	}

	/**
	 * Queues internalWrite on the writer thread and returns at once. calledFrom is created on the
	 * caller's thread so that, for a HibernateException, its logged stack shows who queued the
	 * batch. Per-document send failures are caught further down, so exceptions reaching this catch
	 * come from fetching documents or from the error handling itself; the callback still runs, and
	 * the rethrown exception ends up in the discarded ScheduledFuture, so later batches still run.
	 */
	public static <T extends POSMasterFile> void write(POSRegistery register, Class<T> klass,
			WritePreparator<T> preparator, List<T> documents, Callback callback, boolean preventDraft) {
		Exception calledFrom = new RuntimeException();
		executor.schedule(() -> {
			try {
				internalWrite(register, klass, preparator, documents, callback, preventDraft);
			} catch (RuntimeException e) {
				POSLogger.error(e);
				if (e instanceof HibernateException)
					POSLogger.error(calledFrom);
				if (callback != null)
					handleExceptions(callback);
				throw e;
			}
		}, 0, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs the batch on the caller's thread and hands back the server responses before returning;
	 * each send is still serialized with the writer thread through writerLock.
	 */
	public static <T extends POSMasterFile> List<ServiceResponse> internalWriteInSameThread(POSRegistery register, Class<T> klass,
			WritePreparator<T> preparator, List<T> documents, boolean preventDraft) {
		return internalWrite(register, klass, preparator, documents, preventDraft);
	}

	/**
	 * Synchronous, with no callback and drafts allowed; the syncWrite methods use it.
	 */
	private static <T extends POSMasterFile> List<ServiceResponse> internalWrite(POSRegistery register, Class<T> klass,
			WritePreparator<T> preparator, List<T> documents) {
		return internalWrite(register, klass, preparator, documents, null, false);
	}

	private static <T extends POSMasterFile> List<ServiceResponse> internalWrite(POSRegistery register, Class<T> klass,
			WritePreparator<T> preparator, List<T> documents, boolean preventDraft) {
		return internalWrite(register, klass, preparator, documents, null, preventDraft);
	}

	/**
	 * Returns an empty list when writing is disabled or nothing is pending, and in both cases the
	 * callback is not run. A null or empty list means a background sweep: up to 1000 pending
	 * documents are fetched and writeSpecificDoc becomes false, which suppresses the immediate
	 * alert and allows customer replacement on repeated codes.
	 */
	private static <T extends POSMasterFile> List<ServiceResponse> internalWrite(POSRegistery register, Class<T> klass,
			WritePreparator<T> preparator, List<T> documents, Callback callback, boolean preventDraft) {
		List<ServiceResponse> responses = new ArrayList<>();
		if (!POSGeneralSettings.canWriteData()) {
			return responses;
		}

		boolean writeSpecificDoc = true;
		if (isEmptyOrNull(documents)) {
			documents = fetchDocsToSend(klass);
			writeSpecificDoc = false;
		}

		if (isEmptyOrNull(documents)) {
			return responses;
		}

		// Documents are sent one at a time in list order; a failed send is handled inside the
		// per-document call, so the loop goes on to the next document.
		for (T doc : documents) {
			writeSingleDoc(register, preparator, responses, doc, false, writeSpecificDoc, preventDraft);
		}
		if (callback != null) {
			handleExceptions(callback);
		}
		return responses;
	}

	/**
	 * internalWrite always enters with saveAsDraft false; retries from the error handler come back
	 * here while the thread already holds writerLock, which Java monitors allow because they are
	 * reentrant.
	 */
	private static <T extends POSMasterFile> void writeSingleDoc(POSRegistery register, WritePreparator<T> preparator,
			List<ServiceResponse> responses, T doc, boolean saveAsDraft, boolean writeSpecificDoc,
			boolean preventDraft) {
		// serializes writes coming from different threads
		synchronized (writerLock) {
			notSynchronizedWriteSingleDoc(register, preparator, responses, doc, saveAsDraft, writeSpecificDoc,
					preventDraft);
		}
	}

	/**
	 * Sends one document without writerLock and returns its responses. It runs as a
	 * specific-document write with preventDraft true, so a server rejection adds the fault as a
	 * response instead of retrying as a draft, and writeFailures is not raised for it.
	 */
	public static <T extends POSMasterFile> ArrayList<ServiceResponse> notSynchronizedWriteSingleDoc(
			POSRegistery register, WritePreparator<T> preparator, T document) {
		ArrayList<ServiceResponse> responses = new ArrayList<>();
		notSynchronizedWriteSingleDoc(register, preparator, responses, document, false, true, true);
		return responses;
	}

	private static <T extends POSMasterFile> void notSynchronizedWriteSingleDoc(POSRegistery register,
			WritePreparator<T> preparator, List<ServiceResponse> responses, T doc, boolean saveAsDraft,
			boolean writeSpecificDoc, boolean preventDraft) {
		try {
			// A draft attempt is dropped when the POS config does not allow saving documents with
			// errors as drafts; the error for the first rejection was already stored before the
			// draft retry began.
			if (isTrue(saveAsDraft) && isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getSaveDocWithErrorsAsDraft())) {
				return;
			}

			// An invoice without details is never sent: it gets a POSError and a notification, but
			// its sent flag and writeFailures stay as they were.
			if (doc instanceof POSSalesInvoice && isEmptyOrNull(((POSSalesInvoice) doc).getDetails())) {
				ResultDTO resultDTO = ResultDTO.fail(POSResourcesUtil.id("Transfer failed. Document {0} is empty", doc));
				NaMaLogger.error(resultDTO);
				saveErrorAndShowNotification(register, doc, resultDTO, doc.calcNamaEntityType(), writeSpecificDoc);
				return;
			}

			/* dto gives the server object representing the posMasterFile */
			NaMaDTO dto = preparator.prepare(doc);

			// Common fields are copied only when the document is a WritalblePOSFile and the DTO a
			// BaseEntityDTO; bdto is the same DTO after the cast.
			if (doc instanceof WritalblePOSFile && dto instanceof BaseEntityDTO bdto) {
				((WritalblePOSFile) doc).copyCommonToDTO(bdto);
			}

			// Every request carries the register code and the app version along with the DTO.
			POSWriteRequest request = new POSWriteRequest(dto, register.getCode(),
					POSResourcesUtil.calcAppVersion());
			request.setPosDocCode(doc.getCode());

			// Because && binds tighter than ||, either preventDraft alone or a pay/receipt
			// document with a server document code forces a normal save, even on a draft retry.
			if (preventDraft || doc instanceof AbsPOSPayReceipt payReceipt
					&& isNotEmptyOrNull(payReceipt.getNamaDocToPayCode())) {
				saveAsDraft = false;
			}

			request.setSaveAsDraft(saveAsDraft);
			// Only exceptions from this call reach the failure handling below; the returned
			// response is added to the list as it is.
			responses.add(POSWSClient.instance.writeData(new SendRequest(request)));

			// A held-invoice write, flagged by createDTONamaFromPOSHeldInvoice, leaves the invoice
			// unsent so it stays pending, and records that the held copy reached the server.
			if (doc instanceof POSSalesInvoice inv && inv.isWriteHeldInvoiceToServer()) {
				doc.setSent(false);
				inv.setSentHeldToServer(true);
			} else {
				doc.setSent(true);
			}

			// Saving the new sent state keeps fetchDocsToSend from picking the document again.
			POSPersister.saveOrUpdate(doc);

			Platform.runLater(() -> {
				String notification = POSResourcesUtil.id(doc.calcNamaEntityType()) + " "
						+ ObjectChecker.toStringOrEmpty(doc.getCode()) + "\n " + POSResourcesUtil.id(" Transferred Successfully ");
				createNotification(notification);
			});
		} catch (Exception e) {
			// Any exception, including one from preparing the DTO or from the local save, goes to
			// the shared handler with the same flags so it can decide on a retry.
			handleWriteOperationException(register, e, preparator, responses, doc, saveAsDraft, writeSpecificDoc,
					preventDraft);
		}
	}

	/**
	 * Runs on the JavaFX thread and returns early when no user is logged in or the user lacks
	 * CanShowDataTransferErrors. Each accepted text is stored and counted on the new toolbar; the
	 * four-second toast is shown only when the configured content mode is ViewContent.
	 */
	private static <T extends POSMasterFile<?>> void createNotification(String notification) {
		if (POSResourcesUtil.currentSetting.getCurrentUser() == null)
			return;
		if (POSSecurityUtil.userCan(CanShowDataTransferErrors).isFailed())
			return;
		notifications.add(notification);
		ToolBar toolBar = POSResourcesUtil.currentScreen.fetchPaneCreator().getToolBar();
		if (toolBar instanceof POSNewToolBar newToolBar) {
			newToolBar.updateNotificationCount();
		}
		if (areEqual(POSResourcesUtil.fetchPOSConfig().getNotificationContent(),
				ViewNotificationContent.ViewContent))
			Notifications.create().title("Notification").text(notification).hideAfter(Duration.seconds(4))
				.showInformation();
	}

	/**
	 * Chooses among three paths. A server fault that is neither a stock-taking nor a repeated-code
	 * error may trigger customer replacement; otherwise it is counted, stored as an error, then
	 * retried as a draft or returned as a fault. A connection error or repeated-code fault is
	 * resent at once until writeFailures reaches 3. Any other exception, including a stock-taking
	 * fault, is counted and stored once.
	 */
	private static <T extends POSMasterFile> void handleWriteOperationException(POSRegistery register, Exception e,
			WritePreparator<T> preparator, List<ServiceResponse> responses, T doc, boolean saveAsDraft,
			boolean writeSpecificDoc, boolean preventDraft) {
		// Any server fault on a sales document marks it as rejected before the paths split,
		// including stock-taking and repeated-code faults.
		if (e instanceof NaMaServiceExcepption && doc instanceof AbsPOSSales) {
			AbsPOSSales salesDoc = (AbsPOSSales) doc;
			salesDoc.markRejectedByServer();
		}
		if (e instanceof NaMaServiceExcepption serviceException && !stockTakingError(serviceException)
				&& !isCodeRepeatedError(serviceException)) {
			/*
			When a code repeated error happens while writing a customer,
			the pos customer is replaced by the server customer with the same code
			 */
			ResultDTO repeatedCodeError = findRepeatedCodeResultForReplace(serviceException, writeSpecificDoc, doc);
			// A match occurs only for a customer met in a background sweep; replacing it ends the
			// handling, with no failure counted and no error stored.
			if (repeatedCodeError != null) {
				resolveCustomerRepeatedCodeError(register, (POSCustomer) doc, repeatedCodeError);
				return;
			}
			if (!preventDraft) {
				doc.incrementFailures();
				// With the handleSentBeforeError setting on and the server reporting the document
				// as already saved, it is marked sent so sweeps stop picking it; the steps below
				// still run.
				boolean handleSentBeforeError = isTrue(POSGeneralSettings.getProperty("handleSentBeforeError")) && areEqual(e.getMessage(),
						"Document is already saved before");
				if (handleSentBeforeError) {
					doc.setSent(true);
				}
				POSPersister.saveOrUpdate(doc);
			}
			// A rejected draft attempt ends here: the error for the first rejection is already
			// stored, so this one is only logged.
			if (saveAsDraft) {
				POSLogger.error(e);
				return;
			}
			saveErrorAndShowNotification(register, doc, serviceException.getFaultInfo(), doc.calcNamaEntityType(),
					writeSpecificDoc);

			// The draft retry re-enters writeSingleDoc with saveAsDraft true and preventDraft
			// false.
			if (!preventDraft) {
				// now save it as draft
				writeSingleDoc(register, preparator, responses, doc, true, writeSpecificDoc, false);
			} else {
				responses.add(new ServiceResponse(serviceException.getFaultInfo()));
			}
		} else {
			// The fixed threshold of 3 is separate from the configured resend limit. Starting from
			// 0 failures, attempts fail at 0, 1 and 2 and are resent with the count raised each
			// time; the fourth failure, at 3, goes to the common handling and shows the connection
			// toast.
			if (isConnectionException(e) || isCodeRepeatedError(e)) {
				if (doc.getWriteFailures() != null && doc.getWriteFailures() >= 3) {
					writeOperationExceptionCommonHandling(register, e, doc, writeSpecificDoc, preventDraft, responses);
					showConnectionFailureNotification();
				} else {
					doc.incrementFailures();
					writeSingleDoc(register, preparator, responses, doc, false, writeSpecificDoc, preventDraft);
				}
				return;
			}
			writeOperationExceptionCommonHandling(register, e, doc, writeSpecificDoc, preventDraft, responses);
		}
	}

	/**
	 * Matches the English description of the server fault against two fixed phrases, the
	 * unique-key violation and the repeated-code message; exceptions of other types never match.
	 */
	private static boolean isCodeRepeatedError(Exception exception) {
		if (exception instanceof NaMaServiceExcepption serviceException) {
			String failure = ServerSideExceptionDescriber.describeResult(serviceException.getFaultInfo(), Language.English);
			return failure.contains(
					"Could not perform database operation, reason: Violation of UNIQUE KEY constraint 'codeAndType'. Cannot insert duplicate key in object 'dbo.Alias'. The duplicate key value is")
					|| failure.contains("is repeated, can not save");
		}
		return false;
	}

	/**
	 * True when any leaf failure of the fault has the STOCK_TAKING_IN_PROGRESS type; a null
	 * exception, a null fault or no leaf failures give false.
	 */
	private static boolean stockTakingError(NaMaServiceExcepption serviceException) {
		if (serviceException == null)
			return false;
		if (serviceException.getFaultInfo() == null)
			return false;
		List<ResultDTO> leafErrors = ResultDTO.findLeafFailureResults(serviceException.getFaultInfo());
		if (isEmptyOrNull(leafErrors)) {
			return false;
		}
		return leafErrors.stream().anyMatch(r -> areEqual(r.getErrorType(), NaMaErrors.STOCK_TAKING_IN_PROGRESS));
	}

	public static boolean isConnectionException(Throwable e) {
		// Walks the cause chain looking for a ConnectException; a null cause ends the walk with
		// false, and the self-cause check stops a throwable that names itself as its cause.
		return e instanceof ConnectException || (e != null && e.getCause() != e && isConnectionException(e.getCause()));
	}

	/**
	 * Counts and saves the failure unless preventDraft is set, adds a generic failure response,
	 * and stores a POSError whose text is a fixed stock-taking message or the full stack trace,
	 * used as both the failure and the log.
	 */
	private static <T extends POSMasterFile> void writeOperationExceptionCommonHandling(POSRegistery register,
			Exception e, T doc, boolean writeSpecificDoc, boolean preventDraft, List<ServiceResponse> responses) {
		if (!preventDraft) {
			doc.incrementFailures();
			POSPersister.saveOrUpdate(doc);
		}
		responses.add(new ServiceResponse(ResultDTO.fail("Transfer failed")));
		StringWriter stringWriter = new StringWriter();
		if (e instanceof NaMaServiceExcepption serviceException && stockTakingError(serviceException)) {
			stringWriter.append("Transfer failed. The register is under stock tacking");
		} else {
			e.printStackTrace(new PrintWriter(stringWriter));

		}
		saveErrorAndShowNotification(register, doc, ResultDTO.fail(stringWriter.toString(), stringWriter.toString()),
				doc.calcNamaEntityType(), writeSpecificDoc);
	}

	/**
	 * Replacement applies only to a customer in a background sweep and only when the POS config
	 * enables it; the result is the first leaf failure of type REPEATED_CODE, which carries the
	 * server customer id.
	 */
	private static <T extends POSMasterFile<?>> ResultDTO findRepeatedCodeResultForReplace(NaMaServiceExcepption serviceException,
			boolean writeSpecificDoc, T doc) {
		if (writeSpecificDoc) {
			return null;
		}
		if (!(doc instanceof POSCustomer)) {
			return null;
		}
		if (isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getReplacePOSCustomerWithServerCustomerIfCodeRepeated())) {
			return null;
		}
		return ResultDTO.findLeafFailureResults(serviceException.getFaultInfo())
				.stream().filter(r -> areEqual(r.getErrorType(), NaMaErrors.REPEATED_CODE)).findFirst().orElse(null);
	}

	private static <T extends POSMasterFile> void resolveCustomerRepeatedCodeError(POSRegistery register, POSCustomer customer,
			ResultDTO repeatedCodeError) {
		/*
		Keep a local customer with the server id, move the local documents to it
		and delete the local customer
		 */
		String customerServerId = (String)repeatedCodeError.getExtraInfo().get("id");
		if (POSPersister.findByID(POSCustomer.class, customerServerId) == null) {
			POSCustomer serverCustomer = new POSCustomer();
			serverCustomer.setId(UUID.fromString(customerServerId));
			serverCustomer.setCode(customer.getCode());
			serverCustomer.setSent(true);
			POSPersister.saveOrUpdate(serverCustomer);
		}
		HashMap<String, Object> params = POSPersister.params(
				"customerServerId", UUID.fromString(customerServerId),
				"customerId", customer.getId());
		// Invoices, returns and replacements that point at the local customer are moved to the
		// server id before the delete, so none of them refers to the removed row.
		POSPersister.execute("UPDATE POSSalesInvoice SET customer_id = :customerServerId WHERE customer_id = " +
				":customerId", params);
		POSPersister.execute("UPDATE POSSalesReturn SET customer_id = :customerServerId WHERE customer_id = " +
				":customerId", params);
		POSPersister.execute("UPDATE POSSalesReplacement SET customer_id = :customerServerId WHERE customer_id = " +
				":customerId", params);
		POSResult result = POSPersister.delete(customer);
		// A failed delete is stored as a POSError against the local customer, which then stays in
		// the store.
		if (result.isFailed()) {
			saveErrorAndShowNotification(register, customer, ResultDTO.fail("Customer: " + customer.getCode() +
							" Deletion failed"), customer.calcNamaEntityType(),
					false);
		}
	}

	/**
	 * Fetches up to 1000 unsent documents whose writeFailures is null or below the configured
	 * resend limit, ordered by code then writeFailures. With a limit of 5, a document at 4
	 * failures is fetched and one at 5 is not.
	 */
	public static <T extends POSMasterFile> List<T> fetchDocsToSend(Class<T> klass) {
		String holdExpression = calcExtraExpression(klass);

		return (List<T>) POSPersister
				.selectTop(klass, " where sent = false " + holdExpression
								+ " and (writeFailures is null or writeFailures < :numOfResending) order by code, writeFailures",
				1000, params("numOfResending", fetchNumberOfTimesForResending()));
	}

	/**
	 * Applies to AbsPOSSales and its subclasses, leaving out held and payment-delayed documents;
	 * the leading " and" lets it sit between the sent and failure filters, and other classes get
	 * an empty string.
	 */
	public static <T extends POSMasterFile> String calcExtraExpression(Class<T> klass) {
		return AbsPOSSales.class.isAssignableFrom(klass) ?
				" and hold = false and (paymentDelayed is null or paymentDelayed = false) " : "";
	}

	/**
	 * Counts with the same filters as fetchDocsToSend but without the 1000 cap, returned as a
	 * BigDecimal.
	 */
	public static <T extends POSMasterFile> BigDecimal countDocsToSend(Class<T> klass) {
		String holdExpression = calcExtraExpression(klass);
		return new BigDecimal(POSPersister.count(klass, " where sent = false " + holdExpression
				+ " and (writeFailures is null or writeFailures < :numOfResending)",
				POSPersister.params("numOfResending", fetchNumberOfTimesForResending())).intValue());
	}

	/**
	 * Checks the fourteen listed types in order and stops at the first one with any document past
	 * the limit; types not listed here, such as POSError or POSInventory, are not checked.
	 */
	public static boolean hasDocsExceedingRetryLimit() {
		return countDocsExceedingRetryLimit(POSSalesInvoice.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSSalesReturn.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSSalesReplacement.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSStockTransferReq.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSPaymentToRegistery.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSReceiptFromRegistery.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSShiftOpen.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSShiftClose.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSCustomer.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSCreditNote.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSOrderReservation.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSStockReceipt.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSScrapDoc.class).intValue() > 0
				|| countDocsExceedingRetryLimit(POSShortfallsDoc.class).intValue() > 0;
	}

	/**
	 * Counts unsent documents at or above the limit, the ones sweeps skip; rows with null
	 * writeFailures are not counted.
	 */
	public static <T extends POSMasterFile<?>> Integer countDocsExceedingRetryLimit(Class<T> klass) {
		String holdExpression = calcExtraExpression(klass);
		return POSPersister.count(klass,
				" where sent = false " + holdExpression + " and writeFailures >= :numOfResending",
				POSPersister.params("numOfResending", fetchNumberOfTimesForResending())).intValue();
	}

	/**
	 * Resets the failure count for the same fourteen types, then runs internalWriteData on the
	 * calling thread, so login and queueing happen here while the batches run on the writer
	 * thread.
	 */
	public static void resetAndResendFailedDocs() {
		resetWriteFailuresForExceedingDocs(POSSalesInvoice.class);
		resetWriteFailuresForExceedingDocs(POSSalesReturn.class);
		resetWriteFailuresForExceedingDocs(POSSalesReplacement.class);
		resetWriteFailuresForExceedingDocs(POSStockTransferReq.class);
		resetWriteFailuresForExceedingDocs(POSPaymentToRegistery.class);
		resetWriteFailuresForExceedingDocs(POSReceiptFromRegistery.class);
		resetWriteFailuresForExceedingDocs(POSShiftOpen.class);
		resetWriteFailuresForExceedingDocs(POSShiftClose.class);
		resetWriteFailuresForExceedingDocs(POSCustomer.class);
		resetWriteFailuresForExceedingDocs(POSCreditNote.class);
		resetWriteFailuresForExceedingDocs(POSOrderReservation.class);
		resetWriteFailuresForExceedingDocs(POSStockReceipt.class);
		resetWriteFailuresForExceedingDocs(POSScrapDoc.class);
		resetWriteFailuresForExceedingDocs(POSShortfallsDoc.class);
		internalWriteData(POSResourcesUtil.fetchMainRegister());
	}

	private static <T extends POSMasterFile<?>> void resetWriteFailuresForExceedingDocs(Class<T> klass) {
		// A bulk update built from the class's simple name; it changes every row at or above the
		// limit, sent or not.
		POSPersister.execute("Update " + klass.getSimpleName() + " set writeFailures=0 where writeFailures >= :writeFailures",
				POSPersister.params("writeFailures", fetchNumberOfTimesForResending()));
	}

	/**
	 * Queued on the writer thread; a null or empty list sends the pending coupons.
	 */
	public static void writePOSCoupons(POSRegistery register, List<POSDiscountCoupon> coupons) {
		write(register, POSDiscountCoupon.class, POSDiscountCoupon::toDTO, coupons);
	}

	/**
	 * Runs on the caller's thread and returns the server responses.
	 */
	public static List<ServiceResponse> syncWritePOSCoupons(POSRegistery register, List<POSDiscountCoupon> coupons) {
		return internalWrite(register, POSDiscountCoupon.class, POSDiscountCoupon::toDTO, coupons);
	}

	public static void writePOSCreditNote(POSRegistery register, List<POSCreditNote> notes) {
		write(register, POSCreditNote.class, POSCreditNote::toDTO, notes);
	}

	/**
	 * Runs on the caller's thread and returns the server responses.
	 */
	public static List<ServiceResponse> syncWritePOSCreditNote(POSRegistery register, List<POSCreditNote> notes) {
		return internalWrite(register, POSCreditNote.class, POSCreditNote::toDTO, notes);
	}

	/**
	 * Uses the main register; the invoices are queued on the writer thread.
	 */
	public static void writeInvoices(List<POSSalesInvoice> invoices) {
		writeInvoices(POSResourcesUtil.fetchMainRegister(), invoices);
	}

	public static void writeInvoices(POSRegistery register, List<POSSalesInvoice> invoices) {
		write(register, POSSalesInvoice.class, POSSalesInvoice::toDTO, invoices);
	}

	public static void writeShortfallsDocs(POSRegistery register, List<POSShortfallsDoc> shortfallsDocs) {
		write(register, POSShortfallsDoc.class, POSShortfallsDoc::toDTO, shortfallsDocs);
	}

	/**
	 * The preparator builds a held-invoice DTO instead of the normal invoice DTO; fromDeleted and
	 * deleteReason are captured by the lambda and sent with each invoice.
	 */
	public static void writeHeldInvoice(POSRegistery register, List<POSSalesInvoice> heldInvoice, Callback callback,
			boolean fromDeleted, String deleteReason) {
		write(register, POSSalesInvoice.class,
				posHeldInvoice -> POSDataWriterUtil
						.createDTONamaFromPOSHeldInvoice(posHeldInvoice, fromDeleted, deleteReason),
				heldInvoice, callback);
	}

	public static void writeScrapDocs(POSRegistery register, List<POSScrapDoc> depreciationDocs) {
		write(register, POSScrapDoc.class, POSScrapDoc::toDTO, depreciationDocs);
	}

	/**
	 * Like the other ToNamaFirst methods, runs on the caller's thread with preventDraft true and
	 * returns the responses, so a rejection comes back as a fault response rather than a draft.
	 */
	public static List<ServiceResponse> writeShiftOpenDocsToNamaFirst(POSRegistery register, List<POSShiftOpen> shifts) {
		return internalWriteInSameThread(register, POSShiftOpen.class, POSShiftOpen::toDTO, shifts, true);
	}

	public static List<ServiceResponse> writeShiftCloseDocsToNamaFirst(POSRegistery register, List<POSShiftClose> shifts) {
		return internalWriteInSameThread(register, POSShiftClose.class, POSShiftClose::toDTO, shifts, true);
	}

	public static List<ServiceResponse> writeInvoicesToNamaFirst(POSRegistery register, List<POSSalesInvoice> invoices) {
		return internalWriteInSameThread(register, POSSalesInvoice.class, POSSalesInvoice::toDTO, invoices, true);
	}

	public static List<ServiceResponse> writeReturnsToNamaFirst(POSRegistery register, List<POSSalesReturn> returns) {
		return internalWriteInSameThread(register, POSSalesReturn.class, POSSalesReturn::toDTO, returns, true);
	}

	public static List<ServiceResponse> writeReplacementsToNamaFirst(POSRegistery register, List<POSSalesReplacement> replacements) {
		return internalWriteInSameThread(register, POSSalesReplacement.class, POSSalesReplacement::toDTO, replacements, true);
	}

	public static List<ServiceResponse> writeStockReceiptsToNamaFirst(POSRegistery register, List<POSStockReceipt> receipts) {
		return internalWriteInSameThread(register, POSStockReceipt.class, POSStockReceipt::toDTO, receipts, true);
	}

	/**
	 * Like stock receipts, each DTO gets a reference to the given register; the queued
	 * writeStockTransferReqs uses plain toDTO.
	 */
	public static List<ServiceResponse> writeStockTransferReqToNamaFirst(POSRegistery register, List<POSStockTransferReq> reqs) {
		WritePreparator<POSStockTransferReq> preparator = (doc) -> {
			DTONamaPOSStockTransferReq dto = (DTONamaPOSStockTransferReq) doc.toDTO();
			dto.setRegister(POSMasterFile.toRef(register));
			return dto;
		};
		return internalWriteInSameThread(register, POSStockTransferReq.class, preparator, reqs, true);
	}

	public static List<ServiceResponse> writeOrderReservationToNamaFirst(POSRegistery register, List<POSOrderReservation> reservations) {
		return internalWriteInSameThread(register, POSOrderReservation.class, POSOrderReservation::toDTO, reservations, true);
	}

	public static  List<ServiceResponse> writeCancelReservationToNamaFirst(POSRegistery register, List<PosCancelReservation> cancelReservations) {
		return internalWriteInSameThread(register, PosCancelReservation.class, PosCancelReservation::toDTO, cancelReservations, true);
	}

	public static void writeCancelReservations(POSRegistery register, List<PosCancelReservation> reservations) {
		write(register, PosCancelReservation.class, PosCancelReservation::toDTO, reservations);
	}

	public static void writeReservations(POSRegistery register, List<POSOrderReservation> reservations) {
		write(register, POSOrderReservation.class, POSOrderReservation::toDTO, reservations);
	}

	/**
	 * Copies the common props, then ensures the invoice has a held-invoice id: a new one the first
	 * time, reused on later writes. That id becomes the DTO id in place of the invoice's own id.
	 * The method also changes the invoice itself, and the flag it sets keeps the invoice unsent
	 * after a successful send.
	 */
	public static NaMaDTO createDTONamaFromPOSHeldInvoice(POSSalesInvoice posHeldInvoice, boolean fromDeleted,
			String deleteReason) {
		DTONamaPOSHeldInvoice dtoNamaPOSHeldInvoice = new DTONamaPOSHeldInvoice();
		// id uuid and other common basic props
		POSActualDTOConverter.convertToDTO(posHeldInvoice, dtoNamaPOSHeldInvoice);
		/*
		 * generate the held invoice id if not found, before it is put into the dto
		 */
		if (isEmptyOrNull(posHeldInvoice.getHeldInvoiceId())) {
			posHeldInvoice.setHeldInvoiceId(POSUUIDUtil.genUUID());
		}
		// marked as a held invoice write; cleared as sent only after a successful send
		posHeldInvoice.setWriteHeldInvoiceToServer(true);

		dtoNamaPOSHeldInvoice.setId(ServerStringUtils.toUUIDStr(posHeldInvoice.getHeldInvoiceId()));

		// new props
		dtoNamaPOSHeldInvoice.setFromDeleted(fromDeleted);
		dtoNamaPOSHeldInvoice.setDeletionReason(deleteReason);
		return dtoNamaPOSHeldInvoice;
	}

	/**
	 * The null list makes internalWrite fetch and send the pending POSInventory rows.
	 */
	public static void writeCashDrawers(POSRegistery register) {
		write(register, POSInventory.class, POSInventory::toDTO, null);
	}

	public static void writeStockTransferReqs(POSRegistery register, List<POSStockTransferReq> reqs) {
		write(register, POSStockTransferReq.class, POSStockTransferReq::toDTO, reqs);
	}

	public static void writeShiftsOpenDocs(POSRegistery register, List<POSShiftOpen> shifts) {
		write(register, POSShiftOpen.class, POSShiftOpen::toDTO, shifts);
	}

	public static void writeShiftsCloseDocs(POSRegistery register, List<POSShiftClose> shifts) {
		write(register, POSShiftClose.class, POSShiftClose::toDTO, shifts);
	}

	/**
	 * Wraps each customer DTO in a writer request that carries the register id; with
	 * AddRegisterToCustomerRef5 on, the register reference is also put in ref5. The config is read
	 * again for every customer.
	 */
	public static WritePreparator<POSCustomer> customerPreparator(POSRegistery register) {
		return (customer) -> {
			DTOCustomerWriterReq dtoCustomerWriterReq = new DTOCustomerWriterReq();
			dtoCustomerWriterReq.setRegisterId(register.getId());
			DTOCustomer dto = customer.toDTO();
			dtoCustomerWriterReq.setDtoCustomer(dto);
			if (isTrue(POSResourcesUtil.fetchPOSConfig().getAddRegisterToCustomerRef5()))
				dto.setRef5(register.toEntityReferenceData());
			return dtoCustomerWriterReq;
		};
	}

	public static void writeCustomers(POSRegistery register, List<POSCustomer> customers) {
		write(register, POSCustomer.class, customerPreparator(register), customers);
	}

	/**
	 * Sends the user's password as both values of a change-password request on the calling thread,
	 * outside the writer thread and writerLock, and returns the response data.
	 */
	public static String writeUser(POSUser user) {
		ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(user.getId().toString(),
				user.getPassword(), user.getPassword(), false);
		GetResult<String> response = POSWSClient.instance.writeUser(new SendRequest(changePasswordRequest));
		return response.getData();
	}

	public static void writePOSInternalMsg(POSRegistery register, List<POSInternalMessage> msgs) {
		// Each message DTO gets a reference to the given register before it is queued for sending.
		WritePreparator<POSInternalMessage> preparator = doc -> {
			DTONamaPOSInternalMessage dto = doc.toDTO();
			dto.setRegister(POSMasterFile.toRef(register));
			return dto;
		};
		write(register, POSInternalMessage.class, preparator, msgs);
	}

	/**
	 * Turns one local document into the DTO sent to the server; it is called inside the try of
	 * notSynchronizedWriteSingleDoc, so an exception it throws is handled like a failed send.
	 */
	public interface WritePreparator<T> {
		public NaMaDTO prepare(T doc);
	}

	public static boolean handleExceptions(Callback<Void> callback) {
		return handleExceptions(callback, false);
	}

	/**
	 * Runs the callback with null and returns whether it finished; any exception is logged and
	 * swallowed. With showError, the leaf failures of a service fault are shown in an error dialog
	 * on the calling thread.
	 */
	public static boolean handleExceptions(Callback<Void> callback, boolean showError) {
		try {
			callback.done(null);
			return true;
		} catch (Exception e) {
			POSLogger.error(e);
			if (e instanceof NaMaServiceExcepption serviceException && showError) {
				POSResult posResult = new POSResult().failure(ResultDTO.findLeafFailureResults(serviceException.getFaultInfo()));
				POSErrorAndInfoMessagesUtil.showError(posResult, POSResourcesUtil.fetchCurrentScreenStage());
			}
			return false;
		}
	}

}
