/*
 * Mirrors an inventory item received as a DTOInvItem into a point-of-sale entity that sales,
 * pricing and search screens use. updateData copies flags and references from the DTO, rebuilds
 * every owned child list (revisions, sizes and colours, customer and manufacturer codes, units,
 * dimension details) and refreshes several shared caches. After a commit, postCommitAction
 * regenerates the POSItemCode rows that let the item be found by any of its codes. Lazy references
 * load on demand through getters that store the result of POSPersister.materialize back into the
 * field, while the proxy and id fetchers read the raw field. Static helpers look items up by id or
 * code and turn their child lines into code-to-name maps, and a static map caches unit prices
 * across all instances until it is cleared.
 */
package com.alrito.pos.domain.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.supplychain.contracts.details.DTOItemDimensionsDetail;
import com.alrito.modules.supplychain.contracts.details.DTOItemUOMLine;
import com.alrito.modules.supplychain.contracts.details.DTOSizesAndColors;
import com.alrito.modules.supplychain.contracts.entities.DTOInvItem;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemUOM;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSCustomerItemCode;
import com.alrito.pos.domain.details.POSItemDimsDetail;
import com.alrito.pos.domain.details.POSItemUnit;
import com.alrito.pos.domain.details.POSManufacturerItemCode;
import com.alrito.pos.domain.details.POSSizesAndColors;
import com.alrito.pos.domain.details.PosRevisionFileColorLine;
import com.alrito.pos.domain.details.PosRevisionFileSizeLine;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSPricesCachingUtil;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.annotations.Index;

/**
 * Child lists are mapped with cascade ALL and orphan removal, so a line removed from one of them
 * is deleted when the item is saved, and a line added is inserted with it.
 */
@Entity
public class POSItem extends POSMasterFile<DTOInvItem> implements POSHasImage {
	/**
	 * Second lookup code for the item; postCommitAction writes it as an AltCode item-code row next
	 * to the main code.
	 */
	private String altCode;
	/**
	 * Feature flags copied as they are from the DTO in updateData; being primitives, they read
	 * false on a freshly built item.
	 */
	private boolean hasLot;
	private boolean hasSerial;
	private boolean hasSize;
	private boolean hasColor;
	private boolean hasRevisions;
	private boolean hasPackages;

	/**
	 * First of five category levels, each lazy and indexed; read through getCategoryN to get a
	 * loaded object, or fetchCategoryNProxy to avoid triggering a load.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_category1")
	private POSItemCategory category1;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_category2")
	private POSItemCategory category2;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_category3")
	private POSItemCategory category3;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_category4")
	private POSItemCategory category4;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_category5")
	private POSItemCategory category5;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_section")
	private POSItemSection section;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_brand")
	private POSItemBrand brand;

	/**
	 * Taken from the DTO's primary UOM base unit in updateData.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSUnit baseUnit;

	/**
	 * Falls back to the base unit when the DTO gives no default sales unit; createPriceRequest
	 * prices in this unit unless an item code supplies its own.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSUnit defaultSalesUnit;

	/**
	 * Holds only the DTO lines whose doNotUseInPOS is false or null; lineNumber stores each line's
	 * list position.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posItem")
	@OrderColumn(name = "lineNumber")
	@JsonIgnore
	private List<POSSizesAndColors> sizesAndColors;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posItem")
	@OrderColumn(name = "lineNumber")
	@JsonIgnore
	private List<POSCustomerItemCode> customerCodes;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posItem")
	@OrderColumn(name = "lineNumber")
	@JsonIgnore
	private List<POSManufacturerItemCode> manfCodes;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posItem")
	@OrderColumn(name = "lineNumber")
	@JsonIgnore
	private List<POSItemRevision> revisions;

	/**
	 * Primary unit lines come first, followed by secondary lines, both in DTO order.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posItem")
	@OrderColumn(name = "lineNumber")
	@JsonIgnore
	private List<POSItemUnit> units;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSTaxPlan taxPlan;

	/**
	 * Nullable flags whose getters report null as false.
	 */
	private Boolean returnable;
	private Boolean sellable;
	private Boolean replaceable;
	private Boolean alwaysFree;
	/**
	 * Rack codes joined by the _#_ marker, for example "_#_A1_#_B2_#_"; built up by
	 * updateItemDimLine.
	 */
	private String racksCodes;
	/**
	 * Null is reported as true by isHasImage; updateData always sets it explicitly.
	 */
	private Boolean hasImage;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemConfig itemConfig;

	/**
	 * First of ten class levels; each follows the same lazy getter and raw-id fetcher pattern as
	 * the categories.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass1")
	private POSItemClass1 itemClass1;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass2")
	private POSItemClass2 itemClass2;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass3")
	private POSItemClass3 itemClass3;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass4")
	private POSItemClass4 itemClass4;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass5")
	private POSItemClass5 itemClass5;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass6")
	private POSItemClass6 itemClass6;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass7")
	private POSItemClass7 itemClass7;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass8")
	private POSItemClass8 itemClass8;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass9")
	private POSItemClass9 itemClass9;

	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "index_itemClass10")
	private POSItemClass10 itemClass10;

	private String itemType;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSVendor defaultSupplier;

	/**
	 * Dimension lines, one per DTO detail; they also feed racksCodes.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posItem")
	@OrderColumn(name = "lineNumber")
	@JsonIgnore
	private List<POSItemDimsDetail> details;

	private Boolean subjectToRSD;

	/**
	 * isSize is unboxed here, so passing a null Boolean throws NullPointerException.
	 */
	public static Map<String, String> fetchSizesAndColors(POSItem item, Boolean isSize) {
		return isSize ? fetchSizes(item) : fetchColors(item);
	}

