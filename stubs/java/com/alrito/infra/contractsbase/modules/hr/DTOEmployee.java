// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.infra.contractsbase.modules.hr;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import java.math.BigDecimal;

/**
 * An employee: sales man flag, discount limits and organisation references.
 */
public class DTOEmployee extends MasterFileDTO {
	private Boolean salesMan;
	private BigDecimal maxHeaderDiscPercentage;
	private BigDecimal maxDisc1Percentage;
	private BigDecimal maxDisc2Percentage;
	private BigDecimal maxDisc3Percentage;
	private BigDecimal maxDisc4Percentage;
	private BigDecimal maxDisc5Percentage;
	private BigDecimal maxDisc6Percentage;
	private BigDecimal maxDisc7Percentage;
	private BigDecimal maxDisc8Percentage;
	private BigDecimal maxHeaderDiscValue;
	private BigDecimal maxDisc1Value;
	private BigDecimal maxDisc2Value;
	private BigDecimal maxDisc3Value;
	private BigDecimal maxDisc4Value;
	private BigDecimal maxDisc5Value;
	private BigDecimal maxDisc6Value;
	private BigDecimal maxDisc7Value;
	private BigDecimal maxDisc8Value;
	private EntityReferenceData organizationPosition;
	private EntityReferenceData departmentSection;
	private EntityReferenceData employeeDepartment;
	private EntityReferenceData jobPosition;

	public Boolean getSalesMan() {
		return salesMan;
	}

	public void setSalesMan(Boolean salesMan) {
		this.salesMan = salesMan;
	}

	public BigDecimal getMaxHeaderDiscPercentage() {
		return maxHeaderDiscPercentage;
	}

	public void setMaxHeaderDiscPercentage(BigDecimal maxHeaderDiscPercentage) {
		this.maxHeaderDiscPercentage = maxHeaderDiscPercentage;
	}

	public BigDecimal getMaxDisc1Percentage() {
		return maxDisc1Percentage;
	}

	public void setMaxDisc1Percentage(BigDecimal maxDisc1Percentage) {
		this.maxDisc1Percentage = maxDisc1Percentage;
	}

	public BigDecimal getMaxDisc2Percentage() {
		return maxDisc2Percentage;
	}

	public void setMaxDisc2Percentage(BigDecimal maxDisc2Percentage) {
		this.maxDisc2Percentage = maxDisc2Percentage;
	}

	public BigDecimal getMaxDisc3Percentage() {
		return maxDisc3Percentage;
	}

	public void setMaxDisc3Percentage(BigDecimal maxDisc3Percentage) {
		this.maxDisc3Percentage = maxDisc3Percentage;
	}

	public BigDecimal getMaxDisc4Percentage() {
		return maxDisc4Percentage;
	}

	public void setMaxDisc4Percentage(BigDecimal maxDisc4Percentage) {
		this.maxDisc4Percentage = maxDisc4Percentage;
	}

	public BigDecimal getMaxDisc5Percentage() {
		return maxDisc5Percentage;
	}

	public void setMaxDisc5Percentage(BigDecimal maxDisc5Percentage) {
		this.maxDisc5Percentage = maxDisc5Percentage;
	}

	public BigDecimal getMaxDisc6Percentage() {
		return maxDisc6Percentage;
	}

	public void setMaxDisc6Percentage(BigDecimal maxDisc6Percentage) {
		this.maxDisc6Percentage = maxDisc6Percentage;
	}

	public BigDecimal getMaxDisc7Percentage() {
		return maxDisc7Percentage;
	}

	public void setMaxDisc7Percentage(BigDecimal maxDisc7Percentage) {
		this.maxDisc7Percentage = maxDisc7Percentage;
	}

	public BigDecimal getMaxDisc8Percentage() {
		return maxDisc8Percentage;
	}

	public void setMaxDisc8Percentage(BigDecimal maxDisc8Percentage) {
		this.maxDisc8Percentage = maxDisc8Percentage;
	}

	public BigDecimal getMaxHeaderDiscValue() {
		return maxHeaderDiscValue;
	}

	public void setMaxHeaderDiscValue(BigDecimal maxHeaderDiscValue) {
		this.maxHeaderDiscValue = maxHeaderDiscValue;
	}

	public BigDecimal getMaxDisc1Value() {
		return maxDisc1Value;
	}

	public void setMaxDisc1Value(BigDecimal maxDisc1Value) {
		this.maxDisc1Value = maxDisc1Value;
	}

	public BigDecimal getMaxDisc2Value() {
		return maxDisc2Value;
	}

	public void setMaxDisc2Value(BigDecimal maxDisc2Value) {
		this.maxDisc2Value = maxDisc2Value;
	}

	public BigDecimal getMaxDisc3Value() {
		return maxDisc3Value;
	}

	public void setMaxDisc3Value(BigDecimal maxDisc3Value) {
		this.maxDisc3Value = maxDisc3Value;
	}

	public BigDecimal getMaxDisc4Value() {
		return maxDisc4Value;
	}

	public void setMaxDisc4Value(BigDecimal maxDisc4Value) {
		this.maxDisc4Value = maxDisc4Value;
	}

	public BigDecimal getMaxDisc5Value() {
		return maxDisc5Value;
	}

	public void setMaxDisc5Value(BigDecimal maxDisc5Value) {
		this.maxDisc5Value = maxDisc5Value;
	}

	public BigDecimal getMaxDisc6Value() {
		return maxDisc6Value;
	}

	public void setMaxDisc6Value(BigDecimal maxDisc6Value) {
		this.maxDisc6Value = maxDisc6Value;
	}

	public BigDecimal getMaxDisc7Value() {
		return maxDisc7Value;
	}

	public void setMaxDisc7Value(BigDecimal maxDisc7Value) {
		this.maxDisc7Value = maxDisc7Value;
	}

	public BigDecimal getMaxDisc8Value() {
		return maxDisc8Value;
	}

	public void setMaxDisc8Value(BigDecimal maxDisc8Value) {
		this.maxDisc8Value = maxDisc8Value;
	}

	public EntityReferenceData getOrganizationPosition() {
		return organizationPosition;
	}

	public void setOrganizationPosition(EntityReferenceData organizationPosition) {
		this.organizationPosition = organizationPosition;
	}

	public EntityReferenceData getDepartmentSection() {
		return departmentSection;
	}

	public void setDepartmentSection(EntityReferenceData departmentSection) {
		this.departmentSection = departmentSection;
	}

	public EntityReferenceData getEmployeeDepartment() {
		return employeeDepartment;
	}

	public void setEmployeeDepartment(EntityReferenceData employeeDepartment) {
		this.employeeDepartment = employeeDepartment;
	}

	public EntityReferenceData getJobPosition() {
		return jobPosition;
	}

	public void setJobPosition(EntityReferenceData jobPosition) {
		this.jobPosition = jobPosition;
	}
}
