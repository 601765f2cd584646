/*
 * At version 28 or older, changes POSReportDefinition.repOrder to NVARCHAR(255) with a single
 * ALTER COLUMN statement.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.domain.entities.POSReportDefinition;

public class POSMigrateReportOrderFieldFromIntToStringFrom28To29 extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 28;
	}

	@Override
	protected void doMigrate() {
		POSMigratorUtil.changeColumnDataType(POSReportDefinition.class, "NVARCHAR(255)","repOrder");
		
	}

}
