/*
 * Payment line attached to a replacement document on its return side: the constructor copies the
 * method name, its id, the value, the authorization number and the cash flag through inherited
 * setters. It reports no origin master file and always yields a zero amount, whatever value is
 * stored.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
public class POSReplacementReturnPaymentLine extends POSReplacementPaymentLine {

	public POSReplacementReturnPaymentLine(String methodName, UUID methodId, BigDecimal value,
			String authorizationNumber, Boolean cash) {
		this.setMethodName(methodName);
		this.setValue(value);
		this.setAuthorizationNumber(authorizationNumber);
		this.setCash(cash);
		this.setMethod_id(methodId);
	}

	public POSReplacementReturnPaymentLine() {
		super();
	}

	@Override
	public POSMasterFile origin() {
		return null;
	}

	@Override
	public BigDecimal getAmount() {
		return BigDecimal.ZERO;
	}

}
