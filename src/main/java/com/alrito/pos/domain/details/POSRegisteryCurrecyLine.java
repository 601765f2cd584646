/*
 * Persistent link from a register to one currency, holding only the two many-to-one references and
 * a lazily generated UUID id. The DTO constructor sets only the currency, converted from its
 * reference with fromReference. The register is attached later through setRegister.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaRegisterCurrencyLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSRegistery;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSRegisteryCurrecyLine implements POSSavable {

	public POSRegisteryCurrecyLine() {
		super();
	}

	/**
	 * Only the currency comes from the DTO; the id and register stay unset here.
	 */
	public POSRegisteryCurrecyLine(DTONamaRegisterCurrencyLine object) {
		setCurrency(fromReference(object.getCurrency()));
	}

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency currency;

	@JoinColumn(name = "register_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSRegistery register;

	/**
	 * The id is generated on first read, and assignIds calls this so the id exists before
	 * persisting.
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
	 * Writes the materialized currency back to the field, so what the getter returns is also what
	 * the entity now holds.
	 */
	public POSCurrency getCurrency() {
		return this.currency = POSPersister.materialize(POSCurrency.class, this.currency);
	}

	public void setCurrency(POSCurrency currency) {
		this.currency = currency;
	}

	public POSRegistery getRegister() {
		return this.register = POSPersister.materialize(POSRegistery.class, this.register);
	}

	public void setRegister(POSRegistery register) {
		this.register = register;
	}

	@Override
	public void assignIds() {
		getId();
	}

}
