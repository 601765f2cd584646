/*
 * Persistent text replacement pair, the text and what replaces it, owned lazily by a
 * POSTranslationOverrider through posTranslation_id. The id is generated on first read, and
 * assignIds forces that before saving.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSTranslationOverrider;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSReplacementLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	/**
	 * text is the string to be replaced, and replacement is the value that takes its place. Both
	 * are stored unchecked, null included.
	 */
	private String text;

	private String replacement;

	/**
	 * The owning overrider; the materializing getter replaces this field's value when read.
	 */
	@JoinColumn(name = "posTranslation_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSTranslationOverrider posTranslation;

	/**
	 * Generates the UUID the first time it is read and keeps it afterwards.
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getReplacement() {
		return replacement;
	}

	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}

	/**
	 * Stores the materialized overrider back into the field.
	 */
	public POSTranslationOverrider getPosTranslation() {
		return posTranslation = POSPersister.materialize(POSTranslationOverrider.class, posTranslation);
	}

	public void setPosTranslation(POSTranslationOverrider posTranslation) {
		this.posTranslation = posTranslation;
	}

}
