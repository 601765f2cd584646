/*
 * Contract for a POS screen. Implementors must supply the scene, stage and fields map, and most
 * other hooks default to no-op, null or empty. saveOrUpdateByUser persists an object with action
 * history and reports failure either in the given stage or in a modal alert. openDocumentInNama
 * opens the current document's edit page in the desktop browser. terminateAction hands the screen
 * itself to PosShortcutsUtil.
 */
package com.alrito.pos.application;

import com.alrito.common.constants.PlaceTokens;
import com.alrito.common.constants.ViewMode;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;

import java.awt.Desktop;
import java.net.URI;
import java.util.HashMap;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.TableView;
import javafx.stage.Modality;
import javafx.stage.Stage;

public interface IHasToolBar {


    default Node fetchPaneCenter() {
        return null;
    }

    PosScene fetchScene();

    Stage fetchStage();

    /**
     * Screens are treated as invoices unless they override this.
     */
    default POSDocumentType documentType() {
        return POSDocumentType.Invoice;
    }

    default NamaBorderPane fetchPane() {
        return null;
    }


    default BorderPaneCreator fetchPaneCreator() {
        return null;
    }


    default String screenTitle() {
        return "";
    }

    default POSIdleMonitor fetchMonitor() {
        return null;
    }

    default String fetchScreenEntityType() {
        return "";
    }

    default void doPostSaveAction() {
    }

    default void defineControllers() {
    }

    default void updateLabeledControllersText() {
    }

    default void updateTableColumnsTitle() {
    }

    default void fireSelectItemAction(Class<?> onKlass, TableView<POSMasterFile> table, POSMasterFile selectedItem) {
    }

    default void fireOpenOldDocAction(POSMasterFile selectedItem, Event event) {

    }

    default TableView fetchScreenTable() {
        return null;
    }

    default void escapeAction() {
    }

    default void extraCodeSelectionActions(NamaSearchBox namaSearchBox) {

    }

    default void terminateAction(Stage stage, Event e) {
        PosShortcutsUtil.terminate(stage, e, this);
    }

    default void onCustomerAdded(POSCustomer customer) {

    }

    /**
     * The type is inferred at the call site. The null default makes openDocumentInNama return at
     * once.
     */
    default <T extends POSMasterFile & IPOSDocFile> T document() {
        return null;
    }

    default void onCustomerRemoved() {

    }

    default String menuId() {
        return "new-menu";
    }

    default Class fetchScreenKlass() {
        return POSMasterFile.class;
    }

    default void updateSubsidiary(POSMasterFile subsidiary, String subsidiaryType) {

    }

    default <T extends POSMasterFile & IPOSDocFile> void afterCachedScreenReDraw() {

    }

    /**
     * Field descriptors for the screen, looked up by string key.
     */
    HashMap<String, IPOSFieldInfo> fetchFieldsMap();

    /**
     * Returns true only when persisting succeeds. On failure the error is shown first, in the
     * stage if one is given, otherwise in a modal alert whose text follows isArabic. showAndWait
     * blocks until the user dismisses it, and only then is false returned.
     */
    default boolean saveOrUpdateByUser(POSMasterFile object, Stage stage) {
        POSResult posResult = POSPersister.saveOrUpdateWithActionHistory(object);
        if (posResult.isFailed()) {
            if (ObjectChecker.isNotEmptyOrNull(stage)) {
                POSErrorAndInfoMessagesUtil.showError(posResult, stage);
            } else {
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setHeaderText("Error");
                alert.initModality(Modality.WINDOW_MODAL);
                alert.setContentText(POSResourcesUtil.isArabic() ? posResult.getArMessage() : posResult.getEnMessage());
                alert.showAndWait();
            }
            return false;
        }
        return true;

    }

    /**
     * document() is called several times here, so it must return the same object each time. The
     * URL is the server URL plus the edit place token for the entity type and the id as a UUID
     * string. A malformed URI or a failed browse is logged, not thrown.
     */
    default void openDocumentInNama() {
        if (document() == null || document().id == null) return;
        try {
            String serverUrl = POSGeneralSettings.getGuiServerURL();
            String docId = ServerStringUtils.toUUIDStr(document().id);
            String entityType = document().calcNamaEntityType();
            String url = serverUrl + PlaceTokens.getEditPlaceToken(entityType, docId, ViewMode.EDIT);
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception ex) {
            POSLogger.error(ex);
        }
    }


}
