/*
 * Base persisted entity for POS master data: a code, two language names, a UUID id, embedded
 * generic dimensions and sync bookkeeping such as the commit flag, write failures and usage
 * blocking. Subclasses fill it from a server DTO through updateData and save it through
 * POSPersister. They expose it to search and table screens through the column, filter and ordering
 * hooks, whose defaults all work on code, name1 and name2. Identity rests on the id, which getId
 * creates on first use, so equals, hashCode, assignIds and the reference builders all give an id
 * to an entity that had none.
 */
package com.alrito.pos.domain;

import com.alrito.common.constants.Language;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.basic.dtos.DTOAnalysisSet;
import com.alrito.contracts.basic.dtos.DTOBranch;
import com.alrito.contracts.basic.dtos.DTODepartment;
import com.alrito.contracts.basic.dtos.DTOLegalEntity;
import com.alrito.contracts.basic.dtos.DTOSector;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.details.HasCheckBox;
import com.alrito.pos.domain.entities.IHasTableColumns;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlTransient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.hibernate.annotations.Index;

@MappedSuperclass
public abstract class POSMasterFile<DTOType extends MasterFileDTO> implements POSSavable, HasCheckBox, IHasTableColumns {

	@Index(name = "index_Code")
	private String code;
	@Index(name = "index_name1")
	private String name1;
	@Index(name = "index_name2")
	private String name2;

	/**
	 * The id is public, so code that reads the field directly bypasses the lazy generation in
	 * getId and can see null.
	 */
	@XmlTransient
	@Id
	@Column(name = "id", length = 16)
	public UUID id;
	@Embedded
	private POSGenericDims genericDims;

	private String imgDownloadLink;
	/**
	 * This is false on construction and set to true by markAsCommit.
	 */
	private Boolean comitBefore;
	private Boolean selected;
	/**
	 * The count stays null until the first incrementFailures call.
	 */
	private Integer writeFailures;
	private Boolean preventUsage;
	private Date creationDate;
	private Date lastUpdateDate;
	private String colorCode;
	private Integer printCount;

	public Integer getPrintCount() {
		// An unset count reads as 0.
		return ObjectChecker.toZeroIfNull(printCount);
	}

	public void setPrintCount(Integer printCount) {
		this.printCount = printCount;
	}

