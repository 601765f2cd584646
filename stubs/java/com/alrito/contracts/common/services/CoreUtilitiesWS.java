// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.services;

import com.alrito.contracts.common.dtos.DTONamaRewardInfo;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTORewardPointsInfo;

/**
 * The ERP server's core utilities: a customer's remaining reward points.
 */
public interface CoreUtilitiesWS {
	GetResult<DTONamaRewardInfo> calculateRemainingRewardInfo(SendRequest<DTORewardPointsInfo> request);
}
