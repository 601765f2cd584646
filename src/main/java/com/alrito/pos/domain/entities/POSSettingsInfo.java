/*
 * A persistent record of local point-of-sale settings: font, database version, last read date,
 * payment sound path and three stored configuration texts, plus a current user kept only in
 * memory. fetchConfiguration caches one instance in POSResourcesUtil.currentSetting and loads the
 * first stored row when nothing is cached. Other code reaches the current user through that cached
 * instance. mustTransferWithSave checks whether a document type is listed for transfer on save in
 * the POS configuration. updateConfigurations routes an incoming config entry to the POS,
 * supply-chain or global configuration by its module id.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.contracts.entities.DTOConfigEntry;
import com.alrito.modules.namapos.contracts.details.DTOPOSTransferWithSaveDocLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.Lob;
import jakarta.persistence.Transient;

import java.util.Date;
import java.util.List;
import java.util.UUID;

@Entity
public class POSSettingsInfo extends POSMasterFile {

	private String fontName;
	/**
	 * Not persisted, so it is lost whenever the record is reloaded from storage.
	 */
	@Transient
	private POSUser currentUser;
	private Integer currentDBVersion;
	private Date lastReadDate;
	
	private String localPOSPaymentSoundPath;
	@Lob
	private String globalConfigXML;
	@Lob
	private String posConfigXML;
	@Lob
	private String scConfigXML;

	public POSSettingsInfo() {

	}

	public POSSettingsInfo(String code) {
		setCode(code);
	}

	@Override
	public UUID getId() {
		// The id is generated lazily on first read, which is why assignIds only has to call getId.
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

	// returns the cached settings, loading the first stored row when none is cached
	public static POSSettingsInfo fetchConfiguration() {
		// A cached instance is returned without touching storage.
		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.currentSetting)) {
			return POSResourcesUtil.currentSetting;
		}
		// If no rows are stored, the cache stays null and null is returned, so the next call
		// queries again.
		POSResourcesUtil.currentSetting = null;
		List<POSSettingsInfo> settings = POSPersister.listAll(POSSettingsInfo.class);

		if (ObjectChecker.isNotEmptyOrNull(settings)) {
			POSResourcesUtil.currentSetting = settings.get(0);
		}
		return POSResourcesUtil.currentSetting;
	}

	@Override
	public String calcNamaEntityType() {
		return "";
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public static Boolean mustTransferWithSave(String type) {

		List<DTOPOSTransferWithSaveDocLine> transferWithSaveDocs = POSResourcesUtil.fetchPOSConfig().getTransferWithSaveDocs();
		// A null or empty list means no type is transferred on save.
		if (ObjectChecker.isEmptyOrNull(transferWithSaveDocs)) {
			return false;
		}
		List<?> filter = CollectionsUtility.filter(transferWithSaveDocs, doc -> {
			// Matching ignores case, so "namaposscrapdoc" matches "NamaPOSScrapDoc". Any match
			// makes the result true.
			if (((DTOPOSTransferWithSaveDocLine) doc).getType().equalsIgnoreCase(type)) {
				return true;
			} else {
				return false;
			}
		});

		return filter.size() > 0;

	}

	public POSUser getCurrentUser() {
		// The held user goes through POSPersister.materialize on every read, and the result
		// replaces the field.
		currentUser = POSPersister.materialize(POSUser.class, currentUser);
		return currentUser;
	}

	public void setCurrentUser(POSUser currentUser) {
		this.currentUser = currentUser;
	}

	public Integer getCurrentDBVersion() {
		// Null and zero both read as 0.
		if (ObjectChecker.isEmptyOrZero(currentDBVersion)) {
			return 0;
		}
		return currentDBVersion;
	}

	public void setCurrentDBVersion(Integer currentDBVersion) {
		this.currentDBVersion = currentDBVersion;
	}

	public Date getLastReadDate() {
		return lastReadDate;
	}

	public void setLastReadDate(Date lastReadDate) {
		this.lastReadDate = lastReadDate;
	}

	public String getGlobalConfigXML() {
		return globalConfigXML;
	}

	public void setGlobalConfigXML(String globalConfigXML) {
		this.globalConfigXML = globalConfigXML;
	}

	public String getPosConfigXML() {
		return posConfigXML;
	}

	public void setPosConfigXML(String posConfigXML) {
		this.posConfigXML = posConfigXML;
	}

	public String getLocalPOSPaymentSoundPath() {
		return localPOSPaymentSoundPath;
	}

	public void setLocalPOSPaymentSoundPath(String localPOSPaymentSoundPath) {
		this.localPOSPaymentSoundPath = localPOSPaymentSoundPath;
	}
	
	public String getScConfigXML() {
		return scConfigXML;
	}

	public void setScConfigXML(String scConfigXML) {
		this.scConfigXML = scConfigXML;
	}

	public void updateConfigurations(DTOConfigEntry dtoConfigEntry) {
		String moduleId = dtoConfigEntry.getModuleId();
		// "namapos" goes to the POS config and "supplychain" to the supply-chain config. Any other
		// module id, including null, goes to the global config.
		if (ObjectChecker.areEqual(moduleId, "namapos")) {
			POSResourcesUtil.updatePOSConfig(dtoConfigEntry.getValue());
		}else if(ObjectChecker.areEqual(moduleId, "supplychain")) {
			POSResourcesUtil.updateSupplyChainConfig(dtoConfigEntry.getValue());
		}else {
			POSResourcesUtil.updateGlobalConfig(dtoConfigEntry.getValue());
		}
			
	}

}
