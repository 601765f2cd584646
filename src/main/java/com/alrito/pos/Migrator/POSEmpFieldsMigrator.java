/*
 * Moves a database at version 4 or older to the newer schema. Five POSUser id columns become
 * binary(16), one POSSalesOffers column is dropped, and three tables are removed in a single DROP
 * TABLE statement.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSSalesOffers;
import com.alrito.pos.domain.entities.POSUser;

public class POSEmpFieldsMigrator extends POSMigrator {

	
	@Override
	protected void doMigrate() {
		POSMigratorUtil.changeColumnDataType(POSUser.class, "binary(16)", "groupId","empId","empDepartmentId","empJobPositionId","empOrgPositionId");
		POSPersister.execute("alter table "+POSSalesOffers.class.getSimpleName()+ " drop column numOfInvoiceItemsToGetFreeItem");
		POSPersister.execute("drop table POSSalesPriceSysLine, POSFreeItemSysLine,POSItemDiscountSysLine");
	}
	
	@Override
	public Integer getFromVersion() {
		return 4;
	}

}
