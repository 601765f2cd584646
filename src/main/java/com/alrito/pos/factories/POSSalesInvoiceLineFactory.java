/*
 * Creates a sales invoice line by copying the shared line data, then links it to the invoice and
 * records the returned quantity from the DTO.
 */
package com.alrito.pos.factories;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesInvoiceLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.POSSalesInvoice;

public class POSSalesInvoiceLineFactory {

	public static POSSalesInvoiceLine createPOSInvoiceLineFromDTO(POSSalesInvoice invoice, DTONamaPOSSalesInvoiceLine lineDTO) {
		POSSalesInvoiceLine line = new POSSalesInvoiceLine();
		AbsPOSSalesLineFactory.copyPOSLineDataFromDTO(line, lineDTO, invoice);
		line.setInvoice(invoice);
		line.setReturnedQty(lineDTO.getReturnedQty());
		return line;
	}

}
