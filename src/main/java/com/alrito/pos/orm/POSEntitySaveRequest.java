/*
 * Mutable inputs for saveOperation. Callers set the public fields directly, and nothing sets
 * defaults, so lists left unset stay null.
 */
package com.alrito.pos.orm;

import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSRegistery;

import java.math.BigDecimal;
import java.util.List;

public class POSEntitySaveRequest {
	public boolean hold;
	public BigDecimal paidCash;
	public BigDecimal remainingChange;
	public List<PaymentInfo> creditNoteInfos;
	public List<PaymentInfo> couponsInfoInPayments;
	public boolean delayPayment;
	public AbsPOSSales salesDoc;
	public POSRegistery register;
	
	
}
