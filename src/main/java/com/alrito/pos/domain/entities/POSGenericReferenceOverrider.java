/*
 * Builds the POS copy of a generic reference overrider, keeps only the field-format and extra-code
 * lines that apply to customers, and may resize database columns. updateData clears both owned
 * line lists and rebuilds them from the DTO lines that pass isRelatedToCustomer. It then runs
 * alterDBIfNeeded, which sends one alter-table statement through POSPersister for each usable
 * max-length entry. After commit, postCommitAction calls MobileInvoicesController to reset its
 * extra code lines.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.modules.basic.contracts.details.DTOExtraCode;
import com.alrito.modules.basic.contracts.details.DTOFieldFormatLine;
import com.alrito.modules.basic.contracts.details.DTOMaxPOSFieldLengthInDB;
import com.alrito.modules.basic.contracts.entities.DTOGenericReferenceOverrider;
import com.alrito.modules.basic.enums.ParamFieldType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.controllers.MobileInvoicesController;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSExtraCodeLine;
import com.alrito.pos.domain.details.POSFieldFormatLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

@Entity
public class POSGenericReferenceOverrider extends POSMasterFile<DTOGenericReferenceOverrider> {
    /**
     * A text column longer than this is altered to nvarchar(max) instead of a fixed length.
     */
    private static final int MAX_NVARCHAR_LENGTH = 4000;
    /**
     * Upper bound that numericPrecision clamps to; 38 is the largest precision SQL Server's
     * numeric type accepts.
     */
    private static final int MAX_NUMERIC_PRECISION = 38;
    private static final int NUMERIC_SCALE = 10;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "genRefOverrider")
    @OrderColumn(name = "lineNumber")
    private List<POSFieldFormatLine> fieldFormats;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "genRefOverrider")
    @OrderColumn(name = "lineNumber")
    private List<POSExtraCodeLine> extraCodes;

    @Override
    public String calcNamaEntityType() {
        return "GenericReferenceOverrider";
    }

    public List<POSFieldFormatLine> getFieldFormats() {
        if (fieldFormats == null) {
            fieldFormats = new ArrayList<>();
        }
        return fieldFormats;
    }

    public void setFieldFormats(List<POSFieldFormatLine> fieldFormats) {
        this.fieldFormats = fieldFormats;
    }

    public List<POSExtraCodeLine> getExtraCodes() {
        if (extraCodes == null) {
            extraCodes = new ArrayList<>();
        }
        return extraCodes;
    }

    public void setExtraCodes(List<POSExtraCodeLine> extraCodes) {
        this.extraCodes = extraCodes;
    }

    @Override
    public void updateData(DTOGenericReferenceOverrider object) {
        super.updateData(object);
        List<DTOFieldFormatLine> fieldFormats = object.getFieldFormats();
        // Clearing before re-adding means each update replaces every line. Because of
        // orphanRemoval, the old lines are deleted when the entity is saved.
        getFieldFormats().clear();
        for (DTOFieldFormatLine formatLine : fieldFormats) {
            // A line is skipped when its type is not Customer and its entity list does not name
            // Customer.
            if (!isRelatedToCustomer(formatLine.getForType(), formatLine.getEntityList()))
                continue;
            POSFieldFormatLine line = new POSFieldFormatLine();
            line.setGenRefOverrider(this);
            getFieldFormats().add(line);
            line.setFieldID(formatLine.getFieldID());
            line.setMinLength(formatLine.getMinLength());
            line.setMaxLength(formatLine.getMaxLength());
            line.setAllowAlpha(formatLine.getAllowAlpha());
            line.setAllowNumbers(formatLine.getAllowNumbers());
            line.setLetterCaseType(formatLine.getLetterCaseType());
            line.setPrefix(formatLine.getPrefix());
            line.setSuffix(formatLine.getSuffix());
            line.updateCriteria(formatLine.getCriteriaContent());

            line.getId();
        }

        getExtraCodes().clear();
        for (DTOExtraCode extraCode : object.getExtraCodes()) {
            if (!isRelatedToCustomer(extraCode.getForType(), extraCode.getForTypeList()))
                continue;
            POSExtraCodeLine line = new POSExtraCodeLine(extraCode);
            line.setGenRefOverrider(this);
            getExtraCodes().add(line);
        }

        // Runs inside updateData, so the columns are altered before postCommitAction is reached.
        alterDBIfNeeded(object);
    }

    /**
     * Skips an entry whose entity type or field id is blank, whose max length is missing, or whose
     * max length is zero or less. For example, entity type a.b.POSItem, field x.name, text, max 60
     * gives "alter table POSItem alter column name nvarchar(60)". The same entry as a Decimal with
     * max 5 gives numeric(11,10).
     */
    private static void alterDBIfNeeded(DTOGenericReferenceOverrider object) {
        if (ObjectChecker.isEmptyOrNull(object.getMaxPOSFieldsLengthInDB()))
            return;
        for (DTOMaxPOSFieldLengthInDB line : object.getMaxPOSFieldsLengthInDB()) {
            String table = fetchPOSTableName(line.getPosEntityType());
            String column = fetchColumnName(line.getFieldID());
            if (ObjectChecker.isAnyEmptyOrNull(table, column, line.getMaxLength()) || line.getMaxLength() <= 0)
                continue;
            String oql = "alter table " + table + " alter column " + column;
            oql = oql + (ObjectChecker.areEqual(line.getFieldType(), ParamFieldType.Decimal.name())
                    ? " numeric(" + numericPrecision(line.getMaxLength()) + "," + NUMERIC_SCALE + ")"
                    : " nvarchar(" + textLength(line.getMaxLength()) + ")");
            POSPersister.execute(oql);
        }

    }

    private static String fetchPOSTableName(String posEntityType) {
        // Null becomes an empty string and is trimmed. Only the text after the last dot is kept,
        // so a qualified name yields its last segment.
        return StringUtils.substringAfterLastOrStrIfSeparatorNotFound(ObjectChecker.toStringOrEmpty(posEntityType).trim(), ".");
    }

    private static String fetchColumnName(String fieldID) {
        return StringUtils.substringAfterLastOrStrIfSeparatorNotFound(ObjectChecker.toStringOrEmpty(fieldID).trim(), ".");
    }

    /**
     * A length up to 4000 is written as given, so 200 gives "200", while 5000 gives "max".
     */
    private static String textLength(Integer maxLength) {
        return maxLength > MAX_NVARCHAR_LENGTH ? "max" : maxLength.toString();
    }

    /**
     * Clamps the length into the range 11 to 38: 5 gives 11, 20 gives 20 and 50 gives 38. With the
     * fixed scale of ten, at least one integer digit always remains.
     */
    private static int numericPrecision(Integer maxLength) {
        return Math.min(Math.max(maxLength, 11), MAX_NUMERIC_PRECISION);
    }

    /**
     * Returns true when the type is exactly Customer. Otherwise the reference's lines.entityType
     * value must contain Customer with a comma on each side, so a name such as VIPCustomer does
     * not match.
     */
    private boolean isRelatedToCustomer(String type, EntityReferenceData referenceData) {
        if (ObjectChecker.areEqual(type, "Customer")) return true;
        if (referenceData == null) return false;
        return ObjectChecker.toStringOrEmpty(referenceData.get("lines.entityType")).contains(",Customer,");
    }

    @Override
    public void initializeLists() {
        getFieldFormats().size();
        getExtraCodes().size();
    }

    @Override
    public void postCommitAction(Session session) {
        super.postCommitAction(session);
        // Runs after the base post-commit step, so the new extra code lines are already stored
        // when the controller is reset.
        MobileInvoicesController.resetExtraCodeLines();
    }
}
