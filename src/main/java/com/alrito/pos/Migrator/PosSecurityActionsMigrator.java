/*
 * Migration step tied to version 43 that copies rows from eight per-document action-line tables
 * into action lines created through POSSecurityUtil. doMigrate runs one select per table, in a
 * fixed order, and hands the rows and the matching document class to createActionsLines. For each
 * row, createActionsLines loads the owning document and the user, then adds the action line.
 */
package com.alrito.pos.Migrator;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.util.POSSecurityUtil;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PosSecurityActionsMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 43;
	}

	@Override
	protected void doMigrate() {
		// Each select must return capability, actionDate, userCode and the document id in that
		// order, because createActionsLines reads the columns by position. The id column's name
		// differs per table (invoice_id, reservation_id, scrap_id and so on), and the receipt
		// table also uses invoice_id.
		createActionsLines(POSPersister.executeSelectAndDoNotFail("select capability, actionDate, userCode, invoice_id from POSSalesInvActionLine", "",
				POSPersister.params()), POSSalesInvoice.class);
		createActionsLines(POSPersister.executeSelectAndDoNotFail("select capability, actionDate, userCode, invoice_id from POSSalesReturnActionLine", "",
				POSPersister.params()), POSSalesReturn.class);
		createActionsLines(POSPersister.executeSelectAndDoNotFail("select capability, actionDate, userCode, invoice_id from POSSalesReplacementActionLine", "",
				POSPersister.params()), POSSalesReplacement.class);
		createActionsLines(POSPersister.executeSelectAndDoNotFail("select capability, actionDate, userCode, reservation_id from POSReservationActionLine", "",
				POSPersister.params()), POSOrderReservation.class);
		createActionsLines(POSPersister.executeSelectAndDoNotFail("select capability, actionDate, userCode, cancelReservation_id from POSCancelReservationActionLine",
				"", POSPersister.params()), PosCancelReservation.class);
		createActionsLines(
				POSPersister.executeSelectAndDoNotFail("select capability, actionDate, userCode, invoice_id from POSReceiptActionLine", "", POSPersister.params()),
				POSStockReceipt.class);
		createActionsLines(
				POSPersister.executeSelectAndDoNotFail("select capability, actionDate, userCode, scrap_id from POSScrapDocActionLine", "", POSPersister.params()),
				POSScrapDoc.class);
		createActionsLines(POSPersister.executeSelectAndDoNotFail("select capability, actionDate, userCode, shortfalls_id from POSShortfallsDocActionLine", "",
				POSPersister.params()), POSShortfallsDoc.class);
	}

	/**
	 * docKlass must be a POSMasterFile subtype, because the loaded entity is cast to
	 * POSMasterFile; each row costs one document lookup and one user lookup.
	 */
	private static void createActionsLines(List<Object[]> objects, Class docKlass) {
		for (Object[] object : objects) {
			String capability = ObjectChecker.toStringOrEmpty(object[0]);
			// Direct cast: a non-Date value in the second column throws ClassCastException and
			// stops the whole loop.
			Date actionDate = (Date) object[1];
			String userCode = ObjectChecker.toStringOrEmpty(object[2]);
			// The raw id is turned into its string form and then into the UUID that findByID
			// expects.
			UUID docId = ServerStringUtils.strToUUID(ServerStringUtils.toUUIDStr(object[3]));
			POSMasterFile doc = (POSMasterFile) POSPersister.findByID(docKlass, docId);
			// The user is found by the code stored in the old row, and the old action date is kept
			// rather than the current time.
			POSSecurityUtil.addActionLine(capability, doc, actionDate, POSPersister.findByCode(POSUser.class, userCode));
		}
	}

}
