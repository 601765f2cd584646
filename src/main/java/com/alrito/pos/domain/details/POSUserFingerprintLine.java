/*
 * JPA entity holding one stored fingerprint template as a large binary object, with remarks and a
 * creation date, linked many-to-one to a POSUserFingerprint owner. The ID is made on first read,
 * and the owner link passes through POSPersister.materialize whenever it is read.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSUserFingerprint;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;

import java.util.Date;
import java.util.UUID;

@Entity
public class POSUserFingerprintLine implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;

    @Lob
    private byte[] fingerprintTemplate;
    private String remarks;
    /**
     * Set to the moment of construction, including when JPA instantiates the entity; for a loaded
     * row, the stored value then replaces it.
     */
    private Date creationDate = new Date();
    @ManyToOne(fetch = FetchType.LAZY)
    private POSUserFingerprint fingerprint;

    public POSUserFingerprintLine() {
    }

    public POSUserFingerprintLine(byte[] fingerprintTemplate, String remarks) {
        // Chains to the no-arg constructor, so any setup done there also runs for this path.
        this();
        // The array reference is stored as passed, so later changes to the caller's array show up
        // here too.
        this.fingerprintTemplate = fingerprintTemplate;
        this.remarks = remarks;
    }

    @Override
    public UUID getId() {
        if (id == null)
            id = POSUUIDUtil.genUUID();
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    public byte[] getFingerprintTemplate() {
        return fingerprintTemplate;
    }

    public void setFingerprintTemplate(byte[] fingerprintTemplate) {
        this.fingerprintTemplate = fingerprintTemplate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public POSUserFingerprint getFingerprint() {
        // The field is reassigned with the result of materialize, so later reads reuse it.
        return fingerprint = POSPersister.materialize(POSUserFingerprint.class, fingerprint);
    }

    public void setFingerprint(POSUserFingerprint fingerprint) {
        this.fingerprint = fingerprint;
    }

    @Override
    public void assignIds() {
        getId();

    }
}
