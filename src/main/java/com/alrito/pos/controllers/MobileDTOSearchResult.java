/*
 * Pairs a list of entity references with a total record count for mobile clients; PROPERTY access
 * makes JAXB read and write it through the getters and setters, not the fields.
 */
package com.alrito.pos.controllers;

import com.alrito.common.flatobjects.EntityReferenceData;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.List;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobileDTOSearchResult implements Serializable {
	private List<EntityReferenceData> refList;
	/**
	 * Set separately from refList, so it is not tied to that list's size.
	 */
	private Number totalRecordsCount;

	public List<EntityReferenceData> getRefList() {
		return refList;
	}

	public void setRefList(List<EntityReferenceData> refList) {
		this.refList = refList;
	}

	public Number getTotalRecordsCount() {
		return totalRecordsCount;
	}

	public void setTotalRecordsCount(Number totalRecordsCount) {
		this.totalRecordsCount = totalRecordsCount;
	}

}
