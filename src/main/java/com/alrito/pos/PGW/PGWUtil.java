/*
 * Turns a payment gateway's JSON response into a sales payment line, picks the POS payment method
 * by matching the line's gateway properties against the terminal's method-group rules, and
 * validates the outcome. paymentLineFromPGWResponse resolves the terminal, parses the JSON with a
 * provider-specific parser and returns the method and line as a TerminalPaymentResp.
 * validatePGWResponse then records any failures in a caller-supplied POSResult. cardWasCharged
 * reuses only the property checks.
 */
package com.alrito.pos.PGW;

import com.alrito.common.constants.Operator;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.basic.enums.PaymentGatewayProvider;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOPGWProperties;
import com.alrito.modules.supplychain.contracts.details.DTOSalesPaymentLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.controllers.NamaJSON;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.PosMethodGroupLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.PosPGWMethodGroup;
import com.alrito.pos.domain.entities.PosPaymentTerminal;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.UUID;

import static com.alrito.common.utilities.ObjectChecker.areAllEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.toStringOrEmpty;

public class PGWUtil {

	public static TerminalPaymentResp paymentLineFromPGWResponse(POSRegistery register, String jsonRespFromGateway, BigDecimal valueToPaid,
			PaymentGatewayProvider provider) throws RuntimeException {
		// The register's own terminal takes precedence; the POS config's terminal is used only
		// when the register has none, and null is returned before parsing when neither exists.
		PosPaymentTerminal registerTerminal = register.getPaymentTerminal();
		if (registerTerminal == null && POSResourcesUtil.fetchPOSConfig().getPaymentTerminal() == null) {
			return null;
		} else if (registerTerminal == null) {
			// The config terminal id is held as a string; UUID.fromString throws
			// IllegalArgumentException if it is malformed.
			registerTerminal = POSPersister.findByID(PosPaymentTerminal.class, UUID.fromString(POSResourcesUtil.fetchPOSConfig().getPaymentTerminal().getId()));
		}
		NaMaLogger.info("Here is the JSON for Payment Gateway Response {0}", jsonRespFromGateway);
		DTOSalesPaymentLine line = toPaymentLineFromJson(jsonRespFromGateway, provider);
		NaMaLogger.info("Here is the JSON for the parsed  DTOSalesPaymentLine {0}", NamaJSON.toString(line));
		// The payment value comes from the caller's amount, never from the gateway JSON.
		line.setPaymentValue(valueToPaid);

		// Properties are guaranteed non-null here so the following lines can write to them.
		if (isEmptyOrNull(line.getPgwProperties())) {
			line.setPgwProperties(new DTOPGWProperties());
		}
		line.getPgwProperties().setPaidFromTerminal(true);
		line.setAuthorizationNumber(line.getPgwProperties().getAuthCode());
		// The terminal is reloaded by id to reach its method group.
		PosPaymentTerminal terminal = POSPersister.findByID(PosPaymentTerminal.class, registerTerminal.getId());
		PosPGWMethodGroup methodGroup = terminal.getMethodGroup();
		// Group lines are tested in list order and the first whose every rule passes supplies the
		// method. A line with all rule fields empty matches any response. When no line matches,
		// the method is null and validatePGWResponse later fails.
		POSPaymentMethod posPaymentMethod = methodGroup.getDetails().stream()
				.filter(l -> isMatchedProperty(line.getPgwProperties().getEcrRefNum(), l.getEcrRefNum(), l.getEcrRefNumOperator())
						&& isMatchedProperty(line.getPgwProperties().getPanNum(), l.getPanNum(), l.getPanNumOperator())
						&& isMatchedProperty(line.getPgwProperties().getSchemeId(), l.getSchemeId(), l.getSchemeIdOperator())
						&& isMatchedProperty(line.getPgwProperties().getMerchantId(), l.getMerchantId(), l.getMerchantIdOperator())
						&& isMatchedProperty(line.getPgwProperties().getTerminalId(), l.getTerminalId(), l.getTerminalIdOperator())
						&& isMatchedProperty(line.getPgwProperties().getStanNum(), l.getStanNum(), l.getStanNumOperator())
						&& isMatchedProperty(line.getPgwProperties().getCardType(), l.getCardType(), l.getCardTypeOperator())
						&& isMatchedProperty(line.getPgwProperties().getMaskedCardNumber(), l.getMaskedCardNumber(), l.getMaskedCardNumberOperator())
						&& isMatchedProperty(line.getPgwProperties().getDe55Response(), l.getDe55Response(), l.getDe55ResponseOperator()))
				.findFirst().map(PosMethodGroupLine::getPaymentMethod).orElse(null);
		return new TerminalPaymentResp(posPaymentMethod, line);
	}

