/*
 * Finds sales invoices, returns, replacements, stock transfer requests and stock taking docs that
 * have a line with a fractional quantity in a unit whose name2 is 'r', sets their sent flag to 0,
 * then calls NamaToolBar.resendAllAction with the given view. Each document type is paired with
 * its line class and the line column that points back to the document. Unlike the other classes in
 * this package it does not extend POSMigrator, and it runs only when startFix is called.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.toolbar.NamaToolBar;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.details.POSStockTakingDetailsDocLine;
import com.alrito.pos.domain.details.POSStockTransferReqLine;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSUnit;

public class POSDocsWithFractionalQtyFixer {

	public void startFix(IHasToolBar view) {
		fixForClasses(POSSalesInvoice.class, POSSalesInvoiceLine.class, "invoice_id");
		fixForClasses(POSSalesReturn.class, POSSalesReturnLine.class, "invoice_id");
		fixForClasses(POSSalesReplacement.class, POSSalesRepalcementLine.class, "invoice_id");
		fixForClasses(POSStockTransferReq.class, POSStockTransferReqLine.class, "request_id");
		fixForClasses(POSStockTakingDetailsDoc.class, POSStockTakingDetailsDocLine.class, "doc_id");

		// The resend runs after all five updates, so every document flagged above is already
		// marked unsent.
		NamaToolBar.resendAllAction(view);
	}

	// Marks documents that have fractional quantities in 'r' units as unsent, so they get resent
	private void fixForClasses(Class docKlass, Class lineKlass, String docForeignKey) {
		// value % 1 > 0 keeps only non-whole quantities, e.g. 2.5 % 1 = 0.5 passes while 3 % 1 = 0
		// does not; the unit filter in WHERE drops rows with no matching line or unit.
		POSPersister.execute("update inv set inv.sent = 0 from " + docKlass.getSimpleName() + " inv left join "
				+ lineKlass.getSimpleName() + " l on inv.id = l." + docForeignKey + "  left join "
				+ POSUnit.class.getSimpleName() + " unit on unit.id = l.uom_id where unit.name2 = 'r' and l.value % 1 > 0");
	}

}
