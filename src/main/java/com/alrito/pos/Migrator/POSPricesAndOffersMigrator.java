/*
 * At version 5 or older, changes empTargetId, refId and targetId to binary(16) on the price list,
 * free item and item discount line tables. That takes nine ALTER statements in all.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.domain.details.POSFreeItemLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSSalesPriceListLine;

public class POSPricesAndOffersMigrator extends POSMigrator {

	@Override
	protected void doMigrate() {
		POSMigratorUtil.changeColumnDataType(POSSalesPriceListLine.class, "binary(16)", "empTargetId","refId","targetId");
		POSMigratorUtil.changeColumnDataType(POSFreeItemLine.class, "binary(16)", "empTargetId","refId","targetId");
		POSMigratorUtil.changeColumnDataType(POSItemDiscountLine.class, "binary(16)", "empTargetId","refId","targetId");
	}

	@Override
	public Integer getFromVersion() {
		return 5;
	}

}
