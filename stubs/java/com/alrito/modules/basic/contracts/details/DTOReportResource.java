// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

import com.alrito.contracts.common.dtos.DTOLargeData;

public class DTOReportResource {
	private String reportContent;
	private String reportFileName;
	private String resourceId;
	private DTOLargeData resourceFile;

	public String getReportContent() {
		return reportContent;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public DTOLargeData getResourceFile() {
		return resourceFile;
	}

}
