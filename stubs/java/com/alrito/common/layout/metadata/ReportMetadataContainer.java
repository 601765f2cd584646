// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

import java.io.Serializable;

/** The answer that carries a report's metadata. */
public class ReportMetadataContainer implements Serializable {
	private ReportMetadata metadata;

	public ReportMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(ReportMetadata metadata) {
		this.metadata = metadata;
	}
}
