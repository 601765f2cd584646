/*
 * Stores an SQL update statement received from the central system and runs it against the local
 * point of sale database after the record is committed. updateData copies the statement, its
 * serial and expiry, and marks a run as pending when the incoming serial differs from the executed
 * one. afterCommitSuccessfully then clears that flag and runs the statement. Success, refusal and
 * exception are each saved with the serial, time, and the row count or error, and errors are also
 * stored as a POSError and added to the statistics.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.POSDBUpdateStatementValidator;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSDBUpdateStatement;
import com.alrito.pos.application.POSJDBCQueryRunner;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSLogger;

import jakarta.persistence.Entity;
import jakarta.persistence.Lob;
import jakarta.persistence.Transient;

import java.util.Date;

@Entity
public class POSDBUpdateStatement extends POSMasterFile<DTONamaPOSDBUpdateStatement> {

	@Lob
	private String updateStatement;

	private Integer executionSerial;

	private Date validUntil;

	/**
	 * Set from executionSerial whenever a result is recorded, so a repeated sync of the same
	 * serial does not mark the statement pending again.
	 */
	private Integer executedSerial;

	private Date executedOn;

	private Integer affectedRows;

	@Lob
	private String lastExecutionError;

	/**
	 * Not persisted, so the flag only lives from updateData to afterCommitSuccessfully on the same
	 * instance; a reloaded entity starts with false.
	 */
	@Transient
	private boolean executionPending;

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSDBUpdateStatement";
	}

	@Override
	public void updateData(DTONamaPOSDBUpdateStatement object) {
		super.updateData(object);
		setUpdateStatement(object.getUpdateStatement());
		setExecutionSerial(object.getExecutionSerial());
		setValidUntil(object.getValidUntil());
		// For example, serial 3 arriving when 2 was executed sets pending, while receiving serial
		// 3 again after it was recorded leaves it false.
		executionPending = ObjectChecker.areNotEqual(getExecutionSerial(), getExecutedSerial());
	}

	@Override
	public void afterCommitSuccessfully() {
		super.afterCommitSuccessfully();
		if (!executionPending) {
			return;
		}
		// Cleared before running so a later commit callback on this instance does not run the
		// statement again.
		executionPending = false;
		executeOnPosDatabase();
	}

	private void executeOnPosDatabase() {
		String refusal = describeExecutionRefusal();
		if (ObjectChecker.isNotEmptyOrNull(refusal)) {
			saveExecutionResult(null, refusal);
			return;
		}
		try {
			// Trimmed first so a semicolon followed by whitespace is still at the end when
			// removeTrailingSemiColon looks for it.
			String executableStatement = POSDBUpdateStatementValidator.removeTrailingSemiColon(getUpdateStatement().trim());
			int rows = POSJDBCQueryRunner.executeJDBCUpdate(executableStatement);
			saveExecutionResult(rows, null);
			POSDataReaderUtil.appendToCurrentStatistics(POSResourcesUtil.id("posDBUpdateStatementExecuted", getCode(), String.valueOf(rows)));
		} catch (Throwable e) {
			POSLogger.error(e);
			saveExecutionResult(null, ObjectChecker.getFirstNotEmptyObj(e.getMessage(), e.toString()));
		}
	}

	/**
	 * Returns null when the statement may run, otherwise the reason text; checks run in order:
	 * validator violation, expiry, then target table.
	 */
	private String describeExecutionRefusal() {
		String violation = POSDBUpdateStatementValidator.describeViolation(getUpdateStatement());
		if (ObjectChecker.isNotEmptyOrNull(violation)) {
			return violation;
		}
		// A missing validUntil counts as expired, so a statement without an expiry is never run.
		if (ObjectChecker.isEmptyOrNull(getValidUntil()) || getValidUntil().before(new Date())) {
			return "The update statement is not valid for execution any more";
		}
		String table = POSDBUpdateStatementValidator.extractTargetTable(getUpdateStatement());
		if (!isMappedPosTable(table)) {
			return "The table " + table + " is not one of the point of sale tables";
		}
		return null;
	}

	/**
	 * Matches against JPA entity names case-insensitively, so "posdepartment" matches an entity
	 * named POSDepartment; an empty table name is refused.
	 */
	private boolean isMappedPosTable(String table) {
		if (ObjectChecker.isEmptyOrNull(table)) {
			return false;
		}
		return POSPersister.getFactory().getMetamodel().getEntities().stream()
				.anyMatch(entity -> ObjectChecker.areEqual(entity.getName().toLowerCase(), table.toLowerCase()));
	}

	/**
	 * rows is null on refusal or failure, and error is null on success. The executed serial is
	 * recorded even on failure, so a failed version is not retried until a new serial arrives.
	 */
	private void saveExecutionResult(Integer rows, String error) {
		setExecutedSerial(getExecutionSerial());
		setExecutedOn(new Date());
		setAffectedRows(rows);
		setLastExecutionError(error);
		POSPersister.saveOrUpdate(this);
		if (ObjectChecker.isNotEmptyOrNull(error)) {
			reportFailureToNama(error);
		}
	}

	/**
	 * The register id is left null when no main register is found; the statement text goes into
	 * the log field.
	 */
	private void reportFailureToNama(String error) {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		POSError posError = new POSError();
		posError.setRegisterUUID(register == null ? null : register.getId());
		posError.setCode(getCode());
		posError.setRecordId(getId());
		posError.setOnTime(new Date());
		posError.setEntityType(calcNamaEntityType());
		posError.setFailure(error);
		posError.setLog(ObjectChecker.toStringOrEmpty(getUpdateStatement()));
		POSPersister.saveOrUpdate(posError);
		POSDataReaderUtil.appendToCurrentStatistics(POSResourcesUtil.id("posDBUpdateStatementFailed", getCode(), error));
	}

	public String getUpdateStatement() {
		return updateStatement;
	}

	public void setUpdateStatement(String updateStatement) {
		this.updateStatement = updateStatement;
	}

	public Integer getExecutionSerial() {
		return executionSerial;
	}

	public void setExecutionSerial(Integer executionSerial) {
		this.executionSerial = executionSerial;
	}

	public Date getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	public Integer getExecutedSerial() {
		return executedSerial;
	}

	public void setExecutedSerial(Integer executedSerial) {
		this.executedSerial = executedSerial;
	}

	public Date getExecutedOn() {
		return executedOn;
	}

	public void setExecutedOn(Date executedOn) {
		this.executedOn = executedOn;
	}

	public Integer getAffectedRows() {
		return affectedRows;
	}

	public void setAffectedRows(Integer affectedRows) {
		this.affectedRows = affectedRows;
	}

	public String getLastExecutionError() {
		return lastExecutionError;
	}

	public void setLastExecutionError(String lastExecutionError) {
		this.lastExecutionError = lastExecutionError;
	}

}