	/**
	 * Narrows the item's size or colour map to what one revision file lists; an empty id or a
	 * revision with no file falls back to the full map. Example: item sizes S, M, L and a revision
	 * file listing M and XL give a map holding only M, because retainAll drops S and L and cannot
	 * add XL.
	 */
	public static Map<String, String> fetchSizesAndColors(POSItem item, Boolean isSize, String revisionId) {
		if (ObjectChecker.isEmptyOrNull(revisionId)) {
			return POSItem.fetchSizesAndColors(item, isSize);
		}
		PosRevisionFile revisionFile = findRevisionFile(item, revisionId);
		if (revisionFile == null) {
			return POSItem.fetchSizesAndColors(item, isSize);
		}
		// A fresh map from fetchSizes or fetchColors, so trimming its key set here leaves the
		// item's lines untouched.
		Map<String, String> allSizesOrColors = POSItem.fetchSizesAndColors(item, isSize);
		if (isSize) {
			// Blank size entries in the revision file are ignored rather than matched.
			Set<String> revisionSizes = revisionFile.getSizes().stream().map(PosRevisionFileSizeLine::getSize)
					.filter(ObjectChecker::isNotEmptyOrNull).collect(Collectors.toSet());
			allSizesOrColors.keySet().retainAll(revisionSizes);
		} else {
			Set<String> revisionColors = revisionFile.getColors().stream().map(PosRevisionFileColorLine::getColor)
					.filter(ObjectChecker::isNotEmptyOrNull).collect(Collectors.toSet());
			allSizesOrColors.keySet().retainAll(revisionColors);
		}

		return allSizesOrColors;

	}

	/**
	 * Returns the file of the first revision whose id matches and whose file is not empty; null
	 * when the item is null, the id is empty or nothing matches.
	 */
	public static PosRevisionFile findRevisionFile(POSItem item, String revisionId) {
		if (item == null || ObjectChecker.isEmptyOrNull(revisionId)) {
			return null;
		}
		return item.getRevisions().stream().filter(r -> ObjectChecker.areEqual(r.getRevisionId(), revisionId)
				&& ObjectChecker.isNotEmptyOrNull(r.getRevisionFile())).map(POSItemRevision::getRevisionFile)
				.findFirst().orElse(null);
	}

	/**
	 * Creates the list on first access so callers can add lines without a null check; every
	 * child-list getter below does the same.
	 */
	public List<POSItemDimsDetail> getDetails() {
		if (details == null) {
			details = new ArrayList<>();
		}
		return details;
	}

	public void setDetails(List<POSItemDimsDetail> details) {
		this.details = details;
	}

	public POSItemClass1 getItemClass1() {
		// Stores the materialized object back into the field, so later calls and the raw-field
		// fetchers see the loaded entity rather than the proxy.
		return itemClass1 = POSPersister.materialize(POSItemClass1.class, itemClass1);
	}

	public void setItemClass1(POSItemClass1 itemClass1) {
		this.itemClass1 = itemClass1;
	}

	public POSItemClass2 getItemClass2() {
		return itemClass2 = POSPersister.materialize(POSItemClass2.class, itemClass2);
	}

	public void setItemClass2(POSItemClass2 itemClass2) {
		this.itemClass2 = itemClass2;
	}

	public POSItemClass3 getItemClass3() {
		return itemClass3 = POSPersister.materialize(POSItemClass3.class, itemClass3);
	}

	public void setItemClass3(POSItemClass3 itemClass3) {
		this.itemClass3 = itemClass3;
	}

	public POSItemClass4 getItemClass4() {
		return itemClass4 = POSPersister.materialize(POSItemClass4.class, itemClass4);
	}

	public void setItemClass4(POSItemClass4 itemClass4) {
		this.itemClass4 = itemClass4;
	}

	public POSItemClass5 getItemClass5() {
		return itemClass5 = POSPersister.materialize(POSItemClass5.class, itemClass5);
	}

	public void setItemClass5(POSItemClass5 itemClass5) {
		this.itemClass5 = itemClass5;
	}

	public POSItemClass6 getItemClass6() {
		return itemClass6 = POSPersister.materialize(POSItemClass6.class, itemClass6);
	}

	public void setItemClass6(POSItemClass6 itemClass6) {
		this.itemClass6 = itemClass6;
	}

	public POSItemClass7 getItemClass7() {
		return itemClass7 = POSPersister.materialize(POSItemClass7.class, itemClass7);
	}

	public void setItemClass7(POSItemClass7 itemClass7) {
		this.itemClass7 = itemClass7;
	}

	public POSItemClass8 getItemClass8() {
		return itemClass8 = POSPersister.materialize(POSItemClass8.class, itemClass8);
	}

	public void setItemClass8(POSItemClass8 itemClass8) {
		this.itemClass8 = itemClass8;
	}

	public POSItemClass9 getItemClass9() {
		return itemClass9 = POSPersister.materialize(POSItemClass9.class, itemClass9);
	}

	public void setItemClass9(POSItemClass9 itemClass9) {
		this.itemClass9 = itemClass9;
	}

	public POSItemClass10 getItemClass10() {
		return itemClass10 = POSPersister.materialize(POSItemClass10.class, itemClass10);
	}

	public void setItemClass10(POSItemClass10 itemClass10) {
		this.itemClass10 = itemClass10;
	}

	public POSTaxPlan getTaxPlan() {
		// Same write-back pattern as the class getters.
		return taxPlan = POSPersister.materialize(POSTaxPlan.class, taxPlan);
	}

	/**
	 * Reads the raw taxPlan field, so no load is triggered; null when no tax plan is set.
	 */
	public UUID fetchTaxPlanId() {
		return fetchId(taxPlan);
	}

	/**
	 * Null-safe id of any master-file reference.
	 */
	private UUID fetchId(POSMasterFile masterFile) {
		if (masterFile == null) {
			return null;
		}
		return masterFile.getId();
	}

	public void setTaxPlan(POSTaxPlan taxPlan) {
		this.taxPlan = taxPlan;
	}

	public POSItemCategory getCategory1() {
		return category1 = POSPersister.materialize(POSItemCategory.class, category1);
	}

	/**
	 * Returns the field as currently held: a lazy proxy if getCategory1 has not yet been called,
	 * otherwise the materialized object.
	 */
	public POSItemCategory fetchCategory1Proxy() {
		return category1;
	}

	public void setCategory1(POSItemCategory category1) {
		this.category1 = category1;
	}

