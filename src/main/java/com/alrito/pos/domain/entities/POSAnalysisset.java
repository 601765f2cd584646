/*
 * Analysis set master file built from a DTOAnalysisSet with embedded contact info. updateData
 * copies the base fields first, then has POSLegalEntity fill contact info from the DTO's dimension
 * info. Its entity type name is "AnalysisSet".
 */
package com.alrito.pos.domain.entities;

import com.alrito.contracts.basic.dtos.DTOAnalysisSet;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.valueobjects.POSContactInfo;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;

@Entity
public class POSAnalysisset extends POSMasterFile<DTOAnalysisSet> implements IPOSHasContactInfo {

    @Embedded
    private POSContactInfo contactInfo;

    @Override
    public POSContactInfo getContactInfo() {
        return contactInfo;
    }

    @Override
    public void setContactInfo(POSContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    @Override
    public String calcNamaEntityType() {
        return "AnalysisSet";
    }

    @Override
    public void updateData(DTOAnalysisSet object) {
        super.updateData(object);
        POSLegalEntity.updateContactInfo(this, object.getDimensionInfo());
    }
}
