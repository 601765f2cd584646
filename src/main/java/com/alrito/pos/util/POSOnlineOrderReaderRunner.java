/*
 * Pulls online orders for this register from the server and turns each order's JSON into a held
 * POS sales invoice saved locally. For each saved invoice it prints prep forms and shows a desktop
 * notification, then marks all saved orders InPreparation on the server in one call. A single
 * shared instance runs on its own daemon thread: start schedules it, runAgain queues an extra run,
 * and stop shuts the executor down. Entries that were saved but not yet acknowledged are
 * remembered, so a later cycle retries only the status update.
 */
package com.alrito.pos.util;

import com.alrito.common.ServiceResponse;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.modules.commonbasic.enums.OrderStatus;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderUpdateStatusRequest;
import com.alrito.modules.namapos.contracts.common.POSReadOnlineOrderResponse;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosPrepFormPrintTime;
import com.alrito.pos.controllers.NamaJSON;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.factories.POSSalesInvoiceFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;

public class POSOnlineOrderReaderRunner implements Runnable {

	private final ThreadFactory daemonThreadFactory = r -> {
		Thread thread = new Thread(r, "POSOnlineOrderReaderRunner");
		thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		thread.setDaemon(true);
		return thread;
	};

	/**
	 * With one thread, runs queued by start and runAgain never overlap. The awaiting set is
	 * therefore touched by one thread at a time and has no locking.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(daemonThreadFactory);
	private static final POSOnlineOrderReaderRunner instance = new POSOnlineOrderReaderRunner();
	/**
	 * Entries saved locally whose InPreparation status has not yet been accepted by the server.
	 */
	private final Set<String> savedEntriesAwaitingStatus = new HashSet<>();

	public static POSOnlineOrderReaderRunner instance() {
		return instance;
	}

	private POSOnlineOrderReaderRunner() {
	}

	@Override
	public void run() {
		try {
			ListResult<POSReadOnlineOrderResponse> response = POSWSClient.instance
					.readPOSOnlineOrders(new SendRequest(ServerStringUtils.toUUIDStr(POSResourcesUtil.fetchRegisterId())));
			List<POSReadOnlineOrderResponse> orders = response.getList();

			if (ObjectChecker.isEmptyOrNull(orders)) {
				return;
			}

			NaMaLogger.info("POSOnlineOrderReaderRunner: Found {0} online orders to process", orders.size());
			List<String> entriesIdsToUpdate = new ArrayList<>();
			boolean savedAny = false;

			for (POSReadOnlineOrderResponse order : orders) {
				String orderId = order.getEntryId();
				// An entry saved in an earlier cycle is only re-sent for the status update.
				// Without this check, it would be saved again as a second invoice.
				if (savedEntriesAwaitingStatus.contains(orderId)) {
					entriesIdsToUpdate.add(orderId);
					continue;
				}
				try {
					DTONamaPOSSalesInvoice dto = NamaJSON.read(order.getOrderJson(), DTONamaPOSSalesInvoice.class);
					// Unparseable JSON skips the entry without adding it to the update list, so
					// its status on the server is left unchanged.
					if (dto == null) {
						NaMaLogger.error("POSOnlineOrderReaderRunner: Failed to parse order JSON for entry {0}",
								orderId);
						continue;
					}

					POSSalesInvoice salesInvoice = POSSalesInvoiceFactory.createPOSInvoiceFromDTO(dto);
					POSRegistery register = POSResourcesUtil.fetchMainRegister();
					// The invoice gets a draft code derived from a newly generated invoice code
					// for the main register.
					salesInvoice.setCode(POSCodeGenerator.calcDraftCode(POSSalesInvoice.class,
							POSCodeGenerator.generateInvoiceCode(POSDocumentType.Invoice, register)));
					// Incoming orders are saved on hold and flagged as call-center orders.
					// Warehouse, currency and location are cleared before updateRegisterFields is
					// applied with the main register.
					salesInvoice.setHold(true);
					salesInvoice.setFromCallCenter(true);
					salesInvoice.setWarehouse(null);
					salesInvoice.setCurrency(null);
					salesInvoice.setLocation(null);
					salesInvoice.updateRegisterFields(register, null);

					POSResult result = POSPersister.saveOrUpdate(salesInvoice);
					if (result.isSucceeded()) {
						entriesIdsToUpdate.add(order.getEntryId());
						savedEntriesAwaitingStatus.add(order.getEntryId());
						savedAny = true;
						// Prep forms print only after the save succeeds.
						AbsPosSalesScreen.printPrepFormsIfNeeded(register, PosPrepFormPrintTime.WithHold, salesInvoice);
						// UI work goes to the JavaFX thread. The notification shows the translated
						// entity type and the invoice code, and it hides after six seconds.
						Platform.runLater(() -> {
							String entityType = POSResourcesUtil.id(salesInvoice.calcNamaEntityType());
							String orderCode = ObjectChecker.toStringOrEmpty(salesInvoice.getCode());
							String notification = String.format("%s %s\n%s", entityType, orderCode,
									POSResourcesUtil.id("Received Successfully"));
							Notifications.create().title(POSResourcesUtil.id("Call Center - Order Received")).text(notification)
									.styleClass("notification-success").hideAfter(Duration.seconds(6))
									.showInformation();
						});
					} else {
						// A failed save leaves the entry out of this cycle's update list, so its
						// server status is not changed.
						NaMaLogger.error(result.getEnMessage() + ":" + result.getMessageByLanguage());
					}

				} catch (Exception orderException) {
					// A failure on one order is logged, and the loop continues with the next
					// order.
					NaMaLogger.errorWithException(orderException,
							"POSOnlineOrderReaderRunner: Exception while processing order {0}", orderId);
				}
			}

			// Statuses are updated once, in bulk, after the loop. If the update fails, the saved
			// orders are not saved again and their status update is retried next cycle.
			updateEntriesStatusInServer(entriesIdsToUpdate);

			// A batch of 50 or more means more orders may be waiting, so another cycle is queued
			// at once instead of waiting a minute, as long as this cycle saved something.
			if (orders.size() >= 50 && savedAny) {
				runAgain();
			}
		} catch (Exception e) {
			NaMaLogger.errorWithException(e, "POSOnlineOrderReaderRunner: Fatal error during reader cycle");
		}

	}

