package com.alrito.pos.util;
import com.alrito.common.flatobjects.FlatObject;
import com.alrito.common.utilities.DimensionsUtil;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.supplychain.enums.ItemClassEnum;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IPOSHasDims;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.AbsSCPriceListSysLine;
import com.alrito.pos.domain.details.POSSalesPriceListLine;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.alrito.common.utilities.ObjectChecker.areAllNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.areNotEqual;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.toStringOrEmpty;
import static com.alrito.pos.application.POSResourcesUtil.currentSetting;
import static com.alrito.pos.application.POSResourcesUtil.fetchPOSConfig;
import static com.alrito.pos.application.POSResourcesUtil.fetchSupplyChainConfig;

public class POSSalesPriceUtil {

    /**
     * Builds a callback that recalculates a document's sales prices. The config check runs when
     * the callback is applied, not when it is built.
     */
    public static Function<AbsPOSSales, Void> updateDocPriceFun(POSRegistery register,
            Function<DTOPOSConfiguration, Boolean> isNotAllowed,
            AbsPosSalesScreen salesScreen) {
        return (AbsPOSSales doc) -> {
            // A null answer from isNotAllowed counts as allowed, so prices are updated unless the
            // check explicitly returns true.
            Boolean allowed = isFalseOrNull(isNotAllowed.apply(fetchPOSConfig()));
            if (allowed) {
                doc.updateSalesPrices(register, salesScreen);
            }
            // The function's type is Void, so null is the only value it can return.
            return null;
        };
    }

    public static POSSalesPriceListLine calculateUnitPrice(POSItemSalesPriceReq req, int index, POSItem item,
            BigDecimal qty) {
        UUID itemClassId = fetchItemClassIdByConfig(item);
        String itemCondition = isNotEmptyOrNull(itemClassId) ? " ( itemID = :itemId or itemClassId = :itemClassId ) "
                : " itemID = :itemId ";
        String criteria = " where " + itemCondition
                + " and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId) "
                + " and (invoiceClassification is null or invoiceClassification = :invClassification) "
                + " and fromDate <= :date and toDate >= :date ";

        criteria = addPriceClassifiersToCriteria(criteria);

        String revisionId = req.getDetails().get(index).getSpecificDimensions().getRevisionId();
        String size = req.getDetails().get(index).getSpecificDimensions().getSize();
        String color = req.getDetails().get(index).getSpecificDimensions().getColor();
        HashMap<String, Object> params = POSPersister.params("itemId", item.getId(), "customerId",
                isNotEmptyOrNull(req.getCustomer()) ? req.getCustomer().getId() : null, "customerClassId",
                isNotEmptyOrNull(req.getCustomer()) && isNotEmptyOrNull(req.getCustomer().getCustomerClass())
                        ? req.getCustomer().getCustomerClass().getId()
                        : null,
                "customerCategId", req.customerCategoryId(), "invClassification", req.getInvoiceClassification(),
                "date", req.getValueDate()

        );
        // The itemClassId parameter is added only when the criteria names :itemClassId, so the
        // parameters stay aligned with the placeholders.
        if (isNotEmptyOrNull(itemClassId)) {
            params.put("itemClassId", itemClassId);
        }

        // Classifier parameters are added only for classifiers enabled in the supply-chain config.
        // These must match the placeholders added by addPriceClassifiersToCriteria.
        addPriceClassifiersToParams(req, params);
        criteria = addSubsidiaryToCriteriaAndParams(criteria, req, params);

        POSUnit uom = req.getDetails().get(index).getUom();

        // The revision, size, color and UOM filters are added only when a current setting is
        // loaded. Each one still matches price lines whose value is null or empty, which apply to
        // any value.
        if (isNotEmptyOrNull(currentSetting)) {
            if (isTrue(fetchPOSConfig().getIncludeRevisionIdInItemPriceSearch())) {
                criteria = criteria + " and (itemDimensions.revisionId = :revId or itemDimensions.revisionId is null or itemDimensions.revisionId = '')";
                params.put("revId", revisionId);
            }
            if (isTrue(fetchPOSConfig().getIncludeSizeInItemPriceSearch())) {
                criteria = criteria + " and (itemDimensions.size = :size or itemDimensions.size is null or itemDimensions.size = '')";
                params.put("size", size);
            }
            if (isTrue(fetchPOSConfig().getIncludeColorInItemPriceSearch())) {
                criteria = criteria + " and (itemDimensions.color = :color or itemDimensions.color is null or itemDimensions.color = '')";
                params.put("color", color);
            }

            // The UOM filter is applied only when the config requires it and the document line has
            // a UOM. Price lines without a UOM still match.
            if (isTrue(fetchSupplyChainConfig().getMustMatchLineUomWithSalesPriceListUom()) && isNotEmptyOrNull(uom)) {
                criteria = criteria + " and (qty.uom = :uom or qty.uom is null) ";
                params.put("uom", uom);
            }
        }

        List<POSSalesPriceListLine> matches = POSPersister.listAll(POSSalesPriceListLine.class, criteria, params,
                "priority");

        // Filter order matters. The qty filter also sorts the list by priority, negated base qty
        // and line number, and every later step keeps that order.
        filterMatchesByQty(item, qty, matches, req.getDetails().get(index).getUom());

        filterByDimensions(matches);

        filterByApplyOnAndApplyOnlyIfItemInInvoice(matches, req, req.getDetails().get(index));

        if (isEmptyOrNull(matches)) {
            return null;
        }

        // Remove backwards by index. This filter can still empty the list, and the best-match
        // methods then return null.
        for (int i = matches.size() - 1; i >= 0; i--) {
            if (notApplicableForEmployee(matches.get(i), req.getEmployee()))
                matches.remove(i);
        }

        // Dimension-aware matching is used only when at least one of the revision, size or color
        // config flags added its parameter above.
        if (!params.containsKey("revId") && !params.containsKey("size") && !params.containsKey("color")) {
            return getBestMatchLine(matches, req.getDetails().get(index).getSpecificDimensions(),
                    req.getDetails().get(index).getUom());
        } else {
            return getBestMatchLineWithDims(matches, req.getDetails().get(index).getSpecificDimensions(), params,
                    req.getDetails().get(index).getUom());
        }

    }

