/*
 * Contract for persisted POS entities. It combines id access, lifecycle hooks and subsidiary
 * getters (all no-ops or null by default), conversion from entity references to local master
 * files, and required-field validation. hasEmptyReqFields loads the PosRequiredFieldsLine rows for
 * calcNamaEntityType() and keeps those whose relation checks pass (and, for held sales documents,
 * those that still apply on hold). It then reports the first violated line to a POSResult.
 */
package com.alrito.pos.application;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.PosRequiredFieldsLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.specialserialization.ObjectCreatorUtil;
import com.alrito.specialserialization.ReflectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.scene.control.Dialog;

import org.hibernate.Session;

public interface POSSavable {

	public UUID getId();

	public void setId(UUID uuid);

	default void assignIds() {
	}

	default void initializeLists() {
	}

	default void initializeSearchLevelLists() {
	}

	/**
	 * any action after commit
	 * 
	 * @param session
	 */
	default void postCommitAction(Session session) {
	}

	default void markAsCommit() {
	}

	/**
	 * any action before deletion
	 * 
	 */
	default void preDeleteActions() {
	}

	/**
	 * Delegates to the no-argument overload, so implementers that override only that one still run
	 * on session-based deletes.
	 */
	default void preDeleteActions(Session session) {
		preDeleteActions();
	}

	/**
	 * any action after deletion
	 * 
	 */
	default void postDeleteActions() {
	}

	default POSInvoiceClassification getPosInvoiceClassification() {
		return null;
	}

	/**
	 * type of the subsidiary selected in the sale (customer, employee ....)
	 */
	default String getSubsidiaryType() {
		return null;
	}

	default POSCustomer getCustomer() {
		return null;
	}

	default UUID getSubsidiaryID() {
		return null;
	}

	default String getSubsidiaryNamaType() {
		return null;
	}

	/**
	 * Passes this object so it is saved before a missing referenced entity is created.
	 */
	default <DTOType extends MasterFileDTO, POSKlass extends POSMasterFile> POSKlass fromReference(
					EntityReferenceData ref) {
		return staticFromReference(ref, this);
	}

	static <DTOType extends MasterFileDTO, POSKlass extends POSMasterFile> POSKlass staticFromReference(
					EntityReferenceData ref) {
		return staticFromReference(ref, null);
	}

	/**
	 * Returns null for a null entity instead of calling it.
	 */
	static <POSKlass extends POSMasterFile> EntityReferenceData staticToReference(POSKlass posEntity) {
		if (posEntity == null) {
			return null;
		}
		return posEntity.toEntityReferenceData();
	}

	/**
	 * An empty reference returns null. An entity type missing from the type map is logged and
	 * returns null. Otherwise the local entity is looked up by the reference id; if absent, the
	 * savable (when given) is saved first, then a new instance is filled from the reference's DTO
	 * and saved. So the result is either the stored entity or a newly saved one.
	 */
	public static <DTOType extends MasterFileDTO, POSKlass extends POSMasterFile> POSKlass staticFromReference(
					EntityReferenceData ref, POSSavable savable) {
		POSKlass posMasterFile = null;
		if (ObjectChecker.isNotEmptyOrNull(ref)) {
			@SuppressWarnings("unchecked")
			Class<POSKlass> posKlass = (Class<POSKlass>) POSDataReaderUtil.constructNamaWithPOSTypesMap()
							.get(ref.getEntityType());
			if (posKlass == null) {
				NaMaLogger.error("************ could not find class for type {0} ", ref.getEntityType());
				return null;

			}
			posMasterFile = POSPersister.findByID(posKlass, ref.getId());
			if (posMasterFile == null) {
				if (savable != null) {
					POSPersister.saveOrUpdate(savable);
				}
				posMasterFile = ObjectCreatorUtil.creator(posKlass).create();
				DTOType dto = POSPersister.getReference(ref);
				posMasterFile.updateData(dto);
				POSPersister.saveOrUpdate(posMasterFile);
			}
		}
		return posMasterFile;
	}

	default List<String> filterByFields() {
		return null;
	}

	default Boolean mustBeDisable(String fieldId) {
		return false;
	}

	default Map<String, Supplier<Object>> namaFieldsWithPosValues() {
		return null;
	}

	default boolean relationWithCustomerApplied(String relation, POSCustomer customer) {
		return true;
	}

	default boolean relationWithSalesManApplied(String relation, POSEmployee salesMan) {
		return true;
	}

	default boolean relationWithClassificationApplied(String relation, POSInvoiceClassification classification) {
		return true;
	}

	/**
	 * Null-safe id accessor.
	 */
	static UUID idOf(POSSavable savable) {
		return savable == null ? null : savable.getId();
	}

	default boolean relationWithDocCategoryApplied(String relation, PosDocCategory docCategory) {
		return true;
	}

	default boolean relationWithWarehouseApplied(String relation, POSWarehouse warehouse) {
		return true;
	}

	default boolean relationWithLocatorApplied(String relation, POSLocation posLocation) {
		return true;
	}

	default String calcNamaEntityType() {
		return "";
	}

	/**
	 * Holding mode applies only to AbsPOSSales documents whose hold flag is true.
	 */
	default boolean hasEmptyReqFields(POSResult posResult) {
		return hasEmptyReqFields(posResult, this instanceof AbsPOSSales salesDoc
						&& ObjectChecker.isTrue(salesDoc.getHold()));
	}

