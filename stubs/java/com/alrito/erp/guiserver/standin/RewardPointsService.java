// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTONamaRewardInfo;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.erp.guiserver.standin.ERPDataStore.ERPRecord;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTORewardPointsInfo;
import com.alrito.modules.supplychain.contracts.dtos.DTORedeemRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * The core utility service's reward points balance (CoreUtilitiesWS). The points each customer
 * earned are in the data folder's reward-points.json ({@code {"amountPerPoint": 0.1, "points":
 * {"<customer code>": 1000}}}); what is left is that less the redeems the program made.
 */
public class RewardPointsService {
	static final String POINTS_FILE = "reward-points.json";

	/** The data file's content. */
	public static class RewardPoints {
		public BigDecimal amountPerPoint;
		public Map<String, BigDecimal> points;
	}

	private final ERPDataStore store;

	RewardPointsService(ERPDataStore store) {
		this.store = store;
	}

	public GetResult<DTONamaRewardInfo> calculateRemainingRewardInfo(SendRequest<DTORewardPointsInfo> request) {
		EntityReferenceData customer = request.getData().getCustomerRef();
		if (customer == null)
			throw ERPFaults.failure("You must select customer to redeem reward points");
		RewardPoints data = store.readDataFile(POINTS_FILE, RewardPoints.class);
		BigDecimal amount = remainingAmount(store, customer);
		DTONamaRewardInfo info = new DTONamaRewardInfo();
		info.setRemainingRewardAmount(amount);
		info.setRemainingRewardPoints(data == null || data.amountPerPoint == null || data.amountPerPoint.signum() == 0
				? BigDecimal.ZERO
				: amount.divide(data.amountPerPoint, 2, RoundingMode.DOWN));
		return new GetResult<>(info);
	}

	/** The money value of the owner's earned points less all the owner's redeems. */
	static BigDecimal remainingAmount(ERPDataStore store, EntityReferenceData owner) {
		RewardPoints data = store.readDataFile(POINTS_FILE, RewardPoints.class);
		if (data == null || data.points == null || data.amountPerPoint == null || owner == null)
			return BigDecimal.ZERO;
		BigDecimal amount = data.points.getOrDefault(owner.getCode(), BigDecimal.ZERO).multiply(data.amountPerPoint);
		for (ERPRecord record : store.records(POSUtilityReturnsService.REDEEM_TYPE)) {
			DTORedeemRequest redeem = (DTORedeemRequest) record.dto();
			if (sameOwner(owner, redeem.getPointsOwner()) && redeem.getRedeemedAmount() != null)
				amount = amount.subtract(redeem.getRedeemedAmount());
		}
		return amount.max(BigDecimal.ZERO);
	}

	static boolean sameOwner(EntityReferenceData a, EntityReferenceData b) {
		if (a == null || b == null)
			return false;
		if (a.getId() != null && b.getId() != null)
			return a.getId().equalsIgnoreCase(b.getId());
		return a.getCode() != null && a.getCode().equals(b.getCode());
	}
}
