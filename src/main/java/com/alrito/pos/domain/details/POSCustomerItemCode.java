/*
 * Special item code a customer uses, tied to a lazily loaded POSUnit.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.supplychain.contracts.details.DTOCustomerItemCode;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.entities.POSUnit;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSCustomerItemCode extends AbsPOSSpecialItemCode {

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "posUnit")
    private POSUnit posUnit;

    public POSCustomerItemCode() {
    }

    public POSUnit getPosUnit() {
        return posUnit;
    }

    public void setPosUnit(POSUnit posUnit) {
        this.posUnit = posUnit;
    }

    /**
     * Takes the id from the DTO instead of generating one, and UUID.fromString throws on a
     * malformed id. The unit comes from staticFromReference and is cast to POSUnit.
     */
    public void updateDate(DTOCustomerItemCode dtoCustomerItemCode) {
        setId(UUID.fromString(dtoCustomerItemCode.getId()));
        setCode(dtoCustomerItemCode.getCode());
        setPosUnit((POSUnit) POSSavable.staticFromReference(dtoCustomerItemCode.getUom()));
    }
}
