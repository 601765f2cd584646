// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

public class DTONamaPOSSalesReplacementLine extends DTOAbsPOSSalesLine {
	private Boolean returnedLine;

	public Boolean getReturnedLine() {
		return returnedLine;
	}

	public void setReturnedLine(Boolean returnedLine) {
		this.returnedLine = returnedLine;
	}
}
