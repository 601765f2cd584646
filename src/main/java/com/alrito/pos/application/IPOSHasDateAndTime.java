/*
 * Reads and writes an object's date and its time as two separate Date values.
 */
package com.alrito.pos.application;

import java.util.Date;

public interface IPOSHasDateAndTime {

    Date fetchDate();
    Date fetchTime();

    void updateDate(Date date);
    void updateTime(Date time);
}
