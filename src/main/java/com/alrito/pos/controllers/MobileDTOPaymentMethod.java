/*
 * Flattens a POSPaymentMethod into a serializable form for a mobile client. The method is first
 * passed to the base constructor. This class then copies the cash and default flags, the POS
 * order, the authorization flag, the currency as its id and code, and the master group's id and
 * both names.
 */
package com.alrito.pos.controllers;

import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.entities.POSCurrency;

import java.io.Serializable;
import java.util.UUID;

/**
 * A payment method offered on a mobile payment screen: its code and names, whether it is cash or
 * the default, its order, whether it needs an authorization number, its currency and group.
 */
public class MobileDTOPaymentMethod extends MobilePOSMasterFileBaseDTO<POSPaymentMethod> implements Serializable {

	/**
	 * Wrapper types keep a missing flag or order as null instead of false or 0.
	 */
	private Boolean cashMethod;
	private Boolean defaultMethod;
	private Integer orderInPOS;
	private Boolean authorizationNumberRequire;
	private UUID currencyId;
	private String currencyCode;
	/**
	 * The group's id and names come straight from the method's own getters, with no lookup, and
	 * are copied even when they are null.
	 */
	private UUID masterGroupId;
	private String masterGroupName1;
	private String masterGroupName2;

	/**
	 * Leaves every field declared in this class null.
	 */
	public MobileDTOPaymentMethod() {
	}

	/**
	 * The method must not be null, since its getters are called directly after the base
	 * constructor.
	 */
	public MobileDTOPaymentMethod(POSPaymentMethod method) {
		super(method);
		setCashMethod(method.getCashMethod());
		setDefaultMethod(method.getDefaultMethod());
		setOrderInPOS(method.getOrderInPOS());
		setAuthorizationNumberRequire(method.getAuthorizationNumberRequire());
		// A method without a currency leaves both currencyId and currencyCode null.
		POSCurrency currency = method.getCurrency();
		if (currency != null) {
			setCurrencyId(currency.getId());
			setCurrencyCode(currency.getCode());
		}
		setMasterGroupId(method.getMasterGroupId());
		setMasterGroupName1(method.getMasterGroupName1());
		setMasterGroupName2(method.getMasterGroupName2());
	}

	public Boolean getCashMethod() {
		return cashMethod;
	}

	public void setCashMethod(Boolean cashMethod) {
		this.cashMethod = cashMethod;
	}

	public Boolean getDefaultMethod() {
		return defaultMethod;
	}

	public void setDefaultMethod(Boolean defaultMethod) {
		this.defaultMethod = defaultMethod;
	}

	public Integer getOrderInPOS() {
		return orderInPOS;
	}

	public void setOrderInPOS(Integer orderInPOS) {
		this.orderInPOS = orderInPOS;
	}

	public Boolean getAuthorizationNumberRequire() {
		return authorizationNumberRequire;
	}

	public void setAuthorizationNumberRequire(Boolean authorizationNumberRequire) {
		this.authorizationNumberRequire = authorizationNumberRequire;
	}

	public UUID getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(UUID currencyId) {
		this.currencyId = currencyId;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public UUID getMasterGroupId() {
		return masterGroupId;
	}

	public void setMasterGroupId(UUID masterGroupId) {
		this.masterGroupId = masterGroupId;
	}

	public String getMasterGroupName1() {
		return masterGroupName1;
	}

	public void setMasterGroupName1(String masterGroupName1) {
		this.masterGroupName1 = masterGroupName1;
	}

	public String getMasterGroupName2() {
		return masterGroupName2;
	}

	public void setMasterGroupName2(String masterGroupName2) {
		this.masterGroupName2 = masterGroupName2;
	}
}
