/*
 * Entity holding one discount entry of a POSDepreciationReason: a discount text and a percentage.
 * The owner is lazy and passes through POSPersister.materialize on each read, with the result kept
 * in the field. The id is created on first request by getId.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSDepreciationReason;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
@XmlRootElement
public class POSDepreciationReasonDiscLine implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;

    @JoinColumn(name = "depreciationReason_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSDepreciationReason depreciationReason;

    /**
     * Kept as text; nothing here converts or validates it.
     */
    private String discount;

    /**
     * Precision 20 with scale 10 allows up to 10 digits before the decimal point and 10 after, so
     * 12.5 is stored as 12.5000000000.
     */
    @Column(precision = 20, scale = 10)
    private BigDecimal percentage;

    public POSDepreciationReasonDiscLine() {
    }

    public POSDepreciationReason getDepreciationReason() {
        depreciationReason = POSPersister.materialize(POSDepreciationReason.class, depreciationReason);
        return depreciationReason;
    }
    public void setDepreciationReason(POSDepreciationReason depreciationReason) {
        this.depreciationReason = depreciationReason;
    }
    public String getDiscount() {
        return discount;
    }
    public void setDiscount(String discount) {
        this.discount = discount;
    }
    public BigDecimal getPercentage() {
        return percentage;
    }
    public void setPercentage(BigDecimal percentage) {
        this.percentage = percentage;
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
    /**
     * Calling getId forces id generation, so a new line has an id before saving.
     */
    @Override
    public void assignIds() {
        getId();
    }

}
