/*
 * Serves two endpoints for held sales invoices, both going through POSPersister with a JPQL
 * string, a named-parameter map and DTOPageData.all(). The lookup narrows held invoices by an
 * optional invoice code and an optional customer code or phone number, and returns the first hit
 * as a DTO. The delete loads an invoice by id, confirms with a second query that it is still held,
 * and only then deletes it. Both return null when nothing matches.
 */
package com.alrito.pos.controllers;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.DTOPageData;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.util.POSResult;

import java.util.HashMap;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class InvoicesController {

	@GetMapping("/invoice/")
	public DTONamaPOSSalesInvoice fetchHeldInvoices(
			@RequestParam(name = "customerCode") String customerCode, @RequestParam(name = "invoiceCode") String invoiceCode) {
		// The query starts with the hold condition, so every optional filter can be appended with
		// a leading AND.
		String basicQuery = "SELECT inv FROM POSSalesInvoice inv WHERE hold = true ";
		HashMap<String, Object> parameters = new HashMap<>();

		// Each parameter is put in the map only when its clause is appended, so the keys always
		// match the placeholders. For example, invoiceCode "A1" with an empty customerCode gives
		// one AND clause and a single entry under invCode.
		if (ObjectChecker.isNotEmptyOrNull(invoiceCode)) {
			basicQuery += " AND code =:invCode ";
			parameters.put("invCode", invoiceCode);
		}

		if (ObjectChecker.isNotEmptyOrNull(customerCode)) {
			// One customerCode value is tested against both the customer's code and the customer's
			// phone number.
			basicQuery += " AND (inv.customer.code=:customerCode OR inv.customer.phoneNumber=:customerCode) ";
			parameters.put("customerCode", customerCode);
		}

		List<POSSalesInvoice> salesInvoices = POSPersister.searchFor(basicQuery, parameters, DTOPageData.all());

		// With no filters given, every held invoice qualifies. The query has no ORDER BY, so which
		// row comes back through getFirst is not fixed by this code.
		if (ObjectChecker.isEmptyOrNull(salesInvoices)) {
			return null;
		}

		return salesInvoices.getFirst().toDTO();
	}

	@PostMapping(value = "/invoices/{invoiceId}")
	public MobilePOSResult deleteHeldInvoice(@PathVariable(name = "invoiceId") String invoiceId) {
		final POSSalesInvoice salesInvoice = POSPersister.findByID(POSSalesInvoice.class, invoiceId);
		if (salesInvoice == null) {
			return null;
		}

		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("inv", salesInvoice);
		// A non-held invoice is returned as null here and is never deleted.
		List<POSSalesInvoice> heldInvoices = POSPersister.searchFor("SELECT inv FROM POSSalesInvoice inv WHERE hold = true AND inv = :inv ",
				parameters, DTOPageData.all());
		if (ObjectChecker.isEmptyOrNull(heldInvoices)) {
			return null;
		}

		POSResult result = POSPersister.delete(salesInvoice);

		// The persister result is converted for mobile clients, with null as the second argument.
		return new MobilePOSResult().fromNormalResult(result, null);
	}
}
