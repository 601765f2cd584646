/*
 * Two price searchers take turns looking up an item's sales price. This one passes each request to
 * the price-list lookup in POSSalesPriceUtil, and a POS config flag decides whether it ranks first
 * or second.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.pos.domain.valueobjects.POSSalesPriceResult;

public class POSSalesPriceFromListSearcher implements POSSalesPriceSearcher {

	@Override
	public POSSalesPriceResult search(POSItemSalesPriceReq itemPriceReq, int requestCounter,
			POSSalesPriceReqDetail reqDetail, POSSalesPriceResult prevResult) {
		return POSSalesPriceUtil.searchInPriceLists(itemPriceReq, requestCounter, reqDetail, prevResult);
	}

	/**
	 * The units searcher reads the same flag and returns the opposite value, so the two always
	 * hold ranks 1 and 2 between them. The config is fetched on every call, so a changed flag
	 * takes effect on the next call.
	 */
	@Override
	public Integer order() {
		boolean searchInUnitsFirst = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getSearchForItemPriceInUnitsFirstly());
		return searchInUnitsFirst ? 2 : 1;
	}

}
