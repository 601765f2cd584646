/*
 * Persistent favourite-document button for a register. It holds an entity type, Arabic and English
 * button titles and a document category reference. The two constructors accept two DTO types and
 * copy the same four values in the same way. The register is set separately, and the id is
 * generated on first read.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSConfigFavouriteDocLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSFavouriteDocLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.PosDocCategory;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSRegisteryFavouriteDocLine implements POSSavable {

	public POSRegisteryFavouriteDocLine() {
		super();
	}

	/**
	 * Sets the entity type, both titles and the category, which is converted from its DTO
	 * reference by fromReference. It does not touch the id or the register.
	 */
	public POSRegisteryFavouriteDocLine(DTOPOSFavouriteDocLine object) {
		setEntityType(object.getEntityType());
		setBtnArabicTitle(object.getBtnArabicTitle());
		setBtnEnglishTitle(object.getBtnEnglishTitle());
		setDocCategory(fromReference(object.getDocCategory()));
	}

	/**
	 * Does the same copy as the other DTO constructor, for the config variant of the line, so both
	 * sources produce equal entities.
	 */
	public POSRegisteryFavouriteDocLine(DTOPOSConfigFavouriteDocLine object) {
		setEntityType(object.getEntityType());
		setBtnArabicTitle(object.getBtnArabicTitle());
		setBtnEnglishTitle(object.getBtnEnglishTitle());
		setDocCategory(fromReference(object.getDocCategory()));
	}

	/**
	 * Stores the materialized category back into the field, replacing the lazy reference with what
	 * POSPersister returned.
	 */
	public PosDocCategory getDocCategory() {
		return this.docCategory = POSPersister.materialize(PosDocCategory.class, docCategory);
	}

	public void setDocCategory(PosDocCategory docCategory) {
		this.docCategory = docCategory;
	}

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	/**
	 * Join column register_id ties this line to its owning register, loaded lazily.
	 */
	@JoinColumn(name = "register_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSRegistery register;

	private String entityType;

	private String btnArabicTitle;
	private String btnEnglishTitle;

	@ManyToOne(fetch = FetchType.LAZY)
	private PosDocCategory docCategory;

	/**
	 * Creates the UUID lazily. assignIds calls this so the id is fixed before persistence.
	 */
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

	@Override
	public void assignIds() {
		getId();
	}

	/**
	 * Like the other reference getters, it writes the materialized register back to the field.
	 */
	public POSRegistery getRegister() {
		return register = POSPersister.materialize(POSRegistery.class, register);
	}

	public void setRegister(POSRegistery register) {
		this.register = register;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getBtnArabicTitle() {
		return btnArabicTitle;
	}

	public void setBtnArabicTitle(String btnArabicTitle) {
		this.btnArabicTitle = btnArabicTitle;
	}

	public String getBtnEnglishTitle() {
		return btnEnglishTitle;
	}

	public void setBtnEnglishTitle(String btnEnglishTitle) {
		this.btnEnglishTitle = btnEnglishTitle;
	}

}
