/*
 * Embeddable layout settings for the POS screen: the column count per row, whether to omit the
 * favourites part, and that part's width percentage.
 */
package com.alrito.pos.domain.valueobjects;

import jakarta.persistence.Embeddable;

import java.math.BigDecimal;

@Embeddable
public class PosUiBasicInfo {

	/**
	 * All three are nullable wrappers that are read and written as is.
	 */
	private Integer colsCountPerRow;
	private Boolean doNotAddFavouritesPart;
	private BigDecimal favouritePaneWidthPercent;

	/**
	 * Gives defined values in place of the nulls a new instance holds: zero columns, favourites
	 * part left out, and width zero.
	 */
	public static PosUiBasicInfo empty() {
		PosUiBasicInfo info = new PosUiBasicInfo();
		info.setColsCountPerRow(0);
		info.setDoNotAddFavouritesPart(true);
		info.setFavouritePaneWidthPercent(BigDecimal.ZERO);
		return info;
	}

	public Integer getColsCountPerRow() {
		return colsCountPerRow;
	}

	public void setColsCountPerRow(Integer colsCountPerRow) {
		this.colsCountPerRow = colsCountPerRow;
	}

	public Boolean getDoNotAddFavouritesPart() {
		return doNotAddFavouritesPart;
	}

	public void setDoNotAddFavouritesPart(Boolean doNotAddFavouritesPart) {
		this.doNotAddFavouritesPart = doNotAddFavouritesPart;
	}

	public BigDecimal getFavouritePaneWidthPercent() {
		return favouritePaneWidthPercent;
	}

	public void setFavouritePaneWidthPercent(BigDecimal favouritePaneWidthPercent) {
		this.favouritePaneWidthPercent = favouritePaneWidthPercent;
	}

}
