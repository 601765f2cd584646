/*
 * Builds the per-currency, per-payment-method balance lines shown for a POS shift by summing
 * POSFinancialSysLine values with grouped queries, then padding the list with an empty line for
 * every visible method and currency. calcShiftTotals runs the predefined-method queries first,
 * then the default cash and debit queries when configuration allows, and hands the list to
 * updateShiftCashAndAddMissingThenSort to report current cash, fill gaps and order the result.
 * Duplicate lines are detected by the display currency string "code - name" plus method id or
 * payment way, so every builder must produce that exact string. checkAvailableCash and
 * recalcAllShiftCloseDocsFromDate reuse these totals, the latter through a date-bounded variant
 * that recomputes stored shift closes.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.POSInventoryLine;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.valueobjects.POSFinancialSysLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static com.alrito.common.flatobjects.LocalDateUtils.dateToLocalDate;
import static com.alrito.common.flatobjects.LocalDateUtils.dateToLocalTime;
import static com.alrito.common.flatobjects.LocalDateUtils.localDateTimeToDateTime;
import static com.alrito.common.utilities.CollectionsUtility.filter;
import static com.alrito.common.utilities.ObjectChecker.areAllEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.isAnyTrue;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.toZeroIfNull;
import static com.alrito.pos.application.MultiplePaymentDialog.searchForCashMethod;
import static com.alrito.pos.application.POSPersister.findByCode;
import static com.alrito.pos.application.POSPersister.findByID;
import static com.alrito.pos.application.POSPersister.listAll;
import static com.alrito.pos.application.POSPersister.params;
import static com.alrito.pos.application.POSPersister.saveOrUpdate;
import static com.alrito.pos.application.POSPersister.searchFor;
import static com.alrito.pos.util.POSMoneyUtils.displayDecimalPlaces;
import static com.alrito.pos.util.POSSecurityUtil.userCan;
import static com.alrito.specialserialization.ObjectCreatorUtil.creator;

public class POSPaymentMethodsUtil {

	/**
	 * With neither an open nor a closed shift, no query runs and only zero placeholder lines come
	 * back. Otherwise the cash queries filter by register alone, so cash accumulates across all
	 * shifts, while non-cash and debit queries also filter by shift code. Predefined-method rows
	 * are [sum, currency id, method id]; default-way rows are [sum, currency id].
	 */
	public static List<AbsPOSInventoryLine> calcShiftTotals(POSRegistery register, Class<? extends AbsPOSInventoryLine> lineKlass, Consumer<String> currentShiftCashAmount) {
		List<AbsPOSInventoryLine> shiftLines = new ArrayList<>();

		POSShiftOpen lastOpenShift = POSResourcesUtil.fetchLastOpenShift(register);
		POSShiftClose lastClosedShift = POSResourcesUtil.fetchLastCloseShift(register);

		if (areAllEmptyOrNull(lastOpenShift, lastClosedShift)) {
			constructLinesFromMethodsAndCurrencies(lineKlass, shiftLines);
		} else {
			// When only a closed shift exists, the shift-scoped queries use a code generated from
			// the register, so they match only lines already carrying that code.
			String lastShiftCode = isNotEmptyOrNull(lastOpenShift) ? lastOpenShift.getCode() : POSCodeGenerator.generateShiftCode(register);
			String preDefinedCashMethodQuery = "select sum(value), currency.id,paymentMethodId from " + POSFinancialSysLine.class.getSimpleName() + " where paymentMethodId is not null and cash = true and registerId = :registerId group by currency.id,paymentMethodId";
			String preDefinedMethodsQuery = "select sum(value), currency.id,paymentMethodId from " + POSFinancialSysLine.class.getSimpleName() + " where paymentMethodId is not null and cash = false and shiftCode = :shiftCode and registerId = :registerId group by currency.id,paymentMethodId";
			String defaultCashQuery = "select sum(value), currency.id from " + POSFinancialSysLine.class.getSimpleName() + " where cash = true and paymentMethodId is null and registerId = :registerId  group by currency.id";
			String defaultDebitQuery = "select sum(value), currency.id from " + POSFinancialSysLine.class.getSimpleName() + " where debit = true and shiftCode = :shiftCode  and registerId = :registerId group by currency.id";

			constructLinesFromPredefinedMethods(register, lineKlass, shiftLines, preDefinedCashMethodQuery, params("registerId", register.getId()));
			constructLinesFromPredefinedMethods(register, lineKlass, shiftLines, preDefinedMethodsQuery, params("shiftCode", lastShiftCode, "registerId", register.getId()));
			// Default cash lines are queried only when searchForCashMethod finds nothing, so a
			// configured cash method replaces the built-in cash way.
			if (isEmptyOrNull(searchForCashMethod())) {
				constructDefaultCashOrCreditLines(register, lineKlass, shiftLines, defaultCashQuery, "cash", params("registerId", register.getId()));
			}
			if (shouldShowDefaultDebitMethod()) {
				constructDefaultCashOrCreditLines(register, lineKlass, shiftLines, defaultDebitQuery, "debitValue", params("shiftCode", lastShiftCode, "registerId", register.getId()));
			}
		}
		return updateShiftCashAndAddMissingThenSort(register, lineKlass, currentShiftCashAmount, lastOpenShift, shiftLines);
	}

	/**
	 * The consumer receives the summed cash of the open shift in the register's own currency as
	 * text, "0" when there are no rows; it is not called at all without an open shift.
	 */
	private static List<AbsPOSInventoryLine> updateShiftCashAndAddMissingThenSort(POSRegistery register, Class<? extends AbsPOSInventoryLine> lineKlass, Consumer<String> currentShiftCashAmount, POSShiftOpen lastOpenShift, List<AbsPOSInventoryLine> shiftLines) {
		if(isNotEmptyOrNull(lastOpenShift)) {
			BigDecimal currentShiftCash = (BigDecimal) searchFor("select sum(value) from " + POSFinancialSysLine.class.getSimpleName() + " where cash = true and shiftCode = :code and currency = :curr", params("code", lastOpenShift.getCode(), "curr", findByID(POSCurrency.class, register.getCurrencyId()))).getFirst();
			currentShiftCashAmount.accept(toZeroIfNull(currentShiftCash).toString());
		}
		// Padding runs after the queries, so a method/currency pair already built from data is
		// skipped and zero lines appear only for pairs with no rows.
		constructLinesFromMethodsAndCurrencies(lineKlass, shiftLines);
		// Lines without a method id are the default cash and debit ways; they stay first in their
		// existing order, followed by method lines ordered by getOrderInPOS.
		List<AbsPOSInventoryLine> staticMethodsLines = shiftLines.stream().filter(l -> isEmptyOrNull(l.getPaymentMethodId())).collect(Collectors.toList());
		List<AbsPOSInventoryLine> nonStaticMethodsLines = shiftLines.stream().filter(l -> isNotEmptyOrNull(l.getPaymentMethodId())).collect(Collectors.toList());
		Collections.sort(nonStaticMethodsLines, (o1, o2) -> {
			POSPaymentMethod p1 = findByID(POSPaymentMethod.class, o1.getPaymentMethodId());
			POSPaymentMethod p2 = findByID(POSPaymentMethod.class, o2.getPaymentMethodId());
			// Each comparison reloads both methods; ids that no longer resolve sort before
			// resolvable ones, and two unresolved ids compare equal, keeping their relative order
			// under the stable sort.
			if (p1 == null && p2 == null) return 0;
			if (p1 == null) return -1;
			if (p2 == null) return 1;
			return p1.getOrderInPOS().compareTo(p2.getOrderInPOS());
		});
		return CollectionsUtility.join(staticMethodsLines, nonStaticMethodsLines);
	}

	/**
	 * For each non-null currency, adds one line per method not hidden in shifts and not already
	 * present, then a default debit line and a default cash line when allowed and absent. Example:
	 * an empty list, two currencies, three visible methods, debit shown and a cash method
	 * configured gives 2 × (3 + 1) = 8 lines.
	 */
	public static void constructLinesFromMethodsAndCurrencies(Class<? extends AbsPOSInventoryLine> lineKlass, List<AbsPOSInventoryLine> shiftLines) {
		for (POSCurrency currency : POSResourcesUtil.currencies) {
			if (currency == null) continue;
			for (POSPaymentMethod method : POSResourcesUtil.methods) {
				// The presence test scans the whole list for the same method id and display
				// currency, so repeated calls on the same list add nothing new.
				if (isTrue(method.getHideInShifts()) || filter(shiftLines, line -> {
					AbsPOSInventoryLine o = (AbsPOSInventoryLine) line;
					return areEqual(o.getPaymentMethodId(), method.getId()) && o.getCurrency().equals(currency.getCode() + " - " + currency.nameByLanguage());
				}).size() != 0)
					continue;
				AbsPOSInventoryLine shiftLine = (AbsPOSInventoryLine) creator(lineKlass).create();
				shiftLine.setCurrency(currency.getCode() + " - " + currency.nameByLanguage());
				shiftLine.setCurrencyId(currency.getId());
				shiftLine.setPaymentWay(method.nameByLanguage());
				shiftLine.setPaymentMethodId(method.getId());
				shiftLine.setDisableActualBalance(method.getDisableActualBalance());
				shiftLines.add(shiftLine);
			}
			// The default debit line has no method id and is found by its localized payment way
			// text; its actual balance is always locked.
			if (shouldShowDefaultDebitMethod() && filter(shiftLines, line -> {
				AbsPOSInventoryLine o = (AbsPOSInventoryLine) line;
				return o.getPaymentWay().equals(POSResourcesUtil.id("debitValue")) && o.getCurrency().equals(currency.getCode() + " - " + currency.nameByLanguage());
			}).size() == 0) {
				AbsPOSInventoryLine debitLine = (AbsPOSInventoryLine) creator(lineKlass).create();
				debitLine.setCurrency(currency.getCode() + " - " + currency.nameByLanguage());
				debitLine.setCurrencyId(currency.getId());
				debitLine.setPaymentWay(POSResourcesUtil.id("debitValue"));
				debitLine.setDisableActualBalance(true);
				shiftLines.add(debitLine);
			}
			// Evaluated per currency: default cash is added only when no cash method exists and
			// the config does not hide it (null counts as not hidden).
			boolean useDefaultCash = isEmptyOrNull(searchForCashMethod()) && isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getHideDefaultSystemCashMethod());
			if (useDefaultCash && filter(shiftLines, line -> {
				AbsPOSInventoryLine o = (AbsPOSInventoryLine) line;
				return o.getPaymentWay().equals(POSResourcesUtil.id("cash")) && o.getCurrency().equals(currency.getCode() + " - " + currency.nameByLanguage());
			}).size() == 0) {
				AbsPOSInventoryLine cashLine = (AbsPOSInventoryLine) creator(lineKlass).create();
				cashLine.setCurrency(currency.getCode() + " - " + currency.nameByLanguage());
				cashLine.setPaymentWay(POSResourcesUtil.id("cash"));
				cashLine.setCurrencyId(currency.getId());
				cashLine.setDisableActualBalance(false);
				shiftLines.add(cashLine);
			}
		}
	}

	/**
	 * A null hide flag counts as false, so the default debit way is shown unless explicitly
	 * hidden.
	 */
	private static boolean shouldShowDefaultDebitMethod() {
		return isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getHideDefaultSystemDebitMethod());
	}

	/**
	 * Rows are skipped when the method id is null, the method no longer resolves, or it is hidden
	 * in shifts or prevented from use; each remaining row becomes one line carrying the method's
	 * localized name and its actual-balance lock.
	 */
	public static void constructLinesFromPredefinedMethods(POSRegistery register, Class<? extends AbsPOSInventoryLine> lineKlass, List<AbsPOSInventoryLine> shiftLines, String linesWithMethodsQuery, HashMap<String, Object> params) {
		List<Object[]> linesWithMethods = (List<Object[]>) searchFor(linesWithMethodsQuery, params);
		// Read once before the loop; when true, each built line's actual value starts equal to its
		// system value.
		Boolean fillActualWithAccountantInShifts = POSResourcesUtil.fetchPOSConfig().getFillActualWithSystemValueInShifts();
		for (Object[] line : linesWithMethods) {
			if (isEmptyOrNull(line[2])) continue;
			POSPaymentMethod method = findByID(POSPaymentMethod.class, (UUID) line[2]);
			if (method == null || isAnyTrue(method.getHideInShifts(), method.getPreventUsage())) continue;
			String paymentMethodName = method.nameByLanguage();
			Boolean disableActualBalance = method.getDisableActualBalance();
			updateShiftLineData(register, lineKlass, shiftLines, paymentMethodName, disableActualBalance, fillActualWithAccountantInShifts, line, (UUID) line[2]);
		}
	}

	/**
	 * paymentWay is the resource key "cash" or "debitValue". Debit lines always get actual equal
	 * to accountant and a locked actual, regardless of the fill setting: a debit sum of 150 yields
	 * accountant 150, actual 150, locked.
	 */
	public static void constructDefaultCashOrCreditLines(POSRegistery register, Class<? extends AbsPOSInventoryLine> lineKlass, List<AbsPOSInventoryLine> shiftLines, String linesWithDefaultCashQuery, String paymentWay, HashMap<String, Object> params) {
		List<Object[]> linesWithDefaultCash = (List<Object[]>) searchFor(linesWithDefaultCashQuery, params);
		Boolean fillActualWithAccountantInShifts = POSResourcesUtil.fetchPOSConfig().getFillActualWithSystemValueInShifts();
		for (Object[] line : linesWithDefaultCash) {
			AbsPOSInventoryLine shiftLine = updateShiftLineData(register, lineKlass, shiftLines, paymentWay, false, fillActualWithAccountantInShifts, line, null);
			if (areEqual(paymentWay, "debitValue")) {
				shiftLine.setActualRemaining(shiftLine.getAccountantRemaining());
				shiftLine.setDisableActualBalance(true);
			}
		}
	}

	/**
	 * Creates one line from a query row, appends it to shiftLines and returns it so callers can
	 * adjust it afterwards. When the row's currency id does not resolve, the register's currency
	 * is used instead.
	 */
	private static AbsPOSInventoryLine updateShiftLineData(POSRegistery register, Class<? extends AbsPOSInventoryLine> lineKlass, List<AbsPOSInventoryLine> shiftLines, String paymentWay, Boolean disableActualBalance, Boolean fillActualWithAccountantInShifts, Object[] line, UUID paymentMethodId) {
		AbsPOSInventoryLine shiftLine = (AbsPOSInventoryLine) creator(lineKlass).create();
		shiftLine.setAccountantRemaining((BigDecimal) line[0]);
		if (isTrue(fillActualWithAccountantInShifts)) {
			shiftLine.setActualRemaining(shiftLine.getAccountantRemaining());
		}
		POSCurrency currency = findByID(POSCurrency.class, (UUID) line[1]);
		if (currency == null) {
			currency = findByID(POSCurrency.class, register.getCurrencyId());
		}
		shiftLine.setCurrency(currency.getCode() + " - " + currency.nameByLanguage());
		shiftLine.setCurrencyId(currency.getId());
		// Both resource keys and method names pass through POSResourcesUtil.id before being stored
		// as the payment way.
		shiftLine.setPaymentWay(POSResourcesUtil.id(paymentWay));
		shiftLine.setPaymentMethodId(paymentMethodId);
		shiftLine.setDisableActualBalance(disableActualBalance);
		shiftLines.add(shiftLine);
		return shiftLine;
	}

	/**
	 * Returns an empty list without an open shift or when its code is empty; otherwise rows of
	 * [paymentMethodName, originType, sum] for that shift and register, ordered by name then
	 * origin type.
	 */
	public static List<Object[]> calcShiftMoneyAnalysis(POSRegistery register) {
		POSShiftOpen lastOpenShift = POSResourcesUtil.fetchLastOpenShift(register);
		if (isEmptyOrNull(lastOpenShift) || isEmptyOrNull(lastOpenShift.getCode())) {
			return new ArrayList<>();
		}
		String query = "select paymentMethodName, originType, sum(value) from " + POSFinancialSysLine.class.getSimpleName() + " where shiftCode = :shiftCode and registerId = :registerId group by paymentMethodName, originType order by paymentMethodName, originType";
		return (List<Object[]>) searchFor(query, params("shiftCode", lastOpenShift.getCode(), "registerId", register.getId()));
	}

	/**
	 * Null or zero amounts skip the check. The cash line used is the first one whose isCash is
	 * true in the sorted totals, where method-less default lines come first. Example: remaining 40
	 * against amount 50 fails; only users with CanViewAccountant see the rounded 40 in the
	 * message. With no cash line nothing fails.
	 */
	public static void checkAvailableCash(POSRegistery register, POSResult result, BigDecimal amountVal) {
		if (isEmptyOrZero(amountVal)) return;
		List<AbsPOSInventoryLine> totals = calcShiftTotals(register, POSInventoryLine.class, t -> {
		});
		List<AbsPOSInventoryLine> cashLines = filter(totals, line -> ((AbsPOSInventoryLine) line).isCash());
		BigDecimal accountantRemaining = isNotEmptyOrNull(cashLines) ? cashLines.get(0).getAccountantRemaining() : null;
		// accountantRemaining is dereferenced only after the non-empty check, so a null remaining
		// is never compared.
		if (isNotEmptyOrNull(cashLines) && accountantRemaining.compareTo(amountVal) < 0) {
			if (userCan(POSSecurityCapability.CanViewAccountant).isSucceeded())
				result.failure(POSResourcesUtil.id("Not enough cash, current cash amount is {0}", NaMaMath.round(accountantRemaining, displayDecimalPlaces)));
			else
				result.failure(POSResourcesUtil.id("Not enough cash"));
		}
	}

	/**
	 * Recalculates every shift close of the register dated on or after the given date, oldest first. Later closes
	 * include cash from earlier ones.
	 */
	public static void recalcAllShiftCloseDocsFromDate(POSRegistery register, Date date) {
		// Every matching close is persisted once before any recalculation, then again after its
		// own details are rebuilt.
		List<POSShiftClose> shifts = (List<POSShiftClose>) listAll(POSShiftClose.class, " WHERE shiftDate >= :date and registery.id = :registerId ", params("date", date, "registerId", register.getId()), "shiftDate ASC");
		shifts.forEach(s -> saveOrUpdate(s));
		for (POSShiftClose shiftClose : shifts) {
			// The open shift is looked up with the close's code, so both documents of a shift are
			// expected to share one code.
			POSShiftOpen shiftOpen = (POSShiftOpen) findByCode(POSShiftOpen.class, shiftClose.getCode());
			// Cleared so the recalculated close is treated as not yet sent.
			shiftClose.setSent(false);
			// The bound combines the day of shiftDate with the time from fetchTime, e.g. that day
			// at 18:30.
			Date toDate = localDateTimeToDateTime((dateToLocalDate(shiftClose.getShiftDate()).atTime(dateToLocalTime(shiftClose.fetchTime()))));
			// The line class comes from the close's own createLine so the rebuilt lines match the
			// type recalcDetails receives; the cash-amount consumer is discarded.
			shiftClose.recalcDetails(calcShiftTotals(register, shiftClose.createLine().getClass(), s -> {
			}, shiftOpen, shiftClose, toDate));
			POSPersister.saveOrUpdate(shiftClose);
		}
	}

	/**
	 * Same flow as the public calcShiftTotals, but cash is bounded by toDate. Lines whose origin is
	 * the close itself are excluded, so the close's own entries do not feed its recalculation.
	 */
	private static List<AbsPOSInventoryLine> calcShiftTotals(POSRegistery register, Class<? extends AbsPOSInventoryLine> lineKlass, Consumer<String> currentShiftCashAmount, POSShiftOpen lastOpenShift, POSShiftClose lastClosedShift, Date toDate) {
		List<AbsPOSInventoryLine> shiftLines = new ArrayList<>();

		if (areAllEmptyOrNull(lastOpenShift, lastClosedShift)) {
			constructLinesFromMethodsAndCurrencies(lineKlass, shiftLines);
		} else {
			String lastShiftCode = isNotEmptyOrNull(lastOpenShift) ? lastOpenShift.getCode() : POSCodeGenerator.generateShiftCode(register);
			// A cash row counts when dated before toDate, or when it belongs to this shift code
			// and did not originate from the close, so this shift's later-dated cash entries still
			// count.
			String preDefinedCashMethodQuery = "select sum(value), currency.id,paymentMethodId from " + POSFinancialSysLine.class.getSimpleName() + " where paymentMethodId is not null and cash = true and (valueDate < :valueDate or (shiftCode = :shiftCode and originId <> :closeId))  and registerId = :registerId group by currency.id,paymentMethodId";
			String preDefinedMethodsQuery = "select sum(value), currency.id,paymentMethodId from " + POSFinancialSysLine.class.getSimpleName() + " where paymentMethodId is not null and cash = false and shiftCode = :shiftCode and originId <> :closeId  and registerId = :registerId group by currency.id,paymentMethodId";
			String defaultCashQuery = "select sum(value), currency.id from " + POSFinancialSysLine.class.getSimpleName() + " where cash = true and paymentMethodId is null and (valueDate < :valueDate or (shiftCode = :shiftCode and originId <> :closeId))  and registerId = :registerId group by currency.id";
			String defaultDebitQuery = "select sum(value), currency.id from " + POSFinancialSysLine.class.getSimpleName() + " where debit = true and shiftCode = :shiftCode and originId <> :closeId  and registerId = :registerId group by currency.id";

			constructLinesFromPredefinedMethods(register, lineKlass, shiftLines, preDefinedCashMethodQuery, params("valueDate", toDate, "shiftCode", lastShiftCode, "closeId", lastClosedShift.getId(), "registerId", register.getId()));
			constructLinesFromPredefinedMethods(register, lineKlass, shiftLines, preDefinedMethodsQuery, params("shiftCode", lastShiftCode, "closeId", lastClosedShift.getId(), "registerId", register.getId()));
			if (isEmptyOrNull(searchForCashMethod())) {
				constructDefaultCashOrCreditLines(register, lineKlass, shiftLines, defaultCashQuery, "cash", params("valueDate", toDate, "shiftCode", lastShiftCode, "closeId", lastClosedShift.getId(), "registerId", register.getId()));
			}
			if (shouldShowDefaultDebitMethod()) {
				constructDefaultCashOrCreditLines(register, lineKlass, shiftLines, defaultDebitQuery, "debitValue", params("shiftCode", lastShiftCode, "closeId", lastClosedShift.getId(), "registerId", register.getId()));
			}
		}
		// Finishing step is shared with the public calcShiftTotals, so padding and ordering are
		// identical for live and recalculated totals.
		return updateShiftCashAndAddMissingThenSort(register, lineKlass, currentShiftCashAmount, lastOpenShift, shiftLines);
	}
}
