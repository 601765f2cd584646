/*
 * Persistent item line of a stock-taking details document that also carries a unit cost, a total
 * cost, a retest date and a purchases employee. The getters for the document and the employee
 * resolve their lazy references through POSPersister.materialize. convertToDTO flattens the line
 * into a DTONamaPOSStockTakingLine holding the item reference, the absolute prime quantity, the
 * dimensions and the cost fields. The static unitCostAction and totalCostAction derive one cost
 * from the other and the quantity, for any line type that has costs.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSStockTakingLine;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOInvItemRef;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOQuantity;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOUserQuantity;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.util.POSMoneyUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.Date;

@Entity
public class POSStockTakingDetailsDocLine extends AbsPOSSalesLine implements IPosHasCosts {

	@JoinColumn(name = "doc_id")
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	private POSStockTakingDetailsDoc doc;
	/**
	 * Both costs are stored with precision 20 and scale 10, and either one can be derived from the
	 * other by the static actions at the end of the class.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal unitCost;
	@Column(precision = 20, scale = 10)
	private BigDecimal totalCost;
	private Date retestDate;

	/**
	 * Lazy employee reference; getPurchasesMan resolves it on read.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee purchasesMan;

	public POSEmployee getPurchasesMan() {
		purchasesMan = POSPersister.materialize(POSEmployee.class, purchasesMan);

		return purchasesMan;
	}

	public void setPurchasesMan(POSEmployee purchasMan) {
		purchasesMan = purchasMan;
	}

	@Override
	public BigDecimal getUnitCost() {
		return unitCost;
	}

	@Override
	public void setUnitCost(BigDecimal unitCost) {
		this.unitCost = unitCost;
	}

	@Override
	public BigDecimal getTotalCost() {
		return totalCost;
	}

	@Override
	public void setTotalCost(BigDecimal totalCost) {
		this.totalCost = totalCost;
	}

	public Date getRetestDate() {
		return retestDate;
	}

	public void setRetestDate(Date retestDate) {
		this.retestDate = retestDate;
	}

	public POSStockTakingDetailsDoc getDoc() {
		doc = POSPersister.materialize(POSStockTakingDetailsDoc.class, doc);

		return doc;
	}

	public void setDoc(POSStockTakingDetailsDoc doc) {
		this.doc = doc;
	}

	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		this.setDoc((POSStockTakingDetailsDoc) invoice);
	}

	/**
	 * Returns the stored doc field as it is, without the materialize step that getDoc applies.
	 */
	@Override
	public AbsPOSSales fetchSalesDoc() {
		return doc;
	}

	public DTONamaPOSStockTakingLine convertToDTO() {
		DTONamaPOSStockTakingLine line = new DTONamaPOSStockTakingLine();
		// Item
		DTOInvItemRef item = new DTOInvItemRef();
		// When no item is linked, the item is looked up by its code; it is then reloaded by id,
		// and the DTO's item reference, code and both names come from that reloaded record.
		POSItem theItem = this.getItem();
		if (theItem == null)
			theItem = (POSItem) POSPersister.findByCode(POSItem.class, this.getItemCode());
		POSItem frontEndItem = POSPersister.findByID(POSItem.class, theItem.getId().toString());
		item.setItem(POSMasterFile.toRef(frontEndItem));
		item.setItemCode(frontEndItem.getCode());
		item.setItemName1(frontEndItem.getName1());
		item.setItemName2(frontEndItem.getName2());
		line.setItem(item);
		// Quantity
		DTOUserQuantity userQuantity = new DTOUserQuantity();
		DTOQuantity quantity = new DTOQuantity();
		DTORawQuantity primeQty = new DTORawQuantity();
		primeQty.setUom(POSMasterFile.toRef(this.getQty().getUom()));
		// The quantity is exported as its absolute value, so a line stored with -5 is sent as 5.
		primeQty.setValue(this.getQty().getValue().abs());
		quantity.setPrimeQty(primeQty);
		userQuantity.setQuantity(quantity);
		line.setQuantity(userQuantity);
		// Dimensions
		line.setSpecificDimensions(new DTOItemSpecificDimensions());
		line.getSpecificDimensions().setColor(this.getItemDimensions().getColor());
		line.getSpecificDimensions().setSize(this.getItemDimensions().getSize());
		line.getSpecificDimensions().setLotId(this.getItemDimensions().getLotId());
		line.getSpecificDimensions().setSerialNumber(this.getItemDimensions().getSerialNumber());
		line.getSpecificDimensions().setRevisionId(this.getItemDimensions().getRevisionId());
		// Other
		line.setUserUnitCost(this.getUnitCost());
		line.setUserTotalCost(this.getTotalCost());
		line.setRetestDate(this.getRetestDate());
		line.setProductionDate(this.getProductionDate());
		line.setExpiryDate(this.getExpiryDate());
		line.setPurchasesMan(POSMasterFile.toRef(this.getPurchasesMan()));
		return line;
	}

	/**
	 * Derives the total cost from the unit cost. It does nothing when the unit cost is empty or
	 * zero, and leaves the total unchanged when the quantity is empty or zero. For example,
	 * quantity 4 and unit cost 2.5 set the total to 10.0.
	 */
	public static <T extends AbsPOSSalesLine & IPosHasCosts> void unitCostAction(T line) {
		if (ObjectChecker.isEmptyOrZero(line.getUnitCost()))
			return;
		if (ObjectChecker.isNotEmptyOrZero(line.getQty().getValue()))
			line.setTotalCost(line.getQty().getValue().multiply(line.getUnitCost()));
	}

	/**
	 * Works the other way from unitCostAction: it divides the total cost by the quantity through
	 * NaMaMath.divide, using POSMoneyUtils.fractionalDecimalPlaces. It skips the step when either
	 * value is empty or zero, so it never divides by zero. For example, a total of 10 and a
	 * quantity of 4 give a unit cost of 2.5.
	 */
	public static <T extends AbsPOSSalesLine & IPosHasCosts> void totalCostAction(T line) {
		if (ObjectChecker.isEmptyOrZero(line.getTotalCost()))
			return;
		if (ObjectChecker.isNotEmptyOrZero(line.getQty().getValue()))
			line.setUnitCost(
					NaMaMath.divide(line.getTotalCost(), line.getQty().getValue(), POSMoneyUtils.fractionalDecimalPlaces));
	}

}
