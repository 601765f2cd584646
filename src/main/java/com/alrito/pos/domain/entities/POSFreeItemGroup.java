/*
 * Keeps a POS-side copy of a free item group. updateData copies the policy, free ids and standard
 * price from the DTO, then lines up the ordered detail lines with the DTO's lines position by
 * position and points each one back at this group. getDetails never returns null, and
 * initializeLists touches the list so the lazy line collection is loaded while a session is still
 * open.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.supplychain.contracts.entities.DTOFreeItemGroup;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSFreeGroupLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Entity
public class POSFreeItemGroup extends POSMasterFile<DTOFreeItemGroup> {
    private String groupPolicy;
    /**
     * Mapped as a large object column rather than as a plain string column.
     */
    @Lob
    private String freeIds;

    @Column(precision = 20, scale = 10)
    private BigDecimal standardPrice;
    
    /**
     * The group owns its lines: saving or deleting the group cascades to them, lines removed from
     * the list are deleted, and each line's list position is kept in lineNumber.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "itemGroup")
    @OrderColumn(name = "lineNumber")
    private List<POSFreeGroupLine> details;

    public String getGroupPolicy() {
        return groupPolicy;
    }

    public void setGroupPolicy(String groupPolicy) {
        this.groupPolicy = groupPolicy;
    }

    public String getFreeIds() {
        return freeIds;
    }

    public void setFreeIds(String freeIds) {
        this.freeIds = freeIds;
    }

    public BigDecimal getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(BigDecimal standardPrice) {
        this.standardPrice = standardPrice;
    }

    public List<POSFreeGroupLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<POSFreeGroupLine> details) {
		this.details = details;
	}

	@Override
	public void initializeLists() {
		getDetails().size();
	}

	@Override
	public void updateData(DTOFreeItemGroup dtoFreeItemGroup) {
		super.updateData(dtoFreeItemGroup);
		
        this.setFreeIds(dtoFreeItemGroup.getFreeIds());
        this.setGroupPolicy(dtoFreeItemGroup.getGroupPolicy());
        this.setStandardPrice(dtoFreeItemGroup.getStandardPrice());

        if(getDetails()==null) {
        	setDetails(new ArrayList<>());
        }
        List<POSFreeGroupLine> details2 = getDetails();
        // The loop below reads details2.get(i) for every DTO index, so it relies on details2 being
        // at least as long as the DTO list. Existing lines are updated in place rather than
        // replaced.
        CollectionsUtility.makeSecondSameSize(dtoFreeItemGroup.getDetails(), details2, POSFreeGroupLine::new);
        for (int i = 0; i < dtoFreeItemGroup.getDetails().size(); i++) {
        	details2.get(i).updateData(dtoFreeItemGroup.getDetails().get(i));
        	details2.get(i).setItemGroup(this);
        }
	}
	
	@Override
	public String calcNamaEntityType() {

		return "FreeItemGroup";
	}
}
