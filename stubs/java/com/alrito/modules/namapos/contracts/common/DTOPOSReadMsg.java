// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

public class DTOPOSReadMsg extends NaMaDTO {

	private String queueId;
	private String registerCode;
	private boolean succeeded;

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public void setSucceeded(boolean succeeded) {
		this.succeeded = succeeded;
	}
}
