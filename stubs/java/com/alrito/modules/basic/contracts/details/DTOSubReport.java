// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOLargeData;

public class DTOSubReport {
	private String id;
	private String reportFileName;
	private EntityReferenceData subreportDefinition;
	private DTOLargeData subreportFile;
	private String subreportId;

	public String getId() {
		return id;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public EntityReferenceData getSubreportDefinition() {
		return subreportDefinition;
	}

	public DTOLargeData getSubreportFile() {
		return subreportFile;
	}

	public String getSubreportId() {
		return subreportId;
	}

}