	public POSItemCategory getCategory2() {
		return category2 = POSPersister.materialize(POSItemCategory.class, category2);
	}

	public POSItemCategory fetchCategory2Proxy() {
		return category2;
	}

	public void setCategory2(POSItemCategory category2) {
		this.category2 = category2;
	}

	public POSItemCategory getCategory3() {
		return category3 = POSPersister.materialize(POSItemCategory.class, category3);
	}

	public POSItemCategory fetchCategory3Proxy() {
		return category3;
	}

	public void setCategory3(POSItemCategory category3) {
		this.category3 = category3;
	}

	public POSItemCategory getCategory4() {
		return category4 = POSPersister.materialize(POSItemCategory.class, category4);
	}

	public POSItemCategory fetchCategory4Proxy() {
		return category4;
	}

	public void setCategory4(POSItemCategory category4) {
		this.category4 = category4;
	}

	public POSItemCategory getCategory5() {
		return category5 = POSPersister.materialize(POSItemCategory.class, category5);
	}

	public POSItemCategory fetchCategory5Proxy() {
		return category5;
	}

	public void setCategory5(POSItemCategory category5) {
		this.category5 = category5;
	}

	public POSItemSection getSection() {
		return section = POSPersister.materialize(POSItemSection.class, section);
	}

	/**
	 * Raw section field, proxy or loaded, without materializing.
	 */
	public POSItemSection fetchItemSectionProxy() {
		return section;
	}

	public void setSection(POSItemSection section) {
		this.section = section;
	}

	/**
	 * No-argument constructor required by JPA to instantiate the entity.
	 */
	public POSItem() {
	}

	/**
	 * Passes code and both names to POSMasterFile.
	 */
	public POSItem(String code, String name1, String name2) {
		super(code, name1, name2);
	}

	public boolean isHasLot() {
		return hasLot;
	}

	public void setHasLot(boolean hasLot) {
		this.hasLot = hasLot;
	}

	public boolean isHasSerial() {
		return hasSerial;
	}

	public void setHasSerial(boolean hasSerial) {
		this.hasSerial = hasSerial;
	}

	public boolean isHasSize() {
		return hasSize;
	}

	public void setHasSize(boolean hasSize) {
		this.hasSize = hasSize;
	}

	public boolean isHasColor() {
		return hasColor;
	}

	public void setHasColor(boolean hasColor) {
		this.hasColor = hasColor;
	}

	public boolean isHasRevisions() {
		return hasRevisions;
	}

	public void setHasRevisions(boolean hasRevisions) {
		this.hasRevisions = hasRevisions;
	}

	public boolean isHasPackages() {
		return hasPackages;
	}

	public void setHasPackages(boolean hasPackages) {
		this.hasPackages = hasPackages;
	}

	public List<POSSizesAndColors> getSizesAndColors() {
		if (sizesAndColors == null) {
			sizesAndColors = new ArrayList<>();
		}
		return sizesAndColors;
	}

	public void setSizesAndColors(List<POSSizesAndColors> sizesAndColors) {
		this.sizesAndColors = sizesAndColors;
	}

	public List<POSCustomerItemCode> getCustomerCodes() {
		if (customerCodes == null) {
			customerCodes = new ArrayList<>();
		}
		return customerCodes;
	}

	public void setCustomerCodes(List<POSCustomerItemCode> customerCodes) {
		this.customerCodes = customerCodes;
	}

	public List<POSManufacturerItemCode> getManfCodes() {
		if (manfCodes == null) {
			manfCodes = new ArrayList<>();
		}
		return manfCodes;
	}

	public void setManfCodes(List<POSManufacturerItemCode> manfCodes) {
		this.manfCodes = manfCodes;
	}

	public List<POSItemRevision> getRevisions() {
		if (revisions == null) {
			revisions = new ArrayList<>();
		}
		return revisions;
	}

	public void setRevisions(List<POSItemRevision> revisions) {
		this.revisions = revisions;
	}

	public List<POSItemUnit> getUnits() {
		if (units == null) {
			units = new ArrayList<>();
		}
		return units;
	}

	public Boolean getSubjectToRSD() {
		return subjectToRSD;
	}

	public void setSubjectToRSD(Boolean subjectToRSD) {
		this.subjectToRSD = subjectToRSD;
	}

	public void setUnits(List<POSItemUnit> units) {
		this.units = units;
	}

	@Override
	public void initializeLists() {
		getSizesAndColors().size();
		getRevisions().size();
		getUnits().size();
		getCustomerCodes().size();
		getManfCodes().size();
		getDetails().size();
	}

