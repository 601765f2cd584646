/*
 * Exposes five dimensions, namely legal entity, sector, branch, department and analysis set, each
 * with a getter and a setter of POSDimInfo, plus a combined POSGenericDims view.
 */
package com.alrito.pos.application;

import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSGenericDims;

public interface IPOSHasDims {

    POSGenericDims fetchGenericDims();

    void setLegalEntity(POSDimInfo dimInfo);

    void setSector(POSDimInfo dimInfo);

    void setBranch(POSDimInfo dimInfo);

    void setDepartment(POSDimInfo dimInfo);

    void setAnalysisSet(POSDimInfo dimInfo);

    POSDimInfo getLegalEntity();

    POSDimInfo getSector();

    POSDimInfo getBranch();

    POSDimInfo getDepartment();

    POSDimInfo getAnalysisSet();
}
