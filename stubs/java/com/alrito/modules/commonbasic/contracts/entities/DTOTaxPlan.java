// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.commonbasic.contracts.details.DTOLegalEntityTax;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGlobalConfigInfo;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxConfiguration;
import java.util.Date;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DTOTaxPlan extends MasterFileDTO {
	private List<DTOLegalEntityTax> legalEntityTaxes;
	private DTOTaxConfiguration taxConfiguration;

	public List<DTOLegalEntityTax> getLegalEntityTaxes() {
		return legalEntityTaxes;
	}

	public DTOTaxConfiguration getTaxConfiguration() {
		return taxConfiguration;
	}

	/**
	 * The tax settings that apply to a line: those of the line's (item) tax plan, else those of
	 * the header tax plan, else the global ones. Never null.
	 */
	public static DTOTaxConfiguration fetchTaxConfiguration(DTOTaxPlan headerTaxPlan, DTOTaxPlan lineTaxPlan,
			EntityReferenceData legalEntity, Date valueDate, DTOGlobalConfigInfo globalConfigInfo, String entityType) {
		DTOTaxConfiguration configuration = new DTOTaxConfiguration();
		if (lineTaxPlan != null && lineTaxPlan.getTaxConfiguration() != null)
			configuration.copyFrom(lineTaxPlan.getTaxConfiguration());
		else if (headerTaxPlan != null && headerTaxPlan.getTaxConfiguration() != null)
			configuration.copyFrom(headerTaxPlan.getTaxConfiguration());
		else
			configuration.copyFrom(globalConfigInfo);
		return configuration;
	}
}