	private void updateEntriesStatusInServer(List<String> entriesIdsToUpdate) {
		// Nothing is sent when no entry was saved or awaiting its status update.
		if (ObjectChecker.isEmptyOrNull(entriesIdsToUpdate)) {
			return;
		}
		try {
			POSOnlineOrderUpdateStatusRequest request = new POSOnlineOrderUpdateStatusRequest();
			request.setIds(entriesIdsToUpdate);
			request.setStatus(OrderStatus.InPreparation.name());
			ServiceResponse response = POSWSClient.instance.updatePOSOnlineOrderStatus(new SendRequest(request));
			// Ids leave the awaiting set only when the update succeeds. On failure or exception
			// they stay in the set and are re-sent next cycle.
			if (response.succeded()) {
				savedEntriesAwaitingStatus.removeAll(entriesIdsToUpdate);
				NaMaLogger.info("POSOnlineOrderReaderRunner: Successfully updated entries status in server");
			}
		} catch (Exception e) {
			NaMaLogger.errorWithException(e,
					"POSOnlineOrderReaderRunner: Failed to update online orders status in server.");
		}
	}

	public static void stop() {
		NaMaLogger.info("POSOnlineOrderReaderRunner: Shutting down online order reader");
		// shutdownNow stops the shared executor for good. The executor rejects any later start or
		// runAgain.
		instance().executor.shutdownNow();
	}

	// delay between runs as 1 minutes
	public static void start() {
		NaMaLogger.info("POSOnlineOrderReaderRunner: Starting online order reader with 1 minute interval");
		// The first run comes after 2 minutes, and each later run starts 1 minute after the
		// previous one ends, so a slow run delays the next.
		instance().executor.scheduleWithFixedDelay(instance(), 2, 1, TimeUnit.MINUTES);
	}

	public static void runAgain() {
		// Queues one immediate extra run on the same thread, after any run already in progress.
		instance().executor.submit(instance());
	}

}
