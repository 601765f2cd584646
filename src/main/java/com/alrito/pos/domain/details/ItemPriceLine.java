package com.alrito.pos.domain.details;

import com.alrito.pos.domain.entities.POSUnit;

import java.math.BigDecimal;

/**
 * One row of the prices inquiry: an item code with the item's names, the price of one unit, the
 * unit and the image shown for it.
 */
public class ItemPriceLine {

	private String itemCode;
	private String itemName1;
	private String itemName2;
	private BigDecimal price;
	private POSUnit uom;
	private String imgUrl;

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemName1() {
		return itemName1;
	}

	public void setItemName1(String itemName1) {
		this.itemName1 = itemName1;
	}

	public String getItemName2() {
		return itemName2;
	}

	public void setItemName2(String itemName2) {
		this.itemName2 = itemName2;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public POSUnit getUom() {
		return uom;
	}

	public void setUom(POSUnit uom) {
		this.uom = uom;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