	public String getColorCode() {
		return colorCode;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public POSMasterFile() {
		// Every constructor ends in the three-argument one, so each new instance starts with
		// comitBefore false and creationDate set to now.
		this(null);
	}

	public POSMasterFile(String code) {
		this(code, null, null);
	}

	public POSMasterFile(String code, String name1, String name2) {
		setCode(code);
		setName1(name1);
		setName2(name2);
		setComitBefore(false);
		// updateData later replaces this construction time with the DTO's creation date.
		setCreationDate(new Date());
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

	@Override
	public void assignIds() {
		// Calling getId has the side effect of generating an id when none is set.
		getId();
	}

	@Override
	public UUID getId() {
		// An id is generated once and kept until setId replaces it.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public String nameByLanguage() {
		if (POSResourcesUtil.getCurrentLang().equals(Language.Arabic)) {
			return this.getName1();
		} else {
			return this.getName2();
		}
	}

	public void updateData(DTOType object) {
		// The id arrives as a string and is converted to a UUID.
		setId(ServerStringUtils.strToUUID(object.getId()));
		setName1(object.getName1());
		setName2(object.getName2());
		setCode(object.getCode());
		setCreationDate(object.getCreationDate());
		setLastUpdateDate(object.getLastUpdateDate());
		// For legal entity, branch, sector, analysis set and department DTOs, the existing
		// dimensions are left untouched rather than recalculated.
		if (!(object instanceof DTOLegalEntity) && !(object instanceof DTOBranch) && !(object instanceof DTOSector) && !(object instanceof DTOAnalysisSet) && !(object instanceof DTODepartment)) {
			setGenericDims(POSGenericDims.calcDims(object));
		}
		setPreventUsage(object.getPreventUsage());
		setColorCode(object.getColorCode());
	}

	public POSGenericDims getGenericDims() {
		if (genericDims == null) {
			// The new empty dimensions are stored and returned, so callers never receive null.
			return genericDims = new POSGenericDims();
		}
		return genericDims;
	}

	public void setGenericDims(POSGenericDims genericDims) {
		this.genericDims = genericDims;
	}

	public String getImgDownloadLink() {
		return imgDownloadLink;
	}

	public void setImgDownloadLink(String imgDownloadLink) {
		this.imgDownloadLink = imgDownloadLink;
	}

	public Boolean getComitBefore() {
		return comitBefore;
	}

	public void setComitBefore(Boolean comitBefore) {
		this.comitBefore = comitBefore;
	}

	@Override
	public void markAsCommit() {
		setComitBefore(true);
	}

	public Boolean getSelected() {
		// An unset selection reads as false.
		if (selected == null) {
			return false;
		}
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Override
	public void updateSelectionProperty(Boolean selected) {
		setSelected(selected);
	}

	@Override
	public Boolean fetchSelectionProperty() {
		return getSelected();
	}
	
	@Override
	public Boolean fetchFreeLineProperty() {
		return false;
	}
	
	@Override
	public void updateFreeLineProperty(Boolean selected) {
		// free line not supported
	}

	public static EntityReferenceData toRef(POSMasterFile f) {
		// This null-safe static entry returns null for an empty or missing file.
		if (ObjectChecker.isEmptyOrNull(f)) {
			return null;
		}
		return f.toRef();
	}

	private EntityReferenceData toRef() {
		// The reference holds the entity type, the id string, the code, two empty strings and both
		// names.
		return new EntityReferenceData(calcNamaEntityType(), ServerStringUtils.toUUIDStr(getId()), getCode(), "", "", getName1(), getName2());
	}

	public static EntityReferenceData toRef(String entityType, UUID id) {
		// This reference carries only the type and id, and every other field is an empty string.
		return new EntityReferenceData(entityType, ServerStringUtils.toUUIDStr(id), "", "", "", "", "");
	}

	public void incrementFailures() {
		// A null counter starts from 0, so the first failure records 1.
		if (getWriteFailures() == null) {
			setWriteFailures(0);
		}
		setWriteFailures(getWriteFailures() + 1);
	}

	public Integer getWriteFailures() {
		return writeFailures;
	}

	public void setWriteFailures(Integer writeFailures) {
		this.writeFailures = writeFailures;
	}

	public void setSent(Boolean sent) {
	}

	public void materialize(POSMasterFile... files) {
		// touches each given file so its data gets loaded
		for (POSMasterFile file : files) {
			if (ObjectChecker.isNotEmptyOrNull(file)) {
				file.getCode();
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof POSMasterFile) {
			// Two master files are equal when their ids match. Calling getId on both sides assigns
			// an id to either one that had none.
			return ObjectChecker.areEqual(getId(), ((POSMasterFile) obj).getId());
		}
		// Any other type falls back to Object.equals, which is false here because obj cannot be
		// this.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// The hash follows the id so it agrees with equals. Replacing the id with setId after
		// putting the entity in a hash set would break lookups.
		return this.getId().hashCode();
	}

	public Boolean getPreventUsage() {
		return preventUsage;
	}

	public void setPreventUsage(Boolean preventUsage) {
		this.preventUsage = preventUsage;
	}

	public void preventItFromUsage() {
		// The flag is saved at once, and allowUsage does the same in reverse.
		setPreventUsage(true);
		POSPersister.saveOrUpdate(this);
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public void allowUsage() {
		setPreventUsage(false);
		POSPersister.saveOrUpdate(this);
	}

	public boolean canSearchOn() {
		return true;
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		// The default table shows code, name1 and name2, in that order.
		List<String> fields = Arrays.asList("code", "name1", "name2");
		return creatorUtil.createColumns(fields);
	}

	@Override
	public List<POSTableColumn> createCalculatedColumnList(TableCellCreatorUtil creatorUtil) {
		return new ArrayList<>();
	}

	@Override
	public List<String> filterByFields() {
		// A mutable list is returned, so callers can add their own fields to it.
		List fieldsList = new ArrayList();
		fieldsList.addAll(Arrays.asList("code", "name1", "name2"));
		return fieldsList;
	}

	public boolean searchOnAllFields() {
		return false;
	}

	public boolean notAllowedToBeSelected(NamaSearchBox searchBox) {
		return false;
	}

	public static <T extends POSMasterFile> T findPOSRef(Class<T> klass, EntityReferenceData referenceData) {
		// An empty or missing reference gives null; otherwise the entity is loaded by the
		// reference's id.
		if (ObjectChecker.isEmptyOrNull(referenceData)) {
			return null;
		}
		return POSPersister.findByID(klass, referenceData.getId());
	}

	public String orderByCol() {
		return "code";
	}

	public String getTranslatedName() {
		return nameByLanguage();
	}

	public boolean userEnteredData() {
		return true;
	}

	public String filteringCondition(String fieldId, String operator) {
		// With fieldId "item" and operator "=", this gives " ( item.code= :item or item.name1=
		// :item or item.name2= :item )". The one named parameter is bound to all three columns.
		return " ( " + fieldId + ".code" + operator + " :" + fieldId + " or " + fieldId + ".name1" + operator + " :" + fieldId + " or " + fieldId + ".name2" + operator + " :" + fieldId + " )";
	}

	public EntityReferenceData toEntityReferenceData() {
		// Unlike toRef, this puts the code into three slots and calls toString on the id.
		return new EntityReferenceData(calcNamaEntityType(), getId().toString(), getCode(), getCode(), getCode(), getName1(), getName2());

	}

	public PosDocCategory fetchDocCategory() {
		return null;
	}

	public List<String> fetchReferenceFieldsIDs() {
		return new ArrayList<>();
	}

	public boolean sendAllInfoToMobile() {
		return false;
	}

	// This method checks if the field id can be from the given type
	public static boolean fieldIsFromType(String fieldId, Class fieldKlass, Class typeKlass) {
		// A missing field id or class gives false.
		if (ObjectChecker.isAnyEmptyOrNull(fieldId, fieldKlass))
			return false;
		try {
			// The getter name is built from the field id, so "code" becomes "getCode".
			String getMethod = "get" + fieldId.substring(0, 1).toUpperCase() + fieldId.substring(1);
			Method method = fieldKlass.getMethod(getMethod);
			// The check passes when typeKlass is the getter's return type or a subtype of it. A
			// missing getter throws, is logged, and gives false.
			if (!method.getReturnType().isAssignableFrom(typeKlass))
				return false;
			return true;
		} catch (Exception e) {
			POSLogger.error(e);
			return false;
		}
	}

	public POSRegistery register() {
		// Every entity returns the same main register from POSResourcesUtil.
		return POSResourcesUtil.fetchMainRegister();
	}

	/**
	 * The flag is not persisted, so every loaded entity starts with false.
	 */
	@Transient
	private boolean isOldDoc = false;

	public void setOldDoc(boolean oldDoc) {
		this.isOldDoc = oldDoc;
	}

	public boolean isOldDoc() {
		return isOldDoc;
	}

}
