/*
 * A tax plan row, saved with its plan through the lazy posTax link, holding a period, two rates
 * and the legal entity they belong to. The legal entity is embedded as a POSDimInfo whose id and
 * code are stored in this table's legalEntityId and legalEntityCode columns. Like the other saved
 * lines, the row creates its own id on first read.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSTaxPlan;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**
 * One row of a tax plan: the two tax percentages a legal entity applies in a period, to one
 * document type or to a comma-wrapped list of them (",A,B,"); with neither, to every type.
 */
@Entity
public class POSLegalEntityTax implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	/**
	 * JsonIgnore keeps the link back to the plan out of this row's JSON output.
	 */
	@JsonIgnore
	@JoinColumn(name = "posTax")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSTaxPlan posTax;
	/**
	 * DATE keeps only the day part of each bound; any time of day is dropped when the row is
	 * stored.
	 */
	@Temporal(TemporalType.DATE)
	private Date effectiveFrom;
	@Temporal(TemporalType.DATE)
	private Date effectiveTo;
	/**
	 * Both rates use precision 20 and scale 10, which allows 10 digits on each side of the decimal
	 * point.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal tax1;
	@Column(precision = 20, scale = 10)
	private BigDecimal tax2;
	private String entityType;
	/**
	 * Length 4000 leaves room for a long comma-wrapped list of types.
	 */
	@Column(length = 4000)
	private String entityTypeList;
	/**
	 * The overrides rename the embedded id and code columns so they do not clash with this
	 * entity's own id column.
	 */
	@Embedded
	@AttributeOverrides({@AttributeOverride(name = "id", column = @Column(name = "legalEntityId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "legalEntityCode"))})
	private POSDimInfo legalEntity;

	public POSLegalEntityTax() {
	}

	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	/**
	 * Stores back what POSPersister.materialize returns for the lazy plan reference, so later
	 * calls reuse it.
	 */
	public POSTaxPlan getPosTax() {
		return posTax = POSPersister.materialize(POSTaxPlan.class, posTax);
	}

	public void setPosTax(POSTaxPlan posTax) {
		this.posTax = posTax;
	}

	public Date getEffectiveFrom() {
		return effectiveFrom;
	}

	public void setEffectiveFrom(Date effectiveFrom) {
		this.effectiveFrom = effectiveFrom;
	}

	public Date getEffectiveTo() {
		return effectiveTo;
	}

	public void setEffectiveTo(Date effectiveTo) {
		this.effectiveTo = effectiveTo;
	}

	public BigDecimal getTax1() {
		return tax1;
	}

	public void setTax1(BigDecimal tax1) {
		this.tax1 = tax1;
	}

	public BigDecimal getTax2() {
		return tax2;
	}

	public void setTax2(BigDecimal tax2) {
		this.tax2 = tax2;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityTypeList() {
		return entityTypeList;
	}

	public void setEntityTypeList(String entityTypeList) {
		this.entityTypeList = entityTypeList;
	}

	public POSDimInfo getLegalEntity() {
		return legalEntity;
	}

	public void setLegalEntity(POSDimInfo legalEntity) {
		this.legalEntity = legalEntity;
	}
}
