/*
 * Embeddable snapshot of a reference to another entity: its id as a UUID, an entity type string, a
 * code and two names. fromEntityRefData and toEntityRefData convert to and from the shared
 * EntityReferenceData form, turning the id between string and UUID with ServerStringUtils. toReal
 * uses the stored type and id to load the full master-file record through POSPersister.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.constants.Language;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.util.POSDataReaderUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.util.UUID;

@Embeddable
public class POSEntityRefData {

	/**
	 * A length of 16 matches the 16 bytes of a UUID.
	 */
	@Column(name = "namaGenRefId", length = 16)
	private UUID namaGenRefId;
	private String namaEntityType;
	private String code;
	private String name1;
	private String name2;

	/**
	 * A null reference maps to null rather than to an empty snapshot.
	 */
	public static POSEntityRefData fromEntityRefData(EntityReferenceData ref) {
		if (ref == null) {
			return null;
		}
		POSEntityRefData posRef = new POSEntityRefData();
		posRef.setNamaGenRefId(ServerStringUtils.strToUUID(ref.getId()));
		posRef.setNamaEntityType(ref.getEntityType());
		posRef.setCode(ref.getCode());
		posRef.setName1(ref.getName1());
		posRef.setName2(ref.getName2());
		return posRef;
	}

	/**
	 * Only one code is stored, so the same code fills code, actualCode and altCode in the result.
	 */
	public EntityReferenceData toEntityRefData() {
		EntityReferenceData data = new EntityReferenceData();
		data.setId(ServerStringUtils.toUUIDStr(getNamaGenRefId()));
		data.setEntityType(getNamaEntityType());
		data.setCode(getCode());
		data.setActualCode(getCode());
		data.setAltCode(getCode());
		data.setName1(getName1());
		data.setName2(getName2());
		return data;
	}

	public UUID getNamaGenRefId() {
		return namaGenRefId;
	}

	public void setNamaGenRefId(UUID namaGenRefId) {
		this.namaGenRefId = namaGenRefId;
	}

	public String getNamaEntityType() {
		return namaEntityType;
	}

	public void setNamaEntityType(String namaEntityType) {
		this.namaEntityType = namaEntityType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	/**
	 * Returns the same stored type as getNamaEntityType.
	 */
	public String calcNamaEntityType() {
		return namaEntityType;
	}

	/**
	 * Arabic returns name1; every other language returns name2.
	 */
	public String nameByLanguage() {
		if (POSResourcesUtil.getCurrentLang().equals(Language.Arabic)) {
			return getName1();
		} else {
			return getName2();
		}
	}

	/**
	 * The entity type string selects the class from the map built by POSDataReaderUtil, and the
	 * stored UUID is looked up in that class. A type that is missing from the map gives a null
	 * class to findByID.
	 */
	public POSMasterFile<?> toReal() {
		Class klass = POSDataReaderUtil.constructNamaWithPOSTypesMap().get(getNamaEntityType());
		return (POSMasterFile) POSPersister.findByID(klass, getNamaGenRefId());
	}

}
