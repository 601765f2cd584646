/*
 * Builds a sales-return payment line and links it to the return. It then copies the shared payment
 * fields through AbsPOSPaymentLineFactory, which reads the return's currency and shift code.
 */
package com.alrito.pos.factories;

import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSSalesReturnPaymentLine;
import com.alrito.pos.domain.details.POSReturnPaymentLine;
import com.alrito.pos.domain.entities.POSSalesReturn;

public class POSReturnPaymentLineFactory {

	public static POSReturnPaymentLine createPOSPaymentLineFromDTO(DTOPOSSalesReturnPaymentLine dtoPOSPayLine,
			POSSalesReturn invoice) {
		POSReturnPaymentLine pay = new POSReturnPaymentLine();
		pay.setInvoice(invoice);
		// The cast through Object lets the call compile whatever the declared relation between the
		// two DTO types. The object must still be a DTOAbsPOSPaymentLine at run time, or a
		// ClassCastException is thrown.
		AbsPOSPaymentLineFactory.copyAbsPOSPayLineFromDTO(pay, (DTOAbsPOSPaymentLine) (Object) dtoPOSPayLine, invoice);
		return pay;
	}

}
