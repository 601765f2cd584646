// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.dtos;

import com.alrito.modules.supplychain.contracts.entities.DTOStockIssue;

public class DTOPOSOverDraftValidationRequest {
	private DTOStockIssue issue;
	private String registerCode;

	public DTOStockIssue getIssue() {
		return issue;
	}

	public void setIssue(DTOStockIssue issue) {
		this.issue = issue;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

}
