/*
 * JPA entity for one search-dialogue column, built from a DTO by copying its entity type and field
 * ID into inherited fields; JPA uses the empty constructor.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSUISettingsPOSDialogueColumn;

import jakarta.persistence.Entity;

@Entity
public class POSUISettingsSearchDialogueColumn extends AbsPOSUISettingsSearchDialogueLine {

    public POSUISettingsSearchDialogueColumn() {
    }


    public POSUISettingsSearchDialogueColumn(DTONamaPOSUISettingsPOSDialogueColumn column) {
        setNamaEntityType(column.getEntityType());
        setFieldId(column.getFieldId());
    }


}
