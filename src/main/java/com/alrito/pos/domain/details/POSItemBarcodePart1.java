/*
 * Concrete entity for one barcode part; all its behaviour comes from AbsPOSItemBarcodePart.
 */
package com.alrito.pos.domain.details;

import jakarta.persistence.Entity;

@Entity
public class POSItemBarcodePart1 extends AbsPOSItemBarcodePart {

	public POSItemBarcodePart1() {
		super();
	}

}
