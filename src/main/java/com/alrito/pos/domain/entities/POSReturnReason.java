/*
 * Stores a return reason entity whose id is generated on first read instead of being required up
 * front. getId creates a UUID through POSUUIDUtil when none is set, assignIds simply calls it, and
 * updateData adds nothing beyond the superclass copy.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.namapos.contracts.entities.DTONamaPOSReturnReason;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

import java.util.UUID;

@Entity
public class POSReturnReason extends POSMasterFile<DTONamaPOSReturnReason> {

    @Override
    public UUID getId() {
        // Once generated, the id stays until setId changes it. After setId(null), the next getId
        // call generates a fresh id.
        if (id == null) {
            id = POSUUIDUtil.genUUID();
        }
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public void assignIds() {
        getId();
    }

    @Override
    public void updateData(DTONamaPOSReturnReason dtoNamaPOSReturnReason) {
        super.updateData(dtoNamaPOSReturnReason);
    }

    @Override
    public String calcNamaEntityType() {
        return "NamaPOSReturnReason";
    }
}
