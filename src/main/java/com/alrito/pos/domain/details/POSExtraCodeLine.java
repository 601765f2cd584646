/*
 * Persisted line that records a field ID and the entity type it applies to, attached lazily to a
 * POSGenericReferenceOverrider. The constructor taking a DTOExtraCode assigns an id at once and
 * copies the DTO's values.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.basic.contracts.details.DTOExtraCode;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSGenericReferenceOverrider;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSExtraCodeLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	@JoinColumn(name = "genRefOverrider_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSGenericReferenceOverrider genRefOverrider;
	private String fieldID;
	private String forType;
	
	public POSExtraCodeLine() {
		super();
	}

	// A missing forType defaults to "Customer"
	public POSExtraCodeLine(DTOExtraCode extraCode) {
		super();
		// Called only for its side effect: it generates the id so the new line has one before it
		// is saved.
		getId();
		setForType(ObjectChecker.isEmptyOrNull(extraCode.getForType()) ? "Customer": extraCode.getForType());
		setFieldID(extraCode.getFieldID());
	}

	@Override
	public UUID getId() {
		// Creates the id lazily; once set, the same value is returned until setId replaces it.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
			return id;
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public POSGenericReferenceOverrider getGenRefOverrider() {
		// The materialized overrider is stored back in the field, so the next call starts from it.
		return genRefOverrider = POSPersister.materialize(POSGenericReferenceOverrider.class, genRefOverrider);
	}

	public void setGenRefOverrider(POSGenericReferenceOverrider genRefOverrider) {
		this.genRefOverrider = genRefOverrider;
	}

	public String getFieldID() {
		return fieldID;
	}

	public void setFieldID(String fieldID) {
		this.fieldID = fieldID;
	}

	public String getForType() {
		return forType;
	}

	public void setForType(String forType) {
		this.forType = forType;
	}
	
}
