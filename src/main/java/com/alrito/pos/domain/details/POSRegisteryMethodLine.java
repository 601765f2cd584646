/*
 * Persistent payment-method line for a register, also exposed through ILineHasPaymentMethod. Each
 * constructor resolves the payment method from the DTO line through POSPaymentMethod.fromReference
 * and copies the showInAdditionalMethods flag. methodId returns the method's id as a string, or
 * null when there is no method. The register reference is attached afterwards.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.common.ILineHasPaymentMethod;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentMethodLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSRegister;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.entities.POSRegistery;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSRegisteryMethodLine implements POSSavable, ILineHasPaymentMethod {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSPaymentMethod paymentMethod;

	@JoinColumn(name = "register_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSRegistery register;

	private Boolean showInAdditionalMethods;

	public POSRegisteryMethodLine() {
		super();
	}

	/**
	 * withoutRegisterCheck is passed straight to POSPaymentMethod.fromReference, which decides how
	 * the register is used when it resolves the method. The flag is copied as-is, null included.
	 */
	public POSRegisteryMethodLine(DTOAbsPOSPaymentMethodLine object, DTONamaPOSRegister register,
			boolean withoutRegisterCheck) {
		setPaymentMethod(POSPaymentMethod.fromReference(object, register, withoutRegisterCheck));
		setShowInAdditionalMethods(object.getShowInAdditionalMethods());
	}

	/**
	 * Resolves the method through the two-argument fromReference overload and copies the same
	 * flag.
	 */
	public POSRegisteryMethodLine(DTOAbsPOSPaymentMethodLine object, DTONamaPOSRegister register) {
		setPaymentMethod(POSPaymentMethod.fromReference(object, register));
		setShowInAdditionalMethods(object.getShowInAdditionalMethods());
	}

	/**
	 * Generates the UUID lazily, and assignIds forces this before saving.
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
	 * Writes the materialized method back to the field. methodId relies on this getter.
	 */
	public POSPaymentMethod getPaymentMethod() {
		return paymentMethod = POSPersister.materialize(POSPaymentMethod.class, paymentMethod);
	}

	public void setPaymentMethod(POSPaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public POSRegistery getRegister() {
		return register = POSPersister.materialize(POSRegistery.class, register);
	}

	public void setRegister(POSRegistery register) {
		this.register = register;
	}

	@Override
	public void assignIds() {
		getId();
	}

	@Override
	public Boolean getShowInAdditionalMethods() {
		return showInAdditionalMethods;
	}

	public void setShowInAdditionalMethods(Boolean showInAdditionalMethods) {
		this.showInAdditionalMethods = showInAdditionalMethods;
	}

	/**
	 * Returns null when getPaymentMethod is empty or null. Otherwise it formats the method's UUID
	 * with ServerStringUtils.toUUIDStr. Each of the two calls goes through materialize.
	 */
	@Override
	public String methodId() {
		if (ObjectChecker.isNotEmptyOrNull(getPaymentMethod())) {
			return ServerStringUtils.toUUIDStr(getPaymentMethod().getId());
		}
		return null;
	}
}
