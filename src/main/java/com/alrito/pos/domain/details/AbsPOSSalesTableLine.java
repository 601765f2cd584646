/*
 * Base for lines that link a record to a POSTable, with a UUID id generated on first read. The
 * table is loaded lazily and materialized on access. toString shows the table's name in the
 * current language.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSTable;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

@MappedSuperclass
public abstract class AbsPOSSalesTableLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	/**
	 * Lazy reference, loaded by getPosTable, which keeps the loaded object in the field.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSTable posTable;

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public UUID getId() {
		// An id is created the first time it is read, so saving through POSSavable always has a
		// key unless setId supplied one.
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	public POSTable getPosTable() {
		return posTable = POSPersister.materialize(POSTable.class, posTable);
	}

	public void setPosTable(POSTable posTable) {
		this.posTable = posTable;
	}

	/**
	 * This materializes the table. When no table has been set, it returns the default object
	 * string.
	 */
	@Override
	public String toString() {
		if (posTable == null)
			return super.toString();
		return getPosTable().nameByLanguage();
	}

	/**
	 * Accepts any object and leaves the line unchanged; subclasses may override it.
	 */
	public void updateInvoice(Object object) {
	}

}
