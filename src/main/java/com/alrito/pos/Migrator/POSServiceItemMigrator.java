/*
 * Copies four register settings from their old columns into the new service-item columns through
 * POSMigratorUtil.copyOldColumnToNew; its from-version is 40.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.domain.entities.POSRegistery;

public class POSServiceItemMigrator extends POSMigrator {
  @Override
  public Integer getFromVersion() {
    return 40;
  }

  @Override
  protected void doMigrate() {
    POSMigratorUtil.copyOldColumnToNew("addServiceChargeByInvClassification", "addServiceItemByInvClassification", POSRegistery.class);
    POSMigratorUtil.copyOldColumnToNew("addServiceChargeWhenSelectingTable", "addServiceItemWhenSelectingTable", POSRegistery.class);
    POSMigratorUtil.copyOldColumnToNew("addMinChargeByInvClassification", "addMinChargeItemByInvClassification", POSRegistery.class);
    POSMigratorUtil.copyOldColumnToNew("addDeliveryByInvoiceClassification", "addDeliveryItemByInvoiceClassification",
        POSRegistery.class);
  }
}
