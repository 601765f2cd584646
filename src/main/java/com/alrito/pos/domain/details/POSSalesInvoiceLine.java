/*
 * Line item on a sales invoice. The no-arg constructor gives it an empty item-dimensions object.
 * The full constructor hands quantity, prices, the item with its code, eight discount slots, two
 * tax slots and the net price to the inherited setCommonValues.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.math.BigDecimal;

@Entity
@XmlRootElement
public class POSSalesInvoiceLine extends AbsPOSSalesInvoiceLine {

	public POSSalesInvoiceLine() {
		super();
		this.setItemDimensions(new POSItemSpecificDimensions());
	}

	public POSSalesInvoiceLine(POSQuantity qty, BigDecimal unitPrice, BigDecimal totalPrice,
			POSItem item, String itemCode, POSDiscountTax discount1, POSDiscountTax discount2, POSDiscountTax tax1,
			POSDiscountTax tax2, BigDecimal netPrice, POSDiscountTax discount3, POSDiscountTax discount4,
			POSDiscountTax discount5, POSDiscountTax discount6, POSDiscountTax discount7, POSDiscountTax discount8) {
		// This constructor does not chain to the no-arg one, so it does not assign item dimensions
		// itself.
		this.setCommonValues(qty, unitPrice, totalPrice, item, itemCode, discount1, discount2, tax1, tax2, netPrice,
				discount3, discount4, discount5, discount6, discount7, discount8);
	}
}
