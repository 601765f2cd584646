/*
 * Builds a sales invoice entity from its DTO. The shared header is set first, then the replacement
 * references, then item lines, payment lines and external payment lines, each linked back to the
 * invoice.
 */
package com.alrito.pos.factories;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.pos.domain.details.POSSalesInvoiceCouponLine;
import com.alrito.pos.domain.details.POSSalesInvoiceCreditNoteLine;
import com.alrito.pos.domain.entities.POSSalesInvoice;

public class POSSalesInvoiceFactory {

	public static POSSalesInvoice createPOSInvoiceFromDTO(DTONamaPOSSalesInvoice dto) {
		POSSalesInvoice inv = new POSSalesInvoice();
		// The header must come first because the line and payment factories read the invoice's
		// currency and shift code.
		AbsPOSSalesInvoiceFactory.updatePOSDataFromDTO(inv, dto);
		inv.setReplacementCode(dto.getPosReplacementCode());
		inv.setReplacementId(ServerStringUtils.strToUUID(dto.getPosReplacementId()));
		dto.getDetails().forEach(l -> inv.getDetails().add(POSSalesInvoiceLineFactory.createPOSInvoiceLineFromDTO(inv, l)));
		dto.getPayments().forEach(l -> inv.getPaymentLines().add(POSSalesPaymentLineFactory.createPOSPaymentLineFromDTO(l, inv)));
		// An external payment becomes a credit note line when its document type is
		// NamaPOSCreditNote, or a coupon line when it is DiscountCoupon. Any other type is
		// skipped. Only the document code and the paid value are kept.
		dto.getExternalPaymentLines().forEach(l ->{
			var value = l.getPaymentValue();
			var docCode = l.getPaymentDocument().getCode();
			if(ObjectChecker.areEqual(l.getPaymentDocument().getEntityType(), "NamaPOSCreditNote")) {
				var creditNoteLine = new POSSalesInvoiceCreditNoteLine();
				creditNoteLine.setCreditNoteCode(docCode);
				creditNoteLine.setCreditNoteValue(value);
				creditNoteLine.setInvoice(inv);
				inv.getCreditNotes().add(creditNoteLine);
			}
			if(ObjectChecker.areEqual(l.getPaymentDocument().getEntityType(), "DiscountCoupon")) {
				var couponLine = new POSSalesInvoiceCouponLine();
				couponLine.setInvoice(inv);
				couponLine.setCouponCode(docCode);
				couponLine.setCouponValue(value);
				inv.getCoupons().add(couponLine);
			}
		});
		return inv;
	}

}
