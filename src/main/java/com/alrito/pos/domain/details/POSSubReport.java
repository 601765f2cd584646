/*
 * Persistent sub-report attached to a main report definition. It holds an identifier string, a
 * file name, an optional linked report definition and three binary blobs. Its UUID id is created
 * lazily by getId on first read, and assignIds calls getId so that the id is fixed before anything
 * else reads it. Both report-definition links are lazy and are resolved through
 * POSPersister.materialize in their getters.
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
import jakarta.persistence.ManyToOne;

import java.sql.Blob;
import java.util.UUID;

@Entity
public class POSSubReport implements POSSavable {
	/**
	 * Stays null until the first call to getId, which fills it from POSUUIDUtil.genUUID.
	 */
	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	@JoinColumn(name = "mainReport_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSReportDefinition mainReport;
	private String subreportId;
	private String reportFileName;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSReportDefinition subreportDefinition;
	/**
	 * Kept as JDBC Blob handles behind plain getters and setters, with no conversion.
	 */
	private Blob subreportFile;
	private Blob arabicVersion;
	private Blob englishVersion;

	/**
	 * Once generated, the same id comes back on every later call. If setId replaces it with null,
	 * the next call generates a new one.
	 */
	@Override
	public UUID getId() {
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public void assignIds() {
		// Reads the id only to force its lazy generation.
		getId();
	}

	public POSReportDefinition getMainReport() {

		mainReport = POSPersister.materialize(POSReportDefinition.class, mainReport);
		return mainReport;
	}

	public void setMainReport(POSReportDefinition mainReport) {
		this.mainReport = mainReport;
	}

	public String getSubreportId() {
		return subreportId;
	}

	public void setSubreportId(String subreportId) {
		this.subreportId = subreportId;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public POSReportDefinition getSubreportDefinition() {
		subreportDefinition = POSPersister.materialize(POSReportDefinition.class, subreportDefinition);
		return subreportDefinition;
	}

	public void setSubreportDefinition(POSReportDefinition subreportDefinition) {
		this.subreportDefinition = subreportDefinition;
	}

	public Blob getSubreportFile() {
		return subreportFile;
	}

	public void setSubreportFile(Blob subreportFile) {
		this.subreportFile = subreportFile;
	}

	public Blob getArabicVersion() {
		return arabicVersion;
	}

	public void setArabicVersion(Blob arabicVersion) {
		this.arabicVersion = arabicVersion;
	}

	public Blob getEnglishVersion() {
		return englishVersion;
	}

	public void setEnglishVersion(Blob englishVersion) {
		this.englishVersion = englishVersion;
	}
}
