/*
 * Customer display table column holding a field, its entity type and, when built from a DTO, a
 * width size. The two-argument constructor sets no width.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSCustomerDisplayWindowTableColumn;

import jakarta.persistence.Entity;

@Entity
public class POSCustomerDisplayWindowTableColumn extends AbsPOSFieldLine {

    private String namaEntityType;

    public POSCustomerDisplayWindowTableColumn() {

    }

    public POSCustomerDisplayWindowTableColumn(String fieldId, String namaEntityType) {
        setField(fieldId);
        setNamaEntityType(namaEntityType);
    }

    public POSCustomerDisplayWindowTableColumn(DTONamaPOSCustomerDisplayWindowTableColumn dto) {
        setNamaEntityType(dto.getEntityType());
        setField(dto.getField());
        setWidthSize(dto.getWidthSize());
    }

    public String getNamaEntityType() {
        return namaEntityType;
    }

    public void setNamaEntityType(String namaEntityType) {
        this.namaEntityType = namaEntityType;
    }

}
