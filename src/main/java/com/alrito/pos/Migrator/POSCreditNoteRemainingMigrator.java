/*
 * Sets each credit note's remaining to its amount minus its lines' summed value.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;

public class POSCreditNoteRemainingMigrator extends POSMigrator {

    @Override
    public Integer getFromVersion() {
        return 46;
    }

    @Override
    protected void doMigrate() {
        // COALESCE lets a note without lines keep its full amount, e.g. amount 50 gives remaining
        // 50.
        POSPersister.execute(
                "UPDATE POSCreditNote SET remaining = amount - COALESCE((SELECT SUM(value) FROM POSCreditNoteLine WHERE creditNote_id = POSCreditNote.id), 0)");
    }

}