    private static UUID fetchItemClassIdByConfig(POSItem item) {
        if (item == null)
            return null;
        String itemClassTypeStr = fetchSupplyChainConfig().getPriceByItemClass();
        if (isEmptyOrNull(itemClassTypeStr))
            return null;
        // valueOf throws IllegalArgumentException when the configured string names no
        // ItemClassEnum constant.
        ItemClassEnum itemClassType = ItemClassEnum.valueOf(itemClassTypeStr);
        return switch (itemClassType) {
            case ItemClassEnum.ItemClass1:
                yield item.fetchClass1Id();
            case ItemClassEnum.ItemClass2:
                yield item.fetchClass2Id();
            case ItemClassEnum.ItemClass3:
                yield item.fetchClass3Id();
            case ItemClassEnum.ItemClass4:
                yield item.fetchClass4Id();
            case ItemClassEnum.ItemClass5:
                yield item.fetchClass5Id();
            case ItemClassEnum.ItemClass6:
                yield item.fetchClass6Id();
            case ItemClassEnum.ItemClass7:
                yield item.fetchClass7Id();
            case ItemClassEnum.ItemClass8:
                yield item.fetchClass8Id();
            case ItemClassEnum.ItemClass9:
                yield item.fetchClass9Id();
            case ItemClassEnum.ItemClass10:
                yield item.fetchClass10Id();
            default:
                throw new MatchException(null, null);
        };
    }

    private static String addSubsidiaryToCriteriaAndParams(String criteria, POSItemSalesPriceReq req,
            HashMap<String, Object> params) {
        return addSubsidiaryToCriteriaAndParams(criteria, params, req.getSubsidiaryId(), req.getSubsidiaryType());
    }

    private static String addSubsidiaryToCriteriaAndParams(String criteria, HashMap<String, Object> params,
            UUID subsidiaryID, String subsidiaryType) {
        // With no subsidiary, only lines without a subsidiary match. Otherwise, lines without a
        // subsidiary also match, as do lines for the subsidiary itself.
        if (isEmptyOrNull(subsidiaryID)) {
            criteria = criteria + " and subsidiaryId is null";
        } else {
            List<UUID> list = new ArrayList<>();
            list.add(subsidiaryID);
            // For an employee, lines aimed at the employee's job position, organization position,
            // department or section also match. Null ids are dropped so the IN list holds only
            // real ids.
            if (areEqual(subsidiaryType, "Employee")) {
                POSEmployee emp = POSPersister.findByID(POSEmployee.class, subsidiaryID);
                list.addAll(Arrays.asList(emp.getJobPositionId(), emp.getOrganizationPositionId(),
                        emp.getEmployeeDepartmentId(), emp.getDepartmentSectionId()));
                list.removeIf(l -> l == null);
            }
            criteria = criteria + " and (subsidiaryId is null or subsidiaryId in :subsidiaryId)";
            params.put("subsidiaryId", list);
        }
        return criteria;
    }

