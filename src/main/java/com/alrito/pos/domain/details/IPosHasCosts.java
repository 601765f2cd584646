/*
 * Read and write access to a line's unit cost and total cost.
 */
package com.alrito.pos.domain.details;

import java.math.BigDecimal;

public interface IPosHasCosts {

    BigDecimal getUnitCost();

    void setUnitCost(BigDecimal unitCost);

    void setTotalCost(BigDecimal totalCost);

    BigDecimal getTotalCost();
}
