// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

public class DTOKeyBoardShortCut {
	private String theKey;
	private Boolean useAlt;
	private Boolean useCtrl;
	private Boolean useShift;

	public String getTheKey() {
		return theKey;
	}

	public Boolean getUseAlt() {
		return useAlt;
	}

	public Boolean getUseCtrl() {
		return useCtrl;
	}

	public Boolean getUseShift() {
		return useShift;
	}

}
