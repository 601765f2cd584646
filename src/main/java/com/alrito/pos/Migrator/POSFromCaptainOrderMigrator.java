/*
 * For databases at version 41 or older, sets fromCaptainOrder to 0 on sales invoices where it is
 * null; rows that already hold a value are left unchanged.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSSalesInvoice;

public class POSFromCaptainOrderMigrator extends POSMigrator {
	
	@Override
	public Integer getFromVersion() {
		return 41;
	}

	@Override
	protected void doMigrate() {
		POSPersister.execute("UPDATE " + POSSalesInvoice.class.getSimpleName() + " SET fromCaptainOrder = 0 WHERE fromCaptainOrder IS NULL");
	}

}
