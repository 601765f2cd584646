/*
 * Fourth concrete barcode-part entity; all its behaviour comes from AbsPOSItemBarcodePart.
 */
package com.alrito.pos.domain.details;

import jakarta.persistence.Entity;

@Entity
public class POSItemBarcodePart4 extends AbsPOSItemBarcodePart {

	public POSItemBarcodePart4() {
		super();
	}

}
