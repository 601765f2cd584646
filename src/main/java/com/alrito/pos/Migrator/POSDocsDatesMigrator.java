/*
 * Splits document timestamps in two phases. First it copies the time-of-day part of valueDate into
 * valueTime for seven document tables: sales invoices, replacements, returns, stock transfer
 * requests, stock taking detail docs, registry payments and registry receipts. Then it asks
 * POSMigratorUtil.changeColumnDataType to make valueDate a date column in those tables, and
 * shiftDate a date column in the inventory, shift close and shift open tables. The copies must
 * come first, because once valueDate holds only a date, a cast to time has no time of day left to
 * read.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;

public class POSDocsDatesMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 26;
	}

	@Override
	protected void doMigrate() {

		// Uses the UPDATE alias ... FROM form of SQL Server with the table joined to itself on id,
		// so each row takes the time from its own valueDate; e.g. a valueDate at 14:35:00 gives
		// valueTime 14:35:00.
		POSPersister
				.execute("UPDATE inv set inv.valueTime = cast(inv2.valueDate as time) from " + POSSalesInvoice.class
						.getSimpleName() + " inv inner join " + POSSalesInvoice.class.getSimpleName() + " inv2 on inv.id = inv2.id");

		POSPersister.execute(
				"UPDATE inv set inv.valueTime = cast(inv2.valueDate as time) from " + POSSalesReplacement.class
						.getSimpleName() + " inv inner join " + POSSalesReplacement.class.getSimpleName()
						+ " inv2 on inv.id = inv2.id");

		POSPersister.execute("UPDATE inv set inv.valueTime = cast(inv2.valueDate as time) from " + POSSalesReturn.class
				.getSimpleName() + " inv inner join " + POSSalesReturn.class.getSimpleName() + " inv2 on inv.id = inv2.id");

		POSPersister.execute(
				"UPDATE inv set inv.valueTime = cast(inv2.valueDate as time) from " + POSStockTransferReq.class
						.getSimpleName() + " inv inner join " + POSStockTransferReq.class.getSimpleName()
						+ " inv2 on inv.id = inv2.id");

		POSPersister
				.execute("UPDATE inv set inv.valueTime = cast(inv2.valueDate as time) from " + POSStockTakingDetailsDoc.class
						.getSimpleName() + " inv inner join " + POSStockTakingDetailsDoc.class.getSimpleName() + " inv2 on inv.id = inv2.id");

		// Registry payment and receipt documents get the same time copy; their classes come from
		// the domain package, not domain.entities.
		POSPersister.execute(
				"UPDATE inv set inv.valueTime = cast(inv2.valueDate as time) from " + POSPaymentToRegistery.class
						.getSimpleName() + " inv inner join " + POSPaymentToRegistery.class.getSimpleName()
						+ " inv2 on inv.id = inv2.id");

		POSPersister.execute(
				"UPDATE inv set inv.valueTime = cast(inv2.valueDate as time) from " + POSReceiptFromRegistery.class
						.getSimpleName() + " inv inner join " + POSReceiptFromRegistery.class.getSimpleName()
						+ " inv2 on inv.id = inv2.id");

		// Narrowing valueDate to date comes only after all seven time copies above have run.
		POSMigratorUtil.changeColumnDataType(POSSalesInvoice.class, "date", "valueDate");
		POSMigratorUtil.changeColumnDataType(POSSalesReplacement.class, "date", "valueDate");
		POSMigratorUtil.changeColumnDataType(POSSalesReturn.class, "date", "valueDate");
		POSMigratorUtil.changeColumnDataType(POSStockTransferReq.class, "date", "valueDate");
		POSMigratorUtil.changeColumnDataType(POSStockTakingDetailsDoc.class, "date", "valueDate");
		POSMigratorUtil.changeColumnDataType(POSPaymentToRegistery.class, "date", "valueDate");
		POSMigratorUtil.changeColumnDataType(POSReceiptFromRegistery.class, "date", "valueDate");

		// No time is copied out of shiftDate, so this step keeps no other copy of any time part
		// those columns held.
		POSMigratorUtil.changeColumnDataType(POSInventory.class, "date", "shiftDate");
		POSMigratorUtil.changeColumnDataType(POSShiftClose.class, "date", "shiftDate");
		POSMigratorUtil.changeColumnDataType(POSShiftOpen.class, "date", "shiftDate");

	}

}
