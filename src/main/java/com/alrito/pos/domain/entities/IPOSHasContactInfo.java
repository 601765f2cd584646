package com.alrito.pos.domain.entities;

import com.alrito.pos.domain.valueobjects.POSContactInfo;

/**
 * DO NOT EDIT the @Embedded field of each implemented entity.
 * You should edit {@link IPOSHasContactInfo#setContactInfo(POSContactInfo)}
 * and {@link IPOSHasContactInfo#getContactInfo()}
 *
 */
public interface IPOSHasContactInfo {
    public void setContactInfo(POSContactInfo info);

    public POSContactInfo getContactInfo();

}
