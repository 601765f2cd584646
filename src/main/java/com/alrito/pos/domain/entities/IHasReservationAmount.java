/*
 * Lets a type expose and replace a reservation amount held as a BigDecimal.
 */
package com.alrito.pos.domain.entities;

import java.math.BigDecimal;

public interface IHasReservationAmount {
	public BigDecimal getReservationAmount();
	
	public void setReservationAmount(BigDecimal amount);
}
