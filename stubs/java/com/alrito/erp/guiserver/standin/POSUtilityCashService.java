// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.erp.guiserver.standin.ERPDataStore.ERPRecord;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTODocsToPayFromPosEntry;
import com.alrito.modules.namapos.contracts.common.DTODocToPayReq;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSPaymentRecipt;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * The POS utility operations of cash payments and receipts against a server document: a payment
 * pays a purchase invoice, a receipt collects a sales invoice (records of the data folder), less
 * what the payments or receipts the program sent for that document already paid.
 */
public class POSUtilityCashService {
	private final ERPDataStore store;

	POSUtilityCashService(ERPDataStore store) {
		this.store = store;
	}

	/** The document's total and paid amount; no document with the code gives no data. */
	public GetResult<DTODocsToPayFromPosEntry> fetchDocToPayInfo(SendRequest<DTODocToPayReq> request) {
		DTODocToPayReq req = request.getData();
		ERPRecord record = store.findByCode(req.isPayment() ? "PurchaseInvoice" : "SalesInvoice", req.getDocCode());
		if (record == null)
			return new GetResult<>(null);
		ServerSCDocument doc = (ServerSCDocument) record.dto();
		DTODocsToPayFromPosEntry entry = new DTODocsToPayFromPosEntry();
		entry.setPaymentAmount(doc.getTotal());
		entry.setPaidAmount(paid(req.isPayment() ? "POSPaymentToRegister" : "POSReceiptFromRegister", doc.getCode()));
		return new GetResult<>(entry);
	}

	private BigDecimal paid(String entityType, String docCode) {
		BigDecimal paid = BigDecimal.ZERO;
		for (ERPRecord record : store.records(entityType)) {
			DTOAbsPOSPaymentRecipt sent = (DTOAbsPOSPaymentRecipt) record.dto();
			if (Objects.equals(sent.getDocToPayCode(), docCode) && sent.getMoney() != null
					&& sent.getMoney().getAmount() != null)
				paid = paid.add(sent.getMoney().getAmount());
		}
		return paid;
	}
}
