// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.services;

import com.alrito.common.Triple;
import com.alrito.common.layout.metadata.CustomGUIComponentsMetadata;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.requests.ListApprovalsRequest;
import com.alrito.contracts.common.dtos.requests.ReadAttachmentRequest;
import com.alrito.contracts.common.dtos.requests.ReportWithSubRepReq;
import com.alrito.contracts.common.dtos.requests.ServiceRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.contracts.common.dtos.results.ReadAttachmentResult;

/**
 * The ERP server's core service: attachments, report files, screen metadata and notifications.
 */
public interface CoreWS {
	ReadAttachmentResult readAttachment(ReadAttachmentRequest request);

	GetResult<DTOLargeData> getReportArabicVersion(ReportWithSubRepReq request);

	GetResult<DTOLargeData> getReportEnglishVersion(ReportWithSubRepReq request);

	GetResult<CustomGUIComponentsMetadata> getCustomGUIComponentsMetadata(ServiceRequest request);

	GetResult<Triple<Long, Long, Long>> countAwaitingApprovalsAndNotifications(ListApprovalsRequest request);

	ListResult<String> listTop5UnreadNotifications(ListApprovalsRequest request);

	ListResult<String> markAsReadTop5Notification(ListApprovalsRequest request);
}
