// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lets shared code (reports, templates) reach services of the hosting program through the
 * helpers the program adds.
 */
public class NaMaLayersConnector {
	private static final NaMaLayersConnector INSTANCE = new NaMaLayersConnector();
	private final List<NaMaLayersConnectorHelper> helpers = new CopyOnWriteArrayList<>();

	public static NaMaLayersConnector getInstance() {
		return INSTANCE;
	}

	public static void addHelper(NaMaLayersConnectorHelper helper) {
		INSTANCE.helpers.add(helper);
	}

	/** The GUI server address: the first a helper knows; null if none. */
	public String getGuiServerURL() {
		for (NaMaLayersConnectorHelper helper : helpers) {
			String url = helper.getGuiServerURL();
			if (url != null)
				return url;
		}
		return null;
	}
}
