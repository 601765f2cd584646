/*
 * Stand-alone entity holding an item code, name and price, all as strings, with an id created
 * lazily on the first getId call.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

@Entity
public class ItemLine implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;
    private String itemCode;
    private String itemName;
    /**
     * Stored as text, so no numeric rounding or scale applies.
     */
    private String price;

    public ItemLine() {
    }

    @Override
    public UUID getId() {
        if (id == null) {
            id = POSUUIDUtil.genUUID();
        }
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

    /**
     * Only the code goes through its setter here; name and price are assigned directly. No id is
     * generated until getId or assignIds is called.
     */
    public ItemLine(String code, String item, String price) {
        setItemCode(code);
        this.itemName = item;
        this.price = price;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String name) {
        itemName = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
