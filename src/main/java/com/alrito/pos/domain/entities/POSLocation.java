/*
 * JPA entity for a location tied to a warehouse and ranked by a priority, refreshed from a
 * DTOLocator by updateData; its entity type name is "Locator".
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOLocator;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

@Entity
public class POSLocation extends POSMasterFile<DTOLocator> {

	@ManyToOne(fetch = FetchType.LAZY)
	private POSWarehouse warehouse;
    private long priority;

    /**
     * No-argument constructor for JPA, which creates entities reflectively. The three-argument
     * constructor passes the code and both names to POSMasterFile.
     */
    public POSLocation() {
    }

    public POSLocation(String code, String name1, String name2) {
        super(code, name1, name2);
    }

    public POSWarehouse getWarehouse() {
        return warehouse = POSPersister.materialize(POSWarehouse.class, warehouse);
    }

    public void setWarehouse(POSWarehouse warehouse) {
        this.warehouse = warehouse;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    @Override
    public void updateData(DTOLocator dtoLocator) {
        // After the shared fields are copied, code is set again from the DTO so its value wins
        // over anything super.updateData wrote. The warehouse is then resolved from its reference
        // through fromReference.
        super.updateData(dtoLocator);
        setPriority(dtoLocator.getPriority());
        setCode(dtoLocator.getCode());
        setWarehouse(fromReference(dtoLocator.getWarehouse()));
    }

    @Override
    public String calcNamaEntityType() {
        return "Locator";
    }
}
