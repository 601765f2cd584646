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

	public BigDecimal getMaxHeaderDiscPercentage() {
		return maxHeaderDiscPercentage;
	}

	public BigDecimal getMaxDisc1Percentage() {
		return maxDisc1Percentage;
	}

	public BigDecimal getMaxDisc2Percentage() {
		return maxDisc2Percentage;
	}

	public BigDecimal getMaxDisc3Percentage() {
		return maxDisc3Percentage;
	}

	public BigDecimal getMaxDisc4Percentage() {
		return maxDisc4Percentage;
	}

	public BigDecimal getMaxDisc5Percentage() {
		return maxDisc5Percentage;
	}

	public BigDecimal getMaxDisc6Percentage() {
		return maxDisc6Percentage;
	}

	public BigDecimal getMaxDisc7Percentage() {
		return maxDisc7Percentage;
	}

	public BigDecimal getMaxDisc8Percentage() {
		return maxDisc8Percentage;
	}

	public BigDecimal getMaxHeaderDiscValue() {
		return maxHeaderDiscValue;
	}

	public BigDecimal getMaxDisc1Value() {
		return maxDisc1Value;
	}

	public BigDecimal getMaxDisc2Value() {
		return maxDisc2Value;
	}

	public BigDecimal getMaxDisc3Value() {
		return maxDisc3Value;
	}

	public BigDecimal getMaxDisc4Value() {
		return maxDisc4Value;
	}

	public BigDecimal getMaxDisc5Value() {
		return maxDisc5Value;
	}

	public BigDecimal getMaxDisc6Value() {
		return maxDisc6Value;
	}

	public BigDecimal getMaxDisc7Value() {
		return maxDisc7Value;
	}

	public BigDecimal getMaxDisc8Value() {
		return maxDisc8Value;
	}

	public EntityReferenceData getOrganizationPosition() {
		return organizationPosition;
	}

	public EntityReferenceData getDepartmentSection() {
		return departmentSection;
	}

	public EntityReferenceData getEmployeeDepartment() {
		return employeeDepartment;
	}

	public EntityReferenceData getJobPosition() {
		return jobPosition;
	}
}
