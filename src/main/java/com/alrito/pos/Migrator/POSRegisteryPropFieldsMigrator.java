/*
 * For databases at version 35 or older, widens POSRegistery's screenProperties and
 * connectionProperties columns to nvarchar(max), one ALTER statement each.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSRegistery;

public class POSRegisteryPropFieldsMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 35;
	}

	@Override
	protected void doMigrate() {
		POSPersister.execute("ALTER TABLE "+POSRegistery.class.getSimpleName()+" ALTER COLUMN screenProperties nvarchar(max)");
		POSPersister.execute("ALTER TABLE "+POSRegistery.class.getSimpleName()+" ALTER COLUMN connectionProperties nvarchar(max)");
	}

}
