/*
 * Copies the fields that every payment line kind shares from a payment DTO onto a payment entity.
 * Currency and shift code come from the owning document, not the DTO, so the document header must
 * already be filled when this runs.
 */
package com.alrito.pos.factories;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentLine;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;

public class AbsPOSPaymentLineFactory {

	public static <T extends AbsPOSPaymentLine> void copyAbsPOSPayLineFromDTO(T ent,
			DTOAbsPOSPaymentLine dtoPOSPayLine, AbsPOSSales invoice) {
		ent.setCurrency(invoice.getCurrency());
		ent.setShiftCode(invoice.getShiftCode());
		ent.setMethod_id(ServerStringUtils.strToUUID(dtoPOSPayLine.getPaymentMethod().getId()));
		// ObjectChecker.getFirstNotNullObj chooses between the line's own method name, which is
		// passed first, and the payment method's name1.
		ent.setMethodName(ObjectChecker.getFirstNotNullObj(dtoPOSPayLine.getPaymentMethodName(),
				dtoPOSPayLine.getPaymentMethod().getName1()));
		ent.setAuthorizationNumber(dtoPOSPayLine.getAuthorizationNumber());
		ent.setValue(dtoPOSPayLine.getPaymentValue());
		// A line is flagged as cash only when its method id string equals the cash method UUID
		// turned back into text by the same utility class.
		ent.setCash(ObjectChecker.areEqual(dtoPOSPayLine.getPaymentMethod().getId(),
				ServerStringUtils.toUUIDStr(MultiplePaymentDialog.cashMethodID())));
	}

}
