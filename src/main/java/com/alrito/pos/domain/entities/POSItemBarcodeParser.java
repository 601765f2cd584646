/*
 * Stores up to five barcode layouts for parsing item barcodes at the point of sale, each made of
 * one embedded POSItemBarcodeSpecs and one ordered list of part rows of its own type. updateData
 * is the single entry point from the DTO: it copies the five specs field by field with copyFromTo,
 * then rebuilds each parts list with new part entities made by converterCopier, and only then
 * hands off to the superclass. Every getter creates an empty specs object or list when the field
 * is null, so updateData and initializeLists can write into them without null checks.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSItemBarcodeParser;
import com.alrito.modules.namapos.contracts.valueobjects.DTONamaPOSItemBarcodeSpecs;
import com.alrito.modules.supplychain.contracts.details.DTOAbsItemBarcodePart;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart1;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart2;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart3;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart4;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart5;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSItemBarcodePart;
import com.alrito.pos.domain.details.POSItemBarcodePart1;
import com.alrito.pos.domain.details.POSItemBarcodePart2;
import com.alrito.pos.domain.details.POSItemBarcodePart3;
import com.alrito.pos.domain.details.POSItemBarcodePart4;
import com.alrito.pos.domain.details.POSItemBarcodePart5;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;

@Entity
public class POSItemBarcodeParser extends POSMasterFile<DTONamaPOSItemBarcodeParser> {

	/**
	 * The five specs fields share one embeddable type, so each overrides every mapped attribute to
	 * a column prefixed with its slot (specs1Prefix, specs2Prefix and so on); without these
	 * overrides the five copies would claim the same columns in this entity's table.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "prefix", column = @Column(name = "specs1Prefix")),

			@AttributeOverride(name = "separator", column = @Column(name = "specs1Separator")),

			@AttributeOverride(name = "minCodeLength", column = @Column(name = "specs1MinCodeLength")),

			@AttributeOverride(name = "maxCodeLength", column = @Column(name = "specs1MaxCodeLength")),

			@AttributeOverride(name = "treatPrefixAsPartOfFirstProperty", column = @Column(name = "specs1PrefixAsPartOfProperty")),

			@AttributeOverride(name = "parts", column = @Column(name = "specs1Parts")) })
	private POSItemBarcodeSpecs specs1;

	/**
	 * Second layout, same field set as specs1 but stored in the specs2 columns.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "prefix", column = @Column(name = "specs2Prefix")),

			@AttributeOverride(name = "separator", column = @Column(name = "specs2Separator")),

			@AttributeOverride(name = "minCodeLength", column = @Column(name = "specs2MinCodeLength")),

			@AttributeOverride(name = "maxCodeLength", column = @Column(name = "specs2MaxCodeLength")),

			@AttributeOverride(name = "treatPrefixAsPartOfFirstProperty", column = @Column(name = "specs2PrefixAsPartOfProperty")),

			@AttributeOverride(name = "parts", column = @Column(name = "specs2Parts")) })
	private POSItemBarcodeSpecs specs2;

	/**
	 * Third layout, stored in the specs3 columns.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "prefix", column = @Column(name = "specs3Prefix")),

			@AttributeOverride(name = "separator", column = @Column(name = "specs3Separator")),

			@AttributeOverride(name = "minCodeLength", column = @Column(name = "specs3MinCodeLength")),

			@AttributeOverride(name = "maxCodeLength", column = @Column(name = "specs3MaxCodeLength")),

			@AttributeOverride(name = "treatPrefixAsPartOfFirstProperty", column = @Column(name = "specs3PrefixAsPartOfProperty")),

			@AttributeOverride(name = "parts", column = @Column(name = "specs3Parts")) })
	private POSItemBarcodeSpecs specs3;

	/**
	 * Fourth layout, stored in the specs4 columns.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "prefix", column = @Column(name = "specs4Prefix")),

			@AttributeOverride(name = "separator", column = @Column(name = "specs4Separator")),

			@AttributeOverride(name = "minCodeLength", column = @Column(name = "specs4MinCodeLength")),

			@AttributeOverride(name = "maxCodeLength", column = @Column(name = "specs4MaxCodeLength")),

			@AttributeOverride(name = "treatPrefixAsPartOfFirstProperty", column = @Column(name = "specs4PrefixAsPartOfProperty")),

			@AttributeOverride(name = "parts", column = @Column(name = "specs4Parts")) })
	private POSItemBarcodeSpecs specs4;

	/**
	 * Fifth layout, stored in the specs5 columns.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "prefix", column = @Column(name = "specs5Prefix")),

			@AttributeOverride(name = "separator", column = @Column(name = "specs5Separator")),

			@AttributeOverride(name = "minCodeLength", column = @Column(name = "specs5MinCodeLength")),

			@AttributeOverride(name = "maxCodeLength", column = @Column(name = "specs5MaxCodeLength")),

			@AttributeOverride(name = "treatPrefixAsPartOfFirstProperty", column = @Column(name = "specs5PrefixAsPartOfProperty")),

			@AttributeOverride(name = "parts", column = @Column(name = "specs5Parts")) })
	private POSItemBarcodeSpecs specs5;

	/**
	 * The part side owns the link through its parser field (mappedBy), which is why
	 * converterCopier sets the parser on each part; orphanRemoval deletes a part row once it
	 * leaves this list, and lineNumber keeps the list order in the database.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "parser")
	@OrderColumn(name = "lineNumber")
	private List<POSItemBarcodePart1> parts1;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "parser")
	@OrderColumn(name = "lineNumber")
	private List<POSItemBarcodePart2> parts2;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "parser")
	@OrderColumn(name = "lineNumber")
	private List<POSItemBarcodePart3> parts3;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "parser")
	@OrderColumn(name = "lineNumber")
	private List<POSItemBarcodePart4> parts4;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "parser")
	@OrderColumn(name = "lineNumber")
	private List<POSItemBarcodePart5> parts5;

	/**
	 * Creates the list on first access, so callers always get a list they can clear and fill; the
	 * same pattern holds for the other four parts getters.
	 */
	public List<POSItemBarcodePart2> getParts2() {
		if (parts2 == null) {
			parts2 = new ArrayList<>();
		}
		return parts2;
	}

	public void setParts2(List<POSItemBarcodePart2> parts2) {
		this.parts2 = parts2;
	}

	public List<POSItemBarcodePart3> getParts3() {
		if (parts3 == null) {
			parts3 = new ArrayList<>();
		}
		return parts3;
	}

	public void setParts3(List<POSItemBarcodePart3> parts3) {
		this.parts3 = parts3;
	}

	public List<POSItemBarcodePart4> getParts4() {
		if (parts4 == null) {
			parts4 = new ArrayList<>();
		}
		return parts4;
	}

	public void setParts4(List<POSItemBarcodePart4> parts4) {
		this.parts4 = parts4;
	}

	public List<POSItemBarcodePart5> getParts5() {
		if (parts5 == null) {
			parts5 = new ArrayList<>();
		}
		return parts5;
	}

	public void setParts5(List<POSItemBarcodePart5> parts5) {
		this.parts5 = parts5;
	}

	/**
	 * Lazily created like the other parts lists; updateData clears and refills this same instance
	 * rather than replacing it.
	 */
	public List<POSItemBarcodePart1> getParts1() {
		if (parts1 == null) {
			parts1 = new ArrayList<>();
		}
		return parts1;
	}

	public void setParts1(List<POSItemBarcodePart1> parts) {
		this.parts1 = parts;
	}

	/**
	 * An embedded value whose columns are all null can be loaded as null, so this getter supplies
	 * an empty specs object that copyFromTo can write into; specs2 to specs5 follow the same rule.
	 */
	public POSItemBarcodeSpecs getSpecs1() {
		if (specs1 == null) {
			specs1 = new POSItemBarcodeSpecs();
		}
		return specs1;
	}

	public void setSpecs1(POSItemBarcodeSpecs specs1) {
		this.specs1 = specs1;
	}

	public POSItemBarcodeSpecs getSpecs2() {
		if (specs2 == null) {
			specs2 = new POSItemBarcodeSpecs();
		}
		return specs2;
	}

	public void setSpecs2(POSItemBarcodeSpecs specs2) {
		this.specs2 = specs2;
	}

	public POSItemBarcodeSpecs getSpecs3() {
		if (specs3 == null) {
			specs3 = new POSItemBarcodeSpecs();
		}
		return specs3;
	}

	public void setSpecs3(POSItemBarcodeSpecs specs3) {
		this.specs3 = specs3;
	}

	public POSItemBarcodeSpecs getSpecs4() {
		if (specs4 == null) {
			specs4 = new POSItemBarcodeSpecs();
		}
		return specs4;
	}

	public void setSpecs4(POSItemBarcodeSpecs specs4) {
		this.specs4 = specs4;
	}

	public POSItemBarcodeSpecs getSpecs5() {
		if (specs5 == null) {
			specs5 = new POSItemBarcodeSpecs();
		}
		return specs5;
	}

	public void setSpecs5(POSItemBarcodeSpecs specs5) {
		this.specs5 = specs5;
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSItemBarcodeParser";
	}

	/**
	 * Calling size() on each list creates it if null and forces a lazily loaded collection to be
	 * read now, so all five lists are filled in before the entity is used elsewhere.
	 */
	@Override
	public void initializeLists() {
		getParts1().size();
		getParts2().size();
		getParts3().size();
		getParts4().size();
		getParts5().size();
	}

	@Override
	public void updateData(DTONamaPOSItemBarcodeParser object) {
		// Specs are copied into the existing embedded objects, so a DTO carrying null specs would
		// fail inside copyFromTo.
		copyFromTo(object.getSpecs1(), getSpecs1());
		copyFromTo(object.getSpecs2(), getSpecs2());
		copyFromTo(object.getSpecs3(), getSpecs3());
		copyFromTo(object.getSpecs4(), getSpecs4());
		copyFromTo(object.getSpecs5(), getSpecs5());

		// Clearing the managed list in place, instead of setting a new one, lets orphanRemoval
		// delete the old rows; for example three stored parts and a DTO with two leave two new
		// parts at lineNumber 0 and 1 and remove all three old ones.
		getParts1().clear();
		getParts1().addAll(CollectionsUtility.convert(object.getParts1(), obj -> {
			POSItemBarcodePart1 part = new POSItemBarcodePart1();
			converterCopier(obj, part);
			return part;
		}));

		getParts2().clear();
		getParts2().addAll(CollectionsUtility.convert(object.getParts2(), obj -> {
			POSItemBarcodePart2 part = new POSItemBarcodePart2();
			converterCopier(obj, part);
			return part;
		}));

		getParts3().clear();
		getParts3().addAll(CollectionsUtility.convert(object.getParts3(), obj -> {
			POSItemBarcodePart3 part = new POSItemBarcodePart3();
			converterCopier(obj, part);
			return part;
		}));

		getParts4().clear();
		getParts4().addAll(CollectionsUtility.convert(object.getParts4(), obj -> {
			POSItemBarcodePart4 part = new POSItemBarcodePart4();
			converterCopier(obj, part);
			return part;
		}));

		getParts5().clear();
		getParts5().addAll(CollectionsUtility.convert(object.getParts5(), obj -> {
			POSItemBarcodePart5 part = new POSItemBarcodePart5();
			converterCopier(obj, part);
			return part;
		}));

		// The superclass update runs after all specs and parts are rebuilt, so it sees this entity
		// in its updated state.
		super.updateData(object);
	}

	/**
	 * Shared by all five part types through the common abstract DTO and entity part types, so one
	 * copy routine serves every list.
	 */
	public void converterCopier(DTOAbsItemBarcodePart obj, AbsPOSItemBarcodePart part) {
		part.setSeparator(obj.getSeparator());
		part.setDivideOn(obj.getDivideOn());
		part.setFormat(obj.getFormat());
		part.setLength(obj.getLength());
		part.setMultiplyBy(obj.getMultiplyBy());
		part.setProperty(obj.getProperty());
		// Setting the back reference is required because the part's parser field is what the
		// mappedBy relation stores; assignIds runs afterwards, once the part is fully filled.
		part.setParser(this);
		part.assignIds();
	}

	/**
	 * dtoSpecs must not be null; the DTO's getAsPartOfFirstProperty value becomes
	 * treatPrefixAsPartOfFirstProperty.
	 */
	public void copyFromTo(DTONamaPOSItemBarcodeSpecs dtoSpecs, POSItemBarcodeSpecs specs) {
		specs.setMinCodeLength(dtoSpecs.getMinCodeLength());
		specs.setMaxCodeLength(dtoSpecs.getMaxCodeLength());
		specs.setPrefix(dtoSpecs.getPrefix());
		specs.setSeparator(dtoSpecs.getSeparator());
		specs.setTreatPrefixAsPartOfFirstProperty(dtoSpecs.getAsPartOfFirstProperty());
	}

}
