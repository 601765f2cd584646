/*
 * Handles payments made on a NearPay terminal. pay builds a PayRequest from the register, the
 * sales document and the amount. addPaymentInfoToPayRequest uses PGWUtil to parse the terminal's
 * JSON, match it to a payment method and validate it, then adds the payment to the request. The
 * request then goes to MultiplePaymentDialog.process. fromJsonToPaymentLine is the
 * NearPay-specific parser that PGWUtil calls for this provider.
 */
package com.alrito.pos.PGW;

import com.fasterxml.jackson.databind.JsonNode;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.basic.enums.PaymentGatewayProvider;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOPGWProperties;
import com.alrito.modules.supplychain.contracts.details.DTOSalesPaymentLine;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.controllers.NamaJSON;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.PayRequest;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class NearPay {

	public static POSResult pay(POSRegistery register, AbsPOSSales salesDoc, BigDecimal amount, String pgwResponse) {
		POSResult result = new POSResult();
		try {
			// Register fields are set on the sales document before the document is placed in the
			// request.
			salesDoc.updateRegisterFields(register, null);
			PayRequest payRequest = new PayRequest();
			payRequest.setSalesDoc(salesDoc);
			payRequest.setDocType(salesDoc.docType());
			payRequest.setValue(amount);
			payRequest.setRegister(register);
			// The shared result collects validation failures from this call, so it is checked at
			// once and processing is skipped when a check fails.
			addPaymentInfoToPayRequest(payRequest, amount, pgwResponse, result);
			if (result.isFailed()) {
				return result;
			}
			// The outcome of processing is merged into the same result through accumulate.
			result.accumulate(MultiplePaymentDialog.process(payRequest, null));
		} catch (Exception e) {
			POSLogger.error(e);
			// Any exception, including a parse failure rethrown as RuntimeException, becomes a
			// failure whose {0} is filled with the exception message.
			result.failure("Please see log for more details.{0}", e.getMessage());
		}
		return result;
	}

	public static void addPaymentInfoToPayRequest(PayRequest payRequest, BigDecimal amount, String pgwResponse, POSResult result) {
		// With no response text or an empty or zero amount, nothing is added and the result is
		// left untouched, so pay goes on to process the request without a terminal payment.
		if (ObjectChecker.isEmptyOrNull(pgwResponse) || ObjectChecker.isEmptyOrZero(amount)) {
			return;
		}
		PGWUtil.TerminalPaymentResp terminalPaymentResp = PGWUtil.paymentLineFromPGWResponse(payRequest.getRegister(), pgwResponse, amount, PaymentGatewayProvider.NearPay);
		PGWUtil.validatePGWResponse(terminalPaymentResp, result);
		if (result.isFailed()) {
			return;
		}
		POSPaymentMethod paymentMethod = terminalPaymentResp.getMethod();
		DTOPGWProperties pgwProperties = terminalPaymentResp.getLine().getPgwProperties();
		// The payment carries the amount, the gateway's auth code and the full properties, and is
		// flagged as paid from the terminal.
		PaymentInfo paymentInfo = new PaymentInfo(amount, pgwProperties.getAuthCode());
		paymentInfo.setPgwProperties(pgwProperties);
		paymentInfo.setPaidFromTerminal(true);
		// The payments map is created on first use. computeIfAbsent groups payments by method, so
		// a second payment with the same method is appended to that method's existing list.
		if (payRequest.getPayments() == null)
			payRequest.setPayments(new HashMap<>());
		payRequest.getPayments().computeIfAbsent(paymentMethod, m -> new ArrayList<>()).add(paymentInfo);
	}

	/**
	 * Reads the "receipts" node and uses only its first element when it is an array, or the node
	 * itself otherwise. Jackson's path returns a missing node whose asText is "", so absent fields
	 * become empty strings; for example, a receipt holding only "tid":"T1" yields terminalId "T1"
	 * and empty values for everything else.
	 */
	public static DTOSalesPaymentLine fromJsonToPaymentLine(String json) {
		try {
			JsonNode rootNode = NamaJSON.instance().readTree(json);
			JsonNode receipts = rootNode.path("receipts");
			JsonNode receipt = receipts;
			if (receipts.isArray()) {
				receipt = receipts.get(0);
			}
			String transactionId = receipt.path("transaction_uuid").asText();
			String terminalId = receipt.path("tid").asText();
			String merchantId = receipt.path("merchant").path("id").asText();
			String stan = receipt.path("system_trace_audit_number").asText();
			String retrievalReferenceNumber = receipt.path("retrieval_reference_number").asText();
			String schemeId = receipt.path("card_scheme").path("id").asText();
			// The card type is the English name nested under card_scheme.name.
			String cardType = receipt.path("card_scheme").path("name").path("english").asText();
			String approvalCode = receipt.path("approval_code").path("value").asText();
			String maskedCardNum = receipt.path("pan").asText();
			String responseCode = receipt.path("action_code").asText();
			DTOSalesPaymentLine line = new DTOSalesPaymentLine();
			line.setPgwProperties(new DTOPGWProperties());
			line.getPgwProperties().setAuthCode(approvalCode);
			line.getPgwProperties().setCardType(cardType);
			// DE55 is always blank here, so a method-group rule that requires a DE55 value never
			// matches a NearPay response.
			line.getPgwProperties().setDe55Response("");
			// The transaction uuid is stored as the ECR reference number.
			line.getPgwProperties().setEcrRefNum(transactionId);
			line.getPgwProperties().setMaskedCardNumber(maskedCardNum);
			line.getPgwProperties().setMerchantId(merchantId);
			// The retrieval reference number is stored in the panNum field, so panNum rules in
			// method groups are compared against it for NearPay.
			line.getPgwProperties().setPanNum(retrievalReferenceNumber);
			line.getPgwProperties().setRespCode(responseCode);
			line.getPgwProperties().setSchemeId(schemeId);
			line.getPgwProperties().setStanNum(stan);
			line.getPgwProperties().setTerminalId(terminalId);
			line.getPgwProperties().setPaidFromTerminal(true);
			return line;
		} catch (IOException e) {
			POSLogger.error(e);
			throw new RuntimeException(e);
		}
	}

}
