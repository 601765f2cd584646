/*
 * Migration step, from-version 24, that passes one concatenated SQL string to POSPersister.execute
 * covering sales returns linked to zero-amount credit notes, zero-value credit note lines and
 * zero-amount credit notes.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;

public class POSCreditNotesWithNoAmountMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 24;
	}

	@Override
	protected void doMigrate() {

		POSPersister.execute("Update POSSalesReturn set " + "creditNote_id = null "
				+ "from POSSalesReturn salesReturn "
				+ "left join POSCreditNote note on salesReturn.creditNote_id = note.id " + "where note.amount = 0"
				+ "delete from POSCreditNoteLine where value = 0" + "delete from POSCreditNote where amount = 0");
	}

}
