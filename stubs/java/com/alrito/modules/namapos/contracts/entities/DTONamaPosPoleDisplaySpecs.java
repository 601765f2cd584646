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

	public String getDeleteLineTemplate() {
		return deleteLineTemplate;
	}

	public String getIdleTemplate() {
		return idleTemplate;
	}

	public String getLineAddingTemplate() {
		return lineAddingTemplate;
	}

	public String getPrinterOrPortNumber() {
		return printerOrPortNumber;
	}

	public String getRemainingTemplate() {
		return remainingTemplate;
	}

	public String getTotalTemplate() {
		return totalTemplate;
	}
}