    private static <T extends AbsSCPriceListSysLine> void filterMatchesByQty(POSItem item, BigDecimal qty,
            List<T> matches, POSUnit uom) {
        // Matches are ordered by priority, then by quantity descending, then by line number. Each matching
        // line MUST have a qty value

        matches.sort(Comparator.comparing(T::fetchPriority).thenComparing(AbsSCPriceListSysLine::getNegateQtyInBaseUOM)
                .thenComparing(AbsSCPriceListSysLine::getLineNumber));
        // Walk backwards so removing index i does not shift entries still to be visited. The sort
        // above also fixes the order that the later filters keep and the best-match methods rely
        // on, since they return the first line that fits.
        for (int i = matches.size() - 1; i >= 0; i--) {
            AbsSCPriceListSysLine sysLine = matches.get(i);

            // Converts the document quantity into the price line's UOM before comparing. For
            // example, with a factor of 12, a qty of 2 becomes 24 and is compared with the line's
            // qty of 10. The result is rounded to the decimal places of the document line's UOM.
            BigDecimal qtyInUOM = qty;
            if (areNotEqual(sysLine.getQty().getUom(), uom) && uom != null) {
                qtyInUOM = qty.multiply(findUOMPriceFactor(item, uom, sysLine.getQty().getUom()));
                qtyInUOM = NaMaMath.round(qtyInUOM, uom.getFractionDecimalPlaces());
            }

            // The line's qty acts as a minimum. A max qty of null or zero means there is no upper
            // bound.
            if (qtyInUOM.compareTo(sysLine.getQty().getValue()) < 0) {
                matches.remove(i);
            } else if (sysLine instanceof IHasMaxQty hasMaxQty) {
                BigDecimal maxQty = hasMaxQty.fetchMaxQty();
                if (isNotEmptyOrZero(maxQty)) {
                    if (qtyInUOM.compareTo(maxQty) > 0) {
                        matches.remove(i);
                    }
                }
            }
        }
    }

    public static void addPriceClassifiersToParams(POSItemSalesPriceReq req, HashMap<String, Object> params) {
        if (isTrue(fetchSupplyChainConfig().getUsePriceClassifier1()))
            params.put("priceClassifier1", req.getPriceClassifier1());
        if (isTrue(fetchSupplyChainConfig().getUsePriceClassifier2()))
            params.put("priceClassifier2", req.getPriceClassifier2());
        if (isTrue(fetchSupplyChainConfig().getUsePriceClassifier3()))
            params.put("priceClassifier3", req.getPriceClassifier3());
        if (isTrue(fetchSupplyChainConfig().getUsePriceClassifier4()))
            params.put("priceClassifier4", req.getPriceClassifier4());
        if (isTrue(fetchSupplyChainConfig().getUsePriceClassifier5()))
            params.put("priceClassifier5", req.getPriceClassifier5());
    }

    /**
     * The first line whose specific dimensions match and whose matches(params) holds wins. If none
     * does, the plain best-match rules apply.
     */
    private static POSSalesPriceListLine getBestMatchLineWithDims(List<POSSalesPriceListLine> matches,
            POSItemSpecificDimensions specificDimensions, HashMap<String, Object> params, POSUnit uom) {
        for (POSSalesPriceListLine priceSysLine : matches) {
            if (areSpecificDimensionsMatched(priceSysLine.getItemDimensions(), specificDimensions)) {
                if (priceSysLine.matches(params)) {
                    return priceSysLine;
                }
            }
        }
        return getBestMatchLine(matches, specificDimensions, uom);
    }

    /**
     * When no main register exists, nothing is filtered. Otherwise, a line is kept when each
     * generic dimension is either absent, a null-dimension code, or the same id as the main
     * register's.
     */
    public static void filterByDimensions(List<? extends IPOSHasDims> matches) {
        if (POSResourcesUtil.fetchMainRegister() == null)
            return;
        POSGenericDims genericDims = POSResourcesUtil.fetchMainRegister().getGenericDims();
        for (int i = matches.size() - 1; i >= 0; i--) {
            POSGenericDims dims = matches.get(i).fetchGenericDims();
            if (isNotEmptyOrNull(dims.getLegalEntity())) {
                boolean nullLegalEntity = isNullDim(dims.getLegalEntity().getCode());
                if (!nullLegalEntity
                        && !areEqual(genericDims.getLegalEntity().getId(), dims.getLegalEntity().getId())) {
                    matches.remove(i);
                    continue;
                }
            }

            if (isNotEmptyOrNull(dims.getSector())) {
                boolean nullSector = isNullDim(dims.getSector().getCode());
                if (!nullSector && !areEqual(genericDims.getSector().getId(), dims.getSector().getId())) {
                    matches.remove(i);
                    continue;
                }
            }

            if (isNotEmptyOrNull(dims.getBranch())) {
                boolean nullBranch = isNullDim(dims.getBranch().getCode());
                if (!nullBranch && !areEqual(genericDims.getBranch().getId(), dims.getBranch().getId())) {
                    matches.remove(i);
                    continue;
                }
            }

            if (isNotEmptyOrNull(dims.getDepartment())) {
                boolean nullDept = isNullDim(dims.getDepartment().getCode());
                if (!nullDept && !areEqual(genericDims.getDepartment().getId(), dims.getDepartment().getId())) {
                    matches.remove(i);
                    continue;
                }
            }

            if (isNotEmptyOrNull(dims.getAnalysisSet())) {
                boolean nullAnalysisSet = isNullDim(dims.getAnalysisSet().getCode());
                if (!nullAnalysisSet
                        && !areEqual(genericDims.getAnalysisSet().getId(), dims.getAnalysisSet().getId())) {
                    matches.remove(i);
                    continue;
                }
            }

        }
    }

