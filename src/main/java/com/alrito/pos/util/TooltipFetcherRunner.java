/*
 * Refreshes the locally stored field tooltips from the server on a background thread. run logs in
 * if needed, fetches the GUI components metadata, and stops early when the result or its tooltip
 * part is empty. Otherwise it deletes every stored POSFieldTooltipInfo, keeps only tooltips for a
 * fixed set of POS entity types, saves one record per remaining entity and field pair, and clears
 * the map held by PosCustomToolTipUtil. Any exception is logged and the run ends.
 */
package com.alrito.pos.util;

import com.alrito.common.layout.metadata.CustomGUIComponentsMetadata;
import com.alrito.common.layout.metadata.EntityFieldPair;
import com.alrito.common.layout.metadata.FieldTooltipInfo;
import com.alrito.common.layout.metadata.FieldTooltipInfoRefList;
import com.alrito.common.layout.metadata.TooltipMetadata;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.requests.ServiceRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.services.CoreWS;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.namacontrols.PosCustomToolTipUtil;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSFieldTooltipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TooltipFetcherRunner implements Runnable{

    @Override
    public void run() {
        try {
            POSWSClient.LoginIfNotLoggedIn();
            CoreWS coreWs = (CoreWS) ServiceUtility.getServiceClient(CoreWS.class);
            GetResult<CustomGUIComponentsMetadata> guiComponentsMetadata = coreWs.getCustomGUIComponentsMetadata(new ServiceRequest());
            if(!ObjectChecker.isNotEmptyOrNull(guiComponentsMetadata))
                return;
            TooltipMetadata tooltipMetadata = guiComponentsMetadata.getData().getTooltipMetadata();
            if(!ObjectChecker.isNotEmptyOrNull(tooltipMetadata))
                return;
            // Deletion happens before filtering and saving, so a failure after this point leaves
            // the local table holding only the records saved so far.
            POSPersister.deleteAll(POSPersister.listAll(POSFieldTooltipInfo.class));
            HashMap<EntityFieldPair, FieldTooltipInfoRefList> tooltips = tooltipMetadata.getFieldsTooltips();
            // Removing keys while walking a copy of the key set avoids changing the map during
            // iteration over its own keys.
            ArrayList<EntityFieldPair> keys = new ArrayList<>(tooltips.keySet());
            // keep only the tooltips of the POS entity types
            for(int i=keys.size()-1;i>=0;i--){
                if(!ObjectChecker.isAnyEqualToFirst(keys.get(i).getEntityType(),
                        "NamaPOSSalesInvoice",
                        "NamaPOSSalesReturn",
                        "POSPaymentToRegister",
                        "POSReceiptFromRegister",
                        "POSCashDrawer",
                        "POSShiftOpening",
                        "POSShiftClosing"))
                {
                    tooltips.remove(keys.get(i));
                }
            }
            if(ObjectChecker.isNotEmptyOrNull(tooltips.entrySet())) {
                for(Map.Entry<EntityFieldPair, FieldTooltipInfoRefList> entry: tooltips.entrySet()){
                    POSFieldTooltipInfo posFieldTooltipInfo = new POSFieldTooltipInfo();
                    posFieldTooltipInfo.setEntityType(entry.getKey().getEntityType());
                    posFieldTooltipInfo.setFieldId(entry.getKey().getFieldId());
                    // Only the first reference of each entry is used, and its index points into
                    // the shared field-tooltips list. An empty reference list throws, which ends
                    // the whole run in the catch below.
                    posFieldTooltipInfo.updateData((FieldTooltipInfo) tooltipMetadata.getFieldTooltips().get(entry.getValue().get(0).getIndex()));
                    POSPersister.saveOrUpdate(posFieldTooltipInfo);
                }
            }
            // Reached only when metadata was present, even if no tooltips survived the filter.
            PosCustomToolTipUtil.clearTooltipInfosMap();
        } catch (Exception e) {
            POSLogger.error(e);
        }
    }

    /**
     * Daemon, so a still-running fetch does not keep the application from exiting; uncaught errors
     * go to the shared POS handler.
     */
    public static void startInANewThread(){
        final Thread t = new Thread(new TooltipFetcherRunner(),"Tooltip-Fetcher");
        t.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
        t.setDaemon(true);
        t.start();
    }
}
