/*
 * Persisted format rule for one field, attached lazily to a POSGenericReferenceOverrider: length
 * bounds, whether digits and letters are allowed, prefix, suffix, letter case type and an optional
 * criteria filter. The criteria are stored as XML text in criteriaXML. updateCriteria marshals a
 * DTOCriteria into that text, and fetchCriteria unmarshals it on first use and keeps the object in
 * a transient cache. Every change to the XML clears that cache.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.criteria.DTOCriteria;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSGenericReferenceOverrider;
import com.alrito.specialserialization.SimpleXMLMarshaller;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Transient;

import java.util.UUID;

@Entity
public class POSFieldFormatLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	@JoinColumn(name = "genRefOverrider_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSGenericReferenceOverrider genRefOverrider;
	private String fieldID;
	private Integer minLength;
	private Integer maxLength;
	private Boolean allowNumbers;
	private Boolean allowAlpha;
	private String prefix;
	private String suffix;
	private String letterCaseType;
	@Lob
	private String criteriaXML;

	/**
	 * Not persisted, so a freshly loaded line starts with no cache and the first fetchCriteria
	 * call parses the XML.
	 */
	@Transient
	private DTOCriteria cachedCriteria;

	public String getFieldID() {
		return fieldID;
	}

	public void setFieldID(String fieldID) {
		this.fieldID = fieldID;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public Boolean getAllowNumbers() {
		// A null flag reads as false, so callers get a non-null Boolean; getAllowAlpha does the
		// same.
		if (allowNumbers == null)
			return false;
		return allowNumbers;
	}

	public void setAllowNumbers(Boolean allowNumbers) {
		this.allowNumbers = allowNumbers;
	}

	public Boolean getAllowAlpha() {
		if (allowAlpha == null)
			return false;
		return allowAlpha;
	}

	public void setAllowAlpha(Boolean allowAlpha) {
		this.allowAlpha = allowAlpha;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getLetterCaseType() {
		return letterCaseType;
	}

	public void setLetterCaseType(String letterCaseType) {
		this.letterCaseType = letterCaseType;
	}

	public String getCriteriaXML() {
		return criteriaXML;
	}

	public void setCriteriaXML(String criteriaXML) {
		this.criteriaXML = criteriaXML;
		// Without this reset, fetchCriteria would keep returning the object parsed from the
		// previous XML.
		cachedCriteria = null; // clear cached value
	}

	public void updateCriteria(DTOCriteria criteria) {
		// A null criteria or one with no expressions clears the stored XML, so fetchCriteria then
		// returns null rather than an empty filter.
		if (criteria == null || ObjectChecker.isEmptyOrNull(criteria.getExpressions())) {
			setCriteriaXML(null);
		} else {
			String crit = SimpleXMLMarshaller.getInstance().marshal(criteria);
			setCriteriaXML(crit);
		}
	}

	/**
	 * The returned object is the cached instance, so changes made to it are not written to
	 * criteriaXML until it is passed back through updateCriteria.
	 */
	public DTOCriteria fetchCriteria() {
		if (ObjectChecker.isEmptyOrNull(getCriteriaXML()))
			return null;
		if (cachedCriteria == null) {
			cachedCriteria = (DTOCriteria) SimpleXMLMarshaller.getInstance().unmarshal(DTOCriteria.class,
					getCriteriaXML());
		}
		return cachedCriteria;
	}

	@Override
	public UUID getId() {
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
		return genRefOverrider = POSPersister.materialize(POSGenericReferenceOverrider.class, genRefOverrider);
	}

	public void setGenRefOverrider(POSGenericReferenceOverrider genRefOverrider) {
		this.genRefOverrider = genRefOverrider;
	}

}