    /**
     * DimensionsUtil.isNullDimension takes a FlatObject, so the code is wrapped in one under the
     * "code" key.
     */
    private static boolean isNullDim(String code) {
        FlatObject flatObject = new FlatObject();
        flatObject.getValuesMap().put("code", code);
        boolean nullLegalEntity = DimensionsUtil.isNullDimension(flatObject);
        return nullLegalEntity;
    }

    /**
     * Lines in the document line's UOM are preferred, but only if there is at least one; otherwise
     * all matches are considered. Because the first line with matching dimensions is returned,
     * list order decides the result.
     */
    private static <T extends AbsSCPriceListSysLine> T getBestMatchLine(List<T> matches,
            POSItemSpecificDimensions dimensions, POSUnit uom) {
        if (isNotEmptyOrNull(uom)) {
            List<T> linesWithSameUOM = matches.stream()
                    .filter(l -> isNotEmptyOrNull(l.getQty()) && areEqual(l.getQty().getUom(), uom))
                    .collect(Collectors.toList());
            if (isNotEmptyOrNull(linesWithSameUOM)) {
                matches = linesWithSameUOM;
            }
        }

        for (T priceSysLine : matches) {
            if (areSpecificDimensionsMatched(priceSysLine.getItemDimensions(), dimensions)) {
                return priceSysLine;
            }
        }
        return null;
    }

    /**
     * A null dimension set on either side counts as a match. Color, lot, revision and size must
     * all match.
     */
    private static boolean areSpecificDimensionsMatched(POSItemSpecificDimensions sysLineDimensions,
            POSItemSpecificDimensions documetLineDimenions) {

        if (documetLineDimenions == null)
            return true;

        if (sysLineDimensions == null)
            return true;

        if (!areSpecificDimensionsMatched(sysLineDimensions.getColor(), documetLineDimenions.getColor()))
            return false;

        if (!areSpecificDimensionsMatched(sysLineDimensions.getLotId(), documetLineDimenions.getLotId()))
            return false;

        if (!areSpecificDimensionsMatched(sysLineDimensions.getRevisionId(), documetLineDimenions.getRevisionId()))
            return false;
        if (!areSpecificDimensionsMatched(sysLineDimensions.getSize(), documetLineDimenions.getSize()))
            return false;

        return true;
    }

    /**
     * An empty value on the price line is a wildcard. Otherwise a null document value is compared
     * as an empty string, so a line color "RED" against a null document color gives false.
     */
    private static boolean areSpecificDimensionsMatched(String sysLineDimensions, String documetLineDimenions) {
        if (isEmptyOrNull(sysLineDimensions))
            return true;
        return areEqual(toStringOrEmpty(sysLineDimensions), toStringOrEmpty(documetLineDimenions));
    }

    /**
     * A line is restricted only when both its target id and target type are set. For department,
     * job position and organization position targets, an employee with no value in that field is
     * not excluded. An "Employee" target must equal the employee's own id.
     */
    public static boolean notApplicableForEmployee(UUID empTargetId, String empTargetType, POSUser targetEmp) {
        if (areAllNotEmptyOrNull(empTargetId, empTargetType)) {
            if (areEqual(empTargetType, "Employee") && areNotEqual(empTargetId, targetEmp.getId())) {
                return true;
            }
            if (areEqual(empTargetType, "EmployeeDepartment") && isNotEmptyOrNull(targetEmp.getEmpDepartmentId())
                    && areNotEqual(empTargetId, targetEmp.getEmpDepartmentId())) {
                return true;
            }
            if (areEqual(empTargetType, "JobPosition") && isNotEmptyOrNull(targetEmp.getEmpJobPositionId())
                    && areNotEqual(empTargetId, targetEmp.getEmpJobPositionId())) {
                return true;
            }
            if (areEqual(empTargetType, "OrganizationPosition") && isNotEmptyOrNull(targetEmp.getEmpOrgPositionId())
                    && areNotEqual(empTargetId, targetEmp.getEmpOrgPositionId())) {
                return true;
            }
        }
        return false;
    }

    public static boolean notApplicableForEmployee(AbsSCPriceListSysLine l, POSUser targetEmp) {
        return notApplicableForEmployee(l.getEmpTargetId(), l.getEmpTargetType(), targetEmp);
    }

}
