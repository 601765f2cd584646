/*
 * Builds a background task that deletes the POS documents matching one condition, type by type, in
 * batches. For each listed entity class it counts the matches, then repeatedly selects and deletes
 * up to DELETE_COUNT of them. It updates the task's title and progress so a UI bound to the task
 * can show which type is running and how many documents have been deleted. Cancelling the task
 * stops it between batches and between types.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.PosCancelReservation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.concurrent.Task;

public class POSOldDocsUtility {

    /**
     * Batch size: the number of documents fetched and deleted in each round.
     */
    private static final int DELETE_COUNT = 100;

    /**
     * Entity classes are processed in this order; each must work with POSPersister.count,
     * selectTop and deleteAll using the same condition and params.
     */
    private static List<? extends Class> posDocsClasses = Arrays.asList(
            POSPaymentToRegistery.class,
            POSReceiptFromRegistery.class,
            POSOrderReservation.class,
            POSSalesReplacement.class,
            POSSalesReturn.class,
            POSStockReceipt.class,
            POSStockTakingDetailsDoc.class,
            POSStockTransferReq.class,
            PosCancelReservation.class,
            POSSalesInvoice.class,
            POSShiftOpen.class,
            POSShiftClose.class
    );        // Add class here

    public static Task fetchDeletionTask(String condition, HashMap<String, Object> params) {
        Task task = new Task() {
            @Override
            protected Object call() throws Exception {
                for (Class posDocsClass : posDocsClasses) {
                    if (isCancelled()) break;
                    Number count = POSPersister.count(posDocsClass, condition, params);
                    deleteOperation(posDocsClass, count);
                    // Progress goes back to zero before the next type, so the progress bar
                    // restarts for each document type.
                    updateProgress(0, 1);
                }
                updateProgress(1, 1);
                updateTitle(POSResourcesUtil.id("deletingProcessFinished"));
                return null;
            }

            private void deleteOperation(Class posDocsClass, Number count) {
                // The counter i starts at the count taken before deletion and drops by
                // DELETE_COUNT each round; for 250 documents the rounds run at i = 250, 150 and
                // 50.
                for (int i = count.intValue(); i > 0; i -= DELETE_COUNT) {
                    updateTitle(POSResourcesUtil.id("deletingDocsOf") + " " + POSResourcesUtil.id(posDocsClass.getSimpleName())
                            + "\n " + POSResourcesUtil.id("totalDocs") + ": " + count.intValue()
                            + "\n" + POSResourcesUtil.id("deletedDocs") + ": " + (count.intValue() - i));
                    if (isCancelled()) break;
                    // Each round takes the current top batch instead of paging, because the rows
                    // deleted in the previous round no longer match the condition.
                    List<?> objects = POSPersister.selectTop(posDocsClass, condition, DELETE_COUNT,
                            " DESC", params, false, "");
                    // The loop stops early if no matching rows are left, for example when fewer
                    // remain than were first counted.
                    if (ObjectChecker.isEmptyOrNull(objects)) break;
                    POSPersister.deleteAll((List) objects);
                    // Remaining documents never go below zero; for 250 documents the progress
                    // reads 100/250, 200/250 and then 250/250.
                    int countOfRemainingDocs = ObjectChecker.toZeroIfNegative(i - DELETE_COUNT);
                    updateProgress(count.doubleValue() - countOfRemainingDocs, count.doubleValue());
                }
            }
        };
        return task;
    }

}
