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

	public String getPosScreenFieldID() {
		return posScreenFieldID;
	}

	public DTOKeyBoardShortCut getShortCut() {
		return shortCut;
	}
}
