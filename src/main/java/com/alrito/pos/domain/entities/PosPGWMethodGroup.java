/*
 * Persisted method group that owns its PosMethodGroupLine details and rebuilds them from a
 * DTOPGWMethodGroup in updateData. initializeLists forces the lazy detail list to load. After a
 * commit, postCommitAction passes the session on to the main register, if there is one. The lines
 * hold the foreign key through their methodGroup field, so each line must point back to this
 * group.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.basic.contracts.entities.DTOPGWMethodGroup;
import com.alrito.modules.commonbasic.contracts.details.DTOPGWMethodGroupLine;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.PosMethodGroupLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.OneToMany;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

@Entity
public class PosPGWMethodGroup extends POSMasterFile<DTOPGWMethodGroup> {

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "methodGroup")
    private List<PosMethodGroupLine> details;

    @Override
    public String calcNamaEntityType() {
        return "PGWMethodGroup";
    }

    @Override
    public void updateData(DTOPGWMethodGroup object) {
        super.updateData(object);
        // Old lines are discarded rather than matched; orphanRemoval makes the persistence layer
        // delete them on flush.
        getDetails().clear();
        getDetails().addAll(CollectionsUtility.convert(object.getDetails(), detailLine -> new PosMethodGroupLine((DTOPGWMethodGroupLine) detailLine)));
        // Because the mapping uses mappedBy, only the line's methodGroup writes the join column;
        // without setMethodGroup the new lines would not be linked to this group.
        getDetails().forEach(l -> {
            l.assignIds();
            l.setMethodGroup(this);
        });
    }

    public List<PosMethodGroupLine> getDetails() {
        if (details == null) {
            details = new ArrayList<>();
        }
        return details;
    }

    public void setDetails(List<PosMethodGroupLine> details) {
        this.details = details;
    }

    @Override
    public void initializeLists() {
        super.initializeLists();
        // Calling size() loads the lazy collection while the session is still open, so later
        // access does not fail.
        getDetails().size();
    }

    @Override
    public void postCommitAction(Session session) {
        // If fetchMainRegister returns null, nothing runs after the commit.
        var registery = POSResourcesUtil.fetchMainRegister();
        if (registery != null) {
            registery.postCommitAction(session);
        }
    }
}
