/*
 * Stores a currency received as a DTOCurrency: an alternate code, fraction names, fraction and
 * display decimal places, and a default flag. updateData copies these fields and, when a main
 * register exists, refreshes the register's cached fields and marks the currency as prevented from
 * use if the cached currency list does not contain it.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.basic.contracts.entities.DTOCurrency;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSCurrency extends POSMasterFile<DTOCurrency> {
	private String altCode;
	private String fractionName1;
	private String fractionName2;
	private Integer fractionDecimalPlaces;
	private Integer displayDecimalPlaces;
	private boolean defaultCurrency;

	public POSCurrency() {

	}

	public Integer getDisplayDecimalPlaces() {
		return displayDecimalPlaces;
	}

	public void setDisplayDecimalPlaces(Integer displayDecimalPlaces) {
		this.displayDecimalPlaces = displayDecimalPlaces;
	}

	public POSCurrency(String code, String name1, String name2) {
		super(code, name1, name2);
	}

	public String getAltCode() {
		return altCode;
	}

	public void setAltCode(String altCode) {
		this.altCode = altCode;
	}

	public String getFractionName1() {
		return fractionName1;
	}

	public void setFractionName1(String fractionName1) {
		this.fractionName1 = fractionName1;
	}

	public String getFractionName2() {
		return fractionName2;
	}

	public void setFractionName2(String fractionName2) {
		this.fractionName2 = fractionName2;
	}

	public Integer getFractionDecimalPlaces() {
		return fractionDecimalPlaces;
	}

	public void setFractionDecimalPlaces(Integer fractionDecimalPlaces) {
		this.fractionDecimalPlaces = fractionDecimalPlaces;
	}

	public boolean isDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(boolean defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}

	@Override
	public void updateData(DTOCurrency dtoCurrency) {
		super.updateData(dtoCurrency);
		setDefaultCurrency(dtoCurrency.getDefaultCurrency());
		setFractionDecimalPlaces(dtoCurrency.getFractionDecimalPlaces());
		setDisplayDecimalPlaces(dtoCurrency.getDisplayDecimalPlaces());
		setFractionName1(dtoCurrency.getFractionName1());
		setFractionName2(dtoCurrency.getFractionName2());
		// altCode is filled from the DTO's actualCode.
		setAltCode(dtoCurrency.getActualCode());
		// Prevent currencies that not included in all currency cache
		if (POSResourcesUtil.fetchMainRegister() != null) {
			// The register's cached fields are refreshed before the contains check, so the check
			// runs against the current cached currencies.
			POSResourcesUtil.fetchMainRegister().cacheRegisteryFields();
			if(!POSResourcesUtil.currencies.contains(this)) {
				// This method only ever sets preventUsage to true; it never clears it.
				setPreventUsage(true);
			}
		}
	}

	@Override
	public String calcNamaEntityType() {
		// Entity type name sent along with this currency.
		return "Currency";
	}
}
