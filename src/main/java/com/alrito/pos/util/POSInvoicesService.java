/*
 * Finds a held, not yet completed sales invoice by invoice code and/or customer code. It first
 * searches the local database, then asks each peer register over HTTP. A remote invoice is adopted
 * locally under a new draft code, saved, and then deleted on the peer; if that delete fails, the
 * local copy is removed again. Outcomes are reported through the caller's POSResult, which each
 * step accumulates into and checks.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOPageData;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.controllers.MobilePOSResult;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.factories.POSSalesInvoiceFactory;

import java.util.HashMap;
import java.util.List;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class POSInvoicesService {

	public static POSSalesInvoice fetchHeldInvoiceForCustomer(POSRegistery register, POSCustomer customer, POSResult result) {
		return fetchHeldInvoiceForCustomer(register, customer.getCode(), result);
	}

	public static POSSalesInvoice fetchHeldInvoiceForCustomer(POSRegistery register, String customerCode, POSResult result) {
		return fetchHeldInvoice(register, null, customerCode, result);
	}

	public static POSSalesInvoice fetchHeldInvoiceByCode(POSRegistery register, String invoiceCode, POSResult result) {
		return fetchHeldInvoice(register, invoiceCode, null, result);
	}

	/**
	 * With both codes empty the query matches any held invoice and the first one found is
	 * returned. The customer code is compared against both the customer's code and their phone
	 * number.
	 */
	public static POSSalesInvoice fetchHeldInvoice(POSRegistery register, String invoiceCode, String customerCode, POSResult result) {
		// first look in the local database for the invoice
		String basicQuery = "SELECT inv FROM POSSalesInvoice inv WHERE hold = true ";
		HashMap<String, Object> parameters = new HashMap<>();
		if (ObjectChecker.isNotEmptyOrNull(invoiceCode)) {
			basicQuery += " AND code =:invCode ";
			parameters.put("invCode", invoiceCode);
		}
		if (ObjectChecker.isNotEmptyOrNull(customerCode)) {
			basicQuery += " AND (inv.customer.code=:customerCode OR inv.customer.phoneNumber=:customerCode) ";
			parameters.put("customerCode", customerCode);
		}
		List<POSSalesInvoice> salesInvoices = POSPersister.searchFor(basicQuery, parameters, DTOPageData.all());
		if (ObjectChecker.isNotEmptyOrNull(salesInvoices)) {
			return salesInvoices.getFirst();
		}

		// the invoice is not stored locally, so look for it in the other registers
		POSSalesInvoice remoteInvoice = null;
		// A null register ends the search without recording a failure, unlike the miss after all
		// peers have been tried.
		if (register == null)
			return null;

		// Peers are tried in the order returned by fetchContactsAddresses, and the first one that
		// returns an invoice ends the loop.
		for (String contactAddress : register.fetchContactsAddresses()) {
			remoteInvoice = fetchHeldInvoiceRemotely(contactAddress, invoiceCode, customerCode);
			if (remoteInvoice != null) {
				// The adopted invoice gets a draft code generated from this register, so it takes
				// its local code here rather than the peer's.
				remoteInvoice.setCode(POSCodeGenerator.calcDraftCode(POSSalesInvoice.class,
						POSCodeGenerator.generateInvoiceCode(POSDocumentType.Invoice, register)));
				remoteInvoice.setHold(true);
				remoteInvoice.updateRegisterFields(register, null);

				// save the invoice in the local database
				POSPersister.saveOrUpdate(remoteInvoice).addToAccumulateResult(result);
				if (result.isFailed())
					return null;

				// delete the invoice we found; while the other register still holds it, the local copy goes
				deleteHeldInvoiceRemotely(contactAddress, ServerStringUtils.toUUIDStr(remoteInvoice.getId()), result);
				if (result.isFailed()) {
					POSPersister.delete(remoteInvoice);
					return null;
				}
				return remoteInvoice;
			}
		}
		result.failure(POSResourcesUtil.id("Can not find the invoice"));
		return null;
	}

	private static POSSalesInvoice fetchHeldInvoiceRemotely(String url, String invoiceCode, String customerPhoneNumber) {
		try {
			RestTemplate restTemplate = new RestTemplate();
			// query values are passed as URI variables so they get encoded
			String endpointURL = "http://" + url + "/invoice/?invoiceCode={invoiceCode}&customerCode={customerCode}";

			DTONamaPOSSalesInvoice dto = restTemplate.getForObject(endpointURL, DTONamaPOSSalesInvoice.class,
					ObjectChecker.toStringOrEmpty(invoiceCode), ObjectChecker.toStringOrEmpty(customerPhoneNumber));
			if (dto == null)
				return null;

			// convert
			return POSSalesInvoiceFactory.createPOSInvoiceFromDTO(dto);
		} catch (Exception e) {
			POSLogger.error(e);
		}
		return null;
	}

	/**
	 * A null response body returns null without touching result, so the caller sees no failure and
	 * keeps the invoice. Only HttpClientErrorException, the 4xx responses, is turned into a
	 * failure here; other exceptions reach fetchHeldInvoice's caller.
	 */
	private static POSResult deleteHeldInvoiceRemotely(String url, String invoiceId, POSResult result) {
		try {
			RestTemplate restTemplate = new RestTemplate();
			String endpointURL = "http://" + url + "/invoices/" + invoiceId;
			MobilePOSResult dto = restTemplate.postForObject(endpointURL, null, MobilePOSResult.class);
			if (dto == null)
				return null;

			// convert
			return result.accumulate(dto.toNormalResult());
		} catch (HttpClientErrorException e) {
			POSLogger.error(e);
			result.failure(POSResourcesUtil.id("Can not delete the invoice remotely"));
			return result;
		}
	}

}
