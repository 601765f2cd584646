// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOPOSFavouriteItemLine extends NaMaDTO {
	private EntityReferenceData favouritesLevel1;
	private String favouritesLevel2;
	private String favouritesLevel3;
	private String favouritesLevel4;
	private String favouritesLevel5;
	private EntityReferenceData invItem;

	public EntityReferenceData getFavouritesLevel1() {
		return favouritesLevel1;
	}

	public String getFavouritesLevel2() {
		return favouritesLevel2;
	}

	public String getFavouritesLevel3() {
		return favouritesLevel3;
	}

	public String getFavouritesLevel4() {
		return favouritesLevel4;
	}

	public String getFavouritesLevel5() {
		return favouritesLevel5;
	}

	public EntityReferenceData getInvItem() {
		return invItem;
	}
}
