/*
 * Base mapping for a line owned by a PosRevisionFile that holds one flag, defaultSizeAndColor, and
 * is inherited by entity subclasses. getId produces the id lazily from POSUUIDUtil and then keeps
 * it unless setId replaces it. assignIds exists only to force that generation.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.PosRevisionFile;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

@MappedSuperclass
public abstract class AbsPosRevisionFileLine implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;

    @JoinColumn(name = "revisionFile_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private PosRevisionFile revisionFile;


    private Boolean defaultSizeAndColor;

    public AbsPosRevisionFileLine() {
        super();
    }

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

    @Override
    public void assignIds() {
        getId();
    }
    /**
     * Returns the lazy reference as stored, without the POSPersister.materialize step that the
     * other line bases apply in their owner getters.
     */
    public PosRevisionFile getRevisionFile() {
        return revisionFile;
    }
    public void setRevisionFile(PosRevisionFile revisionFile) {
        this.revisionFile = revisionFile;
    }
    public Boolean getDefaultSizeAndColor() {
        return defaultSizeAndColor;
    }
    public void setDefaultSizeAndColor(Boolean defaultSizeAndColor) {
        this.defaultSizeAndColor = defaultSizeAndColor;
    }



}
