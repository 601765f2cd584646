/*
 * Keeps the current on-hand quantity of one item at a warehouse and location, for one set of
 * item-specific dimensions. It also records the last update time, the update configuration that
 * governs it and a dimension index string. updateFrom replaces every value from a
 * DTONamaPOSItemQtyUpdater and resolves entity references through POSSavable.staticFromReference.
 * The key is generated lazily on first getId or assignIds. The lazy associations are passed
 * through POSPersister.materialize when read, and the result is stored back into the field.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.modules.namapos.contracts.valueobjects.DTONamaPOSItemQtyUpdater;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemQtyUpdateConfig;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSWarehouse;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

@Entity
public class POSItemCurrentQuantitySysEntry implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;

    /**
     * The association fields have package access, so code in the same package can read them
     * directly and skip the materialize step that the getters apply.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    POSItemQtyUpdateConfig config;

    @ManyToOne(fetch = FetchType.LAZY)
    POSWarehouse warehouse;

    @ManyToOne(fetch = FetchType.LAZY)
    POSLocation location;

    Date lastUpdateTime;

    BigDecimal currentQty;

    @ManyToOne(fetch = FetchType.LAZY)
    POSItem item;

    @Embedded
    POSItemSpecificDimensions specificDimensions;

    /**
     * Copied as-is from the updater's getDimensionsIdx and not interpreted here.
     */
    String dimensionIdx;

    public POSItemCurrentQuantitySysEntry() {

    }

    @Override
    public UUID getId() {
        // Generates the key on first access; later calls return the same value until setId changes
        // it.
        if (id == null)
            id = POSUUIDUtil.genUUID();
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public void assignIds() {
        getId();
    }

    public POSItemQtyUpdateConfig getConfig() {
        return config = POSPersister.materialize(POSItemQtyUpdateConfig.class, config);
    }

    public void setConfig(POSItemQtyUpdateConfig config) {
        this.config = config;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public BigDecimal getCurrentQty() {
        return currentQty;
    }

    public void setCurrentQty(BigDecimal currentQty) {
        this.currentQty = currentQty;
    }

    public POSItem getItem() {
        return item = POSPersister.materialize(POSItem.class, this.item);
    }

    public void setItem(POSItem item) {
        this.item = item;
    }

    /**
     * Never returns null: a missing value is replaced by an empty POSItemSpecificDimensions, which
     * is stored so later calls return the same instance.
     */
    public POSItemSpecificDimensions getSpecificDimensions() {
        if (specificDimensions == null)
            specificDimensions = new POSItemSpecificDimensions();
        return specificDimensions;
    }

    public void setSpecificDimensions(POSItemSpecificDimensions specificDimensions) {
        this.specificDimensions = specificDimensions;
    }

    public POSWarehouse getWarehouse() {
        return warehouse = POSPersister.materialize(POSWarehouse.class, this.warehouse);
    }

    public void setWarehouse(POSWarehouse warehouse) {
        this.warehouse = warehouse;
    }

    public POSLocation getLocation() {
        return location = POSPersister.materialize(POSLocation.class, this.location);
    }

    public void setLocation(POSLocation location) {
        this.location = location;
    }

    public String getDimensionIdx() {
        return dimensionIdx;
    }

    public void setDimensionIdx(String dimensionIdx) {
        this.dimensionIdx = dimensionIdx;
    }

    /**
     * Replaces every field except the key, without merging with existing values.
     * updater.getSpecificDimensions() must be non-null, because warehouse and locator are read
     * from it. The same dimensions object is then converted into specificDimensions, so the
     * warehouse, location and dimensions all come from one source.
     */
    public void updateFrom(DTONamaPOSItemQtyUpdater updater) {
        setConfig(POSSavable.staticFromReference(updater.getConfig()));
        setCurrentQty(updater.getCurrentQty());
        setLastUpdateTime(updater.getLastUpdateTime());
        setItem(POSSavable.staticFromReference(updater.getItem()));
        setWarehouse(POSSavable.staticFromReference(updater.getSpecificDimensions().getWarehouse()));
        // The updater calls this reference a locator; here it is stored as location.
        setLocation(POSSavable.staticFromReference(updater.getSpecificDimensions().getLocator()));
        setSpecificDimensions(POSItemSpecificDimensions.fromDTOItemSpecificDimensions(updater.getSpecificDimensions()));
        setDimensionIdx(updater.getDimensionsIdx());
    }
}
