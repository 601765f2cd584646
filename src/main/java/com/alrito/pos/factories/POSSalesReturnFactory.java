package com.alrito.pos.factories;

import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesReturn;
import com.alrito.pos.domain.entities.POSSalesReturn;

public class POSSalesReturnFactory {

	public static POSSalesReturn createPOSReturnFromDTO(DTONamaPOSSalesReturn ent) {
		POSSalesReturn rep = new POSSalesReturn();
		// The header is filled before the lines and payments, because they take currency and shift
		// code from this return.
		AbsPOSSalesInvoiceFactory.updatePOSDataFromDTO(rep, ent);
		rep.setReplacementCode(ent.getPosReplacementCode());
		rep.setReplacementId(ServerStringUtils.strToUUID(ent.getPosReplacementId()));
		rep.setFromInvCode(ent.getFromInvoiceCode());
		ent.getDetails()
				.forEach(l -> rep.getDetails().add(POSSalesReturnLineFactory.createPOSReturnLineFromDTO(rep, l)));
		// Payment lines are created only from the regular payments; no external payment lines are
		// read here.
		ent.getPayments()
				.forEach(l -> rep.getPaymentLines()
						.add(POSReturnPaymentLineFactory.createPOSPaymentLineFromDTO(l, rep)));
		return rep;
	}

}
