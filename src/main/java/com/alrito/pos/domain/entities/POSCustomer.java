/*
 * Persistent POS customer that is filled from a DTOCustomer and rebuilt into one, holding a phone,
 * flat address parts, tax data, a residency number and lazy links to class, second class,
 * category, tax plan and address region. updateData copies an incoming DTO into the flat fields,
 * and toDTO rebuilds the nested contact, address, tax and legal-document objects from them.
 * Getters for the lazy links store the materialized reference back in the field. Static helpers
 * build HQL search conditions over code, names, phone and configured extra codes, and match car
 * numbers kept as comma-separated lists in a configurable field.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.flatobjects.IHasPriceListDefaultPrice;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.DTOAddress;
import com.alrito.contracts.common.dtos.DTOContactInfo;
import com.alrito.contracts.common.dtos.DTONamaRewardInfo;
import com.alrito.modules.commonbasic.contracts.entities.DTOCustomer;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOLegalDoc;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxInfo;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.WritalblePOSFile;
import com.alrito.pos.domain.details.POSExtraCodeLine;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSRewardPointsUtil;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;
import com.alrito.pos.util.TableCellCreatorUtil;
import com.alrito.specialserialization.ReflectionUtils;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

@Entity
public class POSCustomer extends WritalblePOSFile<DTOCustomer> implements IHasPriceListDefaultPrice {
	/**
	 * Filled from the contact mobile in updateData; toDTO writes it to both mobile and telephone1.
	 * It is searchable through filterByFields and filteringCondition.
	 */
	private String phoneNumber;
	private String address;
	/**
	 * Each part maps one to one onto the DTOAddress field of the same name, in both updateData and
	 * toDTO.
	 */
	private String countryCode, country, city, state, area, district, street, landPlotNumber, buildingNumber,
			postalCode;
	/**
	 * Only the number of the DTO's DTOLegalDoc is kept, so other legal-document data is lost on
	 * the round trip.
	 */
	private String residency;
	private Boolean sent;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomerClass customerClass;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomerClass2 customerClass2;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSTaxPlan taxPlan;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomerCategory customerCategory;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosAddressRegion addressRegion;
	private String taxRegNo;
	private String companyType;

	/**
	 * Copied straight from the DTO and read through IHasPriceListDefaultPrice, which the customer
	 * category and class also implement.
	 */
	private String priceListDefaultPrice;

	@Override
	public String getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}

	public void setPriceListDefaultPrice(String priceListDefaultPrice) {
		this.priceListDefaultPrice = priceListDefaultPrice;
	}

	public String getTaxRegNo() {
		return taxRegNo;
	}

	public void setTaxRegNo(String taxRegNo) {
		this.taxRegNo = taxRegNo;
	}

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String legalEntityOfCompany) {
		this.companyType = legalEntityOfCompany;
	}

	public POSCustomerCategory getCustomerCategory() {
		// The materialized value is assigned back to the field, so later calls and initializeLists
		// pass the same object to POSPersister.materialize. The other lazy-link getters follow the
		// same pattern.
		return customerCategory = POSPersister.materialize(POSCustomerCategory.class, customerCategory);
	}

	public void setCustomerCategory(POSCustomerCategory customerCategory) {
		this.customerCategory = customerCategory;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String governate) {
		this.state = governate;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getLandPlotNumber() {
		return landPlotNumber;
	}

	public void setLandPlotNumber(String landPlotNumber) {
		this.landPlotNumber = landPlotNumber;
	}

	public POSCustomer() {
	}

	/**
	 * Besides the given values, generic dims are taken from POSResourcesUtil.fetchRegisterDims(),
	 * so a customer created here carries the register's dims.
	 */
	public POSCustomer(String code, String name1, String name2, String phone, String address, String residency,
			String area) {
		super(code, name1, name2);
		setPhoneNumber(phone);
		setAddress(address);
		setArea(area);
		setResidency(residency);
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	public PosAddressRegion getAddressRegion() {
		return addressRegion = POSPersister.materialize(PosAddressRegion.class, addressRegion);
	}

	public void setAddressRegion(PosAddressRegion addressRegion) {
		this.addressRegion = addressRegion;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Boolean getSent() {
		return sent;
	}

	@Override
	public void setSent(Boolean sent) {
		this.sent = sent;
	}

	@Override
	public void updateData(DTOCustomer o) {
		super.updateData(o);
		// Missing contact info and residency are filled in on the incoming DTO itself, so the
		// getContactInfo() and getResidency() chains below read nulls instead of throwing. The
		// caller's DTO keeps these added objects.
		if (o.getContactInfo() == null) {
			o.setContactInfo(new DTOContactInfo());
		}
		if (o.getResidency() == null) {
			o.setResidency(new DTOLegalDoc());
		}
		this.setDescription1(o.getDescription1());
		this.setDescription2(o.getDescription2());
		this.setDescription3(o.getDescription3());
		this.setDescription4(o.getDescription4());
		this.setDescription5(o.getDescription5());
		this.setPhoneNumber(o.getContactInfo().getMobile());
		this.setAddress(o.getContactInfo().getAddress().getAddress1());
		this.setCountryCode(o.getContactInfo().getAddress().getCountryCode());
		this.setCountry(o.getContactInfo().getAddress().getCountry());
		this.setCity(o.getContactInfo().getAddress().getCity());
		this.setState(o.getContactInfo().getAddress().getState());
		this.setArea(o.getContactInfo().getAddress().getArea());
		this.setDistrict(o.getContactInfo().getAddress().getDistrict());
		this.setStreet(o.getContactInfo().getAddress().getStreet());
		this.setLandPlotNumber(o.getContactInfo().getAddress().getLandPlotNumber());
		this.setBuildingNumber(o.getContactInfo().getAddress().getBuildingNumber());
		this.setPostalCode(o.getContactInfo().getAddress().getPostalCode());
		this.setCustomerClass(fromReference(o.getCustomerClass()));
		this.setCustomerClass2(fromReference(o.getCustomerClass2()));
		// With no tax info, both the tax registration number and the company type are set to null,
		// which clears any values stored before.
		this.setTaxRegNo(o.getTaxInfo() == null ? null : o.getTaxInfo().getTaxRegNo());
		this.setCompanyType(o.getTaxInfo() == null ? null : o.getTaxInfo().getCompanyType());
		this.setResidency(o.getResidency().getNumber());
		this.setTaxPlan(fromReference(o.getTaxPlan()));
		this.setCustomerCategory(fromReference(o.getCustomerCategory()));
		// The region is replaced only when ObjectChecker accepts the shipping address; otherwise
		// the stored region stays as it was.
		if (ObjectChecker.areAllNotEmptyOrNull(o.getShippingAddress())) {
			this.setAddressRegion(fromReference(o.getShippingAddress().getRegion()));
		}
		this.setPriceListDefaultPrice(o.getPriceListDefaultPrice());
	}

	@Override
	public String calcNamaEntityType() {
		return "Customer";
	}

	public String getResidency() {
		return residency;
	}

	public void setResidency(String residency) {
		this.residency = residency;
	}

	public POSCustomerClass getCustomerClass() {
		return customerClass = POSPersister.materialize(POSCustomerClass.class, customerClass);
	}

	public void setCustomerClass(POSCustomerClass customerClass) {
		this.customerClass = customerClass;
	}

	public POSCustomerClass2 getCustomerClass2() {
		return customerClass2 = POSPersister.materialize(POSCustomerClass2.class, customerClass2);
	}

	public void setCustomerClass2(POSCustomerClass2 customerClass2) {
		this.customerClass2 = customerClass2;
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		// The five base columns are always shown, and address becomes a sixth only when the UI
		// option is set to true.
		List<String> fields = CollectionsUtility.asList("code", "name1", "name2", "phoneNumber", "creationDate");
		if (ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getAddAddressInCustomerSearchBox())) {
			fields.add("address");
		}
		return creatorUtil.createColumns(fields);
	}

	@Override
	public List<String> filterByFields() {
		// Phone number is added to the inherited filter fields, so a customer can be found by
		// phone.
		List list = super.filterByFields();
		list.add("phoneNumber");
		return list;
	}

	public POSTaxPlan getTaxPlan() {
		return taxPlan = POSPersister.materialize(POSTaxPlan.class, taxPlan);
	}

	public void setTaxPlan(POSTaxPlan taxPlan) {
		this.taxPlan = taxPlan;
	}

	@Override
	public void initializeLists() {
		// Materializes the four lazy links through their getters, which also store the loaded
		// references back in the fields.
		materialize(getCustomerCategory(), getCustomerClass(), getCustomerClass2(), getTaxPlan());
	}

	@Override
	public void preDeleteActions(Session session) {
		// Coupons that point at this customer have the link cleared in the same session, so they
		// remain without referring to a removed row.
		session.createMutationQuery("update POSDiscountCoupon set customer = null where customer.id = :customerId")
				.setParameter("customerId", this.getId()).executeUpdate();
	}

	@Override
	public boolean canSearchOn() {
		// Search on customers is allowed only when the current user holds the CanSearchOnCustomers
		// capability.
		return POSSecurityUtil.userCan(POSSecurityCapability.CanSearchOnCustomers).isSucceeded();
	}

	@Override
	public String filteringCondition(String fieldId, String operator) {
		// The field id is used both as the object prefix and as the parameter name.
		return filteringCondition(fieldId, operator, fieldId);
	}

	/**
	 * Example: objectName "c", qualifier " like", fieldId "term" gives " ( c.code like :term or
	 * c.name1 like :term or c.name2 like :term or c.phoneNumber like :term". With an empty
	 * objectName no dot is added, giving "code like :term".
	 */
	public static String filteringCondition(String objectName, String qualifier, String fieldId) {
		String dot = ObjectChecker.isEmptyOrNull(objectName) ? "" : ".";
		StringBuilder condition = new StringBuilder(" ( " + objectName + dot + "code" + qualifier + " :" + fieldId
				+ " or " + objectName + dot + "name1" + qualifier + " :" + fieldId + " or " + objectName + dot + "name2"
				+ qualifier + " :" + fieldId + " or " + objectName + dot + "phoneNumber" + qualifier + " :" + fieldId);
		for (POSExtraCodeLine extraCode : PosSalesUtil.getExtraCodes()) {
			// Extra codes with an empty field id, or one that refers to contactInfo, are skipped.
			if (!ObjectChecker.isEmptyOrNull(extraCode.getFieldID()) && !extraCode.getFieldID().contains("contactInfo.")) {
				// The "customer." prefix is found case-insensitively and cut by length. For
				// example, "Customer.description1" becomes "description1", while "description1" is
				// used as is.
				String extraFieldId = extraCode.getFieldID().toLowerCase().startsWith("customer.")
						? extraCode.getFieldID().substring("customer.".length())
						: extraCode.getFieldID();
				condition.append(" or ").append(objectName).append(dot).append(extraFieldId).append(qualifier)
						.append(" :").append(fieldId);
			}
		}
		condition.append(" )");
		return condition.toString();
	}

	@Override
	public boolean sendAllInfoToMobile() {
		return true;
	}

	public static String getCustomerCarNo(POSCustomer customer) {
		if (customer == null) {
			return "";
		}
		// The configured field holds the car numbers, and when none is configured every customer
		// yields "".
		String carNoFieldId = POSResourcesUtil.fetchPOSConfig().getCustomerCarNoFieldId();
		if (ObjectChecker.isEmptyOrNull(carNoFieldId)) {
			return "";
		}
		// The five description fields are read through their getters. Any other field id falls
		// through to reflection below.
		if (ObjectChecker.areEqual(carNoFieldId, "description1")) {
			return ObjectChecker.toStringOrEmpty(customer.getDescription1());
		}
		if (ObjectChecker.areEqual(carNoFieldId, "description2")) {
			return ObjectChecker.toStringOrEmpty(customer.getDescription2());
		}
		if (ObjectChecker.areEqual(carNoFieldId, "description3")) {
			return ObjectChecker.toStringOrEmpty(customer.getDescription3());
		}
		if (ObjectChecker.areEqual(carNoFieldId, "description4")) {
			return ObjectChecker.toStringOrEmpty(customer.getDescription4());
		}
		if (ObjectChecker.areEqual(carNoFieldId, "description5")) {
			return ObjectChecker.toStringOrEmpty(customer.getDescription5());
		}
		return ObjectChecker.toStringOrEmpty(ReflectionUtils.getFieldValue(carNoFieldId, customer));
	}

	public static String carNoSearchCondition(String alias) {
		// Matches a column holding a comma-separated list of car numbers, using the parameters
		// from carNoSearchParams. It checks the whole value, the first item, a middle item and the
		// last item.
		return "(" + alias + " = :exactCarNo or " + alias + " like :carNoAtStart or " + alias
				+ " like :carNoInMiddle or " + alias + " like :carNoAtEnd)";
	}

	/**
	 * Example: carNo "123" gives "123", "123,%", "%,123,%" and "%,123". So "123,456", "9,123,8"
	 * and "9,123" all match, but only when items are joined by a bare comma.
	 */
	public static Map<String, Object> carNoSearchParams(String carNo) {
		return POSPersister.params("exactCarNo", carNo, "carNoAtStart", carNo + ",%", "carNoInMiddle",
				"%," + carNo + ",%", "carNoAtEnd", "%," + carNo);
	}

	/**
	 * An empty or null list or car number yields false. Both sides are trimmed before comparing,
	 * so "456, 123" contains "123".
	 */
	public static boolean carListContainsCarNo(String carList, String carNo) {
		if (ObjectChecker.isAnyEmptyOrNull(carList, carNo)) {
			return false;
		}
		for (String item : carList.split(",")) {
			if (ObjectChecker.areEqual(item.trim(), carNo.trim())) {
				return true;
			}
		}
		return false;
	}

	public DTONamaRewardInfo fetchRemainingRewardPointsInfo(POSResult posResult) {
		// Works out remaining reward points for this customer, and posResult is passed through to
		// collect the outcome.
		return POSRewardPointsUtil.calculateRemainingRewardInfo(this, posResult);
	}

	@Override
	public DTOCustomer toDTO() {
		// Contact, address, tax and legal-document objects are always created, even when all of
		// their fields are null.
		DTOCustomer customer = new DTOCustomer();
		customer.setCode(this.getCode());
		customer.setName1(this.getName1());
		customer.setName2(this.getName2());
		customer.setId(this.getId().toString());
		DTOContactInfo contactInfo = new DTOContactInfo();
		contactInfo.setMobile(getPhoneNumber());
		contactInfo.setTelephone1(getPhoneNumber());
		DTOAddress address = new DTOAddress();
		address.setCountryCode(this.getCountryCode());
		address.setCountry(this.getCountry());
		address.setCity(this.getCity());
		address.setState(this.getState());
		address.setDistrict(this.getDistrict());
		address.setStreet(this.getStreet());
		address.setLandPlotNumber(this.getLandPlotNumber());
		address.setBuildingNumber(this.getBuildingNumber());
		address.setPostalCode(this.getPostalCode());
		address.setArea(this.getArea());
		address.setAddress1(this.getAddress());
		contactInfo.setAddress(address);
		customer.setContactInfo(contactInfo);
		DTOTaxInfo taxInfo = new DTOTaxInfo();
		taxInfo.setTaxRegNo(this.getTaxRegNo());
		taxInfo.setCompanyType(this.getCompanyType());
		customer.setTaxInfo(taxInfo);
		DTOLegalDoc legalDoc = new DTOLegalDoc();
		legalDoc.setNumber(getResidency());
		customer.setResidency(legalDoc);
		// The first author is the user current at conversion time, not a stored author.
		customer.setFirstAuthor(POSMasterFile.toRef(POSSettingsInfo.fetchConfiguration().getCurrentUser()));
		customer.setCustomerClass(POSMasterFile.toRef(this.getCustomerClass()));
		customer.setCustomerClass2(POSMasterFile.toRef(this.getCustomerClass2()));
		customer.setCustomerCategory(POSMasterFile.toRef(this.getCustomerCategory()));
		// Prevent-usage is sent only when the POS configuration enables that field for customers.
		if (ObjectChecker.isTrue_b(POSResourcesUtil.fetchPOSConfig().getAddPreventUsageFieldInPOSCustomer())) {
			customer.setPreventUsage(this.getPreventUsage());
		}
		// Common master-file fields are copied last, after all customer-specific fields.
		copyCommonToDTO(customer);
		return customer;
	}
}
