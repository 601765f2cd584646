/*
 * Copies the data common to invoice, return and replacement lines from a line DTO into a line
 * entity: prices, eight discounts, the header discount, two taxes, quantity, item, dimensions,
 * per-line warehouse and location, remarks and dates. Discount and tax effects are converted by
 * POSDiscountTax.fromDiscountEffect, and master references are resolved through
 * POSMasterFile.findPOSRef. Quantity and currency depend on the invoice, so its header must be
 * filled before any line is copied.
 */
package com.alrito.pos.factories;

import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSSalesLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;

public class AbsPOSSalesLineFactory {

	public static <T extends AbsPOSSalesLine, E extends AbsPOSSales> void copyPOSLineDataFromDTO(T ent,
			DTOAbsPOSSalesLine lineDTO, E invoice) {
		ent.setId(ServerStringUtils.strToUUID(lineDTO.getId()));
		ent.setUnitPrice(lineDTO.getPrice().getUnitPrice());
		ent.setDiscount1(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getDiscount1()));
		ent.setDiscount2(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getDiscount2()));
		ent.setDiscount3(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getDiscount3()));
		ent.setDiscount4(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getDiscount4()));
		ent.setDiscount5(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getDiscount5()));
		ent.setDiscount6(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getDiscount6()));
		ent.setDiscount7(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getDiscount7()));
		ent.setDiscount8(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getDiscount8()));
		ent.setHeaderDicount(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getHeaderDicount()));
		ent.setNetPrice(lineDTO.getPrice().getNetValue());
		// Only the prime quantity is passed, together with the invoice, to build the quantity
		// value.
		ent.setQty(POSQuantity.fromDTORawQuantity(lineDTO.getQuantity().getQuantity().getPrimeQty(), invoice));
		ent.setTax1(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getTax1()));
		ent.setTax2(POSDiscountTax.fromDiscountEffect(lineDTO.getPrice().getTax2()));
		ent.setCurrency(invoice.getCurrency());
		ent.setFreeLine(lineDTO.getFreeLine());
		// The item must be set before the item name, which is read back from the entity two steps
		// later.
		ent.setItem(POSMasterFile.findPOSRef(POSItem.class, lineDTO.getItem().getItem()));
		ent.setItemCode(lineDTO.getItem().getItemCode());
		// The item code comes from the line's item block, while the actual code comes from the
		// referenced item itself, so both values are kept.
		ent.setItemActualCode(lineDTO.getItem().getItem().getCode());
		ent.setItemName(ent.getItem().nameByLanguage());
		ent.setItemDimensions(POSItemSpecificDimensions
				.fromDTOItemSpecificDimensions(lineDTO.getSpecificDimensions()));
		// Size and colour names are set on the dimensions object created just above, so
		// setItemDimensions must run first.
		ent.getItemDimensions().setSizeName(lineDTO.getSizeName());
		ent.getItemDimensions().setColorName(lineDTO.getColorName());
		// Warehouse and location come from the line's specific dimensions, separate from the
		// header's warehouse and location.
		var warehouseId = lineDTO.getSpecificDimensions().getWarehouse();
		ent.setWarehouse(POSMasterFile.findPOSRef(POSWarehouse.class, warehouseId));
		var locationId = lineDTO.getSpecificDimensions().getLocator();
		ent.setLocation(POSMasterFile.findPOSRef(POSLocation.class, locationId));
		ent.setRemarks(lineDTO.getRemarks());
		ent.setProductionDate(lineDTO.getProductionDate());
		ent.setExpiryDate(lineDTO.getExpiryDate());
	}

}
