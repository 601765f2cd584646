// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

/**
 * Asks for the approvals and notifications of an employee (and the user behind it).
 */
public class ListApprovalsRequest extends ServiceRequest {
	private String employeeId;
	private String userId;

	public ListApprovalsRequest() {
	}

	public ListApprovalsRequest(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
