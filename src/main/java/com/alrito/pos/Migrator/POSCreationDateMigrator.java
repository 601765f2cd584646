/*
 * Sets creationDate equal to valueDate on every row of six document tables, one SQL UPDATE each:
 * sales invoices, replacements, returns, stock transfer requests, stock taking detail docs and
 * order reservations.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;

public class POSCreationDateMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 37;
	}

	
	@Override
	protected void doMigrate() {
		
		// Table names are built from each entity's simple class name, so renaming one of these
		// classes changes which table its statement targets.
		POSPersister.execute("UPDATE "+POSSalesInvoice.class.getSimpleName()+" set creationDate = valueDate");
		POSPersister.execute("UPDATE "+POSSalesReplacement.class.getSimpleName()+" set creationDate = valueDate");
		POSPersister.execute("UPDATE "+POSSalesReturn.class.getSimpleName()+" set creationDate = valueDate");
		POSPersister.execute("UPDATE "+POSStockTransferReq.class.getSimpleName()+" set creationDate = valueDate");
		POSPersister.execute("UPDATE "+POSStockTakingDetailsDoc.class.getSimpleName()+" set creationDate = valueDate");
		POSPersister.execute("UPDATE "+POSOrderReservation.class.getSimpleName()+" set creationDate = valueDate");
		
	}

}
