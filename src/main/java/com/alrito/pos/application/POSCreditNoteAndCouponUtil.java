/*
 * Applies credit notes and discount coupons used as payment to a sale, issues credit notes for
 * returns, and generates coupons from sales offers or from gift-card items on an invoice. The
 * payment paths look up each note or coupon by the payment's process number, add a detail line and
 * persist it, sharing one POSResult that stops the loop at the first failure. The generation paths
 * draw codes until no stored discount coupon has that code, save the new entity, print it and push
 * it to the server. Coupon generation runs on the single background thread, and its errors are
 * shown on the JavaFX thread through Platform.runLater.
 */
package com.alrito.pos.application;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.DiscountCouponUtil;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.TimePeriodUtilsNormal;
import com.alrito.modules.basic.enums.CouponCodingMehod;
import com.alrito.modules.namapos.contracts.details.DTOPOSConfigGiftCardLine;
import com.alrito.modules.supplychain.enums.CouponDimensionsCopyMethod;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSCreditNoteLine;
import com.alrito.pos.domain.details.POSDiscountCouponLine;
import com.alrito.pos.domain.details.POSOfferCouponLine;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSDiscountCoupon;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;

public class POSCreditNoteAndCouponUtil {

	/**
	 * Tasks on this single thread run one at a time in submission order, so two generation tasks
	 * never search for free codes at the same time. The daemon flag keeps queued work from holding
	 * the JVM open, and uncaught exceptions go to the shared handler.
	 */
	public static final ExecutorService executorService = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "Gen And Print Coupon Thread");
		thread.setDaemon(true);
		thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		return thread;
	});

	/**
	 * Credit notes are applied in list order. Notes applied before a failure stay applied, and an
	 * exception is turned into a failure on result rather than thrown.
	 */
	public static POSResult processCreditNotes(POSRegistery register, AbsPOSSales updatedTotalsSales,
			List<PaymentInfo> creditNoteInfos, POSResult result) {
		try {
			for (PaymentInfo cr : creditNoteInfos) {
				addPaidPartToCreditNote(register, cr, updatedTotalsSales, result);
				if (result.isFailed())
					return result;
			}
		} catch (Exception e) {
			POSLogger.error("cannot use credit notes in payment", e);
			accumulateExceptionAsFailure(e, result, "creditNotePaymentFailed");
		}
		return result;
	}

	/**
	 * Leaf failures carried by a NaMaServiceExcepption are merged first. The generic failureMsg is
	 * added only when nothing has marked result as failed yet, so a more specific server message
	 * is not hidden.
	 */
	public static void accumulateExceptionAsFailure(Exception e, POSResult result, String failureMsg,
			Object... messageDataArgs) {
		if (e instanceof NaMaServiceExcepption naMaServiceExcepption) {
			result.accumulate(ResultDTO.findLeafFailureResults(naMaServiceExcepption.getFaultInfo()));
		}
		if (ObjectChecker.isFalseOrNull(result.isFailed())) {
			result.failure(failureMsg, messageDataArgs);
		}
	}

	/**
	 * Creates one credit note per entry, holding that entry's value. An exception ends the loop
	 * and is only logged, so later entries get no note and the caller gets no failure back.
	 */
	public static void genAndUpdateCreditNotes(AbsPOSSales updatedTotalsSales, List<PaymentInfo> creditNoteInfos) {
		try {
			for (PaymentInfo cr : creditNoteInfos) {
				genAndPrintPOSCreditNote(updatedTotalsSales, cr.getValue());
			}
		} catch (Exception e) {
			POSLogger.error("cannot generate credit notes for " + updatedTotalsSales.getCode(), e);
		}
	}

	/**
	 * An unknown note code is skipped silently with result untouched. The note is written to the
	 * server synchronously before any local save, and is saved locally only when that write
	 * succeeds.
	 */
	public static void addPaidPartToCreditNote(POSRegistery register, PaymentInfo paymentInfo,
			POSMasterFile<?> invoice, POSResult result) {
		POSCreditNote creditNote = POSPersister.findByCode(POSCreditNote.class, paymentInfo.getProcessNumber());
		if (ObjectChecker.isEmptyOrNull(creditNote))
			return;

		POSCreditNoteLine line = new POSCreditNoteLine();
		line.setInvoiceCode(invoice.getCode());
		line.setInvoiceType(invoice.calcNamaEntityType());
		line.setValue(paymentInfo.getValue());
		line.setNote(creditNote);
		line.setInvoiceId(invoice.getId());
		line.setRegisterCode(POSGeneralSettings.getRegisterCode());
		creditNote.getDetails().add(line);
		// Marks the note as not yet sent, since it has just been changed.
		creditNote.setSent(false);
		ServiceResponse response = ObjectChecker.getFirstNotEmptyObj(
				POSDataWriterUtil.syncWritePOSCreditNote(register, List.of(creditNote)));
		// A missing response is treated the same as a failed one.
		if (response == null || response.succeded() == false) {
			accumulateCreditNoteWriteFailure(response, creditNote, result);
			return;
		}
		// Once the unpaid amount reaches zero or is empty, the note is deactivated so it cannot be
		// offered again.
		if (ObjectChecker.isEmptyOrZero(creditNote.calcUnPaidAmount())) {
			creditNote.setDeactivated(true); // use all value so no need to keep
		}
		POSPersister.saveOrUpdateWithActionHistory(creditNote, null).addToAccumulateResult(result);
		// Only sales invoices record the credit-note line on the document itself.
		if (invoice instanceof POSSalesInvoice posSalesInvoice) {
			posSalesInvoice.addCreditNoteLine(paymentInfo);
		}
	}

	/**
	 * Server failures are merged first; the generic "cannotUseCreditNote" message with the note
	 * code is added only if none was recorded.
	 */
	private static void accumulateCreditNoteWriteFailure(ServiceResponse response, POSCreditNote creditNote,
			POSResult result) {
		if (response != null) {
			result.accumulate(ResultDTO.findLeafFailureResults(response.getResult()));
		}
		if (ObjectChecker.isFalseOrNull(result.isFailed())) {
			result.failure("cannotUseCreditNote", creditNote.getCode());
		}
	}

	/**
	 * Creates nothing for an empty or zero value. The cast below requires the sale to be a
	 * POSSalesReturn, and an open shift must exist for the shift code.
	 */
	public static void genAndPrintPOSCreditNote(AbsPOSSales updatedTotalsSales, BigDecimal value) {
		if (ObjectChecker.isEmptyOrZero(value)) {
			return;
		}

		// tryCount goes up on each attempt and is passed to the generator. The loop repeats while
		// a discount coupon already uses the code, so credit notes draw from the same code space
		// as coupons.
		int tryCount = 0;
		String code = "";
		do {
			code = DiscountCouponUtil.generateCouponCode("", POSResourcesUtil.couponCodeLength(), 1l, "Random",
					tryCount++);
		} while (POSPersister.findByCode(POSDiscountCoupon.class, code) != null);

		// The generated code fills all three code fields of the note.
		POSCreditNote creditNote = new POSCreditNote(code, code, code, value, updatedTotalsSales.getCurrency());
		creditNote.setReturnId(updatedTotalsSales.getId());
		creditNote.setShiftCode(POSResourcesUtil.fetchLastOpenShift().getCode());
		creditNote.setCustomer(updatedTotalsSales.getCustomer());
		// Each save failure is shown on the current screen and ends the method before the server
		// write and printing.
		POSResult posResult = POSPersister.saveAndCreateActionHistoryEntry(creditNote);
		if (posResult.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(posResult, POSResourcesUtil.currentScreen.fetchStage());
			return;
		}
		((POSSalesReturn) updatedTotalsSales).setWithCreditNote(true);
		((POSSalesReturn) updatedTotalsSales).setCreditNote(creditNote);
		POSResult result = POSPersister.saveOrUpdateWithActionHistory(updatedTotalsSales, null);
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, POSResourcesUtil.currentScreen.fetchStage());
			return;
		}
		// The server write and printing happen only after both local saves succeed. The print
		// callback does nothing.
		POSDataWriterUtil.writePOSCreditNote(POSResourcesUtil.fetchMainRegister(), Arrays.asList(creditNote));
		POSReportDefinition.printForm(POSResourcesUtil.fetchMainRegister(), creditNote, s -> {
		});
	}

	/**
	 * A null or empty list returns result unchanged.
	 */
	public static POSResult processCoupons(POSRegistery register, AbsPOSSales updatedTotalsSales,
			List<PaymentInfo> couponsInfoInPayments, POSResult result) {
		if (ObjectChecker.isEmptyOrNull(couponsInfoInPayments)) {
			return result;
		}
		for (PaymentInfo couponInfo : couponsInfoInPayments) {
			addPaidPartToCoupon(register, couponInfo, updatedTotalsSales, result);
			if (result.isFailed())
				return result;
		}
		return result;
	}

	/**
	 * A coupon that cannot be found by the process number is skipped. The cast requires the sale
	 * to be a POSSalesInvoice. The coupon is printed only when result holds no failure after the
	 * save.
	 */
	private static POSResult addPaidPartToCoupon(POSRegistery register, PaymentInfo paymentInfo,
			AbsPOSSales updatedTotalsSales, POSResult result) {
		POSDiscountCoupon coupon = POSPersister.findByCode(POSDiscountCoupon.class, paymentInfo.getProcessNumber());
		if (ObjectChecker.isEmptyOrNull(coupon))
			return result;

		POSDiscountCouponLine line = new POSDiscountCouponLine();
		line.setInvCode(updatedTotalsSales.getCode());
		line.setValue(paymentInfo.getValue());
		line.setCoupon(coupon);
		line.setRegisterCode(POSGeneralSettings.getRegisterCode());
		line.setInvoiceId(updatedTotalsSales.getId());
		coupon.getDetails().add(line);
		((POSSalesInvoice) updatedTotalsSales).addCouponLine(paymentInfo);

		POSPersister.saveOrUpdateWithActionHistory(coupon).addToAccumulateResult(result);
		if (result.isSucceeded()) {
			POSReportDefinition.printForm(register, coupon, Callback.NULL);
		}

		return result;
	}

	/**
	 * Fails on result without generating anything when the offer lacks a period type or value.
	 * Otherwise the coupon's valid-until date is the sale's value date plus that period. Failures
	 * of the background generation are not reported through this result.
	 */
	public static void genAndPrintCouponFromSalesOffer(POSRegistery register, IHasToolBar view,
			AbsPOSSales updatedTotalsSales, BigDecimal couponVal, POSOfferCouponLine posSalesOffer, POSResult result) {
		if (ObjectChecker.isAnyEmptyOrNull(posSalesOffer.getCouponPeriodType(), posSalesOffer.getCouponPeriodVal())) {
			result.failure(POSResourcesUtil.id("Cannot generate coupons as period is empty"));
			return;
		}
		Date toDate = TimePeriodUtilsNormal.addTimePeriodToDate(updatedTotalsSales.getValueDate(),
				posSalesOffer.getCouponPeriodType(), posSalesOffer.getCouponPeriodVal());
		genAndPrintCouponFromSalesOffer(register, view, updatedTotalsSales.getCustomer(),
				updatedTotalsSales.getValueDate(), toDate, couponVal, posSalesOffer.getCouponUsedOnce(), posSalesOffer,
				updatedTotalsSales);
	}

	/**
	 * Returns at once. The coupon is built on the background thread with a fresh result, so
	 * failures reach the user only through view, and are dropped when view is null. The coupon is
	 * sent to the server only after it is saved locally. doPostSaveAction runs only for documents
	 * other than sales invoices.
	 */
	public static void genAndPrintCouponFromSalesOffer(POSRegistery register, IHasToolBar view, POSCustomer customer,
			Date fromDate, Date toDate, BigDecimal couponVal, Boolean usedOnce, POSOfferCouponLine posSalesOffer,
			POSMasterFile doc) {
		executorService.submit(() -> {
			POSResult result = new POSResult();
			POSDiscountCoupon discountCoupon = genAndPrintCoupon(new GenAndPrintCouponRequest(register, view, customer,
					fromDate, toDate, couponVal, usedOnce, posSalesOffer, doc, result));
			if (result.isFailed()) {
				if (view != null) {
					Platform.runLater(() -> /** in JavaFX thread **/
					POSErrorAndInfoMessagesUtil.showError(result, view.fetchStage()));
				}
				return;
			}
			writeCouponsToServer(register, List.of(discountCoupon));
			if (view != null && ObjectChecker.areNotEqual(doc.calcNamaEntityType(), "NamaPOSSalesInvoice")) {
				view.doPostSaveAction();
			}
		});
	}

	/**
	 * Server write errors are only logged, so a coupon saved locally can stay unsent.
	 */
	private static void writeCouponsToServer(POSRegistery register, List<POSDiscountCoupon> listOfCoupons) {
		try {
			POSDataWriterUtil.syncWritePOSCoupons(register, listOfCoupons);
		} catch (Exception e) {
			NaMaLogger.error("cannot print receipt" + e);
		}
	}

	/**
	 * Runs only when the config has gift-card lines, the sale is an invoice and coupons are
	 * enabled. Each qualifying line yields one coupon per whole unit of quantity, valued at the
	 * unit price. A failed coupon is recorded and skipped, every coupon that succeeds is sent to
	 * the server in one batch, and the errors are shown once at the end.
	 */
	public static void processGiftCardsIfThere(POSRegistery register, AbsPosSalesScreen view, AbsPOSSales posSale) {
		List<DTOPOSConfigGiftCardLine> giftCards = POSResourcesUtil.fetchPOSConfig().getGiftCards();
		if (ObjectChecker.isEmptyOrNull(giftCards)) {
			return;
		}
		boolean useCoupons = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getUseCoupons());
		if (!POSEntityUtil.isInvoice(posSale.docType()) || !useCoupons) {
			return;
		}
		executorService.submit(() -> {
			POSResult result = new POSResult();
			List<POSDiscountCoupon> generatedCoupons = new ArrayList<>();
			for (AbsPOSSalesLine line : posSale.fetchDetails()) {
				// Matches the line's item to a gift-card line by comparing the item id as a
				// string. The first match wins.
				DTOPOSConfigGiftCardLine giftCardLine = giftCards.stream().filter(
						l -> ObjectChecker.areEqual(l.getItem().getId(), line.getItem().getId().toString()))
						.findFirst().orElse(null);
				if (ObjectChecker.isEmptyOrZero(line.getNetPrice()) || giftCardLine == null) {
					continue;
				}
				// The quantity is truncated by intValue, so 2.7 units give two coupons, and a
				// quantity under one gives none.
				for (int i = 0; i < line.getQty().getValue().intValue(); i++) {
					POSResult couponResult = new POSResult();
					POSDiscountCoupon coupon = genAndPrintCoupon(new GenAndPrintCouponRequest(register, view,
							line.getUnitPrice(), posSale, giftCardLine, couponResult));
					result.accumulate(couponResult);
					if (couponResult.isFailed()) {
						continue;
					}
					generatedCoupons.add(coupon);
				}
			}

			writeCouponsToServer(register, generatedCoupons);
			if (view != null && result.isFailed()) {
				Platform.runLater(() -> /** in JavaFX thread **/
				POSErrorAndInfoMessagesUtil.showError(result, view.fetchStage()));
			}
		});
	}

	/**
	 * Carries the inputs for one coupon. posResult is where genAndPrintCoupon records the outcome
	 * for the caller.
	 */
	private static class GenAndPrintCouponRequest {
		public POSRegistery register;
		public IHasToolBar view;
		public POSCustomer customer;
		public Date fromDate;
		public Date toDate;
		public BigDecimal couponVal;
		public Boolean usedOnce;
		public POSOfferCouponLine posSalesOffer;
		public POSMasterFile<?> doc;
		public POSResult posResult;
		public String prefix;
		public int suffixLength;
		public long suffixFirstNumber;
		public String codingMethod;

		/**
		 * Offer coupons have no prefix, a code of the default length starting from 1, and random
		 * coding.
		 */
		public GenAndPrintCouponRequest(POSRegistery register, IHasToolBar view, POSCustomer customer, Date fromDate,
				Date toDate, BigDecimal couponVal, Boolean usedOnce, POSOfferCouponLine posSalesOffer,
				POSMasterFile<?> doc, POSResult posResult) {
			this.register = register;
			this.view = view;
			this.customer = customer;
			this.fromDate = fromDate;
			this.toDate = toDate;
			this.couponVal = couponVal;
			this.usedOnce = usedOnce;
			this.posSalesOffer = posSalesOffer;
			this.doc = doc;
			this.posResult = posResult;
			prefix = "";
			suffixLength = POSResourcesUtil.couponCodeLength();
			suffixFirstNumber = 1l;
			codingMethod = CouponCodingMehod.Random.name();
		}

		/**
		 * Gift-card coupons get no customer, dates or offer, so their dimensions come from the
		 * main register. If the gift-card line leaves them unset, the prefix is empty, the suffix
		 * length falls back to the default when zero or empty, and the first number falls back to
		 * 1. codingMethod can stay null here; genAndPrintCoupon then uses Random.
		 */
		public GenAndPrintCouponRequest(POSRegistery register, IHasToolBar view, BigDecimal couponVal,
				POSMasterFile doc, DTOPOSConfigGiftCardLine giftCardLine, POSResult posResult) {
			this.register = register;
			this.view = view;
			this.couponVal = couponVal;
			this.usedOnce = giftCardLine.getUsedOnce();
			this.doc = doc;
			this.posResult = posResult;
			prefix = ObjectChecker.toStringOrEmpty(giftCardLine.getPrefix());
			suffixLength = ObjectChecker.getFirstNotEmptyOrZero(giftCardLine.getSuffixLength(),
					POSResourcesUtil.couponCodeLength());
			suffixFirstNumber = ObjectChecker.getFirstNotNullObj(giftCardLine.getSuffixFirstNumber(), 1l);
			codingMethod = ObjectChecker.getFirstNotEmptyObj(giftCardLine.getCodingMethod());
		}
	}

	/**
	 * Returns null when the local save fails, with the failure left in request.posResult. Callers
	 * must check that result before using the coupon.
	 */
	private static POSDiscountCoupon genAndPrintCoupon(GenAndPrintCouponRequest request) {
		POSDiscountCoupon discountCoupon;
		String code;
		int tryCount = 0;
		do {
			code = DiscountCouponUtil.generateCouponCode(request.prefix, request.suffixLength, request.suffixFirstNumber,
					ObjectChecker.getFirstNotEmptyObj(request.codingMethod, CouponCodingMehod.Random.name()),
					tryCount++);
		} while (POSPersister.findByCode(POSDiscountCoupon.class, code) != null);

		discountCoupon = new POSDiscountCoupon(code, code, code);
		discountCoupon.setCouponValue(request.couponVal);
		discountCoupon.setCustomer(request.customer);
		discountCoupon.setFromDate(request.fromDate);
		discountCoupon.setToDate(request.toDate);
		discountCoupon.setUsedOnce(request.usedOnce);

		POSMasterFile<?> doc = request.doc;

		// The source document's id goes to the invoice field for sales invoices and to the record
		// field for any other type.
		if (ObjectChecker.areEqual(doc.calcNamaEntityType(), "NamaPOSSalesInvoice")) {
			discountCoupon.setFromInvoiceId(doc.getId());
		} else {
			discountCoupon.setFromRecId(doc.getId());
		}

		discountCoupon.setGenericDims(prepareCouponGenericDims(request.posSalesOffer));

		request.posResult.accumulate(POSPersister.saveAndCreateActionHistoryEntry(discountCoupon));
		if (request.posResult.isFailed()) {
			return null;
		}
		// The print callback only posts an empty task to the JavaFX thread.
		POSReportDefinition.printForm(request.register, discountCoupon,
				s -> Platform.runLater(() -> {
				}));
		return discountCoupon;
	}

	/**
	 * Dimensions are copied from the main register when there is no offer, when the offer has no
	 * copy method, or when the method is FromInvoice. Otherwise all five dimensions are taken from
	 * the offer, and each one must be set.
	 */
	private static POSGenericDims prepareCouponGenericDims(POSOfferCouponLine posSalesOffer) {
		if (ObjectChecker.isEmptyOrNull(posSalesOffer) || ObjectChecker.isEmptyOrNull(posSalesOffer.getDimensionsCopyMethod())
				|| ObjectChecker.areEqual(posSalesOffer.getDimensionsCopyMethod(),
						CouponDimensionsCopyMethod.FromInvoice.name())) {
			return POSResourcesUtil.fetchMainRegister().getGenericDims().cloneData();
		}

		return new POSGenericDims(
				new POSDimInfo(posSalesOffer.getLegalEntity().getId(), posSalesOffer.getLegalEntity().getCode()),
				new POSDimInfo(posSalesOffer.getSector().getId(), posSalesOffer.getSector().getCode()),
				new POSDimInfo(posSalesOffer.getBranch().getId(), posSalesOffer.getBranch().getCode()),
				new POSDimInfo(posSalesOffer.getDepartment().getId(), posSalesOffer.getDepartment().getCode()),
				new POSDimInfo(posSalesOffer.getAnalysisSet().getId(), posSalesOffer.getAnalysisSet().getCode()));
	}

}
