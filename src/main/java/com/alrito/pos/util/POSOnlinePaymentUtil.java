/*
 * Builds online payment requests from a POS sale and sends them to the server through POSWSClient
 * to create, check, void or refund a payment session. Every public operation starts from
 * createRequest, which stamps the current register and the payment method as UUID strings, then
 * adds its own fields and hands the request to call. call turns every failure into messages on the
 * caller's POSResult and returns null. The caller must therefore check for null or inspect the
 * result before using a response.
 */
package com.alrito.pos.util;

import com.alrito.common.ResultDTO;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.modules.namapos.contracts.common.DTOPOSOnlinePaymentItem;
import com.alrito.modules.namapos.contracts.common.DTOPOSOnlinePaymentRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSOnlinePaymentResponse;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.AbsPOSSalesLine;

import java.math.BigDecimal;

public class POSOnlinePaymentUtil {

	/**
	 * Suffix that marks a draft document code; it and anything after it are stripped before the
	 * code is sent.
	 */
	private static final String DRAFT_CODE_MARK = "@draft";

	/**
	 * Lets call wrap any POSWSClient method that takes a send request and returns a get result, so
	 * all operations share one error handling path.
	 */
	private interface OnlinePaymentCall {
		GetResult<DTOPOSOnlinePaymentResponse> call(SendRequest<DTOPOSOnlinePaymentRequest> request)
				throws NaMaServiceExcepption;
	}

	public static DTOPOSOnlinePaymentResponse createSession(AbsPOSSales doc, POSPaymentMethod method,
			BigDecimal amount, String phoneNumber, boolean useQRCode, POSResult result) {
		DTOPOSOnlinePaymentRequest request = createRequest(method);

		// The draft mark is removed here so that the provider sees the plain code, e.g.
		// "INV12@draft" becomes "INV12".
		String docCode = codeWithoutDraftMark(doc);
		request.setDocCode(docCode);
		request.setReferenceId(createReferenceId(docCode));
		request.setAmount(amount);
		request.setCurrencyCode(doc.getCurrency().getCode());
		request.setPhoneNumber(phoneNumber);
		request.setUseQRCode(useQRCode);

		if (doc.getCustomer() != null) {
			request.setCustomerName(doc.getCustomer().nameByLanguage());
		}

		// Each sales line becomes one item on the session, with its code, name, quantity value and
		// net price.
		for (AbsPOSSalesLine line : doc.fetchDetails()) {
			request.getItems().add(createItem(line));
		}

		return call(POSWSClient.instance::createOnlinePaymentSession, request, result);
	}

	public static DTOPOSOnlinePaymentResponse checkSession(POSPaymentMethod method, String orderId, POSResult result) {
		DTOPOSOnlinePaymentRequest request = createRequest(method);
		request.setOrderId(orderId);
		return call(POSWSClient.instance::checkOnlinePaymentSession, request, result);
	}

	public static DTOPOSOnlinePaymentResponse voidSession(POSPaymentMethod method, String orderId, String checkoutId,
			POSResult result) {
		DTOPOSOnlinePaymentRequest request = createRequest(method);
		request.setOrderId(orderId);
		request.setCheckoutId(checkoutId);
		return call(POSWSClient.instance::voidOnlinePaymentSession, request, result);
	}

	/**
	 * Does nothing unless the document still waits for an online payment and its pending payment
	 * method can be found. Otherwise it voids the pending session. When the provider reports that
	 * the payment was already captured, a failure is added to the result telling the user to
	 * complete the payment instead of deleting the invoice.
	 */
	public static void cancelPendingPaymentOfDeletedDoc(AbsPOSSales doc, POSResult result) {
		if (!doc.waitsForOnlinePayment()) {
			return;
		}

		POSPaymentMethod method = POSPersister.findByID(POSPaymentMethod.class, doc.getPendingOnlinePaymentMethodId());
		if (method == null) {
			return;
		}

		DTOPOSOnlinePaymentResponse status = voidSession(method, doc.getPendingOnlinePaymentOrderId(),
				doc.getPendingOnlinePaymentCheckoutId(), result);
		if (status != null && ObjectChecker.isTrue(status.getCaptured())) {
			result.failure(
					"The customer already paid invoice {0} through {1}, open the invoice and complete the payment instead of deleting it",
					codeWithoutDraftMark(doc), method.nameByLanguage());
		}
	}

	public static DTOPOSOnlinePaymentResponse refund(AbsPOSSales doc, POSPaymentMethod method, String orderId,
			BigDecimal amount, String comment, POSResult result) {
		DTOPOSOnlinePaymentRequest request = createRequest(method);
		request.setOrderId(orderId);
		request.setAmount(amount);
		request.setCurrencyCode(doc.getCurrency().getCode());
		request.setComment(comment);
		request.setReferenceId(createReferenceId(codeWithoutDraftMark(doc)));
		return call(POSWSClient.instance::refundOnlinePayment, request, result);
	}

	private static DTOPOSOnlinePaymentResponse call(OnlinePaymentCall call, DTOPOSOnlinePaymentRequest request,
			POSResult result) {
		try {
			DTOPOSOnlinePaymentResponse response = call.call(new SendRequest<>(request)).getData();
			// A missing payload is reported as a failure, but the null is still returned.
			if (response == null) {
				result.failure("No response from the payment provider");
			}
			return response;
		} catch (NaMaServiceExcepption e) {
			// Service faults carry their own result tree; only its leaf failures are copied into
			// the caller's result.
			result.accumulate(ResultDTO.findLeafFailureResults(e.getFaultInfo()));
		} catch (Exception e) {
			// Any other exception, such as a connection problem, is logged and reported with a
			// generic message.
			POSLogger.error(e);
			result.failure("Can not connect to the server to complete the payment");
		}

		return null;
	}

	private static DTOPOSOnlinePaymentRequest createRequest(POSPaymentMethod method) {
		DTOPOSOnlinePaymentRequest request = new DTOPOSOnlinePaymentRequest();
		request.setRegisterId(ServerStringUtils.toUUIDStr(POSResourcesUtil.fetchRegisterId()));
		request.setPaymentMethodId(ServerStringUtils.toUUIDStr(method.getId()));
		return request;
	}

	private static DTOPOSOnlinePaymentItem createItem(AbsPOSSalesLine line) {
		DTOPOSOnlinePaymentItem item = new DTOPOSOnlinePaymentItem();
		item.setCode(line.getItemCode());
		item.setName(line.getItemName());
		item.setQuantity(line.getQty().getValue());
		item.setTotalAmount(line.getNetPrice());
		return item;
	}

	/**
	 * A null code becomes an empty string before the search, so the method never returns null.
	 */
	private static String codeWithoutDraftMark(AbsPOSSales doc) {
		String code = ObjectChecker.toStringOrEmpty(doc.getCode());
		int draftMarkIndex = code.indexOf(DRAFT_CODE_MARK);
		return draftMarkIndex < 0 ? code : code.substring(0, draftMarkIndex);
	}

	/**
	 * Appends the current time in milliseconds written in base 36 and upper-cased, e.g. code
	 * "INV1" at 1000 ms gives "INV1-RS". Two calls in the same millisecond give the same id.
	 */
	private static String createReferenceId(String docCode) {
		return docCode + "-" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
	}

}
