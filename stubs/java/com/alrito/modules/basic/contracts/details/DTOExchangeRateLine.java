// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;
import java.util.Date;

public class DTOExchangeRateLine {
	private BigDecimal buy;
	private EntityReferenceData currency;
	private Date date;
	private EntityReferenceData mainCurrency;
	private String remarks;
	private BigDecimal sell;
	private String type;

	public BigDecimal getBuy() {
		return buy;
	}

	public EntityReferenceData getCurrency() {
		return currency;
	}

	public Date getDate() {
		return date;
	}

	public EntityReferenceData getMainCurrency() {
		return mainCurrency;
	}

	public String getRemarks() {
		return remarks;
	}

	public BigDecimal getSell() {
		return sell;
	}

	public String getType() {
		return type;
	}

}
