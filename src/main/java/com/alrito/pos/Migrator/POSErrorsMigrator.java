/*
 * For databases at version 12 or older, widens the POSError failure column to nvarchar(max) and
 * trims leading and trailing spaces from every customer code, so "  C01 " becomes "C01".
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSError;

public class POSErrorsMigrator extends POSMigrator {
	
	@Override
	public Integer getFromVersion() {
		return 12;
	}

	@Override
	protected void doMigrate() {
		POSPersister.execute("ALTER TABLE "+POSError.class.getSimpleName()+" ALTER COLUMN failure nvarchar(max)");
		POSPersister.execute("update "+POSCustomer.class.getSimpleName()+" set code = LTRIM(RTRIM(code))");
	}

}
