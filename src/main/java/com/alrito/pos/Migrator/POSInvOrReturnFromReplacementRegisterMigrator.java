/*
 * For databases at version 25 or older, fills a missing registerId on sales invoices and sales
 * returns. The value is copied from the replacement that each row's replacementId points to. Rows
 * that already have a register, or have no replacement, keep their values. Both statements use the
 * SQL Server UPDATE ... FROM form with an inner join.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;

public class POSInvOrReturnFromReplacementRegisterMigrator extends POSMigrator{

	@Override
	protected void doMigrate() {
		POSPersister.execute("update "+POSSalesInvoice.class.getSimpleName()+ " set registerId = rep.registerId from "+POSSalesReplacement.class.getSimpleName()+" as rep INNER JOIN "+POSSalesInvoice.class.getSimpleName()+" AS inv ON inv.replacementId = rep.id where inv.registerId is null and inv.replacementId is not null");
		POSPersister.execute("update "+POSSalesReturn.class.getSimpleName()+" set registerId = rep.registerId from "+POSSalesReplacement.class.getSimpleName()+" as rep INNER JOIN "+POSSalesReturn.class.getSimpleName()+" AS inv ON inv.replacementId = rep.id where inv.registerId is null and inv.replacementId is not null");
	}

	@Override
	public Integer getFromVersion() {
		return 25;
	}

}
