/*
 * Holds a point-of-sale copy of an employee: a salesman flag, discount caps as percentages and as
 * absolute values (one header cap plus eight numbered caps of each kind), and UUIDs of four
 * organisational records. updateData fills every field from a DTOEmployee, turning each nested
 * organisational reference into its UUID or null, and then passes the DTO to the superclass
 * updateData. Setters store the raw value, and the getters apply fallbacks on read. An unset or
 * zero percentage cap reads as 100, an unset or zero value cap reads as Integer.MAX_VALUE, and an
 * unset salesman flag reads as false.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.infra.contractsbase.modules.hr.DTOEmployee;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
public class POSEmployee extends POSMasterFile<DTOEmployee> {

  /**
   * Nullable in storage; getSalesMan turns a null (anything ObjectChecker.isEmptyOrNull accepts)
   * into false, so callers always get a usable Boolean.
   */
  private Boolean salesMan;

  /**
   * Percentage caps: precision 20 with scale 10 leaves ten digits before the point. A null or zero
   * stored here is kept as is and only replaced by 100 when read through the getter.
   */
  @Column(precision = 20, scale = 10)
  private BigDecimal maxHeaderDiscPercentage;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc1Percentage;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc2Percentage;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc3Percentage;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc4Percentage;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc5Percentage;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc6Percentage;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc7Percentage;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc8Percentage;

  /**
   * Absolute value caps, same column shape as the percentages; a null or zero stored here reads
   * back as 2147483647 (Integer.MAX_VALUE) through the getters.
   */
  @Column(precision = 20, scale = 10)
  private BigDecimal maxHeaderDiscValue;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc1Value;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc2Value;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc3Value;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc4Value;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc5Value;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc6Value;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc7Value;
  @Column(precision = 20, scale = 10)
  private BigDecimal maxDisc8Value;

  /**
   * Each UUID column is 16 long, the byte size of a UUID; updateData sets it from the id of the
   * matching nested reference in the DTO, or to null when that reference is absent.
   */
  @Column(length = 16)
  private UUID jobPositionId;

  @Column(length = 16)
  private UUID departmentSectionId;
  @Column(length = 16)
  private UUID organizationPositionId;
  @Column(length = 16)
  private UUID employeeDepartmentId;

  /**
   * No-argument constructor needed so JPA can instantiate the entity when loading rows.
   */
  public POSEmployee() {

  }

  /**
   * Code and the two names are handed straight to POSMasterFile; none of the discount or
   * organisational fields are set here.
   */
  public POSEmployee(String code, String name1, String name2) {
    super(code, name1, name2);
  }

  public UUID getJobPositionId() {
    return jobPositionId;
  }

  public void setJobPositionId(UUID jobPositionId) {
    this.jobPositionId = jobPositionId;
  }

  public UUID getDepartmentSectionId() {
    return departmentSectionId;
  }

  public void setDepartmentSectionId(UUID departmentSectionId) {
    this.departmentSectionId = departmentSectionId;
  }

  public UUID getOrganizationPositionId() {
    return organizationPositionId;
  }

  public void setOrganizationPositionId(UUID organizationPositionId) {
    this.organizationPositionId = organizationPositionId;
  }

  public UUID getEmployeeDepartmentId() {
    return employeeDepartmentId;
  }

  public void setEmployeeDepartmentId(UUID employeeDepartmentId) {
    this.employeeDepartmentId = employeeDepartmentId;
  }

  /**
   * Copies the DTO values verbatim, nulls included, so a cap missing from the DTO clears the
   * stored cap and later reads fall back to 100 or Integer.MAX_VALUE.
   */
  @Override
  public
  void updateData(DTOEmployee object) {
    // The DTO getter result goes in unchanged, so a null flag is stored as null and only
    // getSalesMan maps it to false.
    setSalesMan(object.getSalesMan());
    this.setMaxHeaderDiscPercentage(object.getMaxHeaderDiscPercentage());
    this.setMaxDisc1Percentage(object.getMaxDisc1Percentage());
    this.setMaxDisc2Percentage(object.getMaxDisc2Percentage());
    this.setMaxDisc3Percentage(object.getMaxDisc3Percentage());
    this.setMaxDisc4Percentage(object.getMaxDisc4Percentage());
    this.setMaxDisc5Percentage(object.getMaxDisc5Percentage());
    this.setMaxDisc6Percentage(object.getMaxDisc6Percentage());
    this.setMaxDisc7Percentage(object.getMaxDisc7Percentage());
    this.setMaxDisc8Percentage(object.getMaxDisc8Percentage());

    this.setMaxHeaderDiscValue(object.getMaxHeaderDiscValue());
    this.setMaxDisc1Value(object.getMaxDisc1Value());
    this.setMaxDisc2Value(object.getMaxDisc2Value());
    this.setMaxDisc3Value(object.getMaxDisc3Value());
    this.setMaxDisc4Value(object.getMaxDisc4Value());
    this.setMaxDisc5Value(object.getMaxDisc5Value());
    this.setMaxDisc6Value(object.getMaxDisc6Value());
    this.setMaxDisc7Value(object.getMaxDisc7Value());
    this.setMaxDisc8Value(object.getMaxDisc8Value());

    // POSEmployee data
    if (ObjectChecker.isNotEmptyOrNull(object.getOrganizationPosition())) {
      // The reference's string id is parsed with UUID.fromString, which throws
      // IllegalArgumentException on a malformed id. An empty or null reference clears the field
      // rather than keeping the previous link, and the same pattern repeats for the other three
      // references.
      this.setOrganizationPositionId(UUID.fromString(object.getOrganizationPosition().getId()));
    } else {
      this.setOrganizationPositionId(null);
    }

    if (ObjectChecker.isNotEmptyOrNull(object.getDepartmentSection())) {
      this.setDepartmentSectionId(UUID.fromString(object.getDepartmentSection().getId()));
    } else {
      this.setDepartmentSectionId(null);
    }
    if (ObjectChecker.isNotEmptyOrNull(object.getEmployeeDepartment())) {
      this.setEmployeeDepartmentId(UUID.fromString(object.getEmployeeDepartment().getId()));
    } else {
      this.setEmployeeDepartmentId(null);
    }

    if (ObjectChecker.isNotEmptyOrNull(object.getJobPosition())) {
      this.setJobPositionId(UUID.fromString(object.getJobPosition().getId()));
    } else {
      this.setJobPositionId(null);
    }

    // Shared master-file data is copied last, after all employee-specific fields have been set
    // from the same DTO.
    super.updateData(object);
  }

  /**
   * Same fallback as the header percentage: a stored 0 or null returns 100, while a stored 12.5
   * returns 12.5.
   */
  public BigDecimal getMaxDisc3Percentage() {
    if (ObjectChecker.isEmptyOrZero(this.maxDisc3Percentage)) {
      return BigDecimal.valueOf(100);
    }
    return maxDisc3Percentage;
  }

  public void setMaxDisc3Percentage(BigDecimal maxDisc3Percentage) {
    this.maxDisc3Percentage = maxDisc3Percentage;
  }

  public BigDecimal getMaxDisc4Percentage() {
    if (ObjectChecker.isEmptyOrZero(this.maxDisc4Percentage)) {
      return BigDecimal.valueOf(100);
    }
    return maxDisc4Percentage;
  }

  public void setMaxDisc4Percentage(BigDecimal maxDisc4Percentage) {
    this.maxDisc4Percentage = maxDisc4Percentage;
  }

  public BigDecimal getMaxDisc5Percentage() {
    if (ObjectChecker.isEmptyOrZero(this.maxDisc5Percentage)) {
      return BigDecimal.valueOf(100);
    }
    return maxDisc5Percentage;
  }

  public void setMaxDisc5Percentage(BigDecimal maxDisc5Percentage) {
    this.maxDisc5Percentage = maxDisc5Percentage;
  }

  public BigDecimal getMaxDisc6Percentage() {
    if (ObjectChecker.isEmptyOrZero(this.maxDisc6Percentage)) {
      return BigDecimal.valueOf(100);
    }
    return maxDisc6Percentage;
  }

  public void setMaxDisc6Percentage(BigDecimal maxDisc6Percentage) {
    this.maxDisc6Percentage = maxDisc6Percentage;
  }

  public BigDecimal getMaxDisc7Percentage() {
    if (ObjectChecker.isEmptyOrZero(this.maxDisc7Percentage)) {
      return BigDecimal.valueOf(100);
    }
    return maxDisc7Percentage;
  }

  public void setMaxDisc7Percentage(BigDecimal maxDisc7Percentage) {
    this.maxDisc7Percentage = maxDisc7Percentage;
  }

  public BigDecimal getMaxDisc8Percentage() {
    if (ObjectChecker.isEmptyOrZero(this.maxDisc8Percentage)) {
      return BigDecimal.valueOf(100);
    }
    return maxDisc8Percentage;
  }

  public void setMaxDisc8Percentage(BigDecimal maxDisc8Percentage) {
    this.maxDisc8Percentage = maxDisc8Percentage;
  }

  /**
   * Maps an empty flag to false; a stored TRUE or FALSE is returned as is.
   */
  public Boolean getSalesMan() {
    if (ObjectChecker.isEmptyOrNull(this.salesMan)) {
      return false;
    }
    return this.salesMan;
  }

  public void setSalesMan(Boolean salesMan) {
    this.salesMan = salesMan;
  }

  /**
   * Fixed type label that identifies this entity kind as "Employee".
   */
  @Override
  public String calcNamaEntityType() {
    return "Employee";
  }


  /**
   * Reads the header percentage cap. ObjectChecker.isEmptyOrZero covers null and zero, so both a
   * never-set cap and an explicit 0 return BigDecimal 100. Any other stored value, such as 30, is
   * returned unchanged.
   */
  public BigDecimal getMaxHeaderDiscPercentage() {
    if (ObjectChecker.isEmptyOrZero(maxHeaderDiscPercentage)) {
      return BigDecimal.valueOf(100);
    }
    return maxHeaderDiscPercentage;
  }

  public void setMaxHeaderDiscPercentage(BigDecimal maxHeaderDiscPercentage) {
    this.maxHeaderDiscPercentage = maxHeaderDiscPercentage;
  }

  /**
   * Numbered percentage caps 1 to 8 all follow the header rule: null or zero becomes 100.
   */
  public BigDecimal getMaxDisc1Percentage() {
    if (ObjectChecker.isEmptyOrZero(maxDisc1Percentage)) {
      return BigDecimal.valueOf(100);
    }
    return maxDisc1Percentage;
  }

  public void setMaxDisc1Percentage(BigDecimal maxDisc1Percentage) {
    this.maxDisc1Percentage = maxDisc1Percentage;
  }

  public BigDecimal getMaxDisc2Percentage() {
    if (ObjectChecker.isEmptyOrZero(maxDisc2Percentage)) {
      return BigDecimal.valueOf(100);
    }
    return maxDisc2Percentage;
  }

  public void setMaxDisc2Percentage(BigDecimal maxDisc2Percentage) {
    this.maxDisc2Percentage = maxDisc2Percentage;
  }

  /**
   * Reads the header value cap with a large fallback: null or 0 returns
   * BigDecimal.valueOf(Integer.MAX_VALUE), that is 2147483647, and a stored 50 returns 50. A
   * stored zero therefore reads the same as an unset cap.
   */
  public BigDecimal getMaxHeaderDiscValue() {
    if (ObjectChecker.isEmptyOrZero(maxHeaderDiscValue)) {
      return BigDecimal.valueOf(Integer.MAX_VALUE);
    }
    return maxHeaderDiscValue;
  }

  public void setMaxHeaderDiscValue(BigDecimal maxHeaderDiscValue) {
    this.maxHeaderDiscValue = maxHeaderDiscValue;
  }

  /**
   * Numbered value caps 1 to 8 use the same rule as the header value cap: null or zero becomes
   * 2147483647.
   */
  public BigDecimal getMaxDisc1Value() {
    if (ObjectChecker.isEmptyOrZero(maxDisc1Value)) {
      return BigDecimal.valueOf(Integer.MAX_VALUE);
    }
    return maxDisc1Value;
  }

  public void setMaxDisc1Value(BigDecimal maxDisc1Value) {
    this.maxDisc1Value = maxDisc1Value;
  }

  public BigDecimal getMaxDisc2Value() {
    if (ObjectChecker.isEmptyOrZero(maxDisc2Value)) {
      return BigDecimal.valueOf(Integer.MAX_VALUE);
    }
    return maxDisc2Value;
  }

  public void setMaxDisc2Value(BigDecimal maxDisc2Value) {
    this.maxDisc2Value = maxDisc2Value;
  }

  /**
   * Same fallback as the other value caps; only the field read differs.
   */
  public BigDecimal getMaxDisc3Value() {
    if (ObjectChecker.isEmptyOrZero(maxDisc3Value)) {
      return BigDecimal.valueOf(Integer.MAX_VALUE);
    }
    return maxDisc3Value;
  }

  public void setMaxDisc3Value(BigDecimal maxDisc3Value) {
    this.maxDisc3Value = maxDisc3Value;
  }

  public BigDecimal getMaxDisc4Value() {
    if (ObjectChecker.isEmptyOrZero(maxDisc4Value)) {
      return BigDecimal.valueOf(Integer.MAX_VALUE);
    }
    return maxDisc4Value;
  }

  public void setMaxDisc4Value(BigDecimal maxDisc4Value) {
    this.maxDisc4Value = maxDisc4Value;
  }

  public BigDecimal getMaxDisc5Value() {
    if (ObjectChecker.isEmptyOrZero(maxDisc5Value)) {
      return BigDecimal.valueOf(Integer.MAX_VALUE);
    }
    return maxDisc5Value;
  }

  public void setMaxDisc5Value(BigDecimal maxDisc5Value) {
    this.maxDisc5Value = maxDisc5Value;
  }

  public BigDecimal getMaxDisc6Value() {
    if (ObjectChecker.isEmptyOrZero(maxDisc6Value)) {
      return BigDecimal.valueOf(Integer.MAX_VALUE);
    }
    return maxDisc6Value;
  }

  public void setMaxDisc6Value(BigDecimal maxDisc6Value) {
    this.maxDisc6Value = maxDisc6Value;
  }

  public BigDecimal getMaxDisc7Value() {
    if (ObjectChecker.isEmptyOrZero(maxDisc7Value)) {
      return BigDecimal.valueOf(Integer.MAX_VALUE);
    }
    return maxDisc7Value;
  }

  public void setMaxDisc7Value(BigDecimal maxDisc7Value) {
    this.maxDisc7Value = maxDisc7Value;
  }

  /**
   * Last of the value caps, with the same null-or-zero fallback to Integer.MAX_VALUE.
   */
  public BigDecimal getMaxDisc8Value() {
    if (ObjectChecker.isEmptyOrZero(maxDisc8Value)) {
      return BigDecimal.valueOf(Integer.MAX_VALUE);
    }
    return maxDisc8Value;
  }

  public void setMaxDisc8Value(BigDecimal maxDisc8Value) {
    this.maxDisc8Value = maxDisc8Value;
  }
}
