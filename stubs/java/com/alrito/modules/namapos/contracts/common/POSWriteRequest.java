// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

public class POSWriteRequest extends NaMaDTO {

	private NaMaDTO dto;
	private String registerCode;
	private String currentRelease;
	private String posDocCode;
	private boolean saveAsDraft;

	public POSWriteRequest() {
	}

	public POSWriteRequest(NaMaDTO dto, String registerCode, String currentRelease) {
		this.dto = dto;
		this.registerCode = registerCode;
		this.currentRelease = currentRelease;
	}

	public NaMaDTO getDto() {
		return dto;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public String getPosDocCode() {
		return posDocCode;
	}

	public void setPosDocCode(String posDocCode) {
		this.posDocCode = posDocCode;
	}

	public void setSaveAsDraft(boolean saveAsDraft) {
		this.saveAsDraft = saveAsDraft;
	}
}
