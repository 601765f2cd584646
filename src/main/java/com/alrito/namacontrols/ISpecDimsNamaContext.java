/*
 * Contract for a context that runs a spec-dims select action.
 */
package com.alrito.namacontrols;

public interface ISpecDimsNamaContext {

	public void doSpecDimsSelectAction();

}
