/*
 * Wraps the remote reward-point calls a POS sale needs: reading a customer's remaining reward
 * info, requesting a one-time password for a redemption, and redeeming points into a discount
 * coupon that is then saved through POSPersister. Each method reports problems by adding to the
 * caller's POSResult and turns service exceptions into their leaf failure results.
 */
package com.alrito.pos.util;

import com.alrito.common.ResultDTO;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOMoney;
import com.alrito.contracts.common.dtos.DTONamaRewardInfo;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.services.CoreUtilitiesWS;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.basic.contracts.entities.DTODiscountCoupon;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTORewardPointsInfo;
import com.alrito.modules.namapos.contracts.common.DTOPOSRequestOTPRequest;
import com.alrito.modules.supplychain.contracts.dtos.DTORedeemRequest;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSDiscountCoupon;

import java.math.BigDecimal;
import java.util.Date;

public class POSRewardPointsUtil {

	/**
	 * The config reference comes from the main register's reward point config when it has one,
	 * otherwise from the POS configuration. Returns null when the customer is missing or the
	 * service fails.
	 */
	public static DTONamaRewardInfo calculateRemainingRewardInfo(POSCustomer customer, POSResult result) {
		if (customer == null) {
			result.failure("You must select customer to redeem reward points");
			return null;
		}
		CoreUtilitiesWS coreUtilitiesWS = (CoreUtilitiesWS) ServiceUtility.getUtilityServiceClient(CoreUtilitiesWS.class);
		DTORewardPointsInfo rewardPointsInfo = new DTORewardPointsInfo();
		rewardPointsInfo.setCustomerRef(customer.toEntityReferenceData());
		rewardPointsInfo.setOnDate(new Date());
		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchMainRegister().getRewardPointConfig()))
			rewardPointsInfo.setConfigRef(POSResourcesUtil.fetchMainRegister().getRewardPointConfig().toEntityReferenceData());
		else
			rewardPointsInfo.setConfigRef(POSResourcesUtil.fetchPOSConfig().getRewardPointsConfig());
		try {
			return (DTONamaRewardInfo) coreUtilitiesWS.calculateRemainingRewardInfo(new SendRequest<DTORewardPointsInfo>(rewardPointsInfo)).getData();
		} catch (NaMaServiceExcepption ex) {
			result.accumulate(ResultDTO.findLeafFailureResults(ex.getFaultInfo()));
		}
		return null;
	}

	public static void requestOTP(AbsPOSSales doc, BigDecimal redeemAmount, boolean ignoreValidations, POSResult result) {
		// ignoreValidations skips the amount check, so a zero or empty amount is then sent as 0;
		// result may be null, and failures are then dropped.
		if (ignoreValidations == false && ObjectChecker.isEmptyOrZero(redeemAmount)) {
			if (result != null)
				result.failure("Please enter redeem amount");
			return;
		}
		try {
			DTOPOSRequestOTPRequest request = new DTOPOSRequestOTPRequest();
			String amount = ObjectChecker.isEmptyOrNull(redeemAmount) ? "0" : ObjectChecker.toStringOrEmpty(redeemAmount);
			request.setAmount(new BigDecimal(amount));
			request.setPointsOwner(POSSavable.staticToReference(doc.getCustomer()));
			request.setCurrency(POSSavable.staticToReference(doc.getCurrency()));
			request.setRegisterId(ServerStringUtils.toUUIDStr(doc.getRegisterId()));
			request.setEntityId(ServerStringUtils.toUUIDStr(doc.getId()));
			request.setValueDate(doc.getValueDate());
			// The returned data is not used; only a thrown service exception counts as failure.
			POSWSClient.instance.requestOTP(new SendRequest<DTOPOSRequestOTPRequest>(request)).getData();
		} catch (NaMaServiceExcepption ne) {
			if (result != null)
				result.accumulate(ResultDTO.findLeafFailureResults(ne.getFaultInfo()));
		}
	}

	/**
	 * Redeems without a separate redeemed amount.
	 */
	public static String redeem(AbsPOSSales doc, BigDecimal rewardPoints, String otpCode, boolean sendOTP, POSResult result) {
		return redeem(doc, rewardPoints, otpCode, sendOTP, null, result);
	}

	public static String redeem(AbsPOSSales doc, BigDecimal rewardPoints, String otpCode, boolean sendOTP, BigDecimal redeemAmount,
			POSResult result) {
		// The OTP is required only when sendOTP is set.
		if (sendOTP && ObjectChecker.isEmptyOrNull(otpCode)) {
			result.failure("Please enter the OTP");
			return null;
		}
		DTORedeemRequest request = new DTORedeemRequest();
		request.setPointsOwner(doc.getCustomer().toEntityReferenceData());
		request.setAtDate(new Date());
		request.setOtpValue(otpCode);
		request.setRegisterId(ServerStringUtils.toUUIDStr(POSResourcesUtil.fetchRegisterId()));
		request.setDoc(doc.toEntityReferenceData());
		DTOMoney money = new DTOMoney();
		// The reward points travel as the money amount, in the document's currency.
		money.setAmount(rewardPoints);
		money.setCurrency(POSMasterFile.toRef(doc.getCurrency()));
		request.setMoney(money);
		if (redeemAmount != null)
			request.setRedeemedAmount(redeemAmount);
		POSDiscountCoupon discount = new POSDiscountCoupon();
		try {
			// A null coupon from the service returns an empty string and saves nothing, distinct
			// from null, which signals failure.
			DTODiscountCoupon dto = (DTODiscountCoupon) POSWSClient.instance.redeem(new SendRequest<DTORedeemRequest>(request)).getData();
			if (dto == null)
				return "";
			discount.updateData(dto);
		} catch (NaMaServiceExcepption ne) {
			result.accumulate(ResultDTO.findLeafFailureResults(ne.getFaultInfo()));
			return null;
		}
		// The save result is merged into result; any failure there, or one already in result,
		// returns null instead of the coupon code.
		POSPersister.saveOrUpdate(discount).addToAccumulateResult(result);
		if (result.isFailed())
			return null;
		return discount.getCode();
	}

}