	@Override
	public void updateData(DTOInvItem dtoItem) {
		super.updateData(dtoItem);
		setDefaultSupplier(fromReference(dtoItem.getDefaultSupplier()));
		setItemType(dtoItem.getItemType());
		setHasColor(dtoItem.getHasColor());
		setHasLot(dtoItem.getHasLot());
		setHasPackages(dtoItem.getHasPackages());
		setHasSerial(dtoItem.getHasSerial());
		setAltCode(dtoItem.getAltCode());
		setHasRevisions(dtoItem.getHasRevisions());
		setHasSize(dtoItem.getHasSize());
		setReplaceable(dtoItem.getReplaceable());
		setReturnable(dtoItem.getReturnable());
		setSellable(dtoItem.getSellable());
		setAlwaysFree(dtoItem.getAlwaysFree());
		// The primary UOM is dereferenced without a check, so the DTO must always carry one.
		DTOItemUOM primaryUOM = dtoItem.getPrimaryUOM();
		setBaseUnit(fromReference(primaryUOM.getBaseUnit()));
		// Example: a DTO with base unit PCS and no default sales unit gives PCS for both fields.
		setDefaultSalesUnit(fromReference(ObjectChecker.getFirstNotNullObj(primaryUOM.getDefaultSalesUnit(), primaryUOM.getBaseUnit())));

		setTaxPlan(fromReference(dtoItem.getTaxPlan()));

		// Clearing first and then regrowing to the DTO's length lets orphan removal delete the old
		// rows; the loop below relies on the list matching the DTO list's size index for index.
		getRevisions().clear();
		CollectionsUtility.makeSecondSameSize(dtoItem.getRevisions(), getRevisions(), () -> new POSItemRevision());
		for (int i = 0; i < dtoItem.getRevisions().size(); i++) {
			getRevisions().get(i).updateRevision(dtoItem.getRevisions().get(i));
			// The child side owns the mappedBy relation, so each new line must point back at this
			// item or its foreign key is left unset.
			getRevisions().get(i).setPosItem(this);
		}

		// Lines flagged doNotUseInPOS are dropped before sizing, so indexes below follow the
		// filtered list, not the DTO's original list.
		List<DTOSizesAndColors> sizesAndColorsDtos = dtoItem.getSizesAndColors().stream()
				.filter(l -> ObjectChecker.isFalseOrNull(l.getDoNotUseInPOS())).toList();

		getSizesAndColors().clear();
		CollectionsUtility.makeSecondSameSize(sizesAndColorsDtos, getSizesAndColors(), POSSizesAndColors::new);
		for (int i = 0; i < sizesAndColorsDtos.size(); i++) {
			getSizesAndColors().get(i).updateColorAndSize(sizesAndColorsDtos.get(i));
			getSizesAndColors().get(i).setPosItem(this);
		}

		getCustomerCodes().clear();
		CollectionsUtility.makeSecondSameSize(dtoItem.getCustomerCodes(), getCustomerCodes(),
				POSCustomerItemCode::new);
		for (int i = 0; i < dtoItem.getCustomerCodes().size(); i++) {
			// Copies each customer code line from the DTO, then links it back to this item.
			getCustomerCodes().get(i).updateDate(dtoItem.getCustomerCodes().get(i));
			getCustomerCodes().get(i).setPosItem(this);
		}

		getManfCodes().clear();
		CollectionsUtility.makeSecondSameSize(dtoItem.getManfCodes(), getManfCodes(), POSManufacturerItemCode::new);
		for (int i = 0; i < dtoItem.getManfCodes().size(); i++) {
			getManfCodes().get(i).updateDate(dtoItem.getManfCodes().get(i));
			getManfCodes().get(i).setPosItem(this);
		}

		getUnits().clear();
		// The list is sized to the primary units only; secondary units are appended afterwards.
		CollectionsUtility.makeSecondSameSize(dtoItem.getPrimaryUnits(), getUnits(), POSItemUnit::new);
		for (int i = 0; i < dtoItem.getPrimaryUnits().size(); i++) {
			var primaryLine = dtoItem.getPrimaryUnits().get(i);
			// Lines are filled in place by index, so a line whose DTO entry has no UOM stays in
			// the list empty.
			updateUnitLine(i, primaryLine);
		}

		// Clears the cache held by POSPricesCachingUtil; the cachedPrices map in this class is not
		// touched here.
		POSPricesCachingUtil.clearCache();
		// Secondary lines go after the primaries: with 2 primary and 3 secondary units,
		// secondaries fill indexes 2, 3 and 4.
		int primaryCount = dtoItem.getPrimaryUnits().size();
		for (int i = 0; i < dtoItem.getSecondaryUnits().size(); i++) {
			var secondaryLine = dtoItem.getSecondaryUnits().get(i);
			getUnits().add(new POSItemUnit());
			updateUnitLine(primaryCount + i, secondaryLine);
		}

		// Seeds the marker so every appended code ends up bracketed: "" becomes "_#_", and adding
		// A1 gives "_#_A1_#_". Codes already present are kept across updates.
		if (ObjectChecker.isEmptyOrNull(getRacksCodes())) {
			setRacksCodes("_#_");
		}
		getDetails().clear();
		// Details are rebuilt like the other lists; each line may also add a rack code to
		// racksCodes.
		CollectionsUtility.makeSecondSameSize(dtoItem.getDetails(), getDetails(), POSItemDimsDetail::new);
		for (int i = 0; i < dtoItem.getDetails().size(); i++) {
			DTOItemDimensionsDetail line = dtoItem.getDetails().get(i);
			updateItemDimLine(i, line);
		}
		// Removes the stored image for this item id before the flag is recomputed from the DTO.
		POSResourcesUtil.deleteOldImg(getId());
		// A missing main file or one with zero data length both mean no image.
		if (dtoItem.getMainFile() == null || dtoItem.getMainFile().getDataLength() == 0) {
			setHasImage(false);
		} else {
			setHasImage(true);
		}
		setCategory1(fromReference(dtoItem.getCategory1()));
		setCategory2(fromReference(dtoItem.getCategory2()));
		setCategory3(fromReference(dtoItem.getCategory3()));
		setCategory4(fromReference(dtoItem.getCategory4()));
		setCategory5(fromReference(dtoItem.getCategory5()));

		setSection(fromReference(dtoItem.getSection()));
		setBrand(fromReference(dtoItem.getBrand()));
		setItemConfig(fromReference(dtoItem.getConfigurations()));

		setItemClass1(fromReference(dtoItem.getItemClass1()));
		setItemClass2(fromReference(dtoItem.getItemClass2()));
		setItemClass3(fromReference(dtoItem.getItemClass3()));
		setItemClass4(fromReference(dtoItem.getItemClass4()));
		setItemClass5(fromReference(dtoItem.getItemClass5()));
		setItemClass6(fromReference(dtoItem.getItemClass6()));
		setItemClass7(fromReference(dtoItem.getItemClass7()));
		setItemClass8(fromReference(dtoItem.getItemClass8()));
		setItemClass9(fromReference(dtoItem.getItemClass9()));
		setItemClass10(fromReference(dtoItem.getItemClass10()));

		setSubjectToRSD(dtoItem.getSubjectToRSD());
		// clear cached data
		POSResourcesUtil.clearCachedFavourites();
		// Drops this item's entry from the tax-plan cache, since its tax plan may have changed
		// above.
		POSResourcesUtil.removeItemFromTaxPlanCache(getId());
	}

