/*
 * Stores one searchable code of an item together with what it narrows the item to: a unit, a
 * revision, a size or a color. The item is kept only as an id and loaded on demand by fetchItem.
 * Both price methods call fetchItem first and return zero when it finds no item. getNetPrice runs
 * the same price search a sale runs for one unit, then adds the line's taxes.
 */
package com.alrito.pos.domain.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * One code by which an item can be found (its code, alternative code, a revision, a size and
 * color, a unit, a customer or manufacturer code), with what that code selects. POSItem rebuilds
 * these rows after each commit.
 */
@Entity
public class POSItemCode extends POSMasterFile<MasterFileDTO> {

	/**
	 * Stored as the constant's name, so renaming a POSItemCodeType constant leaves existing rows
	 * holding a name that matches no constant.
	 */
	@Enumerated(EnumType.STRING)
	private POSItemCodeType codeType;
	/**
	 * A plain id column rather than a relation; fetchItem turns it into the POSItem each time it
	 * is called.
	 */
	@Column(length = 16)
	private UUID itemId;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSUnit unit;
	private String revision;
	private String size;
	private String sizeName;
	private String color;
	private String colorName;

	public POSItemCode() {
	}

	public POSItem fetchItem() {
		// Returns null without a lookup when itemId is not set.
		return itemId == null ? null : POSPersister.findByID(POSItem.class, itemId);
	}

	/** The item's price for one unit of what this code selects. */
	public BigDecimal getCurrentPrice() {
		POSItem item = fetchItem();
		return item == null ? BigDecimal.ZERO : item.getCurrentPrice(this);
	}

	/** The price of one unit with its taxes, as shown to a customer checking a price. */
	public BigDecimal getNetPrice() {
		POSItem item = fetchItem();
		if (item == null)
			return BigDecimal.ZERO;
		// A one-unit request built from the main register's invoice classification and this code,
		// so the price is for what this code selects.
		POSItemSalesPriceReq request = item.createPriceRequest(BigDecimal.ONE,
				POSResourcesUtil.calcInvoiceClassification(POSResourcesUtil.fetchMainRegister()), this, null);
		request.setPriceOnly(true);
		// the taxes a sale's line gets from the tax plans, which the price result hands back
		AbsPOSSalesLine line = new POSSalesInvoice().initializeDefaultLine(item, BigDecimal.ONE, BigDecimal.ZERO, this);
		// Only tax1 and tax2 are passed in; tax3 and tax4 count in the sum below only if the price
		// result sets them.
		request.getDetails().get(0).setTax1Percent(line.getTax1().getPercentage());
		request.getDetails().get(0).setTax2Percent(line.getTax2().getPercentage());
		POSItemSalesPriceRes result = POSSalesPriceUtil.updateLinePriceAndDiscounts(request);
		if (result == null || ObjectChecker.isEmptyOrNull(result.getDetails()))
			return BigDecimal.ZERO;
		POSItemSalesPriceResDetail detail = result.getDetails().get(0);
		BigDecimal price = ObjectChecker.toZeroIfNull(detail.getPrice());
		// When the register stops taxes, the price is returned as found, without the rounding
		// applied to the taxed price.
		if (POSResourcesUtil.registerStopsTaxes())
			return price;
		BigDecimal taxPercent = ObjectChecker.toZeroIfNull(detail.getTax1Percent())
				.add(ObjectChecker.toZeroIfNull(detail.getTax2Percent()))
				.add(ObjectChecker.toZeroIfNull(detail.getTax3Percent()))
				.add(ObjectChecker.toZeroIfNull(detail.getTax4Percent()));
		// Dividing by 100 always terminates, so BigDecimal.divide without a scale cannot throw
		// here. For example, a price of 10 with tax1 14 and tax2 1 gives 15 percent, so net = 10 +
		// 1.5 = 11.5, which is then rounded to the display places.
		BigDecimal net = price.add(price.multiply(taxPercent).divide(BigDecimal.valueOf(100)));
		return NaMaMath.round(net, POSMoneyUtils.displayDecimalPlaces);
	}

	@Override
	public String calcNamaEntityType() {
		return "";
	}

	public POSItemCodeType getCodeType() {
		return codeType;
	}

	public void setCodeType(POSItemCodeType codeType) {
		this.codeType = codeType;
	}

	public UUID getItemId() {
		return itemId;
	}

	public void setItemId(UUID itemId) {
		this.itemId = itemId;
	}

	public POSUnit getUnit() {
		// Replaces the lazy reference with what POSPersister.materialize returns, so later calls
		// reuse that object.
		return unit = POSPersister.materialize(POSUnit.class, unit);
	}

	public void setUnit(POSUnit unit) {
		this.unit = unit;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSizeName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
}
