// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import java.util.Date;

public class DTONamaPOSDBUpdateStatement extends MasterFileDTO {
	private Integer executionSerial;
	private String updateStatement;
	private Date validUntil;

	public Integer getExecutionSerial() {
		return executionSerial;
	}

	public void setExecutionSerial(Integer executionSerial) {
		this.executionSerial = executionSerial;
	}

	public String getUpdateStatement() {
		return updateStatement;
	}

	public void setUpdateStatement(String updateStatement) {
		this.updateStatement = updateStatement;
	}

	public Date getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}
}
