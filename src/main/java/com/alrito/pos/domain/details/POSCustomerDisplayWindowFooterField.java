/*
 * Customer display footer field that names a field id and the entity type it belongs to. Both
 * constructors set the same two values; the DTO one takes them from getEntityType and getFieldId.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSCustomerDisplayWindowFooterField;

import jakarta.persistence.Entity;

@Entity
public class POSCustomerDisplayWindowFooterField extends AbsPOSFieldLine {

    private String namaEntityType;

    public POSCustomerDisplayWindowFooterField() {

    }

    public POSCustomerDisplayWindowFooterField(String fieldId, String namaEntityType) {
        setField(fieldId);
        setNamaEntityType(namaEntityType);
    }
    public POSCustomerDisplayWindowFooterField(DTONamaPOSCustomerDisplayWindowFooterField dto) {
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
