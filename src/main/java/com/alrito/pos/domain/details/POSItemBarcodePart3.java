/*
 * Third concrete barcode-part entity; all its behaviour comes from AbsPOSItemBarcodePart.
 */
package com.alrito.pos.domain.details;

import jakarta.persistence.Entity;

@Entity
public class POSItemBarcodePart3 extends AbsPOSItemBarcodePart {

	public POSItemBarcodePart3() {
		super();
	}

}
