/*
 * Holds one persisted exchange rate row: sell and buy rates for a currency against a main
 * currency, a single date or a start and end date, a ledger id, remarks and a type string, linked
 * to its parent POSExchangeRate. The three related entities are loaded lazily; each of their
 * getters passes the held reference through POSPersister.materialize and keeps the result in the
 * field. The id is generated on first read, and typePriority turns the type string into a small
 * rank number.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.basic.enums.ExchangeRateType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSExchangeRate;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

@Entity
public class POSExchangeRateLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency currency;

	@Column(precision = 20, scale = 10)
	private BigDecimal sell;

	@Column(precision = 20, scale = 10)
	private BigDecimal buy;

	private String remarks;

	private String type;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency mainCurrency;

	@Temporal(value = TemporalType.DATE)
	private Date date;

	@JoinColumn(name = "exchangeRate_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSExchangeRate exchangeRate;

	@Column(length = 16)
	private UUID ledgerId;
	@Temporal(value = TemporalType.DATE)
	private Date startDate;
	@Temporal(value = TemporalType.DATE)
	private Date endDate;

	public UUID getLedgerId() {
		return ledgerId;
	}

	public void setLedgerId(UUID ledgerId) {
		this.ledgerId = ledgerId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public POSExchangeRate getExchangeRate() {
		// Assigning the materialized value back to the field means later calls start from that
		// result instead of the original lazy reference; getCurrency and getMainCurrency follow
		// the same pattern.
		return exchangeRate = POSPersister.materialize(POSExchangeRate.class, exchangeRate);
	}

	public void setExchangeRate(POSExchangeRate exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public POSCurrency getCurrency() {
		return currency = POSPersister.materialize(POSCurrency.class, currency);
	}

	public void setCurrency(POSCurrency currency) {
		this.currency = currency;
	}

	public BigDecimal getSell() {
		return sell;
	}

	public void setSell(BigDecimal sell) {
		this.sell = sell;
	}

	public BigDecimal getBuy() {
		return buy;
	}

	public void setBuy(BigDecimal buy) {
		this.buy = buy;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public POSCurrency getMainCurrency() {
		return mainCurrency = POSPersister.materialize(POSCurrency.class, mainCurrency);
	}

	public void setMainCurrency(POSCurrency mainCurrency) {
		this.mainCurrency = mainCurrency;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public UUID getId() {
		// Reading the id assigns one when none is set, so any caller of getId gives a new line its
		// id, and after setId(null) the next read makes a fresh one.
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	/**
	 * Maps the type to 1 for Daily, 2 for Period and 3 for Annual, and to 10 for a null or empty
	 * type or any other constant; for example a type of "Period" gives 2.
	 */
	public int typePriority() {
		if (ObjectChecker.isEmptyOrNull(getType()))
			return 10;
		// Enum.valueOf needs the exact constant name and throws IllegalArgumentException for any
		// other non-empty text, such as "daily" in lower case.
		ExchangeRateType type = ExchangeRateType.valueOf(getType());
		switch (type) {
		case Daily:
			return 1;
		case Period:
			return 2;
		case Annual:
			return 3;
		default:
			return 10;
		}
	}

}
