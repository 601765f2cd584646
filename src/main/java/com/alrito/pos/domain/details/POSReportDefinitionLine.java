/*
 * Persistent link from a report definition to another report, which is held only by its UUID and
 * not as a mapped relation. The id is created on first read, so assignIds just triggers that read.
 * The parent report is a lazy many-to-one that is passed through POSPersister.materialize whenever
 * it is read.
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

import java.util.UUID;

@Entity
public class POSReportDefinitionLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@JoinColumn(name = "mainReport_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSReportDefinition mainReport;

	/**
	 * Plain UUID column with no foreign-key mapping, so nothing here loads the related report.
	 */
	private UUID relatedReportId;

	@Override
	public UUID getId() {
		// Generates the id once on first access; later calls return the same value unless setId
		// replaces it.
		if (this.id == null) {
			this.id = POSUUIDUtil.genUUID();
		}
		return this.id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public void assignIds() {
		getId();
		
	}

	public POSReportDefinition getMainReport() {
		// The result of materialize is written back to the field, so later reads reuse it instead
		// of the lazy reference.
		this.mainReport = POSPersister.materialize(POSReportDefinition.class, mainReport);
		return mainReport;
	}

	public void setMainReport(POSReportDefinition mainReport) {
		this.mainReport = mainReport;
	}

	public UUID getRelatedReportId() {
		return relatedReportId;
	}

	public void setRelatedReportId(UUID relatedReportId) {
		this.relatedReportId = relatedReportId;
	}
}
