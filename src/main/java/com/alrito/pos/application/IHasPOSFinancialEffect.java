/*
 * Marks an object, identified by a UUID, that lists the financial effects it produces.
 */
package com.alrito.pos.application;

import java.util.List;
import java.util.UUID;

public interface IHasPOSFinancialEffect {

    List<? extends IPOSFinancialEffect> effects();

    UUID getId();
}
