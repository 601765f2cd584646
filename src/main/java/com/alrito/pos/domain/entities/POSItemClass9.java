/*
 * Persists one level-nine item classification node as a JPA entity, holding lazy links to its
 * section, its direct level-eight parent and each ancestor level from seven down to one.
 * updateData takes a DTOItemClass9 through a fixed sequence: the inherited fields, then all nine
 * links via fromReference, then a POSResourcesUtil call keyed by this entity's id, the image flag,
 * and a final POSResourcesUtil call. Every getter runs its link through POSPersister.materialize
 * and stores the returned object back, so the field afterwards holds whatever materialize
 * produced.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemClass9;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemClass9 extends POSMasterFile<DTOItemClass9> implements POSHasImage {

	/**
	 * Declares a database index named index_section over the section link, under the same name
	 * used by the level-seven and level-eight entities.
	 */
	@Index(name = "index_section")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemSection section;
	
	/**
	 * The direct parent is one level up; the itemClass fields below repeat the rest of the chain
	 * down to level one.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass8 parent;
	
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass7 itemClass7;
	
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass6 itemClass6;
	
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass5 itemClass5;
	
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass4 itemClass4;
	
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass3 itemClass3;
	
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass2 itemClass2;
	
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass1 itemClass1;
	
	/**
	 * This is a wrapper, so a row without a stored value loads as null; isHasImage maps that null
	 * to true.
	 */
	private Boolean hasImage;
	
	@Override
	public Boolean isHasImage() {
		// An entity whose flag was never set counts as having an image until updateData sets the
		// flag from the DTO.
		if(hasImage == null)
			return true;
		return hasImage;
	}

	@Override
	public void setHasImage(Boolean hasImage) {
		this.hasImage = hasImage;
	}
	
	@Override
	public String calcNamaEntityType() {
		return "ItemClass9";
	}
	
	/**
	 * @return the section
	 */
	public POSItemSection getSection() {
		return section = POSPersister.materialize(POSItemSection.class, section);
	}

	/**
	 * @param section the section to set
	 */
	public void setSection(POSItemSection section) {
		this.section = section;
	}

	/**
	 * @return the parent
	 */
	public POSItemClass8 getParent() {
		// The field is overwritten with what materialize returns, so the next call passes that
		// object rather than the originally loaded one.
		return parent = POSPersister.materialize(POSItemClass8.class, parent);
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(POSItemClass8 parent) {
		this.parent = parent;
	}

	/**
	 * @return the itemClass7
	 */
	public POSItemClass7 getItemClass7() {
		return itemClass7 = POSPersister.materialize(POSItemClass7.class, itemClass7);
	}

	/**
	 * @param itemClass7 the itemClass7 to set
	 */
	public void setItemClass7(POSItemClass7 itemClass7) {
		this.itemClass7 = itemClass7;
	}

	/**
	 * @return the itemClass6
	 */
	public POSItemClass6 getItemClass6() {
		return itemClass6 = POSPersister.materialize(POSItemClass6.class, itemClass6);
	}

	/**
	 * @param itemClass6 the itemClass6 to set
	 */
	public void setItemClass6(POSItemClass6 itemClass6) {
		this.itemClass6 = itemClass6;
	}

	/**
	 * @return the itemClass5
	 */
	public POSItemClass5 getItemClass5() {
		return itemClass5 = POSPersister.materialize(POSItemClass5.class, itemClass5);
	}

	/**
	 * @param itemClass5 the itemClass5 to set
	 */
	public void setItemClass5(POSItemClass5 itemClass5) {
		this.itemClass5 = itemClass5;
	}

	/**
	 * @return the itemClass4
	 */
	public POSItemClass4 getItemClass4() {
		return itemClass4 = POSPersister.materialize(POSItemClass4.class, itemClass4);
	}

	/**
	 * @param itemClass4 the itemClass4 to set
	 */
	public void setItemClass4(POSItemClass4 itemClass4) {
		this.itemClass4 = itemClass4;
	}

	/**
	 * @return the itemClass3
	 */
	public POSItemClass3 getItemClass3() {
		// The same materialize-and-store pattern as the other getters, applied to the level-three
		// link.
		return itemClass3 = POSPersister.materialize( POSItemClass3.class, itemClass3);
	}

	/**
	 * @param itemClass3 the itemClass3 to set
	 */
	public void setItemClass3(POSItemClass3 itemClass3) {
		this.itemClass3 = itemClass3;
	}

	/**
	 * @return the itemClass2
	 */
	public POSItemClass2 getItemClass2() {
		return itemClass2 = POSPersister.materialize(POSItemClass2.class, itemClass2);
	}

	/**
	 * @param itemClass2 the itemClass2 to set
	 */
	public void setItemClass2(POSItemClass2 itemClass2) {
		this.itemClass2 = itemClass2;
	}

	/**
	 * @return the itemClass1
	 */
	public POSItemClass1 getItemClass1() {
		return itemClass1 = POSPersister.materialize(POSItemClass1.class, itemClass1);
	}

	/**
	 * @param itemClass1 the itemClass1 to set
	 */
	public void setItemClass1(POSItemClass1 itemClass1) {
		this.itemClass1 = itemClass1;
	}
	
	@Override
	public void updateData(DTOItemClass9 itemClass) {
		// Inherited fields are applied before any of this level's links or the image flag.
		super.updateData(itemClass);
		setSection((POSItemSection)fromReference(itemClass.getSection()));
		// The parent reference resolves through fromReference and is cast to the level-eight type;
		// any other resolved type would throw ClassCastException.
		setParent((POSItemClass8)fromReference(itemClass.getParent()));
		setItemClass1((POSItemClass1)fromReference(itemClass.getItemClass1()));
		setItemClass2((POSItemClass2)fromReference(itemClass.getItemClass2()));
		setItemClass3((POSItemClass3)fromReference(itemClass.getItemClass3()));
		setItemClass4((POSItemClass4)fromReference(itemClass.getItemClass4()));
		setItemClass5((POSItemClass5)fromReference(itemClass.getItemClass5()));
		setItemClass6((POSItemClass6)fromReference(itemClass.getItemClass6()));
		// Level seven is the last ancestor link set here, so all nine links are assigned before
		// the image handling starts.
		setItemClass7((POSItemClass7)fromReference(itemClass.getItemClass7()));
		// Called for every update with this entity's id and before the flag is recomputed,
		// independent of whether a file arrives.
		POSResourcesUtil.deleteOldImg(getId());
		// For example, a DTO whose main file has a data length of 0 gives false, exactly as a null
		// main file does; a length of 1 or more gives true.
		if(itemClass.getMainFile() == null || itemClass.getMainFile().getDataLength() == 0) {
			setHasImage(false);
		} else
			setHasImage(true);

		// Comes last so it follows all the changes made to this entity above.
		POSResourcesUtil.clearCachedFavourites();
	}

}
