/*
 * JPA entity for one revision of an item, filled from the supply-chain DTOItemRevision by
 * updateRevision and read back through its accessors. The default unit and the revision file are
 * lazy references; their getters pass them through POSPersister.materialize and write the result
 * back into the field. nameByLanguage chooses the label shown for the revision from revisionName
 * or the name1/name2 pair.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.supplychain.contracts.details.DTOItemRevision;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.details.AbsPOSSpecialItemCode;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
public class POSItemRevision extends AbsPOSSpecialItemCode {
	private String revisionId;
	private String name1;
	private String name2;
	private boolean defaultRevision;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSUnit defaultUnit;
	/**
	 * Precision 20 with scale 10 leaves ten digits before the decimal point and ten after, so
	 * 1234567890.0123456789 fits while 12345678901 does not.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal defaultPrice;
	private String revisionName;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosRevisionFile revisionFile;
	

	public PosRevisionFile getRevisionFile() {
		// The materialized object is assigned back to the field, so later calls receive that same
		// object.
		return revisionFile = POSPersister.materialize(PosRevisionFile.class,revisionFile);
	}

	public void setRevisionFile(PosRevisionFile revisionFile) {
		this.revisionFile = revisionFile;
	}

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(BigDecimal defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public boolean isDefaultRevision() {
		return defaultRevision;
	}

	public void setDefaultRevision(boolean defaultRevision) {
		this.defaultRevision = defaultRevision;
	}

	public String getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}

	public POSUnit getDefaultUnit() {
		return defaultUnit = POSPersister.materialize(POSUnit.class, defaultUnit);
	}

	public void setDefaultUnit(POSUnit defaultUnit) {
		this.defaultUnit = defaultUnit;
	}

	public String getRevisionName() {
		return revisionName;
	}

	public void setRevisionName(String revisionName) {
		this.revisionName = revisionName;
	}

	/**
	 * Copies every field from the DTO, including the primary key. UUID.fromString throws if the
	 * DTO id is null or not in UUID form, and it does so before any other field has changed. Both
	 * references are built with POSSavable.staticFromReference rather than looked up here.
	 */
	public void updateRevision(DTOItemRevision dtoRevision) {
		setId(UUID.fromString(dtoRevision.getId()));
		setRevisionId(dtoRevision.getRevisionId());
		setCode(dtoRevision.getCode());
		setDefaultRevision(dtoRevision.getDefaultRevision());
		setName1(dtoRevision.getName1());
		setName2(dtoRevision.getName2());
		setDefaultUnit(POSSavable.staticFromReference(dtoRevision.getDefaultUOM()));
		setDefaultPrice(dtoRevision.getDefaultPrice());
		setRevisionName(dtoRevision.getRevisionName());
		setRevisionFile(POSSavable.staticFromReference(dtoRevision.getRevisionFile()));
	}

	public String nameByLanguage() {
		// revisionName is passed first, so it is preferred whenever it is filled. The name1/name2
		// pair, combined by POSResourcesUtil.name, is only the fallback.
		return ObjectChecker.getFirstNotEmptyObj(getRevisionName(), POSResourcesUtil.name(getName1(), getName2()));
	}

}
