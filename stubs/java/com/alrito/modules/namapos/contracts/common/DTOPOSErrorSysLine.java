// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.util.Date;

public class DTOPOSErrorSysLine extends NaMaDTO {

	private String entityType;
	private String entityCode;
	private String entityID;
	private String failure;
	private Date onTime;
	private String registerCode;
	private String log;
	private Date valueDate;

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public void setFailure(String failure) {
		this.failure = failure;
	}

	public void setOnTime(Date onTime) {
		this.onTime = onTime;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}
}
