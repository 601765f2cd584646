// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;

/** A reward points configuration: its kind and whether points are redeemed without a one-time password. */
public class DTORewardPointsConfig extends MasterFileDTO {
	private String type;
	private Boolean redeemWithoutOtp;

	public String getType() {
		return type;
	}

	public Boolean getRedeemWithoutOtp() {
		return redeemWithoutOtp;
	}
}
