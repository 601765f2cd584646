/*
 * Creates a sales return line from the shared line data and links it to its return. It stores the
 * DTO's source line id, converted to a UUID, as the invoice line id it refers to.
 */
package com.alrito.pos.factories;

import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesReturnLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.entities.POSSalesReturn;

public class POSSalesReturnLineFactory {

	public static POSSalesReturnLine createPOSReturnLineFromDTO(POSSalesReturn invoice,
			DTONamaPOSSalesReturnLine lineDTO) {
		POSSalesReturnLine line = new POSSalesReturnLine();
		AbsPOSSalesLineFactory.copyPOSLineDataFromDTO(line, lineDTO, invoice);
		line.setInvoice(invoice);
		line.setInvoiceLineId(ServerStringUtils.strToUUID(lineDTO.getSourceLineId()));
		return line;
	}

}
