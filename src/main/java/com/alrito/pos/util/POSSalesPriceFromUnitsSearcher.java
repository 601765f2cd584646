/*
 * This searcher passes each request to the item-units grid lookup in POSSalesPriceUtil, and the
 * same POS config flag as the price-list searcher sets its rank.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.pos.domain.valueobjects.POSSalesPriceResult;

public class POSSalesPriceFromUnitsSearcher implements POSSalesPriceSearcher {

	@Override
	public POSSalesPriceResult search(POSItemSalesPriceReq itemPriceReq, int requestCounter,
			POSSalesPriceReqDetail reqDetail, POSSalesPriceResult prevResult) {
		return POSSalesPriceUtil.searchInItemUnitsGrid(itemPriceReq, requestCounter, reqDetail, prevResult);
	}

	/**
	 * Mirrors the price-list searcher: when the flag is true this returns 1 and that one returns
	 * 2, and when the flag is false or not accepted by ObjectChecker.isTrue the ranks swap.
	 */
	@Override
	public Integer order() {
		boolean searchInUnitsFirst = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getSearchForItemPriceInUnitsFirstly());
		return searchInUnitsFirst ? 1 : 2;
	}

}
