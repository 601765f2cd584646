// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOKeyBoardShortCut;
import java.math.BigDecimal;

public class DTOPaymentMethod extends MasterFileDTO {
	private Boolean actualBalanceRequiredInPOS;
	private Boolean authorizationNumberRequire;
	private Boolean criticalPosPaymentMethod;
	private Integer daysBeforeAllowingReturn;
	private Boolean disableActualBalanceInPOS;
	private Boolean doNotUseInPosPayments;
	private Boolean doNotUseInPosReceipts;
	private EntityReferenceData group;
	private Boolean hideInPOSPayment;
	private Boolean hideInReturnsPayment;
	private Boolean hideInSalesPayment;
	private Boolean hideInShifts;
	private Boolean mustBeWithFeesPercentInReturn;
	private BigDecimal pmHeaderDiscountPercentOffer;
	private DTOKeyBoardShortCut shortCut;

	public Boolean getActualBalanceRequiredInPOS() {
		return actualBalanceRequiredInPOS;
	}

	public Boolean getAuthorizationNumberRequire() {
		return authorizationNumberRequire;
	}

	public Boolean getCriticalPosPaymentMethod() {
		return criticalPosPaymentMethod;
	}

	public Integer getDaysBeforeAllowingReturn() {
		return daysBeforeAllowingReturn;
	}

	public Boolean getDisableActualBalanceInPOS() {
		return disableActualBalanceInPOS;
	}

	public Boolean getDoNotUseInPosPayments() {
		return doNotUseInPosPayments;
	}

	public Boolean getDoNotUseInPosReceipts() {
		return doNotUseInPosReceipts;
	}

	public EntityReferenceData getGroup() {
		return group;
	}

	public Boolean getHideInPOSPayment() {
		return hideInPOSPayment;
	}

	public Boolean getHideInReturnsPayment() {
		return hideInReturnsPayment;
	}

	public Boolean getHideInSalesPayment() {
		return hideInSalesPayment;
	}

	public Boolean getHideInShifts() {
		return hideInShifts;
	}

	public Boolean getMustBeWithFeesPercentInReturn() {
		return mustBeWithFeesPercentInReturn;
	}

	public BigDecimal getPmHeaderDiscountPercentOffer() {
		return pmHeaderDiscountPercentOffer;
	}

	public DTOKeyBoardShortCut getShortCut() {
		return shortCut;
	}

}
