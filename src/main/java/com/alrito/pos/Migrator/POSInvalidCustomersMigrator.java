/*
 * Deletes every customer whose code is an empty string or null, for databases at version 11 or
 * older; customers with a non-empty code are kept.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSCustomer;

public class POSInvalidCustomersMigrator extends POSMigrator {

	@Override
	protected void doMigrate() {
		POSPersister.execute("delete from "+POSCustomer.class.getSimpleName()+ " where code = '' or code is null");
	}

	@Override
	public Integer getFromVersion() {
		return 11;
	}

	
}
