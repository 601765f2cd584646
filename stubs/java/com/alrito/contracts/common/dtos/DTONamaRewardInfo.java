// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

import java.math.BigDecimal;

/**
 * A customer's remaining reward points and their value.
 */
public class DTONamaRewardInfo {
	private BigDecimal remainingRewardPoints;
	private BigDecimal remainingRewardAmount;

	public BigDecimal getRemainingRewardPoints() {
		return remainingRewardPoints;
	}

	public void setRemainingRewardPoints(BigDecimal remainingRewardPoints) {
		this.remainingRewardPoints = remainingRewardPoints;
	}

	public BigDecimal getRemainingRewardAmount() {
		return remainingRewardAmount;
	}

	public void setRemainingRewardAmount(BigDecimal remainingRewardAmount) {
		this.remainingRewardAmount = remainingRewardAmount;
	}
}
