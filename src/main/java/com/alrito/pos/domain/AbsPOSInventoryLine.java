/*
 * JPA mapped superclass holding one payment-way line: an accountant remaining amount, an actual
 * remaining amount, their difference, two narrations, and currency and payment method references.
 * Through the financial-effect interface it reports the difference as its amount and classifies
 * itself as cash or debit from its payment way or payment method id. The id is generated on first
 * read, so assignIds or any call to getId fixes it before the line is saved.
 */
package com.alrito.pos.domain;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSCurrency;

import jakarta.persistence.Column;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.util.UUID;

@MappedSuperclass
public abstract class AbsPOSInventoryLine implements POSSavable, IPOSFinancialEffect {

	/**
	 * A null id is replaced by a generated one on the first getId call, while an id loaded from
	 * the database is kept as is.
	 */
	@Id
	@Column(name = "id", length = 16)
	private UUID id; 

	private String paymentWay;
	@Column(precision = 20, scale = 10)
	private BigDecimal actualRemaining;
	@Column(precision = 20, scale = 10)
	private BigDecimal accountantRemaining;
	@Column(precision = 20, scale = 10)
	private BigDecimal difference;
	private String currency;
	@Column(name = "method_id", length = 16)
	private UUID paymentMethodId;
	@Column(name = "currency_id", length = 16)
	private UUID currencyId;

	private Boolean disableActualBalance;
	
	private String narration;
	
	private String narration2;

	public AbsPOSInventoryLine() {
	}

	/**
	 * Sets only the payment way and the accountant amount; the actual amount and the difference
	 * stay null until set.
	 */
	public AbsPOSInventoryLine(String paymentWay, BigDecimal value) {
		setPaymentWay(paymentWay);
		setAccountantRemaining(value);
	}

	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public UUID getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(UUID currencyId) {
		this.currencyId = currencyId;
	}

	public Boolean getDisableActualBalance() {
		return disableActualBalance;
	}

	public void setDisableActualBalance(Boolean disableActualBalance) {
		this.disableActualBalance = disableActualBalance;
	}

	public String getNarration() {
		return narration;
	}

	public void setNarration(String narration) {
		this.narration = narration;
	}

	public String getNarration2() {
		return narration2;
	}

	public void setNarration2(String narration2) {
		this.narration2 = narration2;
	}

	/**
	 * Calls getId only for its side effect of creating the id when it is missing.
	 */
	@Override
	public void assignIds() {
		getId();
	}

	public String getPaymentWay() {
		return paymentWay;
	}

	public void setPaymentWay(String paymentWay) {
		this.paymentWay = paymentWay;
	}

	public BigDecimal getActualRemaining() {
		return actualRemaining;
	}

	public void setActualRemaining(BigDecimal actualRemaining) {
		this.actualRemaining = actualRemaining;
	}

	public BigDecimal getAccountantRemaining() {
		// Returns BigDecimal.ZERO whenever ObjectChecker.isEmptyOrZero accepts the stored value,
		// so, unlike getActualRemaining and getDifference, it gives no null.
		if (ObjectChecker.isEmptyOrZero(accountantRemaining))
			return BigDecimal.ZERO;
		return accountantRemaining;
	}

	public void setAccountantRemaining(BigDecimal accountantRemaining) {
		this.accountantRemaining = accountantRemaining;
	}

	public BigDecimal getDifference() {
		return difference;
	}

	public void setDifference(BigDecimal difference) {
		this.difference = difference;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public UUID getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(UUID paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	/**
	 * The financial amount is the difference, not either remaining value, so it is null until a
	 * difference is set.
	 */
	@Override
	public BigDecimal getAmount() {
		return getDifference();
	}

	/**
	 * Cash if the payment way matches the resource text for "cash", ignoring case, or if a cash
	 * method id is configured and equals this line's method id; && binds tighter than ||, so both
	 * id conditions must hold. paymentWay must be non-null, or the first call throws.
	 */
	@Override
	public Boolean isCash() {
		return getPaymentWay().equalsIgnoreCase(POSResourcesUtil.id("cash"))
				|| ObjectChecker.isNotEmptyOrNull(MultiplePaymentDialog.cashMethodID())
						&& ObjectChecker.areEqual(getPaymentMethodId(), MultiplePaymentDialog.cashMethodID());
	}

	/**
	 * Compares the payment way, ignoring case, to the resource text for "debitValue"; paymentWay
	 * must be non-null here too.
	 */
	@Override
	public Boolean isDebit() {
		return getPaymentWay().equalsIgnoreCase(POSResourcesUtil.id("debitValue"));
	}

	@Override
	public POSCurrency fetchCurrency() {
		return POSPersister.findByID(POSCurrency.class, getCurrencyId());
	}

	/**
	 * Returns the raw payment way string as the method name.
	 */
	@Override
	public String getPaymentMethodName() {
		return paymentWay;
	}

	/**
	 * Every field counts as disabled on a debit line and none on any other line; fieldId is not
	 * consulted.
	 */
	@Override
	public Boolean mustBeDisable(String fieldId) {
		if (isDebit()) {
			return true;
		}
		return false;
	}

}
