/*
 * Entry point that passes its arguments straight to PosEntryPoint.main.
 */
package com.alrito.pos.application;

import java.io.IOException;

public class POSMainForShade {
	public static void main(String[] args) throws IOException, InterruptedException {
		PosEntryPoint.main(args);
	}
}
