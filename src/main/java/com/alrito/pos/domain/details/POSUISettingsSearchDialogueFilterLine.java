/*
 * JPA entity for one search-dialogue filter, built from a DTO by copying its entity type and field
 * ID into inherited fields; JPA uses the empty constructor.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSUISettingsPOSDialogueFilter;

import jakarta.persistence.Entity;

@Entity
public class POSUISettingsSearchDialogueFilterLine extends AbsPOSUISettingsSearchDialogueLine {

   public POSUISettingsSearchDialogueFilterLine() {
    }


    public POSUISettingsSearchDialogueFilterLine(DTONamaPOSUISettingsPOSDialogueFilter column) {
        setNamaEntityType(column.getEntityType());
        setFieldId(column.getFieldId());
    }

}
