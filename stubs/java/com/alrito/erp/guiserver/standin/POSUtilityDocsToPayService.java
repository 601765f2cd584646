// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.erp.guiserver.standin.ERPDataStore.ERPRecord;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTODocsToPayFromPosEntry;
import com.alrito.modules.namapos.contracts.common.DTODocToPayReq;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The documents a register can pay (purchase invoices) or collect (sales invoices) in the search
 * dialog, each with its total and what was already paid on it (as fetchDocToPayInfo tells).
 */
public class POSUtilityDocsToPayService {
	private final ERPDataStore store;
	private final POSUtilityCashService cash;

	POSUtilityDocsToPayService(ERPDataStore store) {
		this.store = store;
		this.cash = new POSUtilityCashService(store);
	}

	public GetResult<Long> countDocsToPay(SendRequest<Boolean> request) {
		return new GetResult<>((long) store.records(type(Boolean.TRUE.equals(request.getData()))).size());
	}

	/** One page (numbered from 0) of the documents, ordered by code. */
	public ListResult<DTODocsToPayFromPosEntry> fetchListOfDocToPay(SendRequest<DTODocToPayReq> request) {
		DTODocToPayReq req = request.getData();
		List<ERPRecord> records = new ArrayList<>(store.records(type(req.isPayment())));
		Comparator<ERPRecord> byCode = Comparator.comparing(r -> String.valueOf(r.code()));
		records.sort(req.isAsc() ? byCode : byCode.reversed());
		int size = req.getPageSize() == null || req.getPageSize() <= 0 ? records.size() : req.getPageSize();
		int from = Math.min(records.size(), Math.max(0, req.getCurrentPage() == null ? 0 : req.getCurrentPage()) * size);
		List<DTODocsToPayFromPosEntry> page = new ArrayList<>();
		for (ERPRecord record : records.subList(from, Math.min(records.size(), from + size))) {
			DTODocToPayReq one = new DTODocToPayReq();
			one.setDocCode(record.code());
			one.setPayment(req.isPayment());
			DTODocsToPayFromPosEntry entry = cash.fetchDocToPayInfo(new SendRequest<>(one)).getData();
			entry.setOriginDocCode(record.code());
			entry.setDescription(type(req.isPayment()) + " " + record.code());
			page.add(entry);
		}
		return new ListResult<>(page);
	}

	private static String type(boolean payment) {
		return payment ? "PurchaseInvoice" : "SalesInvoice";
	}
}
