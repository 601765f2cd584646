/*
 * Customer display header field holding a field id and its entity type, both copied from the DTO
 * by the non-empty constructor.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSCustomerDisplayWindowHeaderField;

import jakarta.persistence.Entity;

@Entity
public class POSCustomerDisplayWindowHeaderField extends AbsPOSFieldLine {

    private String namaEntityType;

    public POSCustomerDisplayWindowHeaderField() {

    }

    public POSCustomerDisplayWindowHeaderField(DTONamaPOSCustomerDisplayWindowHeaderField dto) {
        setNamaEntityType(dto.getEntityType());
        setField(dto.getFieldId());
    }

    public String getNamaEntityType() {
        return namaEntityType;
    }

    public void setNamaEntityType(String namaEntityType) {
        this.namaEntityType = namaEntityType;
    }

}
