/*
 * Empties the POSGenReference table when the stored database version is 36 or older; the table
 * name comes from the entity class.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSGenReference;

public class POSGenericRefMigrator extends POSMigrator {
	
	@Override
	public Integer getFromVersion() {
		return 36;
	}

	@Override
	protected void doMigrate() {
		POSPersister.execute("delete from "+POSGenReference.class.getSimpleName());
	}

}
