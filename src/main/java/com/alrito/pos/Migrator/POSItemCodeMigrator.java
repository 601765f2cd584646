/*
 * At version 31 or older, converts POSItemCode.itemId to binary(16). It then deletes each item
 * code whose itemId matches no POSItem row, found through a left join.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSItemCode;

public class POSItemCodeMigrator extends POSMigrator {
	@Override
	protected void doMigrate() {
		POSMigratorUtil.changeColumnDataType(POSItemCode.class, "binary(16)", "itemId");
		POSPersister.execute("delete c from POSItemCode c left join POSItem i on i.id = c.itemId where i.id is null");
	}

	@Override
	public Integer getFromVersion() {
		return 31;
	}

	
}
