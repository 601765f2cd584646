/*
 * Holds one shared set of flags from the database and server setting checks and turns them into a
 * localized, newline-separated error message. setInitValues clears every flag, while the two reset
 * methods clear only the database or the server group. The message lists database errors first,
 * then server errors, then the empty-fields notice.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;

public class PosSettingValidation {

    private boolean errorInDBConfig;
    private boolean errorInServerConfig;
    private boolean invalidRegister;
    private boolean invalidSqlServerVersion;
    private boolean hasEmptyProperties;
    private String registerCode;
    private String dbErrorDetails;

    /**
     * Created on first call to instance() and shared by all callers afterwards.
     */
    private static PosSettingValidation instance;

    /**
     * Clears every flag and the database details; registerCode keeps its last value.
     */
    public void setInitValues() {
        resetDatabaseValidation();
        resetServerValidation();
        hasEmptyProperties = false;
    }

    public void resetDatabaseValidation() {
        errorInDBConfig = false;
        invalidSqlServerVersion = false;
        dbErrorDetails = null;
    }

    public void resetServerValidation() {
        errorInServerConfig = false;
        invalidRegister = false;
    }

    public String getDbErrorDetails() {
        return dbErrorDetails;
    }

    public void setDbErrorDetails(String dbErrorDetails) {
        this.dbErrorDetails = dbErrorDetails;
    }

    /**
     * Marks the database configuration as failed and keeps the first readable message from the
     * exception chain for the error text.
     */
    public void failDatabaseConfig(Throwable cause) {
        setErrorInDBConfig(true);
        setDbErrorDetails(describeCause(cause));

    }

    /**
     * Walks the cause chain and returns the first non-empty message. A wrapper with no message
     * whose cause says "Login failed" gives "Login failed"; a null cause or a chain with no
     * messages gives "".
     */
    private static String describeCause(Throwable cause) {
        Throwable tempEx = cause;
        while (ObjectChecker.isNotEmptyOrNull(tempEx)) {
            if (ObjectChecker.isNotEmptyOrNull(tempEx.getMessage())) {
                return tempEx.getMessage();
            }
            tempEx = tempEx.getCause();
        }
        return "";
    }

    public static PosSettingValidation instance() {
        if (instance == null)
            instance = new PosSettingValidation();
        return instance;

    }

    public boolean isHasEmptyProperties() {
        return hasEmptyProperties;
    }

    public void setHasEmptyProperties(boolean hasEmptyProperties) {
        this.hasEmptyProperties = hasEmptyProperties;
    }

    public void setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
    }

    public boolean isInvalidSqlServerVersion() {
        return invalidSqlServerVersion;
    }

    public void setInvalidSqlServerVersion(boolean invalidSqlServerVersion) {
        this.invalidSqlServerVersion = invalidSqlServerVersion;
    }

    public boolean isErrorInDBConfig() {
        return errorInDBConfig;
    }

    public void setErrorInDBConfig(boolean errorInDBConfig) {
        this.errorInDBConfig = errorInDBConfig;
    }

    public boolean isErrorInServerConfig() {
        return errorInServerConfig;
    }

    public void setErrorInServerConfig(boolean errorInServerConfig) {
        this.errorInServerConfig = errorInServerConfig;
    }

    public boolean isInvalidRegister() {
        return invalidRegister;
    }

    public void setInvalidRegister(boolean invalidRegister) {
        this.invalidRegister = invalidRegister;
    }

    /**
     * True when any of the five flags is set, including the empty-properties flag, which neither
     * group check below covers.
     */
    public boolean invalidSettings() {
        return isInvalidRegister() || isErrorInDBConfig() || isErrorInServerConfig() || isInvalidSqlServerVersion() || isHasEmptyProperties();
    }

    public boolean invalidDatabaseSettings() {
        return errorInDBConfig || invalidSqlServerVersion;
    }

    public boolean invalidServerSettings() {
        return errorInServerConfig || invalidRegister;
    }

    /**
     * With only the server connection flag and the empty-properties flag set, this yields two
     * lines: the connection message, then "Please fill required fields".
     */
    public String constructErrorMsg() {
        return constructDatabaseErrorMsg() + constructServerErrorMsg() + constructEmptyFieldsErrorMsg();
    }

    /**
     * The stored details line is added only under the database configuration error, not under the
     * version error.
     */
    public String constructDatabaseErrorMsg() {
        String msg = "";
        if (isErrorInDBConfig()) {
            msg += POSResourcesUtil.id("Error in database configuration") + "\n";
            if (ObjectChecker.isNotEmptyOrNull(dbErrorDetails)) {
                msg += dbErrorDetails + "\n";
            }
        }
        if (isInvalidSqlServerVersion()) {
            msg += (POSResourcesUtil.id("Error in SQL Server version, it should be at least 13 (SQL Server 2016)") + "\n");
        }
        return msg;
    }

    public String constructServerErrorMsg() {
        String msg = "";
        if (isErrorInServerConfig()) {
            msg += (POSResourcesUtil.id("There is no connection with server, check internet or username and password") + "\n");
        }
        if (isInvalidRegister()) {
            // The register code is appended after the translated text, separated by a space.
            msg += (POSResourcesUtil.id("There is no register with code") + " " + registerCode + "\n");
        }
        return msg;
    }

    /**
     * Returns the translated notice with a newline when required fields were empty, otherwise an
     * empty string, so it concatenates cleanly.
     */
    public String constructEmptyFieldsErrorMsg() {
        if (isHasEmptyProperties())
            return POSResourcesUtil.id("Please fill required fields") + "\n";
        return "";
    }


}
