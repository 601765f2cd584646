/*
 * Entity recording one use of a POSDiscountCoupon: the invoice code and id it was used on, the
 * register code and the value. The coupon owner is lazy and passes through
 * POSPersister.materialize whenever getCoupon reads it. The line id is generated on the first
 * getId call and kept afterwards.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSDiscountCoupon;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
public class POSDiscountCouponLine implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;

    @JoinColumn(name = "coupon_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSDiscountCoupon coupon;

    private String invCode;

    /**
     * Precision 20 with scale 10 leaves 10 integer digits, so the largest value that fits is
     * 9,999,999,999.9999999999.
     */
    @Column(precision = 20, scale = 10)
    private BigDecimal value;

    private String registerCode;
    
    /**
     * Length 16 matches the id column and gives room for the 16 bytes of a UUID.
     */
    @Column(length = 16)
    private UUID invoiceId;

    public UUID getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(UUID invoiceId) {
        this.invoiceId = invoiceId;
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
    public POSDiscountCoupon getCoupon() {
        coupon = POSPersister.materialize(POSDiscountCoupon.class, coupon);
        return coupon;
    }
    public void setCoupon(POSDiscountCoupon coupon) {
        this.coupon = coupon;
    }
    public String getInvCode() {
        return invCode;
    }
    public void setInvCode(String invCode) {
        this.invCode = invCode;
    }
    public BigDecimal getValue() {
        return value;
    }
    public void setValue(BigDecimal value) {
        this.value = value;
    }
    /**
     * Only triggers getId, so the id exists before persisting.
     */
    @Override
    public void assignIds() {
        getId();
    }

    public String getRegisterCode() {
        return registerCode;
    }

    public void setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
    }

}
