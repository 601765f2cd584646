/*
 * Holds an internal message for up to five employee recipients and converts it both ways between
 * the entity and its DTO. updateData resolves each recipient reference into a POSEmployee, takes
 * the DTO's creation date as the value date, and only then calls the base update. toDTO reads the
 * recipients through getters that materialize lazy proxies and turns them back into references.
 * The sent flag starts as false and is changed through the writable-file interface.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.namapos.contracts.entities.DTONamaPOSInternalMessage;
import com.alrito.pos.application.POSInternalMsgScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.IPOSWritableFile;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Transient;

import java.util.Date;

@Entity
public class POSInternalMessage extends POSMasterFile<DTONamaPOSInternalMessage>
		implements IPOSWritableFile<DTONamaPOSInternalMessage> {

	/**
	 * Loaded lazily. The matching getter replaces the field with the materialized employee before
	 * returning it, and toEmp2 through toEmp5 work the same way.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee toEmp1;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee toEmp2;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee toEmp3;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee toEmp4;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee toEmp5;

	@Lob
	private String messageBody;

	private Boolean sent = false;
	
	/**
	 * Not persisted; only the constructor that takes a screen sets it.
	 */
	@Transient
	private POSInternalMsgScreen view;
	
	private Date valueDate;

	public POSInternalMessage() {

	}

	public POSInternalMessage(POSInternalMsgScreen view) {
		this.view = view;
	}

	public POSEmployee getToEmp1() {
		// Storing the result back means later calls reuse what materialize returned.
		toEmp1 = POSPersister.materialize(POSEmployee.class, toEmp1);
		return toEmp1;
	}

	public void setToEmp1(POSEmployee toEmp1) {
		this.toEmp1 = toEmp1;
	}

	public POSEmployee getToEmp2() {
		toEmp2 = POSPersister.materialize(POSEmployee.class, toEmp2);
		return toEmp2;
	}

	public void setToEmp2(POSEmployee toEmp2) {
		this.toEmp2 = toEmp2;
	}

	public POSEmployee getToEmp3() {
		toEmp3 = POSPersister.materialize(POSEmployee.class, toEmp3);
		return toEmp3;
	}

	public void setToEmp3(POSEmployee toEmp3) {
		this.toEmp3 = toEmp3;
	}

	public POSEmployee getToEmp4() {
		toEmp4 = POSPersister.materialize(POSEmployee.class, toEmp4);
		return toEmp4;
	}

	public void setToEmp4(POSEmployee toEmp4) {
		this.toEmp4 = toEmp4;
	}

	public POSEmployee getToEmp5() {
		toEmp5 = POSPersister.materialize(POSEmployee.class, toEmp5);
		return toEmp5;
	}

	public void setToEmp5(POSEmployee toEmp5) {
		this.toEmp5 = toEmp5;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSInternalMessage";
	}

	@Override
	public void updateData(DTONamaPOSInternalMessage object) {
		setMessageBody(object.getMessageBody());
		setToEmp1((POSEmployee) fromReference(object.getToEmp1()));
		setToEmp2((POSEmployee) fromReference(object.getToEmp2()));
		setToEmp3((POSEmployee) fromReference(object.getToEmp3()));
		setToEmp4((POSEmployee) fromReference(object.getToEmp4()));
		setToEmp5((POSEmployee) fromReference(object.getToEmp5()));
		// The DTO's creation date becomes the value date, which toDTO later sends back both as
		// valueDate and as posCreationTime.
		setValueDate(object.getCreationDate());
		// The base update runs after the message fields are set, so anything it copies from the
		// DTO is applied last.
		super.updateData(object);
	}

	public Boolean getSent() {
		return sent;
	}

	@Override
	public void setSent(Boolean sent) {
		this.sent = sent;
	}

	public Date getValueDate() {
		return valueDate;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}

	@Override
	public DTONamaPOSInternalMessage toDTO() {
		final DTONamaPOSInternalMessage dtoMsg = new DTONamaPOSInternalMessage();
		// Requires a saved id: toString throws when getId returns null.
		dtoMsg.setId(this.getId().toString());
		dtoMsg.setCode(this.getCode());
		dtoMsg.setMessageBody(this.getMessageBody());
		final POSEmployee toEmp1 = this.getToEmp1();
		dtoMsg.setToEmp1(POSMasterFile.toRef(toEmp1));
		final POSEmployee toEmp2 = this.getToEmp2();
		dtoMsg.setToEmp2(POSMasterFile.toRef(toEmp2));
		final POSEmployee toEmp3 = this.getToEmp3();
		dtoMsg.setToEmp3(POSMasterFile.toRef(toEmp3));
		final POSEmployee toEmp4 = this.getToEmp4();
		dtoMsg.setToEmp4(POSMasterFile.toRef(toEmp4));
		final POSEmployee toEmp5 = this.getToEmp5();
		dtoMsg.setToEmp5(POSMasterFile.toRef(toEmp5));
		dtoMsg.setValueDate(this.getValueDate());
		dtoMsg.setPosCreationTime(convertDateToDateTimeString(getValueDate()));
		return dtoMsg;
	}
}
