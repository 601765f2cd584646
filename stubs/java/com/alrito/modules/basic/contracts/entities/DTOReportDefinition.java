// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.entities;

import com.alrito.common.criteria.DTOCriteria;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.basic.contracts.details.DTOReportRelatedForms;
import com.alrito.modules.basic.contracts.details.DTOReportResource;
import com.alrito.modules.basic.contracts.details.DTOSubReport;
import java.util.ArrayList;
import java.util.List;

public class DTOReportDefinition extends MasterFileDTO {
	private EntityReferenceData forUser;
	private DTOCriteria formCriteriaContent;
	private EntityReferenceData formDocCategory;
	private String formEntity;
	private EntityReferenceData formInvoiceClassification;
	private Boolean posOrderPreparationForm;
	private String printerName;
	private List<DTOReportRelatedForms> relatedForms;
	private String reportOrder;
	private String reportType;
	private List<DTOReportResource> resources;
	private Boolean runOnPosServerDB;
	private List<DTOSubReport> subreports;
	private Boolean usedInCaptainOrder;
	private Boolean usedInFullInvoice;

	public EntityReferenceData getForUser() {
		return forUser;
	}

	public DTOCriteria getFormCriteriaContent() {
		return formCriteriaContent;
	}

	public EntityReferenceData getFormDocCategory() {
		return formDocCategory;
	}

	public String getFormEntity() {
		return formEntity;
	}

	public EntityReferenceData getFormInvoiceClassification() {
		return formInvoiceClassification;
	}

	public Boolean getPosOrderPreparationForm() {
		return posOrderPreparationForm;
	}

	public String getPrinterName() {
		return printerName;
	}

	public List<DTOReportRelatedForms> getRelatedForms() {
		if (relatedForms == null)
			relatedForms = new ArrayList<>();
		return relatedForms;
	}

	public String getReportOrder() {
		return reportOrder;
	}

	public String getReportType() {
		return reportType;
	}

	public List<DTOReportResource> getResources() {
		if (resources == null)
			resources = new ArrayList<>();
		return resources;
	}

	public Boolean getRunOnPosServerDB() {
		return runOnPosServerDB;
	}

	public List<DTOSubReport> getSubreports() {
		if (subreports == null)
			subreports = new ArrayList<>();
		return subreports;
	}

	public Boolean getUsedInCaptainOrder() {
		return usedInCaptainOrder;
	}

	public Boolean getUsedInFullInvoice() {
		return usedInFullInvoice;
	}

}
