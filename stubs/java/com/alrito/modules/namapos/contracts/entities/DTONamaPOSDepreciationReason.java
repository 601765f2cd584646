// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSDepreciationReason extends MasterFileDTO {
	private List<DiscountLine> discountLines = new ArrayList<>();

	public List<DiscountLine> getDiscountLines() {
		return discountLines;
	}

	/** One discount the reason applies: the discount it goes to and its percentage. */
	public static class DiscountLine extends NaMaDTO {
		private String discount;
		private BigDecimal percentage;

		public String getDiscount() {
			return discount;
		}

		public BigDecimal getPercentage() {
			return percentage;
		}
	}
}
