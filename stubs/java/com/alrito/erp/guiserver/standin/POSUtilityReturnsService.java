// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOMoney;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.erp.guiserver.standin.ERPDataStore.ERPRecord;
import com.alrito.modules.basic.contracts.details.DTODiscountCouponLine;
import com.alrito.modules.basic.contracts.entities.DTODiscountCoupon;
import com.alrito.modules.namapos.contracts.common.DTOCheckFromInvQtiesReq;
import com.alrito.modules.namapos.contracts.common.DTOInvoiceFromServerReq;
import com.alrito.modules.namapos.contracts.common.DTOPOSCalcCouponValueRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSRequestOTPRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSReturnOnServer;
import com.alrito.modules.namapos.contracts.common.DTOPOSReturnOnServerLine;
import com.alrito.modules.namapos.contracts.common.DTOUpdateSalesManReq;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSSalesLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSCreditNoteLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesExternalPaymentLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesReplacementLine;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSSalesDoc;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSCreditNote;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesReplacement;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesReturn;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPaymentMethodInfo;
import com.alrito.modules.supplychain.contracts.dtos.DTORedeemRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The POS utility operations of returns, credit notes, coupons and reward points redeeming,
 * answered from the store: the invoices, returns and credit notes the program sent, and the
 * coupons of the data folder (DiscountCoupon) or issued by redeem.
 */
public class POSUtilityReturnsService {
	private static final String INVOICE_TYPE = "NamaPOSSalesInvoice";
	private static final String RETURN_TYPE = "NamaPOSSalesReturn";
	private static final String CREDIT_NOTE_TYPE = "NamaPOSCreditNote";
	private static final String COUPON_TYPE = "DiscountCoupon";
	/** The extra return days the server granted invoices: invoice code to days. */
	private static final String EXTENDED_RETURN_DAYS_FILE = "return-extended-days.json";
	/** The one-time passwords made for points owners (kept as {@link OneTimePassword}). */
	static final String OTP_TYPE = "RewardPointsOTP";
	/** A redeem of reward points (the redeem request as sent). */
	static final String REDEEM_TYPE = "RewardPointsRedeem";

	/** A one-time password the server made for a points owner. */
	public static class OneTimePassword {
		public EntityReferenceData owner;
		public String password;
		public Date madeAt;
	}

	private final ERPDataStore store;

	POSUtilityReturnsService(ERPDataStore store) {
		this.store = store;
	}

	/** The invoice the program sent with this code; none gives a failed result. */
	public GetResult<DTONamaPOSSalesInvoice> searchForInvoice(SendRequest<DTOInvoiceFromServerReq> request) {
		String code = request.getData().getInvoiceCode();
		DTONamaPOSSalesInvoice invoice = findInvoice(code);
		GetResult<DTONamaPOSSalesInvoice> result = new GetResult<>(invoice);
		if (invoice == null)
			result.setResult(failedWithDetail("Could not find invoice with code {0}", code));
		return result;
	}

	/** The invoice the program sent with this code takes the new salesman. */
	public ServiceResponse updatePOSSalesInvSalesMan(SendRequest<DTOUpdateSalesManReq> request) {
		DTOUpdateSalesManReq req = request.getData();
		DTONamaPOSSalesInvoice invoice = findInvoice(req.getInvoiceCode());
		if (invoice == null)
			throw ERPFaults.failure("Could not find invoice with code {0}", req.getInvoiceCode());
		invoice.setSalesMan(req.getEmployee());
		store.keep(INVOICE_TYPE, invoice);
		return new ServiceResponse();
	}

	/**
	 * Fails when the document returns more of an item than the invoice sold, less what earlier
	 * returns (and returned lines of replacements) of the invoice took back.
	 */
	public ServiceResponse checkInvRemainingQties(SendRequest<DTOCheckFromInvQtiesReq> request) {
		DTOCheckFromInvQtiesReq req = request.getData();
		DTONamaPOSSalesInvoice invoice = findInvoice(req.getInvoiceCode());
		if (invoice == null)
			return new ServiceResponse(failedWithDetail("Could not find invoice with code {0}", req.getInvoiceCode()));
		Map<String, BigDecimal> remaining = new HashMap<>();
		for (DTOAbsPOSSalesLine line : invoice.getDetails())
			remaining.merge(itemId(line), qty(line), BigDecimal::add);
		for (String type : List.of(RETURN_TYPE, "NamaPOSSalesReplacement")) {
			for (ERPRecord record : store.records(type)) {
				DTOAbsPOSSalesDoc doc = (DTOAbsPOSSalesDoc) record.dto();
				if (Objects.equals(doc.getId(), req.getDocument().getId()) || !fromInvoice(doc, req.getInvoiceCode()))
					continue;
				for (DTOAbsPOSSalesLine line : returnedLines(doc))
					remaining.merge(itemId(line), qty(line).negate(), BigDecimal::add);
			}
		}
		for (DTOAbsPOSSalesLine line : returnedLines(req.getDocument())) {
			BigDecimal left = remaining.getOrDefault(itemId(line), BigDecimal.ZERO);
			if (qty(line).compareTo(left) > 0)
				return new ServiceResponse(failedWithDetail("Item {0}: only {1} left to return from invoice {2}",
						line.getItem().getItemCode(), left.stripTrailingZeros().toPlainString(), req.getInvoiceCode()));
			remaining.put(itemId(line), left.subtract(qty(line)));
		}
		return new ServiceResponse();
	}

