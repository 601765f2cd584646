// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

public class DTOTaxEffectOnDiscount {
	private Boolean considerTax1;
	private Boolean considerTax2;
	private Boolean considerTax3;
	private Boolean considerTax4;

	public Boolean getConsiderTax1() {
		return considerTax1;
	}

	public Boolean getConsiderTax2() {
		return considerTax2;
	}

	public Boolean getConsiderTax3() {
		return considerTax3;
	}

	public Boolean getConsiderTax4() {
		return considerTax4;
	}

}
