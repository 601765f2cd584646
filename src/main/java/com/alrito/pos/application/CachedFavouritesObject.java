/*
 * Holds a cached list of master files, a children flag and a last-usage date; the date accessors
 * are the ones IPOSCachedObject requires.
 */
package com.alrito.pos.application;

import com.alrito.pos.domain.POSLiteMasterFile;

import java.util.Date;
import java.util.List;

public class CachedFavouritesObject implements IPOSCachedObject {

	private List<POSLiteMasterFile> files;
	private Date lastUsageDate;
	private Boolean hasChildren;

	public CachedFavouritesObject() {
		super();
		// The usage date is set on creation, so a new entry counts as just used; files and the
		// children flag stay null until set.
		setLastUsageDate(new Date());
	}

	public List<POSLiteMasterFile> getFiles() {
		return files;
	}

	public void setFiles(List<POSLiteMasterFile> files) {
		this.files = files;
	}

	public Boolean getHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(Boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	@Override
	public Date getLastUsageDate() {
		return lastUsageDate;
	}

	@Override
	public void setLastUsageDate(Date lastUsageDate) {
		this.lastUsageDate = lastUsageDate;
	}

}
