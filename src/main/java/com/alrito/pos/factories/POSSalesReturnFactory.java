/*
 * Builds a sales return from its DTO. The shared header is set first, then the replacement id and
 * code, the original invoice code, the return lines and the payment lines.
 */
package com.alrito.pos.factories;

import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesReturn;
import com.alrito.pos.domain.entities.POSSalesReturn;

public class POSSalesReturnFactory {

	public static POSSalesReturn createPOSReturnFromDTO(DTONamaPOSSalesReturn dto) {
		POSSalesReturn salesReturn = new POSSalesReturn();
		AbsPOSSalesInvoiceFactory.updatePOSDataFromDTO(salesReturn, dto);
		salesReturn.setReplacementCode(dto.getPosReplacementCode());
		salesReturn.setReplacementId(ServerStringUtils.strToUUID(dto.getPosReplacementId()));
		salesReturn.setFromInvCode(dto.getFromInvoiceCode());
		// Lines and payments are added after the header so each can take the return's currency,
		// shift code and quantity context from it.
		dto.getDetails()
				.forEach(l -> salesReturn.getDetails().add(POSSalesReturnLineFactory.createPOSReturnLineFromDTO(salesReturn, l)));
		dto.getPayments()
				.forEach(l -> salesReturn.getPaymentLines()
						.add(POSReturnPaymentLineFactory.createPOSPaymentLineFromDTO(l, salesReturn)));
		return salesReturn;
	}

}
