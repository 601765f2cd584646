/*
 * Holds a value date, a supplier and a purchases employee on top of the POSMasterFile fields, and
 * tells the table layer what to show. createColumnList passes four property names to the given
 * TableCellCreatorUtil, while filterByFields returns three of them, so valueDate appears as a
 * column but is not offered as a filter.
 */
package com.alrito.pos.domain.entities;

import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.util.TableCellCreatorUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PosNamaObject extends POSMasterFile {

    private Date valueDate;
    private POSVendor supplier;
    private POSEmployee purchasesMan;

    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }

    public POSVendor getSupplier() {
        return supplier;
    }

    public void setSupplier(POSVendor supplier) {
        this.supplier = supplier;
    }

    public POSEmployee getPurchasesMan() {
        return purchasesMan;
    }

    public void setPurchasesMan(POSEmployee purchasesMan) {
        this.purchasesMan = purchasesMan;
    }

    @Override
    public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
        // The names are passed to createColumns in this order.
        var fields = Arrays.asList("code", "supplier", "purchasesMan", "valueDate");
        return creatorUtil.createColumns(fields);
    }

    @Override
    public List<String> filterByFields() {
        return Arrays.asList("code", "supplier", "purchasesMan");
    }
}