	/**
	 * Fills the detail line at index i from the DTO, which must already exist because updateData
	 * sized the list first.
	 */
	private void updateItemDimLine(int i, DTOItemDimensionsDetail line) {
		// The line's id comes from the DTO's string id, converted to a UUID.
		getDetails().get(i).setId(ServerStringUtils.strToUUID(line.getId()));
		getDetails().get(i).setPosItem(this);
		getDetails().get(i).setDefaultLocator(line.getDefaultLocator());
		DTOItemDimensions itemDimensions = line.getItemDimensions();
		// Without specific dimensions the line keeps only its id, item link and default locator,
		// and no rack code is recorded.
		if (itemDimensions != null && itemDimensions.getSpecificDimensions() != null) {
			getDetails().get(i).setLocation(fromReference(itemDimensions.getSpecificDimensions().getLocator()));
			getDetails().get(i).setWarehouse(fromReference(itemDimensions.getSpecificDimensions().getWarehouse()));
			// A rack code counts only when both the line's warehouse and its locator match those
			// of the main register.
			boolean rackWithSameWare = POSResourcesUtil.fileMatched(POSResourcesUtil.fetchMainRegister().getWarehouse(),
					itemDimensions.getSpecificDimensions().getWarehouse());
			boolean rackWithSameLocator = POSResourcesUtil.fileMatched(
					POSResourcesUtil.fetchMainRegister().getLocation(),
					itemDimensions.getSpecificDimensions().getLocator());

			if (line.getData() != null && ObjectChecker.isNotEmptyOrNull(line.getData().getRackCode())) {
				// Searching with markers on both sides avoids partial hits: with "_#_A10_#_"
				// stored, code A1 looks for "_#_A1_#_", finds nothing and is appended.
				if (!getRacksCodes().contains("_#_" + line.getData().getRackCode() + "_#_") && rackWithSameWare
						&& rackWithSameLocator) {
					setRacksCodes(getRacksCodes() + line.getData().getRackCode() + "_#_");
				}
			}
		}
	}

	/**
	 * Writes a unit line only when the DTO line has a UOM; otherwise the POSItemUnit at i keeps
	 * its empty values but still holds its index.
	 */
	private void updateUnitLine(int i, DTOItemUOMLine dtoUnitLine) {
		if (ObjectChecker.isNotEmptyOrNull(dtoUnitLine.getUom())) {
			getUnits().get(i).setPosItem(this);
			getUnits().get(i).setCode(dtoUnitLine.getCode());
			getUnits().get(i).setUnit(fromReference(dtoUnitLine.getUom()));
			getUnits().get(i).setReteToBase(dtoUnitLine.getRateToBase());
			getUnits().get(i).setDefaultPrice(dtoUnitLine.getDefaultPrice());
			getUnits().get(i).setMinPrice(dtoUnitLine.getMinPrice());
			getUnits().get(i).setMaxPrice(dtoUnitLine.getMaxPrice());
		}
	}

	@Override
	public void assignIds() {
		if (getRevisions() != null) {
			for (POSItemRevision posItemRevision : getRevisions()) {
				posItemRevision.getId();
			}
		}
		if (getSizesAndColors() != null) {
			for (POSSizesAndColors sizeColor : getSizesAndColors()) {
				sizeColor.getId();
			}
		}
		if (getUnits() != null) {
			for (POSItemUnit unit : getUnits()) {
				unit.getId();
			}
		}
		for (POSCustomerItemCode customerItemCode : getCustomerCodes()) {
			customerItemCode.getId();
		}
		for (POSManufacturerItemCode manufacturerItemCode : getManfCodes()) {
			manufacturerItemCode.getId();
		}
		super.assignIds();
	}

	/**
	 * Looks the item up by code; an unknown code yields an empty map rather than null.
	 */
	public static Map<String, String> fetchSizesAndColors_(String itemCode, boolean size) {
		POSItem item = POSPersister.findByCode(POSItem.class, itemCode);
		if (ObjectChecker.isEmptyOrNull(item)) {
			return new HashMap<>();
		}
		return size ? fetchSizes(item) : fetchColors(item);
	}

	/**
	 * Keys are size codes and values size names; lines with an empty size are skipped, and when
	 * two lines share a size the first line's name is kept.
	 */
	public static Map<String, String> fetchSizes(POSItem item) {
		return item.getSizesAndColors().stream().filter(l -> ObjectChecker.isNotEmptyOrNull(l.getSize()))
				.collect(Collectors.toMap(POSSizesAndColors::getSize, POSSizesAndColors::getSizeName, (o1, o2) -> o1));
	}

	/**
	 * Same as fetchSizes, keyed by colour code with colour names.
	 */
	public static Map<String, String> fetchColors(POSItem item) {
		return item.getSizesAndColors().stream().filter(l -> ObjectChecker.isNotEmptyOrNull(l.getColor()))
				.collect(Collectors.toMap(POSSizesAndColors::getColor, POSSizesAndColors::getColorName, (o1, o2) -> o1));
	}

	/**
	 * The argument may be an id or a code. Uses toMap without a merge function, so two revisions
	 * sharing a revision id throw IllegalStateException.
	 */
	public static Map<String, String> fetchRevisions(Object itemId) {
		POSItem item = POSPersister.findByIdOrCode(POSItem.class, itemId);
		if (ObjectChecker.isNotEmptyOrNull(item)) {
			return item.getRevisions().stream().filter(l -> ObjectChecker.isNotEmptyOrNull(l.getRevisionId()))
					.collect(Collectors.toMap(POSItemRevision::getRevisionId, POSItemRevision::nameByLanguage));
		}
		return new HashMap<>();
	}

	/**
	 * Returns the id of the first revision flagged as default that has a non-empty id, or null
	 * when the item is unknown or none is flagged.
	 */
	public static String findDefaultRevision(String itemCode) {
		POSItem item = POSPersister.findByCode(POSItem.class, itemCode);
		if (ObjectChecker.isNotEmptyOrNull(item)) {
			return item.getRevisions().stream().filter(l -> ObjectChecker.isNotEmptyOrNull(l.getRevisionId()))
					.filter(l -> ObjectChecker.isTrue(l.isDefaultRevision())).map(POSItemRevision::getRevisionId)
					.findFirst().orElse(null);
		}
		return null;
	}

