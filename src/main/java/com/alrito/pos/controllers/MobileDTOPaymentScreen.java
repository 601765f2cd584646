/*
 * Carries what a mobile client needs for the payment step: the payment methods, the invoice net
 * amount and three feature flags. The flags are filled from the POS configuration when an instance
 * is built, and their setters can override them for that instance alone.
 */
package com.alrito.pos.controllers;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MobileDTOPaymentScreen implements Serializable {

	private List<MobileDTOPaymentMethod> paymentMethods;
	private BigDecimal invoiceNet;
	/**
	 * Each of these three initialisers calls fetchPOSConfig again when an instance is built; the
	 * value is copied into a primitive, so a later configuration change reaches only instances
	 * created afterwards.
	 */
	private boolean useCoupons = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getUseCoupons());
	private boolean useCreditNotes = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getUseCreditNotes());
	private boolean doNotAddAmountToAnyPaymentMethod = ObjectChecker
			.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotAddAmountToAnyPaymentMethod());

	public List<MobileDTOPaymentMethod> getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(List<MobileDTOPaymentMethod> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public BigDecimal getInvoiceNet() {
		return invoiceNet;
	}

	public void setInvoiceNet(BigDecimal invoiceNet) {
		this.invoiceNet = invoiceNet;
	}

	public boolean isUseCoupons() {
		return useCoupons;
	}

	public void setUseCoupons(boolean useCoupons) {
		this.useCoupons = useCoupons;
	}

	public boolean isUseCreditNotes() {
		return useCreditNotes;
	}

	public void setUseCreditNotes(boolean useCreditNotes) {
		this.useCreditNotes = useCreditNotes;
	}

	public boolean isDoNotAddAmountToAnyPaymentMethod() {
		return doNotAddAmountToAnyPaymentMethod;
	}

	public void setDoNotAddAmountToAnyPaymentMethod(boolean doNotAddAmountToAnyPaymentMethod) {
		this.doNotAddAmountToAnyPaymentMethod = doNotAddAmountToAnyPaymentMethod;
	}

}
