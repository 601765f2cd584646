/*
 * For databases at version 28 or older, copies values from two long-named columns into shorter
 * ones on POSItemDiscountLine and POSSecurity. Each copy is skipped when its old column no longer
 * exists.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.entities.POSSecurity;

public class POSMigrateLongFieldNamesFrom28To29 extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 28;
	}

	@Override
	protected void doMigrate() {
		POSMigratorUtil.copyOldColumnToNew("deactivateEmpDiscountsValidations", "deactivateEmpDiscValidations", POSItemDiscountLine.class);
		POSMigratorUtil.copyOldColumnToNew("canSearchOnInvoiceInReturnAndReplacement", "canSearchOnInvInRetAndRepl", POSSecurity.class);
	}

}