	/**
	 * Maps unit code to display name; two units with the same code leave only the later one's
	 * name.
	 */
	public static Map<String, String> fetchItemUoms(POSItem item, String itemCode) {
		Map<String, String> itemUoms = new HashMap<String, String>();
		List<POSUnit> units = calcItemUoms(item, itemCode);
		for (POSUnit posUnit : units) {
			itemUoms.put(posUnit.getCode(), posUnit.nameByLanguage());
		}
		return itemUoms;
	}

	/**
	 * Reloads the item by id so the unit list reflects the stored state; if the item is null or
	 * the reload finds nothing, it falls back to a lookup by itemCode. Example: a detached item
	 * whose row was deleted is replaced by whatever item currently holds itemCode.
	 */
	public static List<POSUnit> calcItemUoms(POSItem item, String itemCode) {
		List<POSUnit> units = new ArrayList<>();
		if (item != null) {
			item = POSPersister.findByID(POSItem.class, item.getId());
		}

		if (item == null) {
			item = POSPersister.findByCode(POSItem.class, itemCode);
		}

		if (ObjectChecker.isNotEmptyOrNull(item)) {
			for (POSItemUnit posItemUnit : item.getUnits()) {
				// Adds each line's unit in list order, primary units first, then secondary units.
				units.add(posItemUnit.getUnit());
			}
		}
		return units;
	}

	public POSUnit getBaseUnit() {
		// Same write-back materialization as the other reference getters.
		return baseUnit = POSPersister.materialize(POSUnit.class, baseUnit);
	}

	public UUID fetchBaseUnitId() {
		return fetchId(baseUnit);
	}

	public void setBaseUnit(POSUnit baseUnit) {
		this.baseUnit = baseUnit;
	}

	public POSUnit getDefaultSalesUnit() {
		return defaultSalesUnit = POSPersister.materialize(POSUnit.class, defaultSalesUnit);
	}

	public UUID fetchDefaultSalesUnitId() {
		return fetchId(defaultSalesUnit);
	}

	public void setDefaultSalesUnit(POSUnit defaultSalesUnit) {
		this.defaultSalesUnit = defaultSalesUnit;
	}

	/**
	 * Static and shared by all items, keyed by item id or item-code id; values stay until
	 * clearUnitPriceCache runs and are not refreshed on their own.
	 */
	private static Map<UUID, BigDecimal> cachedPrices = new ConcurrentHashMap<>();

	public static void clearUnitPriceCache() {
		cachedPrices.clear();
	}

	public BigDecimal getCurrentPrice() {
		return getCurrentPrice(null);
	}

	/**
	 * Example: item id A priced with no code is cached under A; the same item priced through a box
	 * item code with id B is cached under B, so each code's unit keeps its own price.
	 */
	public BigDecimal getCurrentPrice(POSItemCode itemCode) {
		UUID key = getId();
		if (itemCode != null) {
			key = itemCode.getId();
		}
		if (cachedPrices.containsKey(key)) {
			return cachedPrices.get(key);
		}
		BigDecimal price = calcUnitPrice(itemCode);
		cachedPrices.put(key, price);
		return price;
	}

	/**
	 * Prices one unit of the item at today's date with the main register's invoice classification
	 * and asks only for the price; returns the first detail's price, or zero when there is no
	 * result or no detail.
	 */
	public BigDecimal calcUnitPrice(POSItemCode itemCode) {
		POSItemSalesPriceReq priceRequest = createPriceRequest(BigDecimal.ONE,
				POSResourcesUtil.calcInvoiceClassification(POSResourcesUtil.fetchMainRegister()), itemCode, null);
		priceRequest.setPriceOnly(true);
		POSItemSalesPriceRes result = POSSalesPriceUtil.updateLinePriceAndDiscounts(priceRequest);
		if (result != null && ObjectChecker.isNotEmptyOrNull(result.getDetails()))
			return result.getDetails().get(0).getPrice();
		else
			return BigDecimal.ZERO;
	}

	public void setCurrentPrice(BigDecimal price) {
	}

	/**
	 * Builds a single-line request for today's date; totals, discounts and the line's current
	 * price all start at zero, and the line is marked not free.
	 */
	public POSItemSalesPriceReq createPriceRequest(BigDecimal qty, POSInvoiceClassification posInvoiceClassification,
			POSItemCode itemCode, POSCustomer customer) {
		POSItemSalesPriceReq itemPriceReq = new POSItemSalesPriceReq();
		itemPriceReq.setRequestType(POSSalesPriceReqType.SingleLine);
		itemPriceReq.setValueDate(new Date());
		itemPriceReq.setDetails(new ArrayList<>());
		itemPriceReq.setAfterDiscount1(BigDecimal.ZERO);
		itemPriceReq.setAfterDiscount2(BigDecimal.ZERO);
		itemPriceReq.setAfterDiscount3(BigDecimal.ZERO);
		itemPriceReq.setInvoiceClassification(posInvoiceClassification);
		itemPriceReq.setNetValue(BigDecimal.ZERO);
		itemPriceReq.setTotalValue(BigDecimal.ZERO);
		itemPriceReq.setCustomer(customer);
		itemPriceReq.setFractionalDecimalPlaces(POSMoneyUtils.fractionalDecimalPlaces);

		POSSalesPriceReqDetail req = new POSSalesPriceReqDetail();
		itemPriceReq.getDetails().add(req);
		req.setItem(this);
		POSUnit salesUnit = this.getDefaultSalesUnit();
		// An item code that carries its own unit overrides the default sales unit, so a box code
		// is priced per box.
		if (itemCode != null && itemCode.getUnit() != null) {
			salesUnit = itemCode.getUnit();
		}
		req.setUom(salesUnit);
		req.setQty(qty);
		req.setCurrentPrice(BigDecimal.ZERO);
		req.setDiscount1Percent(BigDecimal.ZERO);
		req.setDiscount2Percent(BigDecimal.ZERO);
		// Null when no item code is given, so the line then carries no specific dimensions.
		req.setSpecificDimensions(createItemSpecificDims(itemCode));
		req.setFree(false);
		return itemPriceReq;
	}

