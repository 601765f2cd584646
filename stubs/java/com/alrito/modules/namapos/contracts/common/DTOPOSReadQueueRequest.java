// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.util.Date;
import java.util.List;

public class DTOPOSReadQueueRequest extends NaMaDTO {

	private String registerCode;
	private String currentRelease;
	private Date lastReadDate;
	private int readCount;
	private boolean basicData;
	private boolean readPublicDims;
	private List<String> entityTypes;
	private String screenProps;
	private String connectionProps;

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public void setCurrentRelease(String currentRelease) {
		this.currentRelease = currentRelease;
	}

	public Date getLastReadDate() {
		return lastReadDate;
	}

	public void setLastReadDate(Date lastReadDate) {
		this.lastReadDate = lastReadDate;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public boolean isBasicData() {
		return basicData;
	}

	public void setBasicData(boolean basicData) {
		this.basicData = basicData;
	}

	public boolean isReadPublicDims() {
		return readPublicDims;
	}

	public void setReadPublicDims(boolean readPublicDims) {
		this.readPublicDims = readPublicDims;
	}

	public List<String> getEntityTypes() {
		return entityTypes;
	}

	public void setEntityTypes(List<String> entityTypes) {
		this.entityTypes = entityTypes;
	}

	public String getScreenProps() {
		return screenProps;
	}

	public void setScreenProps(String screenProps) {
		this.screenProps = screenProps;
	}

	public String getConnectionProps() {
		return connectionProps;
	}

	public void setConnectionProps(String connectionProps) {
		this.connectionProps = connectionProps;
	}
}
