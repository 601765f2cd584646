/*
 * Depreciation reason master record with an ordered list of discount lines mirrored from the DTO
 * on each update. updateData resizes the local list to the DTO's line count, copies discount and
 * percentage into each line by position, and links each line back to this reason. It then clears
 * the depreciation reasons held by POSResourcesUtil so later reads see the change. The id is
 * generated on first access.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSDepreciationReason;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSDepreciationReasonDiscLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Entity
public class POSDepreciationReason extends POSMasterFile<DTONamaPOSDepreciationReason> {

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "depreciationReason")
	@OrderColumn(name = "lineNumber")
	private List<POSDepreciationReasonDiscLine> discounts;

	@Override
	public void updateData(DTONamaPOSDepreciationReason object) {
		super.updateData(object);
		// Existing line entities are reused by index, so orphan removal only deletes surplus
		// lines. The loop below relies on both lists having the same size afterwards.
		CollectionsUtility.makeSecondSameSize(object.getDiscountLines(), getDiscounts(),
				POSDepreciationReasonDiscLine::new);
		for (int i = 0; i < object.getDiscountLines().size(); i++) {
			POSDepreciationReasonDiscLine discLine = getDiscounts().get(i);
			discLine.assignIds();
			discLine.setDiscount(object.getDiscountLines().get(i).getDiscount());
			discLine.setPercentage(object.getDiscountLines().get(i).getPercentage());
			discLine.setDepreciationReason(this);
		}
		POSResourcesUtil.clearDepreciationReasons();
	}

	@Override
	public void initializeLists() {
		// Calling size forces the collection to load.
		getDiscounts().size();
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSDepreciationReason";
	}

	public List<POSDepreciationReasonDiscLine> getDiscounts() {
		if (discounts == null) {
			discounts = new ArrayList<>();
		}
		return discounts;
	}

	public void setDiscounts(List<POSDepreciationReasonDiscLine> discounts) {
		this.discounts = discounts;
	}

	@Override
	public void assignIds() {
		// Calling getId is enough because it creates the id when missing.
		getId();
	}

	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

}
