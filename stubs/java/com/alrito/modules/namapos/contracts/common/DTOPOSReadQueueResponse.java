// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.util.Date;

/**
 * One change read from the server queue: the changed entity with its type, id, event (CREATED, UPDATED or DELETED) and time.
 */
public class DTOPOSReadQueueResponse extends NaMaDTO {

	private String readQueueId;
	private String entityType;
	private String entityId;
	private String eventType;
	private Date onTime;
	private Object entity;

	public String getReadQueueId() {
		return readQueueId;
	}

	public void setReadQueueId(String readQueueId) {
		this.readQueueId = readQueueId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public Date getOnTime() {
		return onTime;
	}

	public void setOnTime(Date onTime) {
		this.onTime = onTime;
	}

	public Object getEntity() {
		return entity;
	}

	public void setEntity(Object entity) {
		this.entity = entity;
	}
}
