// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOInvItemRef {
	private EntityReferenceData item;
	private String itemCode;
	private String itemName1;
	private String itemName2;

	public EntityReferenceData getItem() {
		return item;
	}

	public void setItem(EntityReferenceData item) {
		this.item = item;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemName1(String itemName1) {
		this.itemName1 = itemName1;
	}

	public void setItemName2(String itemName2) {
		this.itemName2 = itemName2;
	}

	/** A reference to the given item, with its code and names copied. */
	public static DTOInvItemRef fromItem(EntityReferenceData item) {
		DTOInvItemRef ref = new DTOInvItemRef();
		ref.setItem(item);
		if (item != null) {
			ref.setItemCode(item.getCode());
			ref.setItemName1(item.getName1());
			ref.setItemName2(item.getName2());
		}
		return ref;
	}
}
