/*
 * Contract for fields that can mark themselves as holding an error.
 */
package com.alrito.namacontrols;

public interface IPosCustomField {

	public void addErrorMarkToField();
}
