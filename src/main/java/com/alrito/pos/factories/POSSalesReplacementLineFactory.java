/*
 * Creates a replacement line from the shared line data and links it to its replacement. It also
 * records the DTO's returned-line value and the source invoice line id, converted to a UUID.
 */
package com.alrito.pos.factories;

import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesReplacementLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.entities.POSSalesReplacement;

public class POSSalesReplacementLineFactory {

	public static POSSalesRepalcementLine createPOSReplacementLineFromDTO(POSSalesReplacement invoice, DTONamaPOSSalesReplacementLine lineDTO) {
		POSSalesRepalcementLine line = new POSSalesRepalcementLine();
		AbsPOSSalesLineFactory.copyPOSLineDataFromDTO(line, lineDTO, invoice);
		line.setInvoice(invoice);
		line.setReturnedLine(lineDTO.getReturnedLine());
		line.setInvoiceLineId(ServerStringUtils.strToUUID(lineDTO.getSourceLineId()));
		return line;
	}

}
