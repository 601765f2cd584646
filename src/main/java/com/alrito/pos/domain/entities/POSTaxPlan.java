/*
 * Stores a tax plan locally as ordered legal-entity tax lines plus an XML copy of the whole source
 * DTO, and returns that DTO through a process-wide cache. updateData copies the lines, rewrites
 * the XML and empties the cache. fetchFullDTO and fetchFullDTOById fill the cache lazily, keyed by
 * plan id. assignIds links each line back to this plan before the base class assigns ids.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.commonbasic.contracts.details.DTOLegalEntityTax;
import com.alrito.modules.commonbasic.contracts.entities.DTOTaxPlan;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSLegalEntityTax;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.util.POSXMLSerializer;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@Entity
public class POSTaxPlan extends POSMasterFile<DTOTaxPlan> {

	/**
	 * The child's posTax field owns this relationship, so each line must point back here (see
	 * assignIds); list order is saved in lineNumber, and lines removed from the list are deleted.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posTax")
	@OrderColumn(name = "lineNumber")
	private List<POSLegalEntityTax> taxes;

	@Lob
	private String fullDtoXml;

	public List<POSLegalEntityTax> getTaxes() {
		if (taxes == null) {
			taxes = new ArrayList<>();
		}
		return taxes;
	}

	public void setTaxes(List<POSLegalEntityTax> taxes) {
		this.taxes = taxes;
	}

	public String getFullDtoXml() {
		return fullDtoXml;
	}

	public void setFullDtoXml(String fullDtoXml) {
		this.fullDtoXml = fullDtoXml;
	}

	@Override
	public void initializeLists() {
		// Calling size() makes a lazily fetched collection load its rows now.
		getTaxes().size();
	}

	@Override
	public String calcNamaEntityType() {
		return "TaxPlan";
	}

	@Override
	public void updateData(DTOTaxPlan object) {
		super.updateData(object);

		List<DTOLegalEntityTax> legalEntityTaxes = object.getLegalEntityTaxes();
		// The loop below reads the entity list at each DTO index, so it relies on this call
		// leaving both lists the same length, with new lines made by the POSLegalEntityTax
		// constructor.
		CollectionsUtility.makeSecondSameSize(legalEntityTaxes, getTaxes(), POSLegalEntityTax::new);

		for (int i = 0; i < legalEntityTaxes.size(); i++) {
			DTOLegalEntityTax tax = legalEntityTaxes.get(i);
			POSLegalEntityTax itemTax = getTaxes().get(i);

			itemTax.setEffectiveFrom(tax.getEffectiveFrom());
			itemTax.setEffectiveTo(tax.getEffectiveTo());
			itemTax.setTax1(tax.getTax1());
			itemTax.setTax2(tax.getTax2());
			itemTax.setEntityType(tax.getEntityType());
			// Only the "lines.entityType" entry is kept, as a string; a null list clears the value
			// on a reused line.
			if (tax.getEntityTypeList() != null) {
				itemTax.setEntityTypeList((String) tax.getEntityTypeList().get("lines.entityType"));
			} else {
				itemTax.setEntityTypeList(null);
			}
			// An empty reference clears the legal entity so a reused line does not keep an old
			// one.
			if (ObjectChecker.isNotEmptyOrNull(tax.getLegalEntity())) {
				POSDimInfo legalEntity = new POSDimInfo();
				legalEntity.setCode(tax.getLegalEntity().getCode());
				legalEntity.setId(ServerStringUtils.strToUUID(tax.getLegalEntity().getId()));
				itemTax.setLegalEntity(legalEntity);
			} else {
				itemTax.setLegalEntity(null);
			}
		}
		setFullDtoXml(POSXMLSerializer.instance().objectToXml(object));

		// The cache is static and shared by every plan, so all of it is cleared, not just this
		// plan's entry.
		fullDTOCache.clear();
		POSResourcesUtil.clearPosConfigTaxPlan();
	}

	@Override
	public void assignIds() {

		if (getTaxes() != null) {
			for (POSLegalEntityTax tax : getTaxes()) {
				tax.setPosTax(this);
				tax.getId();
			}
		}
		super.assignIds();

	}

	/**
	 * Maps plan id to parsed DTO; Optional.empty records a plan that was not found, so repeated
	 * misses skip the database lookup.
	 */
	private static final ConcurrentHashMap<UUID, Optional<DTOTaxPlan>> fullDTOCache = new ConcurrentHashMap<>();

	/**
	 * Returns null for a null id; on a cache miss it loads the entity, caches an absent one as
	 * empty, and otherwise lets fetchFullDTO parse and cache the XML.
	 */
	public static DTOTaxPlan fetchFullDTOById(UUID taxPlanId) {
		if (taxPlanId == null) {
			return null;
		}
		Optional<DTOTaxPlan> cachedById = fullDTOCache.get(taxPlanId);
		if (cachedById != null) {
			return cachedById.orElse(null);
		}
		POSTaxPlan taxPlan = POSPersister.findByID(POSTaxPlan.class, taxPlanId);
		if (taxPlan == null) {
			fullDTOCache.put(taxPlanId, Optional.empty());
			return null;
		}
		return taxPlan.fetchFullDTO();
	}

	public DTOTaxPlan fetchFullDTO() {

		Optional<DTOTaxPlan> cached = fullDTOCache.get(this.getId());
		if (cached != null) {
			return cached.orElse(null);
		}
		// Parsed only on the first call for this id; later calls get the same object until
		// updateData clears the cache.
		DTOTaxPlan taxPlan = POSXMLSerializer.instance().xmlToObject(fullDtoXml, DTOTaxPlan.class);
		fullDTOCache.put(getId(), Optional.ofNullable(taxPlan));
		return taxPlan;
	}
}
