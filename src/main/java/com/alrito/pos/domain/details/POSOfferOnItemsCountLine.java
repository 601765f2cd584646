/*
 * JPA entity for one line of a sales offer whose rule is driven by a count of invoice items,
 * holding item filters, a date window, the free-item or discount outcome, customer and employee
 * targets, and five organisational dimensions. Data arrives through updateData, which copies a
 * line DTO and its parent offer DTO into the fields. Every lazy many-to-one relation is read
 * through a getter that passes the field through POSPersister.materialize and writes the result
 * back. The id is created on first read unless a caller sets it earlier, and fetchGenericDims
 * bundles the five embedded dimensions for callers that work through IPOSHasDims.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.details.DTOOfferOnItemsCountLine;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesOffers;
import com.alrito.pos.application.IPOSHasDims;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.IHasPOSItemClasses;
import com.alrito.pos.domain.entities.IPOSOfferSysLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItemBrand;
import com.alrito.pos.domain.entities.POSItemCategory;
import com.alrito.pos.domain.entities.POSItemClass1;
import com.alrito.pos.domain.entities.POSItemClass10;
import com.alrito.pos.domain.entities.POSItemClass2;
import com.alrito.pos.domain.entities.POSItemClass3;
import com.alrito.pos.domain.entities.POSItemClass4;
import com.alrito.pos.domain.entities.POSItemClass5;
import com.alrito.pos.domain.entities.POSItemClass6;
import com.alrito.pos.domain.entities.POSItemClass7;
import com.alrito.pos.domain.entities.POSItemClass8;
import com.alrito.pos.domain.entities.POSItemClass9;
import com.alrito.pos.domain.entities.POSItemSection;
import com.alrito.pos.domain.entities.POSSalesOffers;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSGenericDims;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**
 * Mapped as its own table, and stored and read as a POS savable, a holder of item classes, an
 * offer line and a dimension holder through the four interfaces it implements.
 */
@Entity
public class POSOfferOnItemsCountLine implements POSSavable, IHasPOSItemClasses, IPOSOfferSysLine, IPOSHasDims {

    /**
     * Builds a new POSGenericDims on every call from the current dimension fields, passed in the
     * constructor's order: legal entity, sector, branch, department, analysis set; a later setter
     * is not reflected in an earlier returned object.
     */
    @Override
    public POSGenericDims fetchGenericDims() {
        return new POSGenericDims(getLegalEntity(), getSector(), getBranch(), getDepartment(), getAnalysisSet());
    }

    /**
     * Primary key, stored in a 16-column-length field, which is the byte size of a UUID; it is
     * only filled lazily by getId or explicitly by setId and updateData.
     */
    @Id
    @Column(name = "id", length = 16)
    private UUID id;

    private Boolean ignoreOtherOffers;

    private Date fromDate;
    private Date toDate;

    /**
     * Item count that the offer rule checks against the invoice; copied unchanged from the DTO, so
     * null is kept as null.
     */
    private Integer numOfInvoiceItems;