	/**
	 * Only SizeAndColor and Revision codes add data; any other code type yields an empty
	 * dimensions object, not null.
	 */
	private static POSItemSpecificDimensions createItemSpecificDims(POSItemCode itemCode) {
		if (itemCode == null) {
			return null;
		}
		POSItemSpecificDimensions itemSpecificDimensions = new POSItemSpecificDimensions();
		if (ObjectChecker.areEqual(itemCode.getCodeType(), POSItemCodeType.SizeAndColor)) {
			itemSpecificDimensions.setSize(itemCode.getSize());
			itemSpecificDimensions.setColor(itemCode.getColor());
			itemSpecificDimensions.setColorName(itemCode.getColorName());
			itemSpecificDimensions.setSizeName(itemCode.getSizeName());
		}
		if (ObjectChecker.areEqual(itemCode.getCodeType(), POSItemCodeType.Revision)) {
			itemSpecificDimensions.setRevisionId(itemCode.getRevision());
		}
		return itemSpecificDimensions;
	}

	public boolean containsColor(String color) {
		// Linear scan over the size/colour lines, comparing with ObjectChecker.areEqual; true on
		// the first match.
		for (POSSizesAndColors sizesAndColors : getSizesAndColors()) {
			if (ObjectChecker.areEqual(color, sizesAndColors.getColor())) {
				return true;
			}
		}
		return false;
	}

	public boolean containsSize(String size) {
		for (POSSizesAndColors sizesAndColors : getSizesAndColors()) {
			if (ObjectChecker.areEqual(size, sizesAndColors.getSize())) {
				return true;
			}
		}
		return false;
	}

