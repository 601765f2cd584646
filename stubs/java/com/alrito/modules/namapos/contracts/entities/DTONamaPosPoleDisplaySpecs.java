// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTONamaPosPoleDisplaySpecs extends MasterFileDTO {
	private String communicationType;
	private String deleteLineTemplate;
	private String idleTemplate;
	private String lineAddingTemplate;
	private String printerOrPortNumber;
	private String remainingTemplate;
	private String totalTemplate;

	public String getCommunicationType() {
		return communicationType;
	}

	public void setCommunicationType(String communicationType) {
		this.communicationType = communicationType;
	}

	public String getDeleteLineTemplate() {
		return deleteLineTemplate;
	}

	public void setDeleteLineTemplate(String deleteLineTemplate) {
		this.deleteLineTemplate = deleteLineTemplate;
	}

	public String getIdleTemplate() {
		return idleTemplate;
	}

	public void setIdleTemplate(String idleTemplate) {
		this.idleTemplate = idleTemplate;
	}

	public String getLineAddingTemplate() {
		return lineAddingTemplate;
	}

	public void setLineAddingTemplate(String lineAddingTemplate) {
		this.lineAddingTemplate = lineAddingTemplate;
	}

	public String getPrinterOrPortNumber() {
		return printerOrPortNumber;
	}

	public void setPrinterOrPortNumber(String printerOrPortNumber) {
		this.printerOrPortNumber = printerOrPortNumber;
	}

	public String getRemainingTemplate() {
		return remainingTemplate;
	}

	public void setRemainingTemplate(String remainingTemplate) {
		this.remainingTemplate = remainingTemplate;
	}

	public String getTotalTemplate() {
		return totalTemplate;
	}

	public void setTotalTemplate(String totalTemplate) {
		this.totalTemplate = totalTemplate;
	}
}
