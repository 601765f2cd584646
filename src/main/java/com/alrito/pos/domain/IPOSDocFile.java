/*
 * Contract for documents that have a value date; by default the value time equals that date, and
 * net price and quantity are zero.
 */
package com.alrito.pos.domain;

import com.alrito.pos.application.AbsPosSalesScreen;

import java.math.BigDecimal;
import java.util.Date;

public interface IPOSDocFile {
    Date fetchValueDate();

    default Date fetchValueTime() {
        return fetchValueDate();
    }
    default BigDecimal fetchNetPrice(){
        return BigDecimal.ZERO;
    }
    default BigDecimal fetchQuantity(AbsPosSalesScreen view) {
        return BigDecimal.ZERO;
    }
}