	public boolean containsRevsision(String revision) {
		// Linear scan over revisions by revision id, same matching as containsColor.
		for (POSItemRevision revisions : getRevisions()) {
			if (ObjectChecker.areEqual(revision, revisions.getRevisionId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void postCommitAction(Session session) {
		// Matches on item id or on this item's code, so a row held under the same code by a
		// different item is removed too.
		List<POSItemCode> oldCodes = POSPersister.listAll(POSItemCode.class, " where itemId =:item or code = :code",
				POSPersister.params("item", getId(), "code", getCode()), "");
		POSPersister.deleteAll(oldCodes);
		// The main code row carries both names of the item.
		POSItemCode itemCode = new POSItemCode();
		itemCode.setCode(getCode());
		itemCode.setCodeType(POSItemCodeType.Code);
		itemCode.setItemId(getId());
		itemCode.setName1(getName1());
		itemCode.setName2(getName2());
		POSPersister.saveOrUpdate(itemCode, session);
		POSItemCode itemAltCode = new POSItemCode();
		itemAltCode.setCode(getAltCode());
		itemAltCode.setCodeType(POSItemCodeType.AltCode);
		itemAltCode.setItemId(getId());
		itemAltCode.setName1(getName1());
		itemAltCode.setName2(getName2());
		POSPersister.saveOrUpdate(itemAltCode, session);

		// One Revision row per revision, carrying its names, revision id and default unit.
		for (POSItemRevision posItemRevision : getRevisions()) {
			POSItemCode itemRevCode = createPOSItemCode(posItemRevision.getCode(), POSItemCodeType.Revision,
					posItemRevision.getDefaultUnit());
			itemRevCode.setName1(posItemRevision.getName1());
			itemRevCode.setName2(posItemRevision.getName2());
			itemRevCode.setRevision(posItemRevision.getRevisionId());
			itemRevCode.setUnit(posItemRevision.getDefaultUnit());
			POSPersister.saveOrUpdate(itemRevCode, session);
		}
		// One SizeAndColor row per line, carrying size and colour codes and names so
		// createItemSpecificDims can rebuild the dimensions when pricing.
		for (POSSizesAndColors posItemSizeColor : getSizesAndColors()) {
			POSItemCode itemSizeColor = createPOSItemCode(posItemSizeColor.getCode(),
					POSItemCodeType.SizeAndColor, posItemSizeColor.getPosUnit());
			itemSizeColor.setName1(posItemSizeColor.getName1());
			itemSizeColor.setName2(posItemSizeColor.getName2());
			itemSizeColor.setSize(posItemSizeColor.getSize());
			itemSizeColor.setColor(posItemSizeColor.getColor());
			itemSizeColor.setColorName(posItemSizeColor.getColorName());
			itemSizeColor.setSizeName(posItemSizeColor.getSizeName());
			POSPersister.saveOrUpdate(itemSizeColor, session);
		}
		// Customer and manufacturer rows get code, type, item id and unit only; no names are set
		// for them.
		for (POSCustomerItemCode posCustomerItemCode : getCustomerCodes()) {
			var posItemCode = createPOSItemCode(posCustomerItemCode.getCode(), POSItemCodeType.CustomerCode,
					posCustomerItemCode.getPosUnit());
			POSPersister.saveOrUpdate(posItemCode, session);
		}
		for (POSManufacturerItemCode posManufacturerItemCode : getManfCodes()) {
			var posItemCode = createPOSItemCode(posManufacturerItemCode.getCode(), POSItemCodeType.ManfCode,
					posManufacturerItemCode.getPosUnit());
			POSPersister.saveOrUpdate(posItemCode, session);
		}
		for (POSItemUnit unitLine : getUnits()) {
			// Unit lines without a code, including empty ones left by updateUnitLine, produce no
			// UOM row.
			if (ObjectChecker.isNotEmptyOrNull(unitLine.getCode())) {
				POSItemCode uomLine = createPOSItemCode(unitLine.getCode(), POSItemCodeType.UOM, unitLine.getUnit());
				uomLine.setUnit(unitLine.getUnit());
				POSPersister.saveOrUpdate(uomLine, session);
			}
		}
	}

	/**
	 * Sets only code, type, item id and unit; callers add names or dimensions when the row needs
	 * them.
	 */
	private POSItemCode createPOSItemCode(String code, POSItemCodeType codeType, POSUnit unit) {
		var posItemCode = new POSItemCode();
		posItemCode.setCode(code);
		posItemCode.setCodeType(codeType);
		posItemCode.setItemId(getId());
		posItemCode.setUnit(unit);
		return posItemCode;
	}

	@Override
	public String calcNamaEntityType() {
		return "InvItem";
	}

	public String getAltCode() {
		return altCode;
	}

	public void setAltCode(String altCode) {
		this.altCode = altCode;
	}

	public Boolean getReturnable() {
		// A null flag reads as false; getReplaceable, getSellable and getAlwaysFree follow the
		// same rule.
		if (ObjectChecker.isEmptyOrNull(returnable)) {
			return false;
		}
		return returnable;
	}

	public void setReturnable(Boolean returnable) {
		this.returnable = returnable;
	}

	public Boolean getReplaceable() {
		if (ObjectChecker.isEmptyOrNull(replaceable)) {
			return false;
		}
		return replaceable;
	}

	public void setReplaceable(Boolean replaceable) {
		this.replaceable = replaceable;
	}

	public String getRacksCodes() {
		// Stores an empty string on first read, so updateData and updateItemDimLine can
		// concatenate without a null check.
		if (racksCodes == null) {
			racksCodes = "";
		}
		return racksCodes;
	}

	public void setRacksCodes(String racksCodes) {
		this.racksCodes = racksCodes;
	}

	@Override
	public Boolean isHasImage() {
		// An item whose flag was never set is treated as having an image.
		if (hasImage == null) {
			return true;
		}
		return hasImage;
	}

	@Override
	public void setHasImage(Boolean hasImage) {
		this.hasImage = hasImage;
	}

	public POSItemBrand getBrand() {
		return brand = POSPersister.materialize(POSItemBrand.class, brand);
	}

	public POSItemBrand fetchBrandProxy() {
		return brand;
	}

	public void setBrand(POSItemBrand brand) {
		this.brand = brand;
	}

	public POSItemConfig getItemConfig() {
		return itemConfig = POSPersister.materialize(POSItemConfig.class, itemConfig);
	}

	public void setItemConfig(POSItemConfig itemConfig) {
		this.itemConfig = itemConfig;
	}

	public Boolean getSellable() {
		if (ObjectChecker.isEmptyOrNull(sellable)) {
			return false;
		}
		return sellable;
	}

	public void setSellable(Boolean sellable) {
		this.sellable = sellable;
	}

	public Boolean getAlwaysFree() {
		if (ObjectChecker.isEmptyOrNull(alwaysFree)) {
			return false;
		}
		return alwaysFree;
	}

	public void setAlwaysFree(Boolean alwaysFree) {
		this.alwaysFree = alwaysFree;
	}

	@Override
	public void postDeleteActions() {
		// Bulk-deletes the lookup codes by item id only; rows are not matched by code here as they
		// are in postCommitAction.
		POSPersister.execute("delete from " + POSItemCode.class.getSimpleName() + " where itemId = :itemId", "itemId",
				id);
	}

	@Override
	public boolean canSearchOn() {
		// Searching on the item code is allowed only when the security check for that capability
		// succeeds.
		return POSSecurityUtil.userCan(POSSecurityCapability.CanSearchOnItemCode).isSucceeded();
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		// Base search columns, plus racksCodes when the UI settings ask for rack code fields.
		List<String> fields = new ArrayList<>(Arrays.asList("code", "name1", "name2"));
		if (ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getAddRackCodeFields())) {
			fields.add("racksCodes");
		}
		return creatorUtil.createColumns(fields);
	}

	@Override
	public List<POSTableColumn> createCalculatedColumnList(TableCellCreatorUtil creatorUtil) {
		// Adds the computed currentPrice column only when the POS config enables it; otherwise
		// returns an empty list.
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getAddPriceColToItemSearch())) {
			return creatorUtil.createColumns(Arrays.asList("currentPrice"));
		} else {
			return new ArrayList<POSTableColumn>();
		}
	}

	@Override
	public List<String> filterByFields() {
		// Adds racksCodes to the list returned by the superclass, in place, under the same UI
		// setting as createColumnList.
		List filterBy = super.filterByFields();
		if (ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getAddRackCodeFields())) {
			filterBy.add("racksCodes");
		}
		return filterBy;
	}

	@Override
	public boolean notAllowedToBeSelected(NamaSearchBox searchBox) {
		// Returns true whenever the search box is not used in a report, so the item can be
		// selected only from report searches.
		return !searchBox.isUsedInReport();
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public POSVendor getDefaultSupplier() {
		return defaultSupplier = POSPersister.materialize(POSVendor.class, defaultSupplier);
	}

	public void setDefaultSupplier(POSVendor defaultSupplier) {
		this.defaultSupplier = defaultSupplier;
	}

	@Override
	public void initializeSearchLevelLists() {
		// Only units are loaded for search-level use, unlike initializeLists, which loads every
		// child list.
		getUnits().size();

	}

	/**
	 * These id fetchers read the raw fields, so a lazy proxy is not loaded and null references
	 * give null.
	 */
	public UUID fetchSectionId() {
		return fetchId(section);
	}

	public UUID fetchClass1Id() {
		return fetchId(itemClass1);
	}

	public UUID fetchClass2Id() {
		return fetchId(itemClass2);
	}

	public UUID fetchClass3Id() {
		return fetchId(itemClass3);
	}

	public UUID fetchClass4Id() {
		return fetchId(itemClass4);
	}

	public UUID fetchClass5Id() {
		return fetchId(itemClass5);
	}

	public UUID fetchClass6Id() {
		return fetchId(itemClass6);
	}

	public UUID fetchClass7Id() {
		return fetchId(itemClass7);
	}

	public UUID fetchClass8Id() {
		return fetchId(itemClass8);
	}

	public UUID fetchClass9Id() {
		return fetchId(itemClass9);
	}

	public UUID fetchClass10Id() {
		return fetchId(itemClass10);
	}

}
