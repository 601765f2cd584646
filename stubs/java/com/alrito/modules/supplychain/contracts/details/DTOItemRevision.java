// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;

/**
 * Nothing here assigns a field, so a new instance gives null from each getter and false from
 * getDefaultRevision.
 */
public class DTOItemRevision {
	private String code;
	private BigDecimal defaultPrice;
	private boolean defaultRevision;
	private EntityReferenceData defaultUOM;
	private String id;
	private String name1;
	private String name2;
	private EntityReferenceData revisionFile;
	private String revisionId;
	private String revisionName;

	public String getCode() {
		return code;
	}

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public boolean getDefaultRevision() {
		return defaultRevision;
	}

	public EntityReferenceData getDefaultUOM() {
		return defaultUOM;
	}

	public String getId() {
		return id;
	}

	public String getName1() {
		return name1;
	}

	public String getName2() {
		return name2;
	}

	public EntityReferenceData getRevisionFile() {
		return revisionFile;
	}

	public String getRevisionId() {
		return revisionId;
	}

	public String getRevisionName() {
		return revisionName;
	}

}
