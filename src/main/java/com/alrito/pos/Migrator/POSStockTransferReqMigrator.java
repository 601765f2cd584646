/*
 * Remaps stock transfer request columns in one SQL update; its from-version is 27. Under standard
 * SQL the SET expressions read pre-update values, so toLocation_id receives the old location_id
 * before location_id is replaced by fromLocation_id.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;

public class POSStockTransferReqMigrator extends POSMigrator {
  @Override
  public Integer getFromVersion() {
    return 27;
  }

  @Override
  protected void doMigrate() {
    POSPersister.execute(
        "update POSStockTransferReq set warehouse_id = fromWarehouse_id , toLocation_id = location_id , location_id = fromLocation_id");

  }

}