    private String freeItemClassification;
    /**
     * Lazy relation: the referenced group is only loaded when getFreeItemGroup materializes it,
     * and it is a separate reference from itemsGroup although both have the same type.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private POSFreeItemGroup freeItemGroup;
    private Long priority;
    private String freePolicy;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory category1;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory category2;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory category3;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory category4;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory category5;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemBrand brand;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemSection section;
    /**
     * Group of items that the count rule looks at, kept apart from freeItemGroup, which is the
     * second reference of this type.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private POSFreeItemGroup itemsGroup;
    private String itemsCountMechanism;
    private String multiplePolicyMechanism;
    /**
     * Foreign key column to the owning offer is named explicitly as salesOffer_id instead of the
     * provider's default join column name.
     */
    @JoinColumn(name = "salesOffer_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSSalesOffers salesOffer;
    private Integer multiplies;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass1 itemClass1;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass2 itemClass2;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass3 itemClass3;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass4 itemClass4;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass5 itemClass5;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass6 itemClass6;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass7 itemClass7;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass8 itemClass8;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass9 itemClass9;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass10 itemClass10;

    /**
     * The five price classifiers, like the ten item classes and five categories, are independent
     * optional filters, each a lazy relation loaded on first getter call.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private POSSalesPriceClassifier1 priceClassifier1;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSSalesPriceClassifier2 priceClassifier2;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSSalesPriceClassifier3 priceClassifier3;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSSalesPriceClassifier4 priceClassifier4;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSSalesPriceClassifier5 priceClassifier5;

    /**
     * Customer the offer targets, kept as a bare id and type string instead of a relation, so no
     * join is made and the type string tells which kind of entity the id belongs to.
     */
    @Column(length = 16)
    private UUID targetId;
    private String targetType;

    /**
     * Employee target, stored the same way as the customer target: an id plus its entity type,
     * both cleared together by updateData.
     */
    @Column(length = 16)
    private UUID empTargetId;
    private String empTargetType;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSInvoiceClassification invoiceClassification;
    
	private Boolean stopOtherDiscounts;
	
    /**
     * Id of the parent offer DTO, kept as a plain UUID column next to the salesOffer relation and
     * returned through the offer-line interface.
     */
    @Column(length = 16)
	private UUID refId;
    
    /**
     * Stored with 20 digits in total, 10 of them after the decimal point, so the largest integer
     * part is 10 digits, for example 1234567890.0123456789.
     */
    @Column(precision = 20, scale = 10)
    private BigDecimal freeItemQty;
    /**
     * Mapped as a large object column so the text is not bound by the default string column
     * length.
     */
    @Lob
    private String srcLinesNumbers;
    
    private Boolean notFreeButDiscount;
    private String discLocation;
    
    @Column(precision = 20, scale = 10)
    private BigDecimal discountPercentage;
    
    private Boolean ignoreMatchedItemToBeFreeQty;
    
    /**
     * Subsidiary reference stored as id plus entity type, filled or cleared as a pair by
     * updateData.
     */
    @Column(length = 16)
    private UUID subsidiaryId;
    private String subsidiaryType;
    
    	/**
    	 * Each of the five embedded POSDimInfo values renames its id and code columns with a
    	 * prefix; without these overrides the five embeddings would map to the same id and code
    	 * columns in the one table.
    	 */
    	@Embedded
        @AttributeOverrides({
        	@AttributeOverride(name = "id", column = @Column(name = "legalEntityId", length = 16)),
        	@AttributeOverride(name = "code", column = @Column(name = "legalEntityCode"))
        	})
	private POSDimInfo legalEntity;

    	@Embedded
        @AttributeOverrides({
        	@AttributeOverride(name = "id", column = @Column(name = "sectorId", length = 16)),
        	@AttributeOverride(name = "code", column = @Column(name = "sectorCode"))
        	})
	private POSDimInfo sector;
 
    	@Embedded
        @AttributeOverrides({
        	@AttributeOverride(name = "id", column = @Column(name = "branchId", length = 16)),
        	@AttributeOverride(name = "code", column = @Column(name = "branchCode"))
        	})
	private POSDimInfo branch;

    	@Embedded
        @AttributeOverrides({
        	@AttributeOverride(name = "id", column = @Column(name = "departmentId", length = 16)),
        	@AttributeOverride(name = "code", column = @Column(name = "departmentCode"))
        	})
	private POSDimInfo department;

    	@Embedded
        @AttributeOverrides({
        	@AttributeOverride(name = "id", column = @Column(name = "analysisSetId", length = 16)),
        	@AttributeOverride(name = "code", column = @Column(name = "analysisSetCode"))
        	})
	private POSDimInfo analysisSet;
    
    
	/**
	 * Dimension accessors below are plain field reads and writes that satisfy IPOSHasDims;
	 * fetchGenericDims reads through these getters.
	 */
	@Override
	public POSDimInfo getLegalEntity() {
		return legalEntity;
	}

	@Override
	public void setLegalEntity(POSDimInfo legalEntity) {
		this.legalEntity = legalEntity;
	}

	@Override
	public POSDimInfo getSector() {
		return sector;
	}

	@Override
	public void setSector(POSDimInfo sector) {
		this.sector = sector;
	}

	@Override
	public POSDimInfo getBranch() {
		return branch;
	}

	@Override
	public void setBranch(POSDimInfo branch) {
		this.branch = branch;
	}

	@Override
	public POSDimInfo getDepartment() {
		return department;
	}

	@Override
	public void setDepartment(POSDimInfo department) {
		this.department = department;
	}

	@Override
	public POSDimInfo getAnalysisSet() {
		return analysisSet;
	}

	@Override
	public void setAnalysisSet(POSDimInfo analysisSet) {
		this.analysisSet = analysisSet;
	}

    public UUID getSubsidiaryId() {
		return subsidiaryId;
	}

	public void setSubsidiaryId(UUID subsidiaryId) {
		this.subsidiaryId = subsidiaryId;
	}

	@Override
    public String getSubsidiaryType() {
		return subsidiaryType;
	}

	public void setSubsidiaryType(String subsidiaryType) {
		this.subsidiaryType = subsidiaryType;
	}

	public Boolean getIgnoreMatchedItemToBeFreeQty() {
		return ignoreMatchedItemToBeFreeQty;
	}

	public void setIgnoreMatchedItemToBeFreeQty(Boolean ignoreMatchedItemToBeFreeQty) {
		this.ignoreMatchedItemToBeFreeQty = ignoreMatchedItemToBeFreeQty;
	}

	public Boolean getNotFreeButDiscount() {
		return notFreeButDiscount;
	}

	public void setNotFreeButDiscount(Boolean notFreeButDiscount) {
		this.notFreeButDiscount = notFreeButDiscount;
	}

	public String getDiscLocation() {
		return discLocation;
	}

	public void setDiscLocation(String discLocation) {
		this.discLocation = discLocation;
	}

	public BigDecimal getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(BigDecimal discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public String getSrcLinesNumbers() {
		return srcLinesNumbers;
	}

	public void setSrcLinesNumbers(String srcLinesNumbers) {
		this.srcLinesNumbers = srcLinesNumbers;
	}

	public BigDecimal getFreeItemQty() {
		return freeItemQty;
	}

	public void setFreeItemQty(BigDecimal freeItemQty) {
		this.freeItemQty = freeItemQty;
	}

	public UUID getTargetId() {
		return targetId;
	}

	public void setTargetId(UUID targetId) {
		this.targetId = targetId;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public UUID getEmpTargetId() {
		return empTargetId;
	}

	public void setEmpTargetId(UUID empTargetId) {
		this.empTargetId = empTargetId;
	}

	public String getEmpTargetType() {
		return empTargetType;
	}

	public void setEmpTargetType(String empTargetType) {
		this.empTargetType = empTargetType;
	}

	/**
	 * Passes the lazily loaded relation through POSPersister.materialize and stores the returned
	 * object back in the field, so later reads and any save of this entity use that returned
	 * object; the same pattern repeats in every relation getter below.
	 */
	public POSInvoiceClassification getInvoiceClassification() {
		return invoiceClassification=POSPersister.materialize(POSInvoiceClassification.class, invoiceClassification);
	}

	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	public POSSalesPriceClassifier1 getPriceClassifier1() {
		return priceClassifier1 = POSPersister.materialize(POSSalesPriceClassifier1.class, priceClassifier1);
	}

	public void setPriceClassifier1(POSSalesPriceClassifier1 priceClassifier1) {
		this.priceClassifier1 = priceClassifier1;
	}

	public POSSalesPriceClassifier2 getPriceClassifier2() {
		return priceClassifier2 = POSPersister.materialize(POSSalesPriceClassifier2.class, priceClassifier2);
	}

	public void setPriceClassifier2(POSSalesPriceClassifier2 priceClassifier2) {
		this.priceClassifier2 = priceClassifier2;
	}

	public POSSalesPriceClassifier3 getPriceClassifier3() {
		return priceClassifier3 = POSPersister.materialize(POSSalesPriceClassifier3.class, priceClassifier3);
	}

	public void setPriceClassifier3(POSSalesPriceClassifier3 priceClassifier3) {
		this.priceClassifier3 = priceClassifier3;
	}

	public POSSalesPriceClassifier4 getPriceClassifier4() {
		return priceClassifier4 = POSPersister.materialize(POSSalesPriceClassifier4.class, priceClassifier4);
	}

	public void setPriceClassifier4(POSSalesPriceClassifier4 priceClassifier4) {
		this.priceClassifier4 = priceClassifier4;
	}

	public POSSalesPriceClassifier5 getPriceClassifier5() {
		return priceClassifier5 = POSPersister.materialize(POSSalesPriceClassifier5.class, priceClassifier5);
	}

	public void setPriceClassifier5(POSSalesPriceClassifier5 priceClassifier5) {
		this.priceClassifier5 = priceClassifier5;
	}

	/**
	 * Item class getters override IHasPOSItemClasses, so code that filters items by class reads
	 * them through the materializing path rather than the raw field.
	 */
	@Override
	public POSItemClass1 getItemClass1() {
		itemClass1 = POSPersister.materialize(POSItemClass1.class, itemClass1);
		return itemClass1;
	}

	public void setItemClass1(POSItemClass1 itemClass1) {
		this.itemClass1 = itemClass1;
	}

	@Override
	public POSItemClass2 getItemClass2() {
		itemClass2 = POSPersister.materialize(POSItemClass2.class, itemClass2);
		return itemClass2;
	}

	public void setItemClass2(POSItemClass2 itemClass2) {
		this.itemClass2 = itemClass2;
	}

	@Override
	public POSItemClass3 getItemClass3() {
		itemClass3 = POSPersister.materialize(POSItemClass3.class, itemClass3);
		return itemClass3;
	}

	public void setItemClass3(POSItemClass3 itemClass3) {
		this.itemClass3 = itemClass3;
	}

	@Override
	public POSItemClass4 getItemClass4() {
		itemClass4 = POSPersister.materialize(POSItemClass4.class, itemClass4);
		return itemClass4;
	}

	public void setItemClass4(POSItemClass4 itemClass4) {
		this.itemClass4 = itemClass4;
	}

	@Override
	public POSItemClass5 getItemClass5() {
		itemClass5 = POSPersister.materialize(POSItemClass5.class, itemClass5);
		return itemClass5;
	}

	public void setItemClass5(POSItemClass5 itemClass5) {
		this.itemClass5 = itemClass5;
	}

	@Override
	public POSItemClass6 getItemClass6() {
		itemClass6 = POSPersister.materialize(POSItemClass6.class, itemClass6);
		return itemClass6;
	}

	public void setItemClass6(POSItemClass6 itemClass6) {
		this.itemClass6 = itemClass6;
	}

	@Override
	public POSItemClass7 getItemClass7() {
		itemClass7 = POSPersister.materialize(POSItemClass7.class, itemClass7);
		return itemClass7;
	}

	public void setItemClass7(POSItemClass7 itemClass7) {
		this.itemClass7 = itemClass7;
	}

	@Override
	public POSItemClass8 getItemClass8() {
		itemClass8 = POSPersister.materialize(POSItemClass8.class, itemClass8);
		return itemClass8;
	}

	public void setItemClass8(POSItemClass8 itemClass8) {
		this.itemClass8 = itemClass8;
	}

	@Override
	public POSItemClass9 getItemClass9() {
		itemClass9 = POSPersister.materialize(POSItemClass9.class, itemClass9);
		return itemClass9;
	}

	public void setItemClass9(POSItemClass9 itemClass9) {
		this.itemClass9 = itemClass9;
	}

	@Override
	public POSItemClass10 getItemClass10() {
		itemClass10 = POSPersister.materialize(POSItemClass10.class, itemClass10);
		return itemClass10;
	}

	public void setItemClass10(POSItemClass10 itemClass10) {
		this.itemClass10 = itemClass10;
	}

	/**
	 * Generates an id on the first call when none is set and stores it, so repeated calls return
	 * the same UUID; two calls on a new line both yield the single generated value.
	 */
	@Override
	public UUID getId() {
		if (this.id == null) {
			this.id = POSUUIDUtil.genUUID();
		}
		return this.id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	/**
	 * Only forces getId, so after this call the id is set even if no caller has read it yet; there
	 * are no child lines here to give ids to.
	 */
	@Override
	public void assignIds() {
		getId();
	}

	public Boolean getIgnoreOtherOffers() {
		return ignoreOtherOffers;
	}

	public void setIgnoreOtherOffers(Boolean ignoreOtherOffers) {
		this.ignoreOtherOffers = ignoreOtherOffers;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Integer getNumOfInvoiceItems() {
		return numOfInvoiceItems;
	}

	public void setNumOfInvoiceItems(Integer numOfInvoiceItems) {
		this.numOfInvoiceItems = numOfInvoiceItems;
	}

	public String getFreeItemClassification() {
		return freeItemClassification;
	}

	public void setFreeItemClassification(String freeItemClassification) {
		this.freeItemClassification = freeItemClassification;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public String getFreePolicy() {
		return freePolicy;
	}

	public void setFreePolicy(String freePolicy) {
		this.freePolicy = freePolicy;
	}

	/**
	 * All five category getters share the POSItemCategory type, so swapping two categories in a
	 * setter call is not caught by the compiler.
	 */
	public POSItemCategory getCategory1() {
		category1 = POSPersister.materialize(POSItemCategory.class, category1);
		return category1;
	}

	public void setCategory1(POSItemCategory category1) {
		this.category1 = category1;
	}

	public POSItemCategory getCategory2() {
		category2 = POSPersister.materialize(POSItemCategory.class, category2);
		return category2;
	}

	public void setCategory2(POSItemCategory category2) {
		this.category2 = category2;
	}

	public POSItemCategory getCategory3() {
		category3 = POSPersister.materialize(POSItemCategory.class, category3);
		return category3;
	}

	public void setCategory3(POSItemCategory category3) {
		this.category3 = category3;
	}

	public POSItemCategory getCategory4() {
		category4 = POSPersister.materialize(POSItemCategory.class, category4);
		return category4;
	}

	public void setCategory4(POSItemCategory category4) {
		this.category4 = category4;
	}

	public POSItemCategory getCategory5() {
		category5 = POSPersister.materialize(POSItemCategory.class, category5);
		return category5;
	}

	public void setCategory5(POSItemCategory category5) {
		this.category5 = category5;
	}

	public POSItemBrand getBrand() {
		brand = POSPersister.materialize(POSItemBrand.class, brand);
		return brand;
	}

	public void setBrand(POSItemBrand brand) {
		this.brand = brand;
	}

	public POSItemSection getSection() {
		section = POSPersister.materialize(POSItemSection.class, section);
		return section;
	}

	public void setSection(POSItemSection section) {
		this.section = section;
	}

	/**
	 * Materializes the group the count rule reads and writes it back, as the other relation
	 * getters do.
	 */
	public POSFreeItemGroup getItemsGroup() {
		itemsGroup = POSPersister.materialize(POSFreeItemGroup.class, itemsGroup);
		return itemsGroup;
	}

	public void setItemsGroup(POSFreeItemGroup itemsGroup) {
		this.itemsGroup = itemsGroup;
	}

	public String getItemsCountMechanism() {
		return itemsCountMechanism;
	}

	public void setItemsCountMechanism(String itemsCountMechanism) {
		this.itemsCountMechanism = itemsCountMechanism;
	}

	public void setMultiplePolicyMechanism(String multiplePolicyMechanism) {
		this.multiplePolicyMechanism = multiplePolicyMechanism;
	}

	/**
	 * Owning offer is also materialized on read; refId holds the parent DTO id separately and does
	 * not go through this relation.
	 */
	public POSSalesOffers getSalesOffer() {
		salesOffer = POSPersister.materialize(POSSalesOffers.class, salesOffer);
		return salesOffer;
	}

	public void setSalesOffer(POSSalesOffers salesOffer) {
		this.salesOffer = salesOffer;
	}

	/**
	 * Copies a line DTO plus fields of its parent offer DTO into this entity, overwriting every
	 * mapped field it touches, including the id; the cognitive-complexity warning is silenced
	 * because the method is one long sequence of copies with three branches.
	 */
	@java.lang.SuppressWarnings("java:S3776")
	public void updateData(DTOOfferOnItemsCountLine dtoSalesLine, DTOSalesOffers dto) {
		// Id is taken from the DTO rather than generated, so the entity keeps the DTO's identity;
		// UUID.fromString throws on a null or malformed id string before any other field is
		// changed.
		this.setId(java.util.UUID.fromString(dtoSalesLine.getId()));
		// Relation fields are set from DTO references through fromReference and cast to the
		// setter's entity type; the cast fails at run time if fromReference returns an object of
		// another class.
		this.setBrand((POSItemBrand) fromReference(dtoSalesLine.getBrand()));
		this.setCategory1((POSItemCategory) fromReference(dtoSalesLine.getCategory1()));
		this.setCategory2((POSItemCategory) fromReference(dtoSalesLine.getCategory2()));
		this.setCategory3((POSItemCategory) fromReference(dtoSalesLine.getCategory3()));
		this.setCategory4((POSItemCategory) fromReference(dtoSalesLine.getCategory4()));
		this.setCategory5((POSItemCategory) fromReference(dtoSalesLine.getCategory5()));

		this.setFreeItemClassification(dtoSalesLine.getFreeItemClassification());
		this.setFreePolicy(dtoSalesLine.getFreePolicy());
		this.setIgnoreOtherOffers(dtoSalesLine.getIgnoreOtherOffers());
		this.setFromDate(dtoSalesLine.getFromDate());

		this.setItemsCountMechanism(dtoSalesLine.getItemsCountMechanism());
		this.setItemsGroup((POSFreeItemGroup) fromReference(dtoSalesLine.getItemsGroup()));
		this.setMultiplePolicyMechanism(dtoSalesLine.getMultiplePolicyMechanism());
		this.setNumOfInvoiceItems(dtoSalesLine.getNumOfInvoiceItems());
		this.setPriority(dtoSalesLine.getPriority());
		this.setSection((POSItemSection) fromReference(dtoSalesLine.getSection()));
		this.setToDate(dtoSalesLine.getToDate());
		this.setItemClass1((POSItemClass1) fromReference(dtoSalesLine.getItemClass1()));
		this.setItemClass2((POSItemClass2) fromReference(dtoSalesLine.getItemClass2()));
		this.setItemClass3((POSItemClass3) fromReference(dtoSalesLine.getItemClass3()));
		this.setItemClass4((POSItemClass4) fromReference(dtoSalesLine.getItemClass4()));
		this.setItemClass5((POSItemClass5) fromReference(dtoSalesLine.getItemClass5()));
		this.setItemClass6((POSItemClass6) fromReference(dtoSalesLine.getItemClass6()));
		this.setItemClass7((POSItemClass7) fromReference(dtoSalesLine.getItemClass7()));
		this.setItemClass8((POSItemClass8) fromReference(dtoSalesLine.getItemClass8()));
		this.setItemClass9((POSItemClass9) fromReference(dtoSalesLine.getItemClass9()));
		this.setItemClass10((POSItemClass10) fromReference(dtoSalesLine.getItemClass10()));
		this.setPriceClassifier1((POSSalesPriceClassifier1) fromReference(dtoSalesLine.getPriceClassifier1()));
		this.setPriceClassifier2((POSSalesPriceClassifier2) fromReference(dtoSalesLine.getPriceClassifier2()));
		this.setPriceClassifier3((POSSalesPriceClassifier3) fromReference(dtoSalesLine.getPriceClassifier3()));
		this.setPriceClassifier4((POSSalesPriceClassifier4) fromReference(dtoSalesLine.getPriceClassifier4()));
		this.setPriceClassifier5((POSSalesPriceClassifier5) fromReference(dtoSalesLine.getPriceClassifier5()));
		// Dimensions are not copied field by field here; this entity and the DTO's dimension data
		// are handed to the static helper on POSSalesPriceListLine, which works with this line
		// through its dimension setters.
		POSSalesPriceListLine.updatePOSLineDimensions(this, dtoSalesLine.getDimensions());
		// Free item group and stop-other-discounts flag are copied after the dimensions; the steps
		// do not read each other's results, so their order is not significant.
		this.setFreeItemGroup((POSFreeItemGroup) fromReference(dtoSalesLine.getFreeItemGroup()));
		this.setStopOtherDiscounts(dtoSalesLine.getStopOtherDiscounts());
		// Customer target comes from the parent offer DTO, not the line, so every line updated
		// from the same offer gets the same target id and type.
		if (ObjectChecker.isNotEmptyOrNull(dto.getCustomer())) {
			this.setTargetId(java.util.UUID.fromString(dto.getCustomer().getId()));
			this.setTargetType(dto.getCustomer().getEntityType());
		} else {
			this.setTargetId(null);
			this.setTargetType(null);
		}
		// Employee target follows the same fill-or-clear rule as the customer target, again read
		// from the parent offer.
		if (ObjectChecker.isNotEmptyOrNull(dto.getEmployee())) {
			this.setEmpTargetId(java.util.UUID.fromString(dto.getEmployee().getId()));
			this.setEmpTargetType(dto.getEmployee().getEntityType());
		} else {
			this.setEmpTargetId(null);
			this.setEmpTargetType(null);
		}
		// Invoice classification is also taken from the parent offer DTO, not from the line.
		this.setInvoiceClassification((POSInvoiceClassification) fromReference(dto.getInvoiceClassification()));
		// Parent offer id is converted with ServerStringUtils.strToUUID, unlike the customer and
		// employee ids above, which go through UUID.fromString.
		this.setRefId(ServerStringUtils.strToUUID(dto.getId()));

		// Outcome fields for the free quantity or the discount are copied as given; no range or
		// null check is made on the quantity or percentage.
		this.setFreeItemQty(dtoSalesLine.getFreeItemQty());
		this.setNotFreeButDiscount(dtoSalesLine.getNotFreeButDiscount());
		this.setDiscLocation(dtoSalesLine.getDiscLocation());
		this.setDiscountPercentage(dtoSalesLine.getDiscountPercentage());
		this.setIgnoreMatchedItemToBeFreeQty(dtoSalesLine.getIgnoreMatchedItemToBeFreeQty());
		
		// Subsidiary comes from the line DTO; type and id are set together when present.
		if (ObjectChecker.isNotEmptyOrNull(dtoSalesLine.getSubsidiary())) {
			this.setSubsidiaryType(dtoSalesLine.getSubsidiary().getEntityType());
			this.setSubsidiaryId(ServerStringUtils.strToUUID(dtoSalesLine.getSubsidiary().getId()));
		} else {
			// Cleared as a pair so a line never keeps a subsidiary type without its id.
			this.setSubsidiaryType(null);
			this.setSubsidiaryId(null);
		}
	}

	public Integer getMultiplies() {
		return multiplies;
	}

	public void setMultiplies(Integer multiplies) {
		this.multiplies = multiplies;
	}

	/**
	 * Free item group getter materializes and stores the relation like the other relation getters.
	 */
	public POSFreeItemGroup getFreeItemGroup() {
		freeItemGroup = POSPersister.materialize(POSFreeItemGroup.class, freeItemGroup);
		return freeItemGroup;
	}

	public void setFreeItemGroup(POSFreeItemGroup freeItemGroup) {
		this.freeItemGroup = freeItemGroup;
	}

	/**
	 * Overrides the offer-line interface so offer processing can read whether this line stops
	 * other discounts; the value is the raw Boolean and may be null.
	 */
	@Override
	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}

	public void setStopOtherDiscounts(Boolean stopOtherDiscounts) {
		this.stopOtherDiscounts = stopOtherDiscounts;
	}
	
	
	/**
	 * Returns the parent offer id set by updateData, or null if updateData has not run.
	 */
	@Override
	public UUID getRefId() {
		return refId;
	}

	public void setRefId(UUID refId) {
		this.refId = refId;
	}

}
