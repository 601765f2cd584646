/*
 * Keeps an auto-saved copy of the sales document being edited, as a PosTempDocument row that
 * shares the document's id and holds its JSON, and lets the user reopen or delete these copies
 * later. Saves and deletes are queued on one background thread, so they run one at a time in the
 * order they were submitted and never block the caller. Save, delete and count do nothing, or
 * return zero, when the auto-save setting is false or null. Reopening goes from a search dialog to
 * JSON deserialization, then relinks the lines and opens the document in the cached screen for its
 * type.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.controllers.NamaJSON;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.PosTempDocument;
import com.alrito.pos.util.POSLogger;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.event.ActionEvent;

public class PosTempDocumentUtil {

    /**
     * One worker thread takes tasks in submission order, so a save and a later delete for the same
     * document are applied in that order.
     */
    private static ExecutorService TempDoc_Executor = Executors.newSingleThreadExecutor();

    /**
     * Does nothing when auto-save is off. Otherwise it serializes on the calling thread and queues
     * the write; if serialization throws, the error is logged and nothing is queued.
     */
    public static void saveOrUpdateTempDocIfNeeded(AbsPOSSales salesDoc) {

        if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getTempAutoSaveCurrentDoc()))
            return;

        // The document is serialized on the calling thread, so the worker only reads a private
        // copy and never the document that is still being edited.
        final String docJson;
        try {
            docJson = NamaJSON.toString(salesDoc);
        } catch (Exception e) {
            POSLogger.error(e);
            return;
        }

        TempDoc_Executor.submit(() -> {

            try {
                // The snapshot is read back from the same JSON that gets stored, so the id, date
                // and net value written beside it describe exactly that JSON even if salesDoc
                // changes after this call.
                AbsPOSSales snapshot = (AbsPOSSales) NamaJSON.read(docJson, salesDoc.getClass());

                // The lookup is by document id, so an existing row for this document is updated in
                // place rather than a second row being added.
                PosTempDocument tempDocument = fetchTempDoc(snapshot);

                if (tempDocument == null)
                    tempDocument = new PosTempDocument();

                tempDocument.setDocKlass(snapshot.getClass());
                tempDocument.setId(snapshot.getId());
                tempDocument.setEntityType(snapshot.calcNamaEntityType());
                tempDocument.setDocDate(snapshot.fetchDate());
                tempDocument.setNetValue(snapshot.getNetPrice());
                tempDocument.setDocJson(docJson);
                // Failures in the queued task are only logged; the caller has already returned and
                // is not told.
                POSPersister.saveOrUpdate(tempDocument);
            } catch (Exception e) {
                POSLogger.error(e);
            }
        });
    }

    /**
     * Asks for confirmation first and does nothing on refusal. It does not check the auto-save
     * setting. Saves queued before it are written and then deleted with the rest, while saves
     * queued after it survive.
     */
    public static void deleteAllTempDocs() {

        boolean deleteAllDocs = NamaConfirmationDialog.showDialogAndWait("Do you want to delete all temp docs?", null, new ActionEvent());
        if (!deleteAllDocs)
            return;
        TempDoc_Executor.submit(() -> {
            POSPersister.deleteAll(POSPersister.listAll(PosTempDocument.class));
        });

    }

    /**
     * The lookup and delete run on the worker, after any save of the same document submitted
     * earlier, so that save cannot recreate the row once it is deleted.
     */
    public static void deleteTempDocIfNeeded(AbsPOSSales salesDoc) {
        if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getTempAutoSaveCurrentDoc()))
            return;

        TempDoc_Executor.submit(() -> {

            PosTempDocument doc = fetchTempDoc(salesDoc);
            // No stored row for this id means there is nothing to delete.
            if (ObjectChecker.isEmptyOrNull(doc))
                return;

            POSPersister.delete(doc);
        });
    }

    /**
     * The temp row's id is the sales document's id; that shared id is the only link between them.
     */
    private static PosTempDocument fetchTempDoc(AbsPOSSales salesDoc) {
        return POSPersister.findByID(PosTempDocument.class, salesDoc.getId());
    }

    /**
     * Counts on the calling thread, not through the worker, so saves still waiting in the queue
     * are not included.
     */
    public static Number countCurrentTempDocs() {
        if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getTempAutoSaveCurrentDoc()))
            return 0;

        return POSPersister.count(PosTempDocument.class, "", POSPersister.params());
    }
    /**
     * T only types the restored document. When showConfirmDialog is false the search dialog opens
     * without asking.
     */
    public static <T extends AbsPOSSales> void showTempDocsSelectDialogIfNeeded(boolean showConfirmDialog,
                                                                                   IHasToolBar screen) {

        boolean selectUnCompletedDoc = true;

        if (showConfirmDialog)
            selectUnCompletedDoc = NamaConfirmationDialog.showDialogAndWait(
                    "There are uncompleted docs, do you want to select one?", null, new ActionEvent());

        if (!selectUnCompletedDoc)
            return;

        NamaSearchBox searchBox = new NamaSearchBox(PosTempDocument.class, screen, "", screen.fetchStage());

        // Runs when the user picks a row; any failure while restoring is logged and the pick is
        // otherwise ignored.
        searchBox.setAfterSelectionFunc(o -> {
            try {
                PosTempDocument doc = (PosTempDocument) o;
                String naMaEntityType = doc.getEntityType();
                // docKlass, stored at save time, selects the concrete class to rebuild, so an
                // invoice comes back as an invoice and not as the base type.
                T salesDoc = (T) NamaJSON.read(doc.getDocJson(), doc.getDocKlass());

                // lines read back from JSON must point to their restored invoice again
                salesDoc.fetchDetails().forEach(l -> l.updateInvoice(salesDoc));

                // Removed lines are restored from the JSON as well and need the same
                // back-reference.
                salesDoc.fetchRemovedLines().forEach(l -> l.updateInvoice(salesDoc));

                // The entity type stored at save time is mapped to a screen type; a name missing
                // from the map gives null.
                POSDocumentType docType = typeFromNaMaType(naMaEntityType);
                // One cached screen per document type is drawn on the caller's stage before the
                // restored document is opened in it.
                AbsPosSalesScreen salesScreen = (AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(docType);
                salesScreen.draw(screen.fetchStage(), docType);
                salesScreen.openInvoice(salesDoc, false, true, new ActionEvent());
            } catch (Exception ex) {
                POSLogger.error(ex);
            }
            return null;
        });

        NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog();
        searchDialog.showDialog(new ActionEvent(), searchBox);
    }

    private static HashMap<String, POSDocumentType> typeFromNaMaType = new HashMap<>();

    /**
     * Lazily maps the stored entity type name to a POSDocumentType; for example,
     * "NamaPOSSalesReturn" gives Return.
     */
    private static POSDocumentType typeFromNaMaType(String naMaType) {

        // the map is filled on first use
        if (ObjectChecker.isNotEmptyOrNull(typeFromNaMaType)) {
            return typeFromNaMaType.get(naMaType);
        }

        // Runs only while the map is still empty; every later call returns from the lookup above.
        typeFromNaMaType.put("NamaPOSSalesInvoice", POSDocumentType.Invoice);
        typeFromNaMaType.put("NamaPOSSalesReturn", POSDocumentType.Return);
        typeFromNaMaType.put("NamaPOSSalesReplacement", POSDocumentType.Replacement);
        typeFromNaMaType.put("NamaPOSStockReceipt", POSDocumentType.Receipt);
        typeFromNaMaType.put("NamaPOSStockTakingDetails", POSDocumentType.StockTakingDetails);
        typeFromNaMaType.put("NamaPOSCancelReservation", POSDocumentType.POSCancelReservation);
        typeFromNaMaType.put("NamaPOSOrderReservation", POSDocumentType.POSOrderReservation);
        typeFromNaMaType.put("NamaPOSScrapDoc", POSDocumentType.ScrapDoc);
        typeFromNaMaType.put("NamaPOSStockTransferReq", POSDocumentType.StockTransferReq);

        return typeFromNaMaType.get(naMaType);

    }
}
