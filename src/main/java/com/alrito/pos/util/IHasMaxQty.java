/*
 * Declares a one-method contract returning a BigDecimal through fetchMaxQty.
 */
package com.alrito.pos.util;

import java.math.BigDecimal;

public interface IHasMaxQty {
    public BigDecimal fetchMaxQty();

}
