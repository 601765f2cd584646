/*
 * Persistent per-register setting for document codes: a type, a starting number, a prefix, a
 * date-part format and two flags that switch off the default prefix and the register code. The DTO
 * constructor copies these values but not the owning register, so the caller sets that through
 * setRegister. The id is created lazily on first read, and assignIds forces that to happen.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterDocsCodingParam;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSRegistery;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSRegisteryCodingParam implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@JoinColumn(name = "register_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSRegistery register;

	private String type;

	private Integer startFrom;

	private String perfix;

	private String codeDatePartFormat;

	private Boolean doNotUseDefaultPrefix;

	private Boolean doNotUseRegisterCode;

	public POSRegisteryCodingParam() {
		super();
	}

	/**
	 * Copies the six coding values from the DTO, reading the prefix from getPrefix and the date
	 * format from getPosCodeDatePartFormat. It leaves id and register unset.
	 */
	public POSRegisteryCodingParam(DTOPOSRegisterDocsCodingParam line) {
		setType(line.getEntityType());
		setStartFrom(line.getStartFrom());
		setPerfix(line.getPrefix());
		setCodeDatePartFormat(line.getPosCodeDatePartFormat());
		setDoNotUseDefaultPrefix(line.getDoNotUseDefaultPrefix());
		setDoNotUseRegisterCode(line.getDoNotUseRegisterCode());
	}

	/**
	 * A null prefix is replaced with an empty string and written back into the field. Callers
	 * never get null, and the entity then holds the empty value rather than null.
	 */
	public String getPerfix() {
		if (perfix == null) {
			perfix = "";
		}
		return perfix;
	}

	public void setPerfix(String perfix) {
		this.perfix = perfix;
	}

	/**
	 * Generates the UUID through POSUUIDUtil the first time it is read, then returns that same
	 * value each time after.
	 */
	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	/**
	 * Called only for its side effect: reading the id fixes a generated UUID before the entity is
	 * saved.
	 */
	@Override
	public void assignIds() {
		getId();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Passes the lazy reference through POSPersister.materialize and stores the result back in the
	 * field, so later reads use what materialize returned.
	 */
	public POSRegistery getRegister() {
		return this.register = POSPersister.materialize(POSRegistery.class, this.register);
	}

	public void setRegister(POSRegistery register) {
		this.register = register;
	}

	public Integer getStartFrom() {
		return startFrom;
	}

	public void setStartFrom(Integer startFrom) {
		this.startFrom = startFrom;
	}

	public String getCodeDatePartFormat() {
		return codeDatePartFormat;
	}

	public void setCodeDatePartFormat(String codeDatePartFormat) {
		this.codeDatePartFormat = codeDatePartFormat;
	}

	public Boolean getDoNotUseRegisterCode() {
		return doNotUseRegisterCode;
	}

	public void setDoNotUseRegisterCode(Boolean doNotUseRegisterCode) {
		this.doNotUseRegisterCode = doNotUseRegisterCode;
	}

	public Boolean getDoNotUseDefaultPrefix() {
		return doNotUseDefaultPrefix;
	}

	public void setDoNotUseDefaultPrefix(Boolean doNotUseDefaultPrefix) {
		this.doNotUseDefaultPrefix = doNotUseDefaultPrefix;
	}

}
