/*
 * Shift-open variant of the taken-elements-per-shift line that adds nothing except its own entity.
 */
package com.alrito.pos.domain.details;

import jakarta.persistence.Entity;

@Entity
public class POSShiftOpenTakenElementsPerShiftLine extends AbsPOSShiftTakenElementsPerShiftLine {

}
