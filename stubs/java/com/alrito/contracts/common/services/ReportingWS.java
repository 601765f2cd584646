// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.services;

import com.alrito.common.layout.metadata.ReportMetadataContainer;
import com.alrito.contracts.common.dtos.requests.ByIdRequest;
import com.alrito.contracts.common.dtos.requests.RunReportRequest;
import com.alrito.contracts.common.dtos.results.DTORunReportResultWithData;
import com.alrito.contracts.common.dtos.results.GetResult;

/**
 * The ERP server's reporting service: a report's metadata, and running a report on the server.
 */
public interface ReportingWS {
	GetResult<ReportMetadataContainer> getReportMetadata(ByIdRequest request);

	DTORunReportResultWithData runReportAndGetResultAsDataHandler(RunReportRequest request);
}
