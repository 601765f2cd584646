// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.supplychain.contracts.details.DTOCustomerItemCode;
import com.alrito.modules.supplychain.contracts.details.DTOItemDimensionsDetail;
import com.alrito.modules.supplychain.contracts.details.DTOItemRevision;
import com.alrito.modules.supplychain.contracts.details.DTOItemUOMLine;
import com.alrito.modules.supplychain.contracts.details.DTOManufacturerItemCode;
import com.alrito.modules.supplychain.contracts.details.DTOSizesAndColors;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemUOM;
import java.util.ArrayList;
import java.util.List;

public class DTOInvItem extends MasterFileDTO {
	private String altCode;
	private Boolean alwaysFree;
	private EntityReferenceData brand;
	private EntityReferenceData category1;
	private EntityReferenceData category2;
	private EntityReferenceData category3;
	private EntityReferenceData category4;
	private EntityReferenceData category5;
	private EntityReferenceData configurations;
	private List<DTOCustomerItemCode> customerCodes = new ArrayList<>();
	private EntityReferenceData defaultSupplier;
	private List<DTOItemDimensionsDetail> details = new ArrayList<>();
	private boolean hasColor;
	private boolean hasLot;
	private boolean hasPackages;
	private boolean hasRevisions;
	private boolean hasSerial;
	private boolean hasSize;
	private EntityReferenceData itemClass1;
	private EntityReferenceData itemClass10;
	private EntityReferenceData itemClass2;
	private EntityReferenceData itemClass3;
	private EntityReferenceData itemClass4;
	private EntityReferenceData itemClass5;
	private EntityReferenceData itemClass6;
	private EntityReferenceData itemClass7;
	private EntityReferenceData itemClass8;
	private EntityReferenceData itemClass9;
	private String itemType;
	private DTOLargeData mainFile;
	private List<DTOManufacturerItemCode> manfCodes = new ArrayList<>();
	private DTOItemUOM primaryUOM;
	private List<DTOItemUOMLine> primaryUnits = new ArrayList<>();
	private Boolean replaceable;
	private Boolean returnable;
	private List<DTOItemRevision> revisions = new ArrayList<>();
	private List<DTOItemUOMLine> secondaryUnits = new ArrayList<>();
	private EntityReferenceData section;
	private Boolean sellable;
	private List<DTOSizesAndColors> sizesAndColors = new ArrayList<>();
	private Boolean subjectToRSD;
	private EntityReferenceData taxPlan;

	public String getAltCode() {
		return altCode;
	}

	public Boolean getAlwaysFree() {
		return alwaysFree;
	}

	public EntityReferenceData getBrand() {
		return brand;
	}

	public EntityReferenceData getCategory1() {
		return category1;
	}

	public EntityReferenceData getCategory2() {
		return category2;
	}

	public EntityReferenceData getCategory3() {
		return category3;
	}

	public EntityReferenceData getCategory4() {
		return category4;
	}

	public EntityReferenceData getCategory5() {
		return category5;
	}

	public EntityReferenceData getConfigurations() {
		return configurations;
	}

	public List<DTOCustomerItemCode> getCustomerCodes() {
		return customerCodes;
	}

	public EntityReferenceData getDefaultSupplier() {
		return defaultSupplier;
	}

	public List<DTOItemDimensionsDetail> getDetails() {
		return details;
	}

	public boolean getHasColor() {
		return hasColor;
	}

	public boolean getHasLot() {
		return hasLot;
	}

	public boolean getHasPackages() {
		return hasPackages;
	}

	public boolean getHasRevisions() {
		return hasRevisions;
	}

	public boolean getHasSerial() {
		return hasSerial;
	}

	public boolean getHasSize() {
		return hasSize;
	}

	public EntityReferenceData getItemClass1() {
		return itemClass1;
	}

	public EntityReferenceData getItemClass10() {
		return itemClass10;
	}

	public EntityReferenceData getItemClass2() {
		return itemClass2;
	}

	public EntityReferenceData getItemClass3() {
		return itemClass3;
	}

	public EntityReferenceData getItemClass4() {
		return itemClass4;
	}

	public EntityReferenceData getItemClass5() {
		return itemClass5;
	}

	public EntityReferenceData getItemClass6() {
		return itemClass6;
	}

	public EntityReferenceData getItemClass7() {
		return itemClass7;
	}

	public EntityReferenceData getItemClass8() {
		return itemClass8;
	}

	public EntityReferenceData getItemClass9() {
		return itemClass9;
	}

	public String getItemType() {
		return itemType;
	}

	public DTOLargeData getMainFile() {
		return mainFile;
	}

	public List<DTOManufacturerItemCode> getManfCodes() {
		return manfCodes;
	}

	public DTOItemUOM getPrimaryUOM() {
		return primaryUOM;
	}

	public List<DTOItemUOMLine> getPrimaryUnits() {
		return primaryUnits;
	}

	public Boolean getReplaceable() {
		return replaceable;
	}

	public Boolean getReturnable() {
		return returnable;
	}

	public List<DTOItemRevision> getRevisions() {
		return revisions;
	}

	public List<DTOItemUOMLine> getSecondaryUnits() {
		return secondaryUnits;
	}

	public EntityReferenceData getSection() {
		return section;
	}

	public Boolean getSellable() {
		return sellable;
	}

	public List<DTOSizesAndColors> getSizesAndColors() {
		return sizesAndColors;
	}

	public Boolean getSubjectToRSD() {
		return subjectToRSD;
	}

	public EntityReferenceData getTaxPlan() {
		return taxPlan;
	}

}
