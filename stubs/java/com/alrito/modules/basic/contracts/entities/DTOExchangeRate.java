// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.basic.contracts.details.DTOExchangeRateLine;
import java.util.Date;
import java.util.List;

public class DTOExchangeRate extends MasterFileDTO {
	private Date date;
	private EntityReferenceData fiscalPeriod;
	private EntityReferenceData fiscalYear;
	private EntityReferenceData ledger;
	private List<DTOExchangeRateLine> lines;
	private EntityReferenceData mainCurrency;
	private String type;

	public Date getDate() {
		return date;
	}

	public EntityReferenceData getFiscalPeriod() {
		return fiscalPeriod;
	}

	public EntityReferenceData getFiscalYear() {
		return fiscalYear;
	}

	public EntityReferenceData getLedger() {
		return ledger;
	}

	public List<DTOExchangeRateLine> getLines() {
		return lines;
	}

	public EntityReferenceData getMainCurrency() {
		return mainCurrency;
	}

	public String getType() {
		return type;
	}

}
