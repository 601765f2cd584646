/*
 * Persisted payment terminal that stores a provider string and a lazily loaded reference to a
 * PosPGWMethodGroup, filled from a DTOPaymentTerminal in updateData. initializeLists goes through
 * getMethodGroup and loads that group's detail lines.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.contracts.entities.DTOPaymentTerminal;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

@Entity
public class PosPaymentTerminal extends POSMasterFile<DTOPaymentTerminal> {

    @ManyToOne(fetch = FetchType.LAZY)
    private PosPGWMethodGroup methodGroup;
    private String pgwProvider;

    @Override
    public String calcNamaEntityType() {
        return "PaymentTerminal";
    }

    public PosPGWMethodGroup getMethodGroup() {
        // The value returned by POSPersister.materialize is written back to the field, so later
        // calls and initializeLists use that value instead of the raw lazy reference.
        methodGroup = POSPersister.materialize(PosPGWMethodGroup.class, methodGroup);
        return methodGroup;
    }

    public void setMethodGroup(PosPGWMethodGroup methodGroup) {
        this.methodGroup = methodGroup;
    }

    public String getPgwProvider() {
        return pgwProvider;
    }

    public void setPgwProvider(String pgwProvider) {
        this.pgwProvider = pgwProvider;
    }

    @Override
    public void updateData(DTOPaymentTerminal object) {
        super.updateData(object);
        // fromReference turns the DTO's reference into an entity, and the result is cast to
        // PosPGWMethodGroup.
        setMethodGroup((PosPGWMethodGroup) fromReference(object.getMethodGroup()));
        setPgwProvider(object.getPgwProvider());
    }

    @Override
    public void initializeLists() {
        // super.initializeLists is not called here; only the linked group's lists are loaded, and
        // an empty or null group is skipped.
        var methodGroup = getMethodGroup();
        if (ObjectChecker.isNotEmptyOrNull(methodGroup)) {
            methodGroup.initializeLists();
        }
    }
}
