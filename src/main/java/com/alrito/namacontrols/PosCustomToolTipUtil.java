/*
 * Shows a help tooltip for a field on a POS screen, driven by tooltip definitions stored per
 * entity type, field and automatic flag. Definitions are looked up on the calling thread through a
 * static cache that queries persistence on a miss. A single background thread then builds a
 * request from the first definition and the screen's current field values and calls the module
 * service. The returned text goes into one shared, lazily built tooltip on the JavaFX thread. The
 * cache, the running flag and the tooltip are static, so all screens share them.
 */
package com.alrito.namacontrols;

import com.alrito.common.layout.metadata.FieldTooltipInfo;
import com.alrito.common.layout.metadata.PMap;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.MultiKeyHash;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.requests.RunTooltipReq;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.IPOSFieldInfo;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.domain.entities.POSFieldTooltipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.ContentDisplay;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Screen;

public class PosCustomToolTipUtil {


    /**
     * One worker thread, so tooltip tasks run one after another and the service call never blocks
     * the caller.
     */
    private static ExecutorService TOOLTIP_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Cache of query results keyed by entity type, field id and automatic flag; an empty list is
     * cached like any other result.
     */
    private static HashMap<MultiKeyHash, List<POSFieldTooltipInfo>> tooltipInfos = new HashMap<>();
    private static AtomicBoolean isTooltipTaskRunning = new AtomicBoolean(false);
    /**
     * Dropping the cache makes the next lookup for every key query persistence again.
     */
    public static void clearTooltipInfosMap() {
        tooltipInfos.clear();
    }


    /**
     * Returns the cached list for the three-part key, or runs the query and caches its result. If
     * the query returns null, nothing useful is cached and the next call queries again.
     */
    public static List<POSFieldTooltipInfo> fetchTooltipInfoForField(String entityType, String fieldId, boolean autoTooltip) {

        if (tooltipInfos.get(MultiKeyHash.of(entityType, fieldId, autoTooltip)) != null) {
            return tooltipInfos.get(MultiKeyHash.of(entityType, fieldId, autoTooltip));
        } else {
            List<POSFieldTooltipInfo> tooltips = POSPersister.searchFor("from " +
                            POSFieldTooltipInfo.class.getSimpleName() +
                            " where entityType = :type and fieldId = :field and automaticTooltip = :automaticTooltip",
                    POSPersister.params("type", entityType, "field", fieldId, "automaticTooltip", autoTooltip));
            tooltipInfos.put(MultiKeyHash.of(entityType, fieldId, autoTooltip), tooltips);
        }

        return tooltipInfos.get(MultiKeyHash.of(entityType, fieldId, autoTooltip));
    }

