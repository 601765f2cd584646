/*
 * For databases at version 13 or older, changes POSItemUnit.rateToBase to DECIMAL(20,10): up to 20
 * digits, 10 of them after the point.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.POSItemUnit;

public class POSItemRateToBaseMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 13;
	}

	@Override
	protected void doMigrate() {
		POSPersister.execute("ALTER TABLE "+POSItemUnit.class.getSimpleName()+" ALTER COLUMN rateToBase DECIMAL(20,10)");
	}

}
