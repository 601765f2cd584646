/*
 * Persisted warehouse master record, filled from a supply-chain DTO through updateData. updateData
 * lets the base class copy the common fields and then copies priority, the default locator
 * reference and the locator policy. The default locator is a lazy many-to-one, so
 * getDefaultLocator passes it through POSPersister.materialize before returning it.
 * getLocatorsCodes queries the locations tied to this warehouse and returns them as a map from
 * code to localized name.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.supplychain.contracts.entities.DTOWarehouse;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Entity
public class POSWarehouse extends POSMasterFile<DTOWarehouse> {

	@ManyToOne(fetch = FetchType.LAZY)
	private POSLocation defaultLocator;

	private Long priority;

	private String locatorPolicy;

	public POSWarehouse() {
	}

	public POSWarehouse(String code, String name1, String name2) {
		super(code, name1, name2);
	}

	public POSLocation getDefaultLocator() {
		// The materialized result is written back into the field, so later reads of defaultLocator
		// inside this object see the loaded instance and not the lazy reference.
		defaultLocator = POSPersister.materialize(POSLocation.class, defaultLocator);
		return defaultLocator;
	}

	public void setDefaultLocator(POSLocation defaultLocator) {
		this.defaultLocator = defaultLocator;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	@Override
	public void initializeLists() {
		// do nothing
	}

	@Override
	public void assignIds() {
		super.assignIds();
	}

	@Override
	public void updateData(DTOWarehouse dtoWarehouse) {
		super.updateData(dtoWarehouse);
		setPriority(dtoWarehouse.getPriority());
		// fromReference turns the DTO reference into a POSLocation entity for the many-to-one
		// link.
		setDefaultLocator(fromReference(dtoWarehouse.getDefaultLocator()));
		setLocatorPolicy(dtoWarehouse.getLocatorPolicy());

	}

	@Override
	public String calcNamaEntityType() {
		return "Warehouse";
	}

	public String getLocatorPolicy() {
		return locatorPolicy;
	}

	public void setLocatorPolicy(String locatorPolicy) {
		this.locatorPolicy = locatorPolicy;
	}

	public Map<String, String> getLocatorsCodes() {
		List<POSLocation> locators = POSPersister.searchFor(
				"from " + POSLocation.class.getSimpleName() + " where warehouse = :warehouse",
				POSPersister.params("warehouse", this));
		// With no locations, or a null result, a new empty map is returned instead of streaming.
		if (ObjectChecker.isEmptyOrNull(locators))
			return new HashMap<String, String>();
		// Collectors.toMap throws IllegalStateException when two locations share a code, and
		// NullPointerException when a name is null.
		return locators.stream().collect(Collectors.toMap(POSLocation::getCode, POSLocation::nameByLanguage));
	}
}
