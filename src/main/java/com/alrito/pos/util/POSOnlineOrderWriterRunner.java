/*
 * Sends held sales invoices that carry an order register id to the server as online orders, about
 * once a minute. Each cycle lists those invoices, builds a POSOnlineOrderRequest from each one and
 * sends it through POSWSClient. On success the local invoice is deleted and a notification is
 * shown on the JavaFX thread. On failure the error is logged and saved through POSDataWriterUtil.
 * A single shared instance holds its own one-thread scheduler; start begins the cycles and stop
 * ends them.
 */
package com.alrito.pos.util;

import com.alrito.common.ServiceResponse;
import com.alrito.common.constants.Language;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderRequest;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.controllers.NamaJSON;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.utils.ServerSideExceptionDescriber;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;

public class POSOnlineOrderWriterRunner implements Runnable {

    /**
     * Daemon threads let the application exit without waiting for the scheduler, and uncaught
     * exceptions go to the shared POSResourcesUtil handler.
     */
    private final ThreadFactory daemonThreadFactory = (Runnable r) -> {
        Thread thread = new Thread(r, "POSOnlineOrderWriterRunner");
        thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
        thread.setDaemon(true);
        return thread;
    };

    /**
     * With one thread, two cycles cannot run at once.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(daemonThreadFactory);
    /**
     * Created eagerly at class load; start and stop both work through this instance.
     */
    private static final POSOnlineOrderWriterRunner instance = new POSOnlineOrderWriterRunner();

    public static POSOnlineOrderWriterRunner instance() {
        return instance;
    }

    private POSOnlineOrderWriterRunner() {
    }

    @Override
    public void run() {
        try {
            NaMaLogger.info("POSOnlineOrderWriterRunner: Starting online order writer cycle");
            // Only invoices on hold that have a target register are picked up.
            var invoices = (List<POSSalesInvoice>) POSPersister.listAll(POSSalesInvoice.class,
                    " Where hold = true and orderRegisterId is not null ");

            // Returns before the count is logged, so idle cycles log only the start message.
            if (ObjectChecker.isEmptyOrNull(invoices)) {
                return;
            }

            NaMaLogger.info("POSOnlineOrderWriterRunner: Found {0} pending online orders to process",
                    invoices.size());

            // Each invoice has its own try block, so one failing invoice does not stop the others
            // in the same cycle.
            for (POSSalesInvoice invoice : invoices) {
                String invoiceCode = invoice.getCode();
                try {
                    var onlineOrderReq = new POSOnlineOrderRequest();
                    // Both ids are sent as UUID strings, and the whole invoice goes as JSON of its
                    // DTO.
                    onlineOrderReq.setOrderId(ServerStringUtils.toUUIDStr(invoice.getId()));
                    onlineOrderReq.setRegisterId(ServerStringUtils.toUUIDStr(invoice.getOrderRegisterId()));
                    onlineOrderReq.setOrderJson(NamaJSON.toString(invoice.toDTO()));
                    POSCustomer customer = invoice.getCustomer();
                    // The customer is optional; without one the request carries no customer id.
                    if (customer != null) {
                        onlineOrderReq.setCustomerId(ServerStringUtils.toUUIDStr(customer.getId()));
                    }
                    ServiceResponse serviceResponse = POSWSClient.instance.writePOSOnlineOrder(new SendRequest(onlineOrderReq));
                    if (serviceResponse.succeded()) {
                        NaMaLogger.info("POSOnlineOrderWriterRunner: Successfully sent online order {0} to server",
                                invoiceCode);
                        // The invoice is deleted only after a successful response. A failed
                        // invoice is not deleted here, so the query can pick it up again on a
                        // later cycle.
                        POSPersister.delete(invoice);

                        // UI work must run on the JavaFX application thread. The lambda reads
                        // fields of the invoice object already held in memory, after its row was
                        // deleted.
                        Platform.runLater(() -> {
                            String entityType = POSResourcesUtil.id(invoice.calcNamaEntityType());
                            String orderCode = ObjectChecker.toStringOrEmpty(invoice.getCode());
                            POSRegistery targetRegister =
                                    POSResourcesUtil.fetchRegisterIgnoringInActiveAndPreventUsage(invoice.getOrderRegisterId());

                            // Builds three lines: entity type and code, then the success text,
                            // then the target register's name.
                            String notification = String.format("%s %s\n%s\n%s",
                                    entityType, orderCode,
                                    POSResourcesUtil.id("Transferred Successfully"),
                                    POSResourcesUtil.id("Target Register {0}", targetRegister.nameByLanguage()));

                            Notifications.create()
                                    .title(POSResourcesUtil.id("Call Center - Order Sent"))
                                    .text(notification)
                                    .hideAfter(Duration.seconds(6))
                                    .styleClass("notification-success")
                                    .showInformation();
                        });
                    } else {
                        // The description is built in English for the log only.
                        String errorDescription = ServerSideExceptionDescriber.describeResult(serviceResponse.getResult(),
                                Language.English);
                        NaMaLogger.error("POSOnlineOrderWriterRunner: Failed to send online order {0} to server. Error: {1}",
                                invoiceCode, errorDescription);
                        // The failure is saved against the main register with the server's result.
                        POSDataWriterUtil.saveErrorAndShowNotification(POSResourcesUtil.fetchMainRegister(), invoice,
                                serviceResponse.getResult(), "NamaPOSSalesInvoice", true);
                    }
                } catch (NaMaServiceExcepption e) {
                    // A service exception is handled like a failed response, using its fault info
                    // as the result.
                    NaMaLogger.errorWithException(e,
                            "POSOnlineOrderWriterRunner: Service exception while processing invoice {0}.", invoiceCode);
                    POSDataWriterUtil.saveErrorAndShowNotification(POSResourcesUtil.fetchMainRegister(), invoice,
                            e.getFaultInfo(), "NamaPOSSalesInvoice", true);

                } catch (Exception e) {
                    // Other errors are only logged; no error record is saved.
                    NaMaLogger.errorWithException(e,
                            "POSOnlineOrderWriterRunner: Unexpected error while processing invoice {0}.", invoiceCode);
                }
            }
        } catch (Exception e) {
            // Catching here keeps exceptions out of the executor, because a periodic task that
            // throws is not run again.
            NaMaLogger.errorWithException(e, "POSOnlineOrderReaderRunner: Fatal error during reader cycle.");
        }
    }

    public static void stop() {
        NaMaLogger.info("***************///// Shutting down POSOnlineOrderWriterRunner \\\\\\\\\\********");
        // Interrupts a running cycle and cancels later ones; the executor cannot be started again
        // afterwards.
        instance().executor.shutdownNow();
    }

    public static void start() {
        // The first cycle runs after two minutes. Each later one starts one minute after the
        // previous one ends.
        instance().executor.scheduleWithFixedDelay(instance(), 2, 1, TimeUnit.MINUTES);
    }
}
