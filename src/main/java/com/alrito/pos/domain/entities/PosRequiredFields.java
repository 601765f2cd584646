/*
 * Persisted set of required-field lines, ordered by position and rebuilt from a
 * DTONamaPosRequiredFields in updateData. Each line points back to this owner through reqFields,
 * and initializeLists forces the lazy list to load.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.details.DTONamaPosRequiredFieldsLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPosRequiredFields;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.PosRequiredFieldsLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;

@Entity
public class PosRequiredFields extends POSMasterFile<DTONamaPosRequiredFields> {


    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "reqFields")
    @OrderColumn(name = "lineNumber")
    private List<PosRequiredFieldsLine> details;

    public List<PosRequiredFieldsLine> getDetails() {
        if (details == null) {
            details = new ArrayList<>();
        }
        return details;
    }

    public void setDetails(List<PosRequiredFieldsLine> details) {
        this.details = details;
    }

    @Override
    public void updateData(DTONamaPosRequiredFields object) {
        super.updateData(object);
        // The list is cleared and refilled with new line objects, and orphanRemoval deletes the
        // old lines when the change is flushed.
        getDetails().clear();
        getDetails().addAll(
                CollectionsUtility.convert(
                        object.getDetails(),
                        detailLine -> new PosRequiredFieldsLine((DTONamaPosRequiredFieldsLine) detailLine)
                )
        );
        // The back-reference is needed because the mapping uses mappedBy; without it the new lines
        // would have no reqFields link.
        getDetails().stream().forEach(l -> l.setReqFields(this));
    }

    @Override
    public void initializeLists() {
        // Unlike PosPGWMethodGroup, this does not call super.initializeLists.
        getDetails().size();
    }

    @Override
    public String calcNamaEntityType() {
        return "NamaPosRequiredFields";
    }

}
