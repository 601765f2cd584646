/*
 * Builds a sales replacement from its DTO. The shared header is set first, then the code of the
 * invoice it comes from, then its lines, each built against the already-filled header.
 */
package com.alrito.pos.factories;

import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReplacement;

public class POSSalesReplacementFactory {

	public static POSSalesReplacement createPOSReplacementFromDTO(DTONamaPOSSalesReplacement dto) {
		POSSalesReplacement rep = new POSSalesReplacement();
		AbsPOSSalesInvoiceFactory.updatePOSDataFromDTO(rep, dto);
		rep.setFromInvCode(dto.getPosInvoiceCode());
		dto.getDetails().forEach(l -> rep.getDetails().add(POSSalesReplacementLineFactory.createPOSReplacementLineFromDTO(rep, l)));
		return rep;
	}

}
