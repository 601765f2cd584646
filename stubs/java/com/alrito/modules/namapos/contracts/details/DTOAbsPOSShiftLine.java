// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;

public abstract class DTOAbsPOSShiftLine extends NaMaDTO {
	private BigDecimal accountantRemaining;
	private BigDecimal actualRemaining;
	private String currency;
	private BigDecimal difference;
	private String narration;
	private String narration2;
	private EntityReferenceData paymentMethod;
	private String paymentWay;

	public void setAccountantRemaining(BigDecimal accountantRemaining) {
		this.accountantRemaining = accountantRemaining;
	}

	public void setActualRemaining(BigDecimal actualRemaining) {
		this.actualRemaining = actualRemaining;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDifference(BigDecimal difference) {
		this.difference = difference;
	}

	public void setNarration(String narration) {
		this.narration = narration;
	}

	public void setNarration2(String narration2) {
		this.narration2 = narration2;
	}

	public void setPaymentMethod(EntityReferenceData paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setPaymentWay(String paymentWay) {
		this.paymentWay = paymentWay;
	}
}
