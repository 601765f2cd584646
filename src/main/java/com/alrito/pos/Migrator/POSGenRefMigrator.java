/*
 * For databases at version 17 or older, deletes every row of the POSGenReference table, whose name
 * is the entity's simple class name.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSGenReference;

public class POSGenRefMigrator extends POSMigrator {
	@Override
	public Integer getFromVersion() {
		return 17;
	}

	@Override
	protected void doMigrate() {
		POSPersister.execute("delete from "+POSGenReference.class.getSimpleName());
	}

}
