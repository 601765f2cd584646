/*
 * Bulk SQL updates that fill currentUser_id on sales invoices, returns, replacements, stock
 * transfer requests, registry payments and registry receipts; its from-version is 23. Each row
 * takes the POS user of the shift-open whose code equals its shiftCode. Every row is overwritten,
 * and each table name comes from the entity's simple class name, so renaming a class changes the
 * table updated.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSStockTransferReq;

public class POSSalesDocsFirstAuthorMigrator extends POSMigrator {
  @Override
  public Integer getFromVersion() {
    return 23;
  }

  @Override
  protected void doMigrate() {
    // When no shift-open matches, or its user is null, coalesce falls back to the POS user whose
    // empId equals the row's salesMan_id. If neither is found the column is set to null.
    POSPersister.execute("update " + POSSalesInvoice.class.getSimpleName()
        + " set currentUser_id = (select coalesce((select posUser_id from POSShiftOpen where code = shiftCode), (select id from POSUser where empId = salesMan_id)))");
    POSPersister.execute("update " + POSSalesReturn.class.getSimpleName()
        + " set currentUser_id = (select coalesce((select posUser_id from POSShiftOpen where code = shiftCode), (select id from POSUser where empId = salesMan_id)))");
    POSPersister.execute("update " + POSSalesReplacement.class.getSimpleName()
        + " set currentUser_id = (select coalesce((select posUser_id from POSShiftOpen where code = shiftCode), (select id from POSUser where empId = salesMan_id)))");
    POSPersister.execute("update " + POSStockTransferReq.class.getSimpleName()
        + " set currentUser_id = (select coalesce((select posUser_id from POSShiftOpen where code = shiftCode), (select id from POSUser where empId = salesMan_id)))");
    // Payments and receipts have no salesman fallback, so a row without a matching shift-open gets
    // a null currentUser_id.
    POSPersister.execute("update " + POSPaymentToRegistery.class.getSimpleName()+ " set currentUser_id = (select posUser_id from POSShiftOpen where code = shiftCode)");
    POSPersister.execute("update " + POSReceiptFromRegistery.class.getSimpleName()+ " set currentUser_id = (select posUser_id from POSShiftOpen where code = shiftCode)");
  }
}
