/*
 * Persistent resource belonging to a report definition: an id string, binary file content, large
 * text content and a file name. The UUID key is generated lazily on the first getId call. The
 * owning report is a lazy many-to-one that getMainReport passes through POSPersister.materialize
 * and stores back.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSReportDefinition;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;

import java.sql.Blob;
import java.util.UUID;

@Entity
public class POSReportResource implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@JoinColumn(name = "mainReport_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSReportDefinition mainReport;

	private String resourceId;

	/**
	 * Binary payload held as a java.sql.Blob, so reading it depends on the JDBC resource that
	 * backs it.
	 */
	private Blob resourceFile;
	
	/**
	 * Marked as a large object so report text is not held to a default string column length.
	 */
	@Lob
	private String reportContent;
	
	private String reportFileName;

	@Override
	public UUID getId() {
		// Lazily assigns a generated UUID, so an entity that was never given an id gets one the
		// first time it is asked.
		if (this.id == null) {
			this.id = POSUUIDUtil.genUUID();
		}
		return this.id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public POSReportDefinition getMainReport() {
		// Stores the materialized result in the field, replacing the lazy reference for later
		// calls.
		this.mainReport = POSPersister.materialize(POSReportDefinition.class, mainReport);
		return mainReport;
	}

	public void setMainReport(POSReportDefinition mainReport) {
		this.mainReport = mainReport;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public Blob getResourceFile() {
		return resourceFile;
	}

	public void setResourceFile(Blob resourceFile) {
		this.resourceFile = resourceFile;
	}

	public String getReportContent() {
		return reportContent;
	}

	public void setReportContent(String reportContent) {
		this.reportContent = reportContent;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

}
