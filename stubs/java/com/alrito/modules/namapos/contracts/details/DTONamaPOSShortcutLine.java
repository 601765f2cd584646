// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOKeyBoardShortCut;

public class DTONamaPOSShortcutLine extends NaMaDTO {
	private String bizFunction;
	private String posScreenFieldID;
	private DTOKeyBoardShortCut shortCut;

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

	public DTOKeyBoardShortCut getShortCut() {
		return shortCut;
	}

	public void setShortCut(DTOKeyBoardShortCut shortCut) {
		this.shortCut = shortCut;
	}
}
