/*
 * For databases at version 34 or older, changes defaultPrice and minPrice on POSItemUnit to
 * DECIMAL(20,10). It runs one ALTER statement per column.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.POSItemUnit;

public class POSItemUnitBigDecimalsMigrator extends POSMigrator {
	
	@Override
	public Integer getFromVersion() {
		return 34;
	}

	@Override
	protected void doMigrate() {
		POSPersister.execute("ALTER TABLE "+POSItemUnit.class.getSimpleName()+" ALTER COLUMN defaultPrice DECIMAL(20,10)");
		POSPersister.execute("ALTER TABLE "+POSItemUnit.class.getSimpleName()+" ALTER COLUMN minPrice DECIMAL(20,10)");
	}

}
