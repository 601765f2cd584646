/*
 * Runs an automated load of invoice sales on the JavaFX thread. Every 7 seconds an outer scheduler
 * opens and draws the cached invoice screen. An inner scheduler then adds one random line every
 * 500 ms until maxLinesNum lines exist. It then fires the pay action and, one second later,
 * processes the multiple-payment dialog. The counters are shared between the scheduler threads and
 * the UI thread, and all changes to them go through Platform.runLater.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.util.POSResult;

import java.math.BigDecimal;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Dialog;

public class HeavyPosSalesTest {

    /**
     * The outer task stops only when currentInvNum is greater than invoicesCount, not when it is
     * equal.
     */
    private int invoicesCount = 1000;
    private int currentInvNum = 0;
    /**
     * Lines added to the current invoice. It is reset for each new screen and compared with
     * maxLinesNum by the inner task.
     */
    private int lineNum = 0;
    private int maxLinesNum = 1;
    private ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Item codes that each added line picks from at random.
     */
    private String[] availableItems = {"510787"};


    public void start(IHasToolBar screen) {
        // Starts at once and repeats every 7 seconds. That window must hold maxLinesNum lines at
        // 500 ms each plus the 1-second payment delay, because the next tick resets lineNum.
        executorService.scheduleAtFixedRate(() -> {
            if (currentInvNum > invoicesCount) {
                executorService.shutdown();
                System.out.println("saving " + invoicesCount + " invoices ends");
                return;
            }
            Platform.runLater(() -> {
                AbsPosSalesScreen salesScreen = (AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Invoice);
                salesScreen.draw(screen.fetchStage(), POSDocumentType.Invoice);
                lineNum = 0;
                final ScheduledExecutorService executorService2 = Executors.newSingleThreadScheduledExecutor();
                executorService2.scheduleAtFixedRate(() -> Platform.runLater(() -> {
                    // Once the invoice has enough lines, line adding stops, payment starts, and
                    // dialog processing is scheduled for one second later.
                    if (lineNum == maxLinesNum) {
                        executorService2.shutdown();
                        PosScene.invPayAction(salesScreen, true);
                        ScheduledExecutorService executorService3 = Executors.newSingleThreadScheduledExecutor();
                        // The dialog is read right after invPayAction opens it, then captured for
                        // the delayed task.
                        Dialog activatedDialog = AbsPosSalesScreen.getActivatedDialog();
                        executorService3.schedule(() -> {
                            Platform.runLater(() -> {
                                ((MultiplePaymentDialog) activatedDialog).processAction(salesScreen.getSalesDoc());
                            });
                        }, 1, TimeUnit.SECONDS);
                        // shutdown does not cancel the already-scheduled delayed task by default,
                        // so the dialog is still processed.
                        executorService3.shutdown();
                        currentInvNum++;
                        return;
                    }
                    AbsPOSSales salesDoc = salesScreen.getSalesDoc();
                    // The quantity comes from the main screen's favourites quantity field only
                    // when the passed screen is a sales screen. Otherwise the text stays empty and
                    // "1" is passed as the alternative.
                    String qtyText = "";
                    if (screen instanceof AbsPosSalesScreen) {
                        AbsPosSalesScreen mainSalesScreen = (AbsPosSalesScreen) screen;
                        qtyText = mainSalesScreen.getFavouritesContainerBuilder().getQty().getText();
                    }
                    BigDecimal qty = new BigDecimal(ObjectChecker.getFirstNotEmptyObj(qtyText, "1"));
                    Random r = new Random();
                    // Passing the current number of details as the index places the new line after
                    // the existing ones.
                    salesDoc.addSalesLine(POSResourcesUtil.fetchMainRegister(), availableItems[r.nextInt(availableItems.length)], salesDoc.fetchDetails().size(), qty, true, salesScreen, new POSResult());
                    salesDoc.updateTotals(salesScreen);
                    lineNum++;

                }), 0, 500, TimeUnit.MILLISECONDS);
            });

        }, 0, 7, TimeUnit.SECONDS);
    }
}
