// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.invoicing;

import com.alrito.common.utilities.MoneyEffectType;
import com.alrito.common.utilities.SimpleEntry;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceLineMoney;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOMoneyEffectDetails;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxConfiguration;
import java.math.BigDecimal;
import java.util.List;

public interface IDTOInvoiceLine {
	DTOInvoiceLineMoney getPrice();

	void setPrice(DTOInvoiceLineMoney price);

	BigDecimal unitQuantity();

	Boolean isFreeLine();

	/** Whether this line gives its own base for the effect (then totalFor is used). */
	default boolean customTotalFor(MoneyEffectType effectType) {
		return false;
	}

	/** The base of the effect when customTotalFor is true; by default the running total. */
	default BigDecimal totalFor(MoneyEffectType effectType, BigDecimal currentTotal,
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects, BigDecimal mainPrice,
			DTOTaxConfiguration taxConfiguration) {
		return currentTotal;
	}
}
