package com.alrito.pos.domain.entities;

import com.alrito.modules.commonbasic.contracts.entities.DTORewardPointsConfig;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

/**
 * The reward points configuration a register uses: its kind (a RewardPointsConfigType name) and
 * whether points may be redeemed without a one-time password.
 */
@Entity
public class POSRewardPointConfig extends POSMasterFile<DTORewardPointsConfig> {

	private String type;
	private Boolean redeemWithoutOtp;

	@Override
	public void updateData(DTORewardPointsConfig object) {
		super.updateData(object);
		setType(object.getType());
		setRedeemWithoutOtp(object.getRedeemWithoutOtp());
	}

	@Override
	public String calcNamaEntityType() {
		return "RewardPointsConfig";
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getRedeemWithoutOtp() {
		return redeemWithoutOtp;
	}

	public void setRedeemWithoutOtp(Boolean redeemWithoutOtp) {
		this.redeemWithoutOtp = redeemWithoutOtp;
	}
}
