// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import java.util.Date;

public class DTONamaPOSInternalMessage extends MasterFileDTO {
	private String messageBody;
	private EntityReferenceData toEmp1;
	private EntityReferenceData toEmp2;
	private EntityReferenceData toEmp3;
	private EntityReferenceData toEmp4;
	private EntityReferenceData toEmp5;
	private String posCreationTime;
	private EntityReferenceData register;
	private Date valueDate;

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public EntityReferenceData getToEmp1() {
		return toEmp1;
	}

	public void setToEmp1(EntityReferenceData toEmp1) {
		this.toEmp1 = toEmp1;
	}

	public EntityReferenceData getToEmp2() {
		return toEmp2;
	}

	public void setToEmp2(EntityReferenceData toEmp2) {
		this.toEmp2 = toEmp2;
	}

	public EntityReferenceData getToEmp3() {
		return toEmp3;
	}

	public void setToEmp3(EntityReferenceData toEmp3) {
		this.toEmp3 = toEmp3;
	}

	public EntityReferenceData getToEmp4() {
		return toEmp4;
	}

	public void setToEmp4(EntityReferenceData toEmp4) {
		this.toEmp4 = toEmp4;
	}

	public EntityReferenceData getToEmp5() {
		return toEmp5;
	}

	public void setToEmp5(EntityReferenceData toEmp5) {
		this.toEmp5 = toEmp5;
	}

	public void setPosCreationTime(String posCreationTime) {
		this.posCreationTime = posCreationTime;
	}

	public void setRegister(EntityReferenceData register) {
		this.register = register;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}
}
