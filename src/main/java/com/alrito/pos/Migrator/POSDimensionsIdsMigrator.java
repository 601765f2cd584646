/*
 * Migration step, from-version 32, that passes each entity class in a long list to
 * POSMigratorUtil.changeColumnDataType with the type binary(16) and the same five columns:
 * legalEntityId, sectorId, branchId, departmentId and analysisSetId. The list covers master data
 * such as currency, customers, items with their categories, brands, ten numbered item classes and
 * sections, employees, units, warehouses and locations; documents such as sales invoices, returns,
 * replacements, stock transfer requests and shift open and close; and detail lines for price
 * lists, discounts and free items. No call uses a value from another, so the order only fixes the
 * sequence in which the entities are handled.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.details.POSFreeItemLine;
import com.alrito.pos.domain.details.POSInvoiceDiscountLine;
import com.alrito.pos.domain.details.POSInvoiceFreeItemLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSSalesPriceListLine;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSCustomerCategory;
import com.alrito.pos.domain.entities.POSCustomerClass;
import com.alrito.pos.domain.entities.POSDiscountCoupon;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSGenReference;
import com.alrito.pos.domain.entities.POSGenericReferenceOverrider;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemBrand;
import com.alrito.pos.domain.entities.POSItemCategory;
import com.alrito.pos.domain.entities.POSItemClass1;
import com.alrito.pos.domain.entities.POSItemClass10;
import com.alrito.pos.domain.entities.POSItemClass2;
import com.alrito.pos.domain.entities.POSItemClass3;
import com.alrito.pos.domain.entities.POSItemClass4;
import com.alrito.pos.domain.entities.POSItemClass5;
import com.alrito.pos.domain.entities.POSItemClass6;
import com.alrito.pos.domain.entities.POSItemClass7;
import com.alrito.pos.domain.entities.POSItemClass8;
import com.alrito.pos.domain.entities.POSItemClass9;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.domain.entities.POSItemSection;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSTaxPlan;
import com.alrito.pos.domain.entities.POSTranslationOverrider;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSVendor;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosDocCategory;

public class POSDimensionsIdsMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 32;
	}

	@Override
	protected void doMigrate() {
		// binary(16) is sixteen bytes, the size of a UUID. The column names are plain varargs
		// strings the compiler cannot check, so a misspelled name only shows up when this runs,
		// and a sixth dimension column would have to be appended to this call and to every call
		// below.
		POSMigratorUtil.changeColumnDataType(POSCurrency.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		// Customer master data; POSCustomerCategory and POSCustomerClass follow with the identical
		// type and column list.
		POSMigratorUtil.changeColumnDataType(POSCustomer.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSCustomerCategory.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSCustomerClass.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		// Item master data and its grouping entities start here: category and brand, then the ten
		// numbered item class entities in order 1 to 10, then section.
		POSMigratorUtil.changeColumnDataType(POSItem.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemCategory.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemBrand.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		// POSItemClass1 through POSItemClass10 are separate classes passed in separate calls, so a
		// new numbered class would need its own call added here; the list does not loop over them.
		POSMigratorUtil.changeColumnDataType(POSItemClass1.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemClass2.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemClass3.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemClass4.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemClass5.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemClass6.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemClass7.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemClass8.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemClass9.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemClass10.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemSection.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		// Free item groups, employees, units and report definitions carry the same five dimension
		// columns and get the same binary(16) type.
		POSMigratorUtil.changeColumnDataType(POSFreeItemGroup.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSEmployee.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSUnit.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSReportDefinition.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		// Stock places: warehouses, then locations.
		POSMigratorUtil.changeColumnDataType(POSWarehouse.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSLocation.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		// Transaction document headers: sales invoice, sales return, sales replacement and stock
		// transfer request, each given the same five columns.
		POSMigratorUtil.changeColumnDataType(POSSalesInvoice.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSSalesReturn.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSSalesReplacement.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSStockTransferReq.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		// Reference entities: generic reference overrides, generic references and item codes, each
		// passed in its own call.
		POSMigratorUtil.changeColumnDataType(POSGenericReferenceOverrider.class, "binary(16)", "legalEntityId",
				"sectorId", "branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSGenReference.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemCode.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		// POSReceiptFromRegistery comes from the domain package rather than domain.entities; only
		// its class object is passed, so the call has the same form as the others.
		POSMigratorUtil.changeColumnDataType(POSReceiptFromRegistery.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		// Registers, tables, document categories and invoice classifications.
		POSMigratorUtil.changeColumnDataType(POSRegistery.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSTable.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(PosDocCategory.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSInvoiceClassification.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		// Translation overrides, then the shift open and shift close records.
		POSMigratorUtil.changeColumnDataType(POSTranslationOverrider.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSShiftOpen.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSShiftClose.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		// Credit notes and discount coupons.
		POSMigratorUtil.changeColumnDataType(POSCreditNote.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSDiscountCoupon.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		// Payment methods, from the domain package, then tax plans and vendors.
		POSMigratorUtil.changeColumnDataType(POSPaymentMethod.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSTaxPlan.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSVendor.class, "binary(16)", "legalEntityId", "sectorId", "branchId",
				"departmentId", "analysisSetId");

		// Detail line entities from the domain.details package follow: price list lines, item
		// discount lines, free item lines, then invoice-level discount lines and invoice free item
		// lines.
		POSMigratorUtil.changeColumnDataType(POSSalesPriceListLine.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSItemDiscountLine.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSFreeItemLine.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		POSMigratorUtil.changeColumnDataType(POSInvoiceDiscountLine.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");

		// Last call; an entity class left off this list is not passed to changeColumnDataType by
		// this step, so its dimension columns keep their earlier type.
		POSMigratorUtil.changeColumnDataType(POSInvoiceFreeItemLine.class, "binary(16)", "legalEntityId", "sectorId",
				"branchId", "departmentId", "analysisSetId");
	}
}
