/*
 * JPA entity extending POSMasterFile for DTOSafeDeposite. It overrides only calcNamaEntityType,
 * returning the fixed name SafeDeposite.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.basic.contracts.entities.DTOSafeDeposite;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSSafeDeposite extends POSMasterFile<DTOSafeDeposite> {
    @Override
    public String calcNamaEntityType() {
        return "SafeDeposite";
    }

}