	private static DTOSalesPaymentLine toPaymentLineFromJson(String jsonRespFromGateway, PaymentGatewayProvider provider) throws RuntimeException {
		// NearPay has its own receipt parser; every other provider's JSON is mapped straight onto
		// DTOSalesPaymentLine.
		if (ObjectChecker.areEqual(provider, PaymentGatewayProvider.NearPay)) {
			return NearPay.fromJsonToPaymentLine(jsonRespFromGateway);
		} else {
			return paymentLineFromPGWResponse(jsonRespFromGateway);
		}
	}

	private static DTOSalesPaymentLine paymentLineFromPGWResponse(String jsonRespFromGateway) {
		try {
			return NamaJSON.read(jsonRespFromGateway, DTOSalesPaymentLine.class);
		} catch (IOException e) { // convert checked exception to unchecked exception
			POSLogger.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * An empty rule always passes, and comparison ignores case. An empty or unknown operator falls
	 * back to Contains. For example, a response "VISA" against rule "vi" with no operator gives
	 * "visa".contains("vi"), which is true. A null response becomes "", so it fails any non-empty
	 * rule.
	 */
	private static boolean isMatchedProperty(String respProp, String lineProp, String operator) {
		if (isEmptyOrNull(lineProp)) {
			return true;
		}
		lineProp = toStringOrEmpty(lineProp).toLowerCase();
		respProp = toStringOrEmpty(respProp).toLowerCase();
		if (isEmptyOrNull(operator))
			operator = Operator.Contains.name();
		if (areEqual(operator, Operator.Contains.name())) {
			return respProp.contains(lineProp);
		} else if (areEqual(operator, Operator.StartsWith.name())) {
			return respProp.startsWith(lineProp);
		} else if (areEqual(operator, Operator.EndsWith.name())) {
			return respProp.endsWith(lineProp);
		} else if (areEqual(operator, Operator.Equal.name())) {
			return areEqual(respProp, lineProp);
		} else {
			return respProp.contains(lineProp);
		}
	}

	/**
	 * Pairs the matched payment method, which is null when no group line matched, with the parsed
	 * line.
	 */
	public static class TerminalPaymentResp {
		private POSPaymentMethod method;
		private DTOSalesPaymentLine line;

		public TerminalPaymentResp(POSPaymentMethod method, DTOSalesPaymentLine line) {
			super();
			setMethod(method);
			setLine(line);
		}

		public POSPaymentMethod getMethod() {
			return method;
		}

		public void setMethod(POSPaymentMethod method) {
			this.method = method;
		}

		public DTOSalesPaymentLine getLine() {
			return line;
		}

		public void setLine(DTOSalesPaymentLine line) {
			this.line = line;
		}

	}

	/**
	 * True when the gateway's properties show a charged card: validatePGWResponse's checks of the properties pass.
	 */
	public static boolean cardWasCharged(DTOPGWProperties pgwProperties) {
		// Null properties count as not charged without running the checks.
		if (pgwProperties == null)
			return false;
		// A fresh result keeps these checks' failures away from any caller's result.
		POSResult result = new POSResult();
		validatePGWProperties(pgwProperties, result);
		return result.isSucceeded();
	}

	/**
	 * Property failures and a missing method are recorded independently, so one call can add
	 * several failures.
	 */
	public static void validatePGWResponse(TerminalPaymentResp terminalPaymentResp, POSResult result) {
		POSPaymentMethod paymentMethod = terminalPaymentResp.getMethod();
		validatePGWProperties(terminalPaymentResp.getLine().getPgwProperties(), result);
		if (paymentMethod == null) { // Do not Purchase if the payment Property does not exist
			result.failure("There is no payment method matched pgw properties");
		}
	}

	private static void validatePGWProperties(DTOPGWProperties pgwProperties, POSResult result) {
		String cardType = pgwProperties.getCardType();
		final String authCode = pgwProperties.getAuthCode();
		// An explicit gateway failure message takes priority and is reported together with the
		// response code.
		if (isNotEmptyOrNull(pgwProperties.getFailureMessage())) {
			result.failure("Purchase Transaction refused - {0} - {1}", toStringOrEmpty(pgwProperties.getRespCode()), pgwProperties.getFailureMessage());
		} else if (isEmptyOrNull(cardType) && (isEmptyOrNull(authCode) || authCode.matches("0+"))) {
			result.failure("Purchase Transaction refused");
		}
		// This check runs independently of the two above. An entirely empty properties object
		// therefore fails twice, as refused and as not completed.
		if (areAllEmptyOrNull(pgwProperties.getMerchantId(), pgwProperties.getEcrRefNum(), pgwProperties.getSchemeId(), pgwProperties.getTerminalId(),
				pgwProperties.getStanNum(), pgwProperties.getPanNum(), authCode, pgwProperties.getCardType(), pgwProperties.getMaskedCardNumber(),
				pgwProperties.getDe55Response())) {
			result.failure("Purchase Transaction not completed successfully");
		}
	}
}
