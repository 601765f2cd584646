// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

/**
 * Names a report by entity type and code, and optionally one of its subreports by id.
 */
public class ReportWithSubRepReq extends ServiceRequest {
	private String entityType;
	private String code;
	private String subReportId;

	public ReportWithSubRepReq() {
	}

	public ReportWithSubRepReq(String entityType, String code) {
		this.entityType = entityType;
		this.code = code;
	}

	public ReportWithSubRepReq(String entityType, String code, String subReportId) {
		this(entityType, code);
		this.subReportId = subReportId;
	}

	public String getCode() {
		return code;
	}

	public String getSubReportId() {
		return subReportId;
	}
}
