/*
 * Base mapping for a single named field line belonging to PosMobileUISettings, inherited by entity
 * subclasses. The settings owner is lazy and passes through POSPersister.materialize whenever it
 * is read, with the result stored back into the field. The id is generated on the first getId call
 * and kept afterwards. assignIds only triggers that call, so the line has an id before it is
 * persisted.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.PosMobileUISettings;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

@MappedSuperclass
public abstract class AbsPosMobileFieldLine implements POSSavable {
    @Id
    @Column(name = "id", length = 16)
    private UUID id;

    @JoinColumn(name = "posSettings_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private PosMobileUISettings posSettings;

    private String field;

    @Override
    public UUID getId() {
        if (id == null) {
            id = POSUUIDUtil.genUUID();
        }
        return id;
    }
    @Override
    public void setId(UUID id) {
        this.id = id;
    }
    public PosMobileUISettings getPosSettings() {
        posSettings = POSPersister.materialize(PosMobileUISettings.class, posSettings);
        return posSettings;
    }
    public void setPosSettings(PosMobileUISettings posSettings) {
        this.posSettings = posSettings;
    }
    public String getField() {
        return field;
    }
    public void setField(String field) {
        this.field = field;
    }
    @Override
    public void assignIds() {
        getId();
    }

}
