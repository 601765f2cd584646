// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOInvItemRef;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOUserQuantity;
import java.math.BigDecimal;
import java.util.Date;

public class DTONamaPOSStockTakingLine extends NaMaDTO {
	private DTOItemSpecificDimensions specificDimensions;
	private Date expiryDate;
	private DTOInvItemRef item;
	private Date productionDate;
	private EntityReferenceData purchasesMan;
	private DTOUserQuantity quantity;
	private Date retestDate;
	private BigDecimal userTotalCost;
	private BigDecimal userUnitCost;

	public DTOItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

	public void setSpecificDimensions(DTOItemSpecificDimensions specificDimensions) {
		this.specificDimensions = specificDimensions;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setItem(DTOInvItemRef item) {
		this.item = item;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public void setPurchasesMan(EntityReferenceData purchasesMan) {
		this.purchasesMan = purchasesMan;
	}

	public void setQuantity(DTOUserQuantity quantity) {
		this.quantity = quantity;
	}

	public void setRetestDate(Date retestDate) {
		this.retestDate = retestDate;
	}

	public void setUserTotalCost(BigDecimal userTotalCost) {
		this.userTotalCost = userTotalCost;
	}

	public void setUserUnitCost(BigDecimal userUnitCost) {
		this.userUnitCost = userUnitCost;
	}
}
