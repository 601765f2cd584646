// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

import com.alrito.common.constants.OutputFormat;
import com.alrito.common.criteria.DTOFilledQuestionField;

import java.util.ArrayList;

/**
 * Asks the server to run a report with filled parameters and return it in a format.
 */
public class RunReportRequest extends ServiceRequest {
	private String reportId;
	private OutputFormat format;
	private ArrayList<DTOFilledQuestionField> parameters = new ArrayList<>();

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public void setFormat(OutputFormat format) {
		this.format = format;
	}

	public void setParameters(ArrayList<DTOFilledQuestionField> parameters) {
		this.parameters = parameters;
	}
}