    public static void showCustomTooltipIfNeeded(boolean automaticTooltip, IHasToolBar screen, String id) {
        if (screen == null) {
            return;
        }

        var entityType = screen.fetchScreenEntityType();
        // A field id known to the screen's fields map is translated to its namaField(); an unknown
        // id is used as given.
        var fieldId = ObjectChecker.isNotEmptyOrNull(screen.fetchFieldsMap().get(id))? screen.fetchFieldsMap().get(id).namaField():id;

        List<POSFieldTooltipInfo> tooltips = fetchTooltipInfoForField(entityType, fieldId, automaticTooltip);
        // Fields with no tooltip definition stop here, before any background work is queued.
        if (ObjectChecker.isEmptyOrNull(tooltips)) {
            return;
        }
        TOOLTIP_EXECUTOR.submit(() ->{
            try {
                if(!isTooltipTaskRunning.compareAndSet(false, true)){   // skip if another tooltip task is already running
                    return;
                }
                // The tooltip object is shared across calls, so each show replaces the previous
                // content.
                POSTooltip tooltip = fetchToolTip(screen);

                // Only the first matching definition is used; any further definitions for the same
                // key are ignored.
                if(ObjectChecker.isNotEmptyOrNull(tooltips.get(0))){
                    var tooltipInfo = tooltips.get(0);

                    // Copies the tooltip id and all nine parameter maps into the request form the
                    // service accepts.
                    FieldTooltipInfo info = new FieldTooltipInfo();
                    info.setTooltipId(tooltipInfo.getTooltipId());
                    info.setP1(tooltipInfo.getP1());
                    info.setP2(tooltipInfo.getP2());
                    info.setP3(tooltipInfo.getP3());
                    info.setP4(tooltipInfo.getP4());
                    info.setP5(tooltipInfo.getP5());
                    info.setP6(tooltipInfo.getP6());
                    info.setP7(tooltipInfo.getP7());
                    info.setP8(tooltipInfo.getP8());
                    info.setP9(tooltipInfo.getP9());

                    // Maps each parameter's field name to that field's current value; parameters
                    // with no field, no matching screen field or an empty value are left out.
                    HashMap<String, String> parameters = new HashMap<>();
                    add(tooltipInfo.getP1(),parameters, screen);
                    add(tooltipInfo.getP2(),parameters, screen);
                    add(tooltipInfo.getP3(),parameters, screen);
                    add(tooltipInfo.getP4(),parameters, screen);
                    add(tooltipInfo.getP5(),parameters, screen);
                    add(tooltipInfo.getP6(),parameters, screen);
                    add(tooltipInfo.getP7(),parameters, screen);
                    add(tooltipInfo.getP8(),parameters, screen);
                    add(tooltipInfo.getP9(),parameters, screen);


                    RunTooltipReq req = new RunTooltipReq(entityType, CollectionsUtility.asList(info), parameters);
                    // Blocking service call, made on the worker thread rather than the caller's.
                    var moduleWS = ServiceUtility.getModuleServiceClient("namapos");
                    var runTooltip = moduleWS.runTooltip(new SendRequest<>(req));

                    // When the service returns no data, nothing is shown.
                    if(ObjectChecker.isNotEmptyOrNull(runTooltip.getData())){
                        Platform.runLater(() ->{   // run tooltip on the UI thread
                            String content = "";
                            // The UI language's text is preferred, falling back to the other
                            // language when it is empty.
                            if(POSResourcesUtil.isArabic())
                                content = ObjectChecker.getFirstNotEmptyObj(runTooltip.getData().getArabicText(), runTooltip.getData().getEnglishText());
                            else
                                content = ObjectChecker.getFirstNotEmptyObj(runTooltip.getData().getEnglishText(), runTooltip.getData().getArabicText());
                            // Content containing neither "/>" nor "</" is shown as plain text:
                            // "Price is 5" stays text, while "<b>Price</b>" goes to a WebView. The
                            // graphic is cleared so a WebView left from an earlier HTML tooltip
                            // does not linger.
                            if (!content.contains("/>") && !content.contains("</")) {
                                tooltip.setContentDisplay(ContentDisplay.TEXT_ONLY);
                                tooltip.setGraphic(null);
                                tooltip.setText(content);
                            } else {
                                tooltip.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
                                var web = new WebView();
                                final WebEngine webEngine = web.getEngine();
                                webEngine.loadContent(content);

                                // The WebView gets a seventh of the stage height and its full
                                // width; a 1024x700 stage gives a 1024 by 100 view.
                                web.setPrefHeight(screen.fetchStage().getHeight() / 7);
                                web.setPrefWidth(screen.fetchStage().getWidth());

                                tooltip.setGraphic(web);
                            }

                            tooltip.show(screen.fetchStage());
                        });

                    }

                }

            } finally {
                isTooltipTaskRunning.set(false);
            }
        });
    }

    /**
     * Adds one parameter's current field value to the request map, skipping parameters whose field
     * is absent from the screen or has an empty value.
     */
    private static void add(PMap p, HashMap<String, String> map, IHasToolBar screen) {
        // a tooltip with fewer than nine parameters has no PMap for the rest
        if (p == null || ObjectChecker.isEmptyOrNull(p.getField())) {
            return;
        }
        IPOSFieldInfo fieldInfo = screen.fetchFieldsMap().get(p.getField());
        if (ObjectChecker.isEmptyOrNull(fieldInfo)) {
            return;
        }
        if (ObjectChecker.isEmptyOrNull(fieldInfo.posFieldValue())) {
            return;
        }
        map.put(p.getField(), fieldInfo.posFieldValue());
    }

    /**
     * Built once from the first screen passed in; later screens reuse the position and width
     * computed then.
     */
    private static POSTooltip tooltip = null;
    private static POSTooltip fetchToolTip(IHasToolBar screen){
        if(tooltip != null)
            return  tooltip;
        tooltip = new POSTooltip("");
        Rectangle2D boundsInScreen = Screen.getPrimary().getVisualBounds();
        tooltip.setAutoFix(true);
        tooltip.setAutoHide(true);
        tooltip.setHideOnEscape(true);
        tooltip.setWrapText(true);
        // Arabic layouts anchor the tooltip at the left edge, others at the scene's right edge;
        // autoFix lets JavaFX pull it back inside the screen.
        if (POSResourcesUtil.isArabic()) {
            tooltip.setX(0);
        } else {
            tooltip.setX(screen.fetchScene().getWidth());
        }
        tooltip.setY(25);
        // Width is capped at the scene width less the screen's left visual bound, so with a
        // 1280-wide scene and bounds starting at 0 the cap is 1280.
        tooltip.setMaxWidth(screen.fetchScene().getWidth() - boundsInScreen.getMinX());

        return tooltip;

    }





}
