/*
 * Lets a cached object record, and later report, when it was last used.
 */
package com.alrito.pos.application;

import java.util.Date;

public interface IPOSCachedObject {

    void setLastUsageDate(Date date);

    Date getLastUsageDate();
}