	default boolean hasEmptyReqFields(POSResult posResult, boolean fromHolding) {
		// Validation is opt-in: with no field-value suppliers nothing is checked. fetchFieldVal
		// also needs this map to be non-null.
		if (ObjectChecker.isEmptyOrNull(namaFieldsWithPosValues()))
			return false;
		// Required-field lines are selected by the entity type string built into the query.
		List<PosRequiredFieldsLine> reqLines = POSPersister.listAll(PosRequiredFieldsLine.class,
						" where entityType ='" + calcNamaEntityType() + "'");
		if (ObjectChecker.isEmptyOrNull(reqLines))
			return false;

		List<PosRequiredFieldsLine> lines = reqLines.stream().filter(this::relationsApplied)
						.collect(Collectors.toList());
		if (fromHolding) {
			lines = lines.stream().filter(l -> ObjectChecker.isFalse(l.getDoNotApplyOnHold())).toList();
		}
		if (ObjectChecker.isEmptyOrNull(lines))
			return false;
		boolean hasEmptyReqFields = false;
		for (PosRequiredFieldsLine line : lines) {
			// Short-circuits once a line fails, so later lines are not checked and only the first
			// failure is added to posResult.
			hasEmptyReqFields = hasEmptyReqFields || lineWithEmptyRequired(posResult, line);
		}
		return hasEmptyReqFields;
	}

	/**
	 * A Required line fails when the value is missing; a MustBeEmpty line fails when the value is
	 * not blank. Either failure closes the currently activated dialog, if any, and adds a message
	 * made of the field's resource text followed by the translated rule.
	 */
	default boolean lineWithEmptyRequired(POSResult posResult, PosRequiredFieldsLine line) {
		Object fieldVal = fetchFieldVal(line);
		String id = POSResourcesUtil.id(getClass(), line.getFieldID());
		Dialog activatedDialog = AbsPosSalesScreen.getActivatedDialog();
		if (ObjectChecker.areEqual(line.getPosFieldType(), com.alrito.modules.namapos.enums.POSFieldType.Required)
						&& isFieldValueMissing(fieldVal)) {
			if (activatedDialog != null)
				activatedDialog.close();
			posResult.failure(id + " " + POSResourcesUtil.id("required"));
			return true;
		}
		if (ObjectChecker.areEqual(line.getPosFieldType(), com.alrito.modules.namapos.enums.POSFieldType.MustBeEmpty)
						&& !isBlankValue(fieldVal)) {
			if (activatedDialog != null)
				activatedDialog.close();
			posResult.failure(id + " " + POSResourcesUtil.id("must be empty"));
			return true;
		}
		return false;
	}

	/**
	 * A list counts as missing when it is blank itself or when any element is blank; for example,
	 * [customerA, null] fails a Required line.
	 */
	private boolean isFieldValueMissing(Object fieldVal) {
		if (isBlankValue(fieldVal)) {
			return true;
		}
		return fieldVal instanceof List<?> values
						&& values.stream().anyMatch(this::isBlankValue);
	}

	/**
	 * A master file is blank when its code is empty, and a BigDecimal when it is empty or zero.
	 * Other numbers are checked through doubleValue, so Integer 0 and 0.0 are blank.
	 */
	private boolean isBlankValue(Object fieldVal) {
		if (fieldVal instanceof POSMasterFile<?> masterFile)
			return ObjectChecker.isEmptyOrNull(masterFile.getCode());
		if (fieldVal instanceof BigDecimal amount)
			return ObjectChecker.isEmptyOrZero(amount);
		if (fieldVal instanceof Number number)
			return ObjectChecker.isEmptyOrZero(number.doubleValue());
		return ObjectChecker.isEmptyOrNull(fieldVal);
	}

	/**
	 * A supplier registered for the field id takes precedence; otherwise the value is read by
	 * reflection, including list-valued paths.
	 */
	private Object fetchFieldVal(PosRequiredFieldsLine line) {
		Supplier<Object> fieldValSupplier = namaFieldsWithPosValues().get(line.getFieldID());
		if (fieldValSupplier != null) {
			return fieldValSupplier.get();
		} else {
			return ReflectionUtils.getFieldValueConsideringLists(line.getFieldID(), this);
		}
	}

	/**
	 * A line applies only when all six relation checks pass; every check returns true by default.
	 */
	default boolean relationsApplied(PosRequiredFieldsLine l) {

		return relationWithCustomerApplied(l.getRelationWithCustomer(), l.getCustomer())
						&& relationWithClassificationApplied(l.getRelationWithClassification(),
										l.getInvoiceClassification())
						&& relationWithDocCategoryApplied(l.getRelationWithDocCategory(), l.getDocCategory())
						&& relationWithSalesManApplied(l.getRelationWithSalesMan(), l.getSalesMan())
						&& relationWithWarehouseApplied(l.getRelationWithWarehouse(), l.getWarehouse())
						&& relationWithLocatorApplied(l.getRelationWithLocator(), l.getLocator());
	}

	default List<Object> filterFieldsInTableView() {
		return new ArrayList<>();
	}

	default void afterCommitSuccessfully() {
	}
}
