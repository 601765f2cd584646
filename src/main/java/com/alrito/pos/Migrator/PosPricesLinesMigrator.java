/*
 * Migration step tied to version 33 that retypes five dimension id columns to binary(16) on three
 * price and discount line tables. It then overwrites the dimension ids and codes of every offer
 * coupon line with the public dimension ids and the code "PUBLIC".
 */
package com.alrito.pos.Migrator;

import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.POSFreeItemLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSOfferCouponLine;
import com.alrito.pos.domain.details.POSSalesPriceListLine;

import java.util.HashMap;

public class PosPricesLinesMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		// The version this step is tied to, as returned to callers of getFromVersion.
		return 33;
	}

	@Override
	protected void doMigrate() {
		// The same five column names are converted on each of the three line classes; the coupon
		// line table is not retyped here, only its values are rewritten below.
		POSMigratorUtil.changeColumnDataType(POSSalesPriceListLine.class, "binary(16)", "legalEntityId", "sectorId", "branchId", "departmentId", "analysisSetId");
		POSMigratorUtil.changeColumnDataType(POSItemDiscountLine.class, "binary(16)", "legalEntityId", "sectorId", "branchId", "departmentId", "analysisSetId");
		POSMigratorUtil.changeColumnDataType(POSFreeItemLine.class, "binary(16)", "legalEntityId", "sectorId", "branchId", "departmentId", "analysisSetId");
		// Keys must match the :names in the update statement; every code column shares the one
		// :code value, "PUBLIC".
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("legalEntityId", NamaPOSSearchDialog.publicIdForDim("LegalEntity"));
		params.put("sectorId", NamaPOSSearchDialog.publicIdForDim("Sector"));
		params.put("branchId", NamaPOSSearchDialog.publicIdForDim("Branch"));
		params.put("departmentId", NamaPOSSearchDialog.publicIdForDim("Department"));
		params.put("analysisSetId", NamaPOSSearchDialog.publicIdForDim("AnalysisSet"));
		params.put("code", "PUBLIC");
		// The statement has no where clause, so every row is overwritten; the table name comes
		// from the class's simple name, so renaming POSOfferCouponLine changes the statement's
		// target.
		POSPersister.execute("Update " + POSOfferCouponLine.class.getSimpleName() + " set legalEntityId = :legalEntityId , legalEntityCode = :code , sectorId = :sectorId , sectorCode = :code , branchId = :branchId , branchCode = :code , departmentId= :departmentId , departmentCode= :code , analysisSetId= :analysisSetId , analysisSetCode= :code", params);
	}
}
