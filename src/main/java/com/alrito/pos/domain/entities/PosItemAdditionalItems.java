/*
 * Stores the POS display settings for an item's extra choices (revisions, colors, sizes) as a JPA
 * entity, together with ten ordered lists of additional-item lines and a list of settings lines.
 * updateData is the single path that fills it from a DTO. It first copies the basic item
 * reference, flags, orders, display methods and titles. It then clears and rebuilds every child
 * list from converted DTO lines, pointing each new line back at this entity, and finally clears
 * the additional-items map held by POSResourcesUtil. Getters turn nulls into defaults (false, an
 * empty list, a resource title), and initializeLists touches every lazy list so it gets loaded.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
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
import com.alrito.modules.namapos.contracts.entities.DTONamaPosItemAdditionalItems;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.PosAdditionalItems1;
import com.alrito.pos.domain.details.PosAdditionalItems10;
import com.alrito.pos.domain.details.PosAdditionalItems2;
import com.alrito.pos.domain.details.PosAdditionalItems3;
import com.alrito.pos.domain.details.PosAdditionalItems4;
import com.alrito.pos.domain.details.PosAdditionalItems5;
import com.alrito.pos.domain.details.PosAdditionalItems6;
import com.alrito.pos.domain.details.PosAdditionalItems7;
import com.alrito.pos.domain.details.PosAdditionalItems8;
import com.alrito.pos.domain.details.PosAdditionalItems9;
import com.alrito.pos.domain.details.PosAdditionalItemsLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Entity
public class PosItemAdditionalItems extends POSMasterFile<DTONamaPosItemAdditionalItems> {

	/**
	 * These three are always written together by updateData: all copied from the DTO's basic item
	 * reference, or all set to null when that reference is empty.
	 */
	private UUID basicItemID;
	private String basicItemType, basicItemCode;

	/**
	 * The show flags may be null in storage; their getters replace null with false and write it
	 * back into the field, so reading a flag can change the entity's state.
	 */
	private Boolean showItemRevisions;
	/**
	 * The order values are stored as received and may be null; the getters pass them through
	 * ObjectChecker.toZeroIfNull rather than returning the raw field.
	 */
	private Integer itemRevisionsOrder;
	private String itemRevisionsDisplayMethod;
	private Boolean showItemColors;
	private Integer itemColorsOrder;
	private String itemColorsDisplayMethod;
	private Boolean showItemSizes;
	private Integer itemSizesOrder;
	private String itemSizesDisplayMethod;
	/**
	 * updateData stores these titles through ObjectChecker.toStringOrEmpty. Whenever
	 * ObjectChecker.isEmptyOrNull reports one as empty or null, its getter returns a
	 * POSResourcesUtil.id lookup instead, so the stored value and the value read back can differ.
	 */
	private String revisionsTitleInPos;
	private String colorsTitleInPos;
	private String sizesTitleInPos;
	/**
	 * The required flags get no default: their getters return the raw field, which stays null
	 * whenever the DTO sent null.
	 */
	private Boolean makeItemRevisionsRequired;
	private Boolean makeItemColorsRequired;
	private Boolean makeItemSizesRequired;
	/**
	 * No default is applied to this value, so the getter can return null.
	 */
	private Integer additionalItemsCountPerPage;

	/**
	 * mappedBy "addItems" makes each child's addItems field the owning side, which is why
	 * updateData calls setAddItems(this) on every line. The lineNumber order column saves each
	 * line's list position. orphanRemoval deletes lines that are dropped from the list.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems1> additionalItems1;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems2> additionalItems2;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems3> additionalItems3;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems4> additionalItems4;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems5> additionalItems5;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems6> additionalItems6;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems7> additionalItems7;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems8> additionalItems8;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems9> additionalItems9;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItems10> additionalItems10;

	/**
	 * Settings lines use the same owning field, ordering and orphan removal as the ten item lists,
	 * but are filled from the DTO's getAdditionalItemsSettings.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "addItems")
	@OrderColumn(name = "lineNumber")
	private List<PosAdditionalItemsLine> additionalItemsSettings;

	/**
	 * Calling size() on each lazy collection makes the persistence provider load it now, so the
	 * lists can still be read after the persistence context closes. Because every getter swaps
	 * null for an empty ArrayList, a list never loaded from storage just becomes empty here.
	 */
	@Override
	public void initializeLists() {
		getAdditionalItems1().size();
		getAdditionalItems2().size();
		getAdditionalItems3().size();
		getAdditionalItems4().size();
		getAdditionalItems5().size();
		getAdditionalItems6().size();
		getAdditionalItems7().size();
		getAdditionalItems8().size();
		getAdditionalItems9().size();
		getAdditionalItems10().size();
		getAdditionalItemsSettings().size();
	}

	public UUID getBasicItemID() {
		return basicItemID;
	}

	public void setBasicItemID(UUID basicItemID) {
		this.basicItemID = basicItemID;
	}

	public String getBasicItemType() {
		return basicItemType;
	}

	public void setBasicItemType(String basicItemType) {
		this.basicItemType = basicItemType;
	}

	public String getBasicItemCode() {
		return basicItemCode;
	}

	public void setBasicItemCode(String basicItemCode) {
		this.basicItemCode = basicItemCode;
	}

	/**
	 * Reading with a null field stores false, so later reads and any persisted state see false
	 * rather than null.
	 */
	public Boolean getShowItemRevisions() {
		if (showItemRevisions == null)
			showItemRevisions = false;
		return showItemRevisions;
	}

	public void setShowItemRevisions(Boolean showItemRevisions) {
		this.showItemRevisions = showItemRevisions;
	}

	/**
	 * The same conversion is used by the colors and sizes order getters.
	 */
	public Integer getItemRevisionsOrder() {
		return ObjectChecker.toZeroIfNull(itemRevisionsOrder);
	}

	public void setItemRevisionsOrder(Integer itemRevisionsOrder) {
		this.itemRevisionsOrder = itemRevisionsOrder;
	}

	public String getItemRevisionsDisplayMethod() {
		return itemRevisionsDisplayMethod;
	}

	public void setItemRevisionsDisplayMethod(String displayMethod) {
		this.itemRevisionsDisplayMethod = displayMethod;
	}

	public Boolean getShowItemColors() {
		if (showItemColors == null)
			showItemColors = false;
		return showItemColors;
	}

	public void setShowItemColors(Boolean showItemColors) {
		this.showItemColors = showItemColors;
	}

	public Integer getItemColorsOrder() {
		return ObjectChecker.toZeroIfNull(itemColorsOrder);
	}

	public void setItemColorsOrder(Integer itemColorsOrder) {
		this.itemColorsOrder = itemColorsOrder;
	}

	public String getItemColorsDisplayMethod() {
		return itemColorsDisplayMethod;
	}

	public void setItemColorsDisplayMethod(String displayMethod) {
		this.itemColorsDisplayMethod = displayMethod;
	}

	public Boolean getShowItemSizes() {
		if (showItemSizes == null)
			showItemSizes = false;
		return showItemSizes;
	}

	public void setShowItemSizes(Boolean showItemSizes) {
		this.showItemSizes = showItemSizes;
	}

	public Integer getItemSizesOrder() {
		return ObjectChecker.toZeroIfNull(itemSizesOrder);
	}

	public void setItemSizesOrder(Integer itemSizesOrder) {
		this.itemSizesOrder = itemSizesOrder;
	}

	public String getItemSizesDisplayMethod() {
		return itemSizesDisplayMethod;
	}

	public void setItemSizesDisplayMethod(String displayMethod) {
		this.itemSizesDisplayMethod = displayMethod;
	}

	/**
	 * With no title stored, the getter returns the resource text for the key "Revisions". The
	 * colors and sizes getters do the same with their own keys.
	 */
	public String getRevisionsTitleInPos() {
		if (ObjectChecker.isEmptyOrNull(revisionsTitleInPos))
			return POSResourcesUtil.id("Revisions");
		return revisionsTitleInPos;
	}

	public void setRevisionsTitleInPos(String revisionsTitleInPos) {
		this.revisionsTitleInPos = revisionsTitleInPos;
	}

	public String getColorsTitleInPos() {
		if(ObjectChecker.isEmptyOrNull(colorsTitleInPos))
			return POSResourcesUtil.id("Colors");
		return colorsTitleInPos;
	}

	public void setColorsTitleInPos(String colorsTitleInPos) {
		this.colorsTitleInPos = colorsTitleInPos;
	}

	public String getSizesTitleInPos() {
		if(ObjectChecker.isEmptyOrNull(sizesTitleInPos))
			return POSResourcesUtil.id("Sizes");
		return sizesTitleInPos;
	}

	public void setSizesTitleInPos(String sizesTitleInPos) {
		this.sizesTitleInPos = sizesTitleInPos;
	}

	/**
	 * Creates and keeps an empty list on first access, so callers such as updateData and
	 * initializeLists never see null. The other nine item getters and the settings getter follow
	 * the same pattern.
	 */
	public List<PosAdditionalItems1> getAdditionalItems1() {
		if (additionalItems1 == null) {
			additionalItems1 = new ArrayList<>();
		}
		return additionalItems1;
	}

	/**
	 * The setter swaps in the caller's list reference; updateData does not use it and edits the
	 * existing list in place instead.
	 */
	public void setAdditionalItems1(List<PosAdditionalItems1> additionalItems1) {
		this.additionalItems1 = additionalItems1;
	}

	public List<PosAdditionalItems2> getAdditionalItems2() {
		if (additionalItems2 == null) {
			additionalItems2 = new ArrayList<>();
		}
		return additionalItems2;
	}

	public void setAdditionalItems2(List<PosAdditionalItems2> additionalItems2) {
		this.additionalItems2 = additionalItems2;
	}

	public List<PosAdditionalItems3> getAdditionalItems3() {
		if (additionalItems3 == null) {
			additionalItems3 = new ArrayList<>();
		}
		return additionalItems3;
	}

	public void setAdditionalItems3(List<PosAdditionalItems3> additionalItems3) {
		this.additionalItems3 = additionalItems3;
	}

	public List<PosAdditionalItems4> getAdditionalItems4() {
		if (additionalItems4 == null) {
			additionalItems4 = new ArrayList<>();
		}
		return additionalItems4;
	}

	public void setAdditionalItems4(List<PosAdditionalItems4> additionalItems4) {
		this.additionalItems4 = additionalItems4;
	}

	public List<PosAdditionalItems5> getAdditionalItems5() {
		if (additionalItems5 == null) {
			additionalItems5 = new ArrayList<>();
		}
		return additionalItems5;
	}

	public void setAdditionalItems5(List<PosAdditionalItems5> additionalItems5) {
		this.additionalItems5 = additionalItems5;
	}

	public List<PosAdditionalItems6> getAdditionalItems6() {
		if (additionalItems6 == null) {
			additionalItems6 = new ArrayList<>();
		}
		return additionalItems6;
	}

	public void setAdditionalItems6(List<PosAdditionalItems6> additionalItems6) {
		this.additionalItems6 = additionalItems6;
	}

	public List<PosAdditionalItems7> getAdditionalItems7() {
		if (additionalItems7 == null) {
			additionalItems7 = new ArrayList<>();
		}
		return additionalItems7;
	}

	public void setAdditionalItems7(List<PosAdditionalItems7> additionalItems7) {
		this.additionalItems7 = additionalItems7;
	}

	public List<PosAdditionalItems8> getAdditionalItems8() {
		if (additionalItems8 == null) {
			additionalItems8 = new ArrayList<>();
		}
		return additionalItems8;
	}

	public void setAdditionalItems8(List<PosAdditionalItems8> additionalItems8) {
		this.additionalItems8 = additionalItems8;
	}

	public List<PosAdditionalItems9> getAdditionalItems9() {
		if (additionalItems9 == null) {
			additionalItems9 = new ArrayList<>();
		}
		return additionalItems9;
	}

	public void setAdditionalItems9(List<PosAdditionalItems9> additionalItems9) {
		this.additionalItems9 = additionalItems9;
	}

	public List<PosAdditionalItems10> getAdditionalItems10() {
		if (additionalItems10 == null) {
			additionalItems10 = new ArrayList<>();
		}
		return additionalItems10;
	}

	public void setAdditionalItems10(List<PosAdditionalItems10> additionalItems10) {
		this.additionalItems10 = additionalItems10;
	}

	public List<PosAdditionalItemsLine> getAdditionalItemsSettings() {
		if (additionalItemsSettings == null) {
			additionalItemsSettings = new ArrayList<>();
		}
		return additionalItemsSettings;
	}

	public void setAdditionalItemsSettings(List<PosAdditionalItemsLine> additionalItemsSettings) {
		this.additionalItemsSettings = additionalItemsSettings;
	}

	/**
	 * Unlike getShowItemRevisions, this returns null unchanged.
	 */
	public Boolean getMakeItemRevisionsRequired() {
		return makeItemRevisionsRequired;
	}

	public void setMakeItemRevisionsRequired(Boolean makeItemRevisionsRequired) {
		this.makeItemRevisionsRequired = makeItemRevisionsRequired;
	}

	public Boolean getMakeItemColorsRequired() {
		return makeItemColorsRequired;
	}

	public void setMakeItemColorsRequired(Boolean makeItemColorsRequired) {
		this.makeItemColorsRequired = makeItemColorsRequired;
	}

	public Boolean getMakeItemSizesRequired() {
		return makeItemSizesRequired;
	}

	public void setMakeItemSizesRequired(Boolean makeItemSizesRequired) {
		this.makeItemSizesRequired = makeItemSizesRequired;
	}

	/**
	 * Returned as stored, with no zero or null default.
	 */
	public Integer getAdditionalItemsCountPerPage() {
		return additionalItemsCountPerPage;
	}

	public void setAdditionalItemsCountPerPage(Integer additionalItemsCountPerPage) {
		this.additionalItemsCountPerPage = additionalItemsCountPerPage;
	}

	/**
	 * Gives a constant entity-type name for this class through the POSMasterFile override.
	 */
	@Override
	public String calcNamaEntityType() {
		return "NamaPosItemAdditionalItems";
	}

	/**
	 * The superclass update runs first so its fields are set before the item-specific fields
	 * below.
	 */
	@Override
	public void updateData(DTONamaPosItemAdditionalItems object) {
		super.updateData(object);
		// When present, the basic item's id arrives as a string; UUID.fromString throws
		// IllegalArgumentException if it is not in UUID form, which stops the update partway.
		if (ObjectChecker.isNotEmptyOrNull(object.getBasicItem())) {
			setBasicItemCode(object.getBasicItem().getCode());
			setBasicItemID(UUID.fromString(object.getBasicItem().getId()));
			setBasicItemType(object.getBasicItem().getEntityType());
		} else {
			setBasicItemCode(null);
			setBasicItemID(null);
			setBasicItemType(null);
		}
		// ObjectChecker.isTrue turns the DTO flag into a definite Boolean before it is stored. The
		// order and display-method values next to it are copied as-is and may be null.
		setShowItemColors(ObjectChecker.isTrue(object.getShowItemColors()));
		setItemColorsOrder(object.getItemColorsOrder());
		setItemColorsDisplayMethod(object.getItemColorsDisplayMethod());
		setShowItemRevisions(ObjectChecker.isTrue(object.getShowItemRevisions()));
		setItemRevisionsOrder(object.getItemRevisionsOrder());
		setItemRevisionsDisplayMethod(object.getItemRevisionsDisplayMethod());
		setShowItemSizes(ObjectChecker.isTrue(object.getShowItemSizes()));
		setItemSizesOrder(object.getItemSizesOrder());
		setItemSizesDisplayMethod(object.getItemSizesDisplayMethod());
		// Empty-string handling here works together with the title getters' fallback to resource
		// text.
		setRevisionsTitleInPos(ObjectChecker.toStringOrEmpty(object.getRevisionsTitleInPos()));
		setColorsTitleInPos(ObjectChecker.toStringOrEmpty(object.getColorsTitleInPos()));
		setSizesTitleInPos(ObjectChecker.toStringOrEmpty(object.getSizesTitleInPos()));
		setAdditionalItemsCountPerPage(object.getAdditionalItemsCountPerPage());
		// Each list is emptied and refilled in place instead of being replaced, so the persistence
		// provider tracks the same collection and orphan removal deletes the old lines. For
		// example, an entity holding 5 lines that receives a DTO with 3 ends with 3 new line
		// objects at positions 0 to 2, and the 5 old ones are removed. Each DTO element is cast to
		// the matching DTO type, so an element of any other type throws ClassCastException.
		getAdditionalItems1().clear();
		getAdditionalItems1().addAll(CollectionsUtility.convert(object.getAdditionalItems1(),
				dto -> (new PosAdditionalItems1((DTONamaAdditionalItems1) dto))));
		// The back-reference must be set on every new line, because the child side owns the
		// relation; otherwise the line would be saved without its parent link.
		getAdditionalItems1().forEach(line -> line.setAddItems(this));
		getAdditionalItems2().clear();
		getAdditionalItems2().addAll(CollectionsUtility.convert(object.getAdditionalItems2(),
				dto -> (new PosAdditionalItems2((DTONamaAdditionalItems2) dto))));
		getAdditionalItems2().forEach(line -> line.setAddItems(this));
		getAdditionalItems3().clear();
		getAdditionalItems3().addAll(CollectionsUtility.convert(object.getAdditionalItems3(),
				dto -> (new PosAdditionalItems3((DTONamaAdditionalItems3) dto))));
		getAdditionalItems3().forEach(line -> line.setAddItems(this));
		getAdditionalItems4().clear();
		getAdditionalItems4().addAll(CollectionsUtility.convert(object.getAdditionalItems4(),
				dto -> (new PosAdditionalItems4((DTONamaAdditionalItems4) dto))));
		getAdditionalItems4().forEach(line -> line.setAddItems(this));
		getAdditionalItems5().clear();
		getAdditionalItems5().addAll(CollectionsUtility.convert(object.getAdditionalItems5(),
				dto -> (new PosAdditionalItems5((DTONamaAdditionalItems5) dto))));
		getAdditionalItems5().forEach(line -> line.setAddItems(this));
		getAdditionalItems6().clear();
		getAdditionalItems6().addAll(CollectionsUtility.convert(object.getAdditionalItems6(),
				dto -> (new PosAdditionalItems6((DTONamaAdditionalItems6) dto))));
		getAdditionalItems6().forEach(line -> line.setAddItems(this));
		getAdditionalItems7().clear();
		getAdditionalItems7().addAll(CollectionsUtility.convert(object.getAdditionalItems7(),
				dto -> (new PosAdditionalItems7((DTONamaAdditionalItems7) dto))));
		getAdditionalItems7().forEach(line -> line.setAddItems(this));
		getAdditionalItems8().clear();
		getAdditionalItems8().addAll(CollectionsUtility.convert(object.getAdditionalItems8(),
				dto -> (new PosAdditionalItems8((DTONamaAdditionalItems8) dto))));
		getAdditionalItems8().forEach(line -> line.setAddItems(this));
		getAdditionalItems9().clear();
		getAdditionalItems9().addAll(CollectionsUtility.convert(object.getAdditionalItems9(),
				dto -> (new PosAdditionalItems9((DTONamaAdditionalItems9) dto))));
		getAdditionalItems9().forEach(line -> line.setAddItems(this));
		getAdditionalItems10().clear();
		getAdditionalItems10().addAll(CollectionsUtility.convert(object.getAdditionalItems10(),
				dto -> (new PosAdditionalItems10((DTONamaAdditionalItems10) dto))));
		getAdditionalItems10().forEach(line -> line.setAddItems(this));
		// Settings lines are rebuilt the same way as the ten item lists.
		getAdditionalItemsSettings().clear();
		getAdditionalItemsSettings().addAll(CollectionsUtility.convert(object.getAdditionalItemsSettings(),
				dto -> new PosAdditionalItemsLine((DTONamaPosAdditionalItemsLine) dto)));
		getAdditionalItemsSettings().forEach(line -> line.setAddItems(this));
		// The POSResourcesUtil additional-items map is cleared only after all eleven lists have
		// been rebuilt.
		POSResourcesUtil.clearAdditionalItemsMap();
		// The required flags are copied without isTrue, so a null from the DTO stays null here,
		// unlike the show flags above.
		setMakeItemRevisionsRequired(object.getMakeItemRevisionsRequired());
		setMakeItemSizesRequired(object.getMakeItemSizesRequired());
		setMakeItemColorsRequired(object.getMakeItemColorsRequired());
	}

}
