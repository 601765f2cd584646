/*
 * Sets out the contract for one step of an item sales price lookup, plus a rank that orders the
 * steps.
 */
package com.alrito.pos.util;

import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.pos.domain.valueobjects.POSSalesPriceResult;

public interface POSSalesPriceSearcher {
	/**
	 * prevResult carries what earlier steps found, so an implementation can build on it or replace
	 * it.
	 */
	POSSalesPriceResult search(POSItemSalesPriceReq itemPriceReq, int requestCounter, POSSalesPriceReqDetail reqDetail, POSSalesPriceResult prevResult);

	/**
	 * Implementations that don't override this all share rank 1.
	 */
	default Integer order() {
		return 1;
	}

}
