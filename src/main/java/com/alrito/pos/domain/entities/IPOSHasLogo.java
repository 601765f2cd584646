/*
 * Gives a logo as an InputStream; POSBranch returns a copy read from its stored blob.
 */
package com.alrito.pos.domain.entities;

import java.io.InputStream;

public interface IPOSHasLogo {

	public InputStream fetchLogoStream();

}
