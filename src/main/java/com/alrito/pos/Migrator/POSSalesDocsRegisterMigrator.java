/*
 * Points every sales invoice, return and replacement at the main register by setting registerId to
 * that register's id in three bulk updates; its from-version is 18.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;

public class POSSalesDocsRegisterMigrator extends POSMigrator {
  @Override
  public Integer getFromVersion() {
    return 18;
  }

  @Override
  protected void doMigrate() {
    POSRegistery registery = POSResourcesUtil.fetchMainRegister();
    // When there is no main register, nothing is updated and the migration simply returns.
    if (registery == null)
      return;
    POSPersister.execute("Update " + POSSalesInvoice.class.getSimpleName() + " set registerId = :id", "id", registery.getId());
    POSPersister.execute("Update " + POSSalesReturn.class.getSimpleName() + " set registerId = :id", "id", registery.getId());
    POSPersister.execute("Update " + POSSalesReplacement.class.getSimpleName() + " set registerId = :id", "id", registery.getId());
  }
}
