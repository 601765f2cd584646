/*
 * Supplies item prices to the shared NaMaLayersConnectorHelper from locally persisted POS items.
 * Items are looked up by id, normalised to a UUID string, or by code, and the class reports that
 * item pricing is supported.
 */
package com.alrito.pos.util;

import com.alrito.common.utils.NaMaLayersConnectorHelper;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSItem;

import java.math.BigDecimal;

public class POSNaMaLayersConnectorHelper extends NaMaLayersConnectorHelper.Default {

	@Override
	public BigDecimal getItemPriceById(Object itemId) {
		POSItem item = POSPersister.findByID(POSItem.class, ServerStringUtils.toUUIDStr(itemId));
		return item.getCurrentPrice();
	}

	@Override
	public BigDecimal getItemPriceByCode(Object itemCode) {
		POSItem item = (POSItem) POSPersister.findByCode(POSItem.class, itemCode.toString());
		return item.getCurrentPrice();
	}

	@Override
	public boolean supportsItemPrice() {
		return true;
	}

}
