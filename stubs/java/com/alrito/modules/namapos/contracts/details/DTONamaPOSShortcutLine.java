// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTONamaPOSShortcutLine extends NaMaDTO {
	private String bizFunction;
	private String posScreenFieldID;
	private String shortCut;

	public String getBizFunction() {
		return bizFunction;
	}

	public void setBizFunction(String bizFunction) {
		this.bizFunction = bizFunction;
	}

	public String getPosScreenFieldID() {
		return posScreenFieldID;
	}

	public void setPosScreenFieldID(String posScreenFieldID) {
		this.posScreenFieldID = posScreenFieldID;
	}

	public String getShortCut() {
		return shortCut;
	}

	public void setShortCut(String shortCut) {
		this.shortCut = shortCut;
	}
}
