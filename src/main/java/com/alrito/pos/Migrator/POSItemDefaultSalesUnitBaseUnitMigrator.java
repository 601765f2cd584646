/*
 * For databases at version 39 or older, each item's current base unit is copied into its default
 * sales unit. The base unit is then reset to the item's rate-1 unit.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.POSItemUnit;
import com.alrito.pos.domain.entities.POSItem;

public class POSItemDefaultSalesUnitBaseUnitMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 39;
	}

	@Override
	protected void doMigrate() {
		POSPersister.execute("UPDATE " + POSItem.class.getSimpleName() + " SET defaultSalesUnit_id = baseUnit_id");
		// Runs after the copy so the default sales unit keeps the old base unit. Among units with
		// rateToBase 1, the one with the highest lineNumber wins. Items with no such unit stay
		// unchanged.
		POSPersister.execute("update i set baseUnit_id = u.unit_id\n" + "from " + POSItem.class.getSimpleName()
				+ " i \n" + "cross apply (\n" + "select top 1 * from " + POSItemUnit.class.getSimpleName()
				+ " u where i.id = u.posItem and u.rateToBase = 1 order by u.lineNumber desc\n" + ") u\n"
				+ "where u.unit_id <> i.baseUnit_id ");
	}

}
