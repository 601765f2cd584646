package com.alrito.pos.PGW;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.supplychain.contracts.details.DTOSalesPaymentLine;
import com.alrito.pos.controllers.NamaJSON;
import com.alrito.pos.util.POSLogger;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.time.Duration;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Talks to the PGW app that runs on the POS machine: sends one payment per request, GET request -
 * http://localhost:7842/payInvoice/{amount}/{trxRef}
 */
public class WindowsPGWClient {

	public static final String PORT = "7842";
	private static final String BASE_URL = "http://localhost:" + PORT;
	/**
	 * Kept short and separate from the read timeout, so a PGW app that is not running fails fast
	 * with a ConnectException.
	 */
	private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(5);
	/** Read timeout of a payment request. */
	static final Duration PAYMENT_TIMEOUT = Duration.ofMinutes(3);

	/**
	 * Shared by all payments; its read timeout is what secondsUntilTimeout counts down.
	 */
	private static final RestTemplate paymentTemplate = templateWithReadTimeout(PAYMENT_TIMEOUT);

	/**
	 * Blocks until the terminal answers or the read timeout expires, so it must run off the FX thread.
	 */
	public static String payInvoice(BigDecimal amount, String trxRef) {
		// toPlainString keeps an exponent out of the path; an amount of 1E+2 is sent as 100.
		return paymentTemplate.getForObject(BASE_URL + "/payInvoice/" + amount.toPlainString() + "/" + trxRef,
				String.class);
	}

	/**
	 * True when {@code pgwResponse} is the JSON of a {@link DTOSalesPaymentLine} whose card was charged.
	 */
	public static boolean isCompletedPayment(String pgwResponse) {
		if (ObjectChecker.isEmptyOrNull(pgwResponse))
			return false;
		try {
			DTOSalesPaymentLine payment = NamaJSON.read(pgwResponse, DTOSalesPaymentLine.class);
			// A null result, a parse error or an uncharged card all count as not completed.
			return payment != null && PGWUtil.cardWasCharged(payment.getPgwProperties());
		} catch (Exception e) {
			POSLogger.error(e);
			return false;
		}
	}

	public static boolean isTimeout(Throwable error) {
		return isCausedBy(error, SocketTimeoutException.class);
	}

	public static boolean isPGWAppNotRunning(Throwable error) {
		return isCausedBy(error, ConnectException.class);
	}

	/** A PGW version without the payInvoice endpoint answers with 404. */
	public static boolean isPGWAppOutdated(Throwable error) {
		// Only the exception itself is checked, not its causes, and only status 404 counts.
		return error instanceof HttpStatusCodeException
				&& ((HttpStatusCodeException) error).getStatusCode().value() == 404;
	}

	private static boolean isCausedBy(Throwable error, Class<? extends Throwable> causeType) {
		// Walks the whole cause chain because RestTemplate wraps I/O errors such as timeouts in a
		// ResourceAccessException.
		for (Throwable cause = error; cause != null; cause = cause.getCause())
			if (causeType.isInstance(cause))
				return true;
		return false;
	}

	private static RestTemplate templateWithReadTimeout(Duration readTimeout) {
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		factory.setConnectTimeout((int) CONNECT_TIMEOUT.toMillis());
		// The int cast holds here: 3 minutes is 180000 ms.
		factory.setReadTimeout((int) readTimeout.toMillis());
		return new RestTemplate(factory);
	}

}
