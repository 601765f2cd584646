// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts;

import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemPurchasePriceReq;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemPurchasePriceResponse;

public interface SupplyChainUtilityWS {
	ListResult<DTOItemPurchasePriceResponse> getPurchaseItemPrice(DTOItemPurchasePriceReq request);
}
