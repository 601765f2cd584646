// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems1;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems10;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems2;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems3;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems4;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems5;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems6;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems7;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems8;
import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems9;
import com.alrito.modules.namapos.contracts.details.DTONamaPosAdditionalItemsLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPosItemAdditionalItems extends MasterFileDTO {
	private List<DTONamaAdditionalItems1> additionalItems1 = new ArrayList<>();
	private List<DTONamaAdditionalItems10> additionalItems10 = new ArrayList<>();
	private List<DTONamaAdditionalItems2> additionalItems2 = new ArrayList<>();
	private List<DTONamaAdditionalItems3> additionalItems3 = new ArrayList<>();
	private List<DTONamaAdditionalItems4> additionalItems4 = new ArrayList<>();
	private List<DTONamaAdditionalItems5> additionalItems5 = new ArrayList<>();
	private List<DTONamaAdditionalItems6> additionalItems6 = new ArrayList<>();
	private List<DTONamaAdditionalItems7> additionalItems7 = new ArrayList<>();
	private List<DTONamaAdditionalItems8> additionalItems8 = new ArrayList<>();
	private List<DTONamaAdditionalItems9> additionalItems9 = new ArrayList<>();
	private Integer additionalItemsCountPerPage;
	private List<DTONamaPosAdditionalItemsLine> additionalItemsSettings = new ArrayList<>();
	private EntityReferenceData basicItem;
	private String colorsTitleInPos;
	private String itemColorsDisplayMethod;
	private Integer itemColorsOrder;
	private String itemRevisionsDisplayMethod;
	private Integer itemRevisionsOrder;
	private String itemSizesDisplayMethod;
	private Integer itemSizesOrder;
	private Boolean makeItemColorsRequired;
	private Boolean makeItemRevisionsRequired;
	private Boolean makeItemSizesRequired;
	private String revisionsTitleInPos;
	private Boolean showItemColors;
	private Boolean showItemRevisions;
	private Boolean showItemSizes;
	private String sizesTitleInPos;

	public List<DTONamaAdditionalItems1> getAdditionalItems1() {
		return additionalItems1;
	}

	public List<DTONamaAdditionalItems10> getAdditionalItems10() {
		return additionalItems10;
	}

	public List<DTONamaAdditionalItems2> getAdditionalItems2() {
		return additionalItems2;
	}

	public List<DTONamaAdditionalItems3> getAdditionalItems3() {
		return additionalItems3;
	}

	public List<DTONamaAdditionalItems4> getAdditionalItems4() {
		return additionalItems4;
	}

	public List<DTONamaAdditionalItems5> getAdditionalItems5() {
		return additionalItems5;
	}

	public List<DTONamaAdditionalItems6> getAdditionalItems6() {
		return additionalItems6;
	}

	public List<DTONamaAdditionalItems7> getAdditionalItems7() {
		return additionalItems7;
	}

	public List<DTONamaAdditionalItems8> getAdditionalItems8() {
		return additionalItems8;
	}

	public List<DTONamaAdditionalItems9> getAdditionalItems9() {
		return additionalItems9;
	}

	public Integer getAdditionalItemsCountPerPage() {
		return additionalItemsCountPerPage;
	}

	public List<DTONamaPosAdditionalItemsLine> getAdditionalItemsSettings() {
		return additionalItemsSettings;
	}

	public EntityReferenceData getBasicItem() {
		return basicItem;
	}

	public String getColorsTitleInPos() {
		return colorsTitleInPos;
	}

	public String getItemColorsDisplayMethod() {
		return itemColorsDisplayMethod;
	}

	public Integer getItemColorsOrder() {
		return itemColorsOrder;
	}

	public String getItemRevisionsDisplayMethod() {
		return itemRevisionsDisplayMethod;
	}

	public Integer getItemRevisionsOrder() {
		return itemRevisionsOrder;
	}

	public String getItemSizesDisplayMethod() {
		return itemSizesDisplayMethod;
	}

	public Integer getItemSizesOrder() {
		return itemSizesOrder;
	}

	public Boolean getMakeItemColorsRequired() {
		return makeItemColorsRequired;
	}

	public Boolean getMakeItemRevisionsRequired() {
		return makeItemRevisionsRequired;
	}

	public Boolean getMakeItemSizesRequired() {
		return makeItemSizesRequired;
	}

	public String getRevisionsTitleInPos() {
		return revisionsTitleInPos;
	}

	public Boolean getShowItemColors() {
		return showItemColors;
	}

	public Boolean getShowItemRevisions() {
		return showItemRevisions;
	}

	public Boolean getShowItemSizes() {
		return showItemSizes;
	}

	public String getSizesTitleInPos() {
		return sizesTitleInPos;
	}
}