	/** The extra return days granted for the invoice code, from {@value #EXTENDED_RETURN_DAYS_FILE}; none listed gives 0. */
	public GetResult<Integer> fetchReturnPeriodExtendedDaysForInvoice(SendRequest<String> request) {
		Map<?, ?> granted = store.readDataFile(EXTENDED_RETURN_DAYS_FILE, Map.class);
		return new GetResult<>(granted != null && granted.get(request.getData()) instanceof Integer days ? days : 0);
	}

	/** The return the program sent with this id, by its code and item quantities; none gives one without a code. */
	public GetResult<DTOPOSReturnOnServer> findPOSReturnOnServer(SendRequest<String> request) {
		DTOPOSReturnOnServer answer = new DTOPOSReturnOnServer();
		ERPRecord record = store.findById(RETURN_TYPE, request.getData());
		if (record != null) {
			DTONamaPOSSalesReturn ret = (DTONamaPOSSalesReturn) record.dto();
			answer.setServerDocCode(ret.getInvCode());
			for (DTOAbsPOSSalesLine line : ret.getDetails()) {
				DTOPOSReturnOnServerLine serverLine = new DTOPOSReturnOnServerLine();
				serverLine.setItemId(itemId(line));
				serverLine.setQuantity(qty(line));
				answer.getLines().add(serverLine);
			}
		}
		return new GetResult<>(answer);
	}

	/** A credit note's value less what invoices already used of it. */
	public GetResult<BigDecimal> calcCreditNoteValue(SendRequest<String> request) {
		return new GetResult<>(creditNoteBalance(findCreditNote(request.getData())));
	}

	public GetResult<ResultDTO> validateCreditNote(SendRequest<DTOPaymentMethodInfo> request) {
		DTOPaymentMethodInfo info = request.getData();
		DTONamaPOSCreditNote note = findCreditNote(info.getProcessNumber());
		BigDecimal balance = creditNoteBalance(note);
		if (info.getValue() != null && info.getValue().compareTo(balance) > 0)
			return new GetResult<>(ResultDTO.fail("Credit note {0} has only {1} left", info.getProcessNumber(),
					balance.stripTrailingZeros().toPlainString()));
		return new GetResult<>(new ResultDTO());
	}

	/** The coupon's value left, no more than what remains to pay. */
	public GetResult<BigDecimal> calcCouponValue(SendRequest<DTOPOSCalcCouponValueRequest> request) {
		DTOPOSCalcCouponValueRequest req = request.getData();
		DTODiscountCoupon coupon = findCoupon(req.getCouponCode());
		checkUsable(coupon, req.getCouponCode());
		BigDecimal value = couponBalance(coupon);
		if (req.getRemainingValue() != null && value.compareTo(req.getRemainingValue()) > 0)
			value = req.getRemainingValue().max(BigDecimal.ZERO);
		return new GetResult<>(value);
	}

	public GetResult<ResultDTO> validateCoupon(SendRequest<DTOPaymentMethodInfo> request) {
		DTOPaymentMethodInfo info = request.getData();
		DTODiscountCoupon coupon = findCoupon(info.getProcessNumber());
		if (coupon == null)
			return new GetResult<>(ResultDTO.fail("There is no coupon with code {0}", info.getProcessNumber()));
		ResultDTO unusable = unusableReason(coupon, info.getProcessNumber());
		if (unusable != null)
			return new GetResult<>(unusable);
		if (coupon.getTarget() != null && coupon.getTarget().getId() != null
				&& !coupon.getTarget().getId().equalsIgnoreCase(String.valueOf(info.getCustomerId())))
			return new GetResult<>(ResultDTO.fail("Coupon {0} belongs to another customer", info.getProcessNumber()));
		BigDecimal balance = couponBalance(coupon);
		if (info.getValue() != null && info.getValue().compareTo(balance) > 0)
			return new GetResult<>(ResultDTO.fail("Coupon {0} has only {1} left", info.getProcessNumber(),
					balance.stripTrailingZeros().toPlainString()));
		return new GetResult<>(new ResultDTO());
	}

