// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.layout.metadata.CustomGUIComponentsMetadata;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.requests.ReadAttachmentRequest;
import com.alrito.contracts.common.dtos.requests.ReportWithSubRepReq;
import com.alrito.contracts.common.dtos.requests.ServiceRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ReadAttachmentResult;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The core service: attached files and report files from the data folder, and the screen
 * metadata file.
 */
public class CoreService {
	private final ERPDataStore store;

	CoreService(ERPDataStore store) {
		this.store = store;
	}

	/** {@code attachments/<fileId>} of the data folder. */
	public ReadAttachmentResult readAttachment(ReadAttachmentRequest request) {
		Path file = store.attachment(request.getFileId());
		if (file == null)
			throw ERPFaults.failure("No attachment {0} of {1}", request.getFileId(), request.getOwnerEntityType());
		return new ReadAttachmentResult(new DataHandler(new FileDataSource(file.toFile())));
	}

	/** {@code reports/<code>[/<subReportId>]/arabic.jasper} of the data folder. */
	public GetResult<DTOLargeData> getReportArabicVersion(ReportWithSubRepReq request) {
		return new GetResult<>(reportFile(request, "arabic.jasper"));
	}

	/** {@code reports/<code>[/<subReportId>]/english.jasper} of the data folder. */
	public GetResult<DTOLargeData> getReportEnglishVersion(ReportWithSubRepReq request) {
		return new GetResult<>(reportFile(request, "english.jasper"));
	}

	/** {@code gui-metadata.json} of the data folder; without it the server defines none. */
	public GetResult<CustomGUIComponentsMetadata> getCustomGUIComponentsMetadata(ServiceRequest request) {
		CustomGUIComponentsMetadata metadata = store.readDataFile("gui-metadata.json", CustomGUIComponentsMetadata.class);
		return new GetResult<>(metadata == null ? new CustomGUIComponentsMetadata() : metadata);
	}

	private DTOLargeData reportFile(ReportWithSubRepReq request, String name) {
		Path folder = store.getDataDir().resolve("reports").resolve(request.getCode());
		if (request.getSubReportId() != null)
			folder = folder.resolve(request.getSubReportId());
		Path file = folder.resolve(name);
		if (!Files.isRegularFile(file))
			throw ERPFaults.failure("No report file {0}", store.getDataDir().relativize(file));
		DTOLargeData data = new DTOLargeData();
		data.setData(new DataHandler(new FileDataSource(file.toFile())));
		data.setDataLength(file.toFile().length());
		return data;
	}
}
