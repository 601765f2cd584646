// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.valueobjects;

import com.alrito.common.NaMaDTO;

import java.math.BigDecimal;

public class DTONamaPosUISettingsInfo extends NaMaDTO {

	private Integer colsCountPerRow;
	private Boolean doNotAddFavouritesPart;
	private BigDecimal favouritePaneWidthPercent;

	public Integer getColsCountPerRow() {
		return colsCountPerRow;
	}

	public Boolean getDoNotAddFavouritesPart() {
		return doNotAddFavouritesPart;
	}

	public BigDecimal getFavouritePaneWidthPercent() {
		return favouritePaneWidthPercent;
	}
}