	/**
	 * Makes a new one-time password for the points owner and keeps it (the server would send it
	 * to the customer's phone); the answer carries no password.
	 */
	public GetResult<String> requestOTP(SendRequest<DTOPOSRequestOTPRequest> request) {
		DTOPOSRequestOTPRequest req = request.getData();
		if (req.getPointsOwner() == null || req.getPointsOwner().getId() == null)
			throw ERPFaults.failure("You must select customer to redeem reward points");
		BigDecimal left = RewardPointsService.remainingAmount(store, req.getPointsOwner());
		if (req.getAmount() != null && req.getAmount().compareTo(left) > 0)
			throw ERPFaults.failure("The customer has only {0} to redeem", left.stripTrailingZeros().toPlainString());
		OneTimePassword otp = new OneTimePassword();
		otp.owner = req.getPointsOwner();
		otp.password = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
		otp.madeAt = new Date();
		store.keep(OTP_TYPE, otp);
		return new GetResult<>("");
	}

	/**
	 * Redeems the money amount of reward points as a one-use coupon for the points owner, after
	 * checking the one-time password (when one is sent) and the owner's balance.
	 */
	public GetResult<DTODiscountCoupon> redeem(SendRequest<DTORedeemRequest> request) {
		DTORedeemRequest req = request.getData();
		if (req.getOtpValue() != null && !req.getOtpValue().isBlank()) {
			OneTimePassword otp = lastOTP(req.getPointsOwner());
			if (otp == null || !req.getOtpValue().trim().equals(otp.password))
				throw ERPFaults.failure("Wrong OTP");
		}
		BigDecimal amount = req.getRedeemedAmount() != null ? req.getRedeemedAmount() : req.getMoney().getAmount();
		if (amount == null || amount.signum() <= 0)
			throw ERPFaults.failure("Please enter redeem amount");
		BigDecimal left = RewardPointsService.remainingAmount(store, req.getPointsOwner());
		if (amount.compareTo(left) > 0)
			throw ERPFaults.failure("The customer has only {0} to redeem", left.stripTrailingZeros().toPlainString());
		DTODiscountCoupon coupon = new DTODiscountCoupon();
		coupon.setId(UUID.randomUUID().toString());
		coupon.setCreationDate(new Date());
		coupon.setLastUpdateDate(coupon.getCreationDate());
		coupon.setCode("RP" + String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000)));
		coupon.setName1(coupon.getCode());
		coupon.setName2(coupon.getCode());
		DTOMoney value = new DTOMoney();
		value.setAmount(amount);
		value.setCurrency(req.getMoney().getCurrency());
		coupon.setCouponValue(value);
		coupon.setFromDate(req.getAtDate());
		coupon.setToDate(req.getAtDate());
		coupon.setUsedOnce(true);
		coupon.setDetails(new ArrayList<>());
		coupon.setTarget(req.getPointsOwner());
		coupon.setGenFrom(req.getDoc());
		coupon.setRegisterId(req.getRegisterId());
		// the coupon takes the dimensions of the register it is redeemed on
		POSUtilityService.takeDims(coupon, store.findById("NamaPOSRegister", req.getRegisterId()));
		req.setRedeemedAmount(amount);
		store.keep(REDEEM_TYPE, req);
		store.keep(COUPON_TYPE, coupon);
		return new GetResult<>(coupon);
	}

	/** The last one-time password made for the points owner, or null. */
	private OneTimePassword lastOTP(EntityReferenceData owner) {
		OneTimePassword last = null;
		for (ERPRecord record : store.records(OTP_TYPE)) {
			OneTimePassword otp = (OneTimePassword) record.dto();
			if (RewardPointsService.sameOwner(owner, otp.owner) && (last == null || !otp.madeAt.before(last.madeAt)))
				last = otp;
		}
		return last;
	}

	private DTONamaPOSSalesInvoice findInvoice(String code) {
		for (ERPRecord record : store.records(INVOICE_TYPE)) {
			DTONamaPOSSalesInvoice invoice = (DTONamaPOSSalesInvoice) record.dto();
			if (code != null && code.equalsIgnoreCase(invoice.getInvCode()))
				return invoice;
		}
		return null;
	}

	private static boolean fromInvoice(DTOAbsPOSSalesDoc doc, String invoiceCode) {
		if (doc instanceof DTONamaPOSSalesReturn ret)
			return invoiceCode.equalsIgnoreCase(ret.getFromInvoiceCode());
		if (doc instanceof DTONamaPOSSalesReplacement replacement)
			return replacement.getFromDoc() != null && invoiceCode.equalsIgnoreCase(replacement.getFromDoc().getCode());
		return false;
	}

	private static List<? extends DTOAbsPOSSalesLine> returnedLines(DTOAbsPOSSalesDoc doc) {
		if (doc instanceof DTONamaPOSSalesReturn ret)
			return ret.getDetails();
		if (doc instanceof DTONamaPOSSalesReplacement replacement)
			return replacement.getDetails().stream().filter(l -> Boolean.TRUE.equals(l.getReturnedLine())).toList();
		return List.of();
	}

	private static String itemId(DTOAbsPOSSalesLine line) {
		EntityReferenceData item = line.getItem() == null ? null : line.getItem().getItem();
		return item == null || item.getId() == null ? null : item.getId().toLowerCase();
	}

	private static BigDecimal qty(DTOAbsPOSSalesLine line) {
		if (line.getQuantity() == null || line.getQuantity().getQuantity() == null
				|| line.getQuantity().getQuantity().getPrimeQty() == null
				|| line.getQuantity().getQuantity().getPrimeQty().getValue() == null)
			return BigDecimal.ZERO;
		return line.getQuantity().getQuantity().getPrimeQty().getValue().abs();
	}

	private DTONamaPOSCreditNote findCreditNote(String code) {
		ERPRecord record = store.findByCode(CREDIT_NOTE_TYPE, code);
		if (record == null)
			throw ERPFaults.failure("There is no credit note with code {0}", code);
		return (DTONamaPOSCreditNote) record.dto();
	}

	private static BigDecimal creditNoteBalance(DTONamaPOSCreditNote note) {
		BigDecimal balance = note.getMoney() == null || note.getMoney().getAmount() == null ? BigDecimal.ZERO
				: note.getMoney().getAmount();
		for (DTONamaPOSCreditNoteLine line : note.getDetails()) {
			if (line.getAmount() != null)
				balance = balance.subtract(line.getAmount());
		}
		return balance.max(BigDecimal.ZERO);
	}

	private DTODiscountCoupon findCoupon(String code) {
		ERPRecord record = store.findByCode(COUPON_TYPE, code);
		return record == null ? null : (DTODiscountCoupon) record.dto();
	}

	private void checkUsable(DTODiscountCoupon coupon, String code) {
		if (coupon == null)
			throw ERPFaults.failure("There is no coupon with code {0}", code);
		ResultDTO unusable = unusableReason(coupon, code);
		if (unusable != null)
			throw new com.alrito.common.exceptions.NaMaServiceExcepption(unusable);
	}

	/** Out of its dates, or used up; null when usable today. */
	private ResultDTO unusableReason(DTODiscountCoupon coupon, String code) {
		Date today = new Date();
		if (coupon.getFromDate() != null && today.before(startOfDay(coupon.getFromDate())))
			return ResultDTO.fail("Coupon {0} is not valid yet", code);
		if (coupon.getToDate() != null && !today.before(endOfDay(coupon.getToDate())))
			return ResultDTO.fail("Coupon {0} has expired", code);
		if (Boolean.TRUE.equals(coupon.getUsedOnce()) && coupon.getDetails() != null && !coupon.getDetails().isEmpty())
			return ResultDTO.fail("Coupon {0} is used before", code);
		if (couponBalance(coupon).signum() <= 0)
			return ResultDTO.fail("Coupon {0} is used before", code);
		return null;
	}

	/** The coupon's value less its details and the coupon payments of the invoices sent, each invoice once. */
	private BigDecimal couponBalance(DTODiscountCoupon coupon) {
		BigDecimal balance = coupon.getCouponValue() == null || coupon.getCouponValue().getAmount() == null
				? BigDecimal.ZERO
				: coupon.getCouponValue().getAmount();
		List<String> counted = new ArrayList<>();
		if (coupon.getDetails() != null) {
			for (DTODiscountCouponLine line : coupon.getDetails()) {
				if (line.getValue() != null)
					balance = balance.subtract(line.getValue());
				counted.add(line.getInvoiceCode());
			}
		}
		for (ERPRecord record : store.records(INVOICE_TYPE)) {
			DTONamaPOSSalesInvoice invoice = (DTONamaPOSSalesInvoice) record.dto();
			if (counted.contains(invoice.getInvCode()))
				continue;
			for (DTONamaPOSSalesExternalPaymentLine line : invoice.getExternalPaymentLines()) {
				if (line.getPaymentDocument() != null && line.getPaymentValue() != null
						&& coupon.getId().equalsIgnoreCase(line.getPaymentDocument().getId()))
					balance = balance.subtract(line.getPaymentValue());
			}
		}
		return balance.max(BigDecimal.ZERO);
	}

	private static Date startOfDay(Date date) {
		return new Date(date.getTime() - Math.floorMod(date.getTime(), 86_400_000L));
	}

	private static Date endOfDay(Date date) {
		return new Date(startOfDay(date).getTime() + 86_400_000L);
	}

	private static ResultDTO failedWithDetail(String message, Object... params) {
		ResultDTO result = ResultDTO.fail();
		result.getDetails().add(ResultDTO.fail(message, params));
		return result;
	}
}
