/*
 * Builds a sales invoice payment line, links it to the invoice and copies the shared payment
 * fields, which need the invoice's currency and shift code already set.
 */
package com.alrito.pos.factories;

import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSSalesInvPaymentLine;
import com.alrito.pos.domain.details.POSSalesPaymentLine;
import com.alrito.pos.domain.entities.POSSalesInvoice;

public class POSSalesPaymentLineFactory {

	public static POSSalesPaymentLine createPOSPaymentLineFromDTO(DTOPOSSalesInvPaymentLine dtoPOSPayLine, POSSalesInvoice invoice) {
		POSSalesPaymentLine pay = new POSSalesPaymentLine();
		pay.setInvoice(invoice);
		// As with return payments, the cast through Object defers the type check to run time.
		AbsPOSPaymentLineFactory.copyAbsPOSPayLineFromDTO(pay, (DTOAbsPOSPaymentLine) (Object) dtoPOSPayLine, invoice);
		return pay;
	}

}
