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
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.SimpleEntry;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.basic.enums.PriceListDefaultPrice;
import com.alrito.modules.commonbasic.contracts.entities.DTOTaxPlan;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxConfiguration;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.supplychain.enums.InvoiceOfferDiscountType;
import com.alrito.modules.supplychain.enums.SalesPriceReqType;
import com.alrito.pos.domain.details.POSInvoiceDiscountLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSSizesAndColors;
import com.alrito.pos.domain.entities.POSItemRevision;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;
import com.alrito.pos.domain.valueobjects.POSSalesDiscountResultUnit;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import com.alrito.pos.domain.valueobjects.POSSalesPriceResult;
import java.util.Collections;
import static com.alrito.common.utilities.ObjectChecker.*;
import com.alrito.modules.basic.enums.DiscountType;
import com.alrito.modules.commonbasic.enums.TaxApplyType;
import com.alrito.modules.commonbasic.enums.TaxLocation;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSItemUnit;
import com.alrito.pos.domain.entities.IHasPOSItemClasses;
import com.alrito.pos.domain.entities.IPOSOfferSysLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSPricingRange;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;
import java.util.Objects;
import com.alrito.pos.domain.details.IPOSFreeItemOfferLine;
import com.alrito.pos.domain.details.POSFreeGroupLine;
import com.alrito.pos.domain.details.POSFreeItemLine;
import com.alrito.pos.domain.valueobjects.POSFreeItemData;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import java.util.Calendar;
import java.util.Date;
import com.alrito.common.flatobjects.IHasPriceListDefaultPrice;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import java.math.RoundingMode;
import com.alrito.common.Pair;
import com.alrito.modules.supplychain.enums.OfferItemsCountMechanism;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoiceLine;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.specialserialization.ObjectCreatorUtil;
import java.util.Collection;
import java.util.Map;
import com.alrito.common.utilities.SafeBigDecimal;
import com.alrito.pos.domain.details.POSInvoiceFreeItemLine;
import com.alrito.pos.domain.details.POSOfferCouponLine;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import java.util.Iterator;
import java.util.function.Predicate;

/**
 * Every top-level method is static. Settings are read on each call through POSResourcesUtil and
 * records through POSPersister, so results follow the configuration and data current at call time.
 */
public class POSSalesPriceUtil {

    /**
     * The returned function reprices a document only when isNotAllowed, applied to the current POS
     * configuration, does not return true; it always yields null.
     */
    public static Function<AbsPOSSales, Void> updateDocPriceFun(POSRegistery register,
            Function<DTOPOSConfiguration, Boolean> isNotAllowed,
            AbsPosSalesScreen salesScreen) {
        return (AbsPOSSales doc) -> {
            // isFalseOrNull treats a null answer from the predicate like false, so a predicate
            // that cannot decide lets repricing go ahead.
            Boolean allowed = isFalseOrNull(isNotAllowed.apply(fetchPOSConfig()));
            if (allowed) {
                doc.updateSalesPrices(register, salesScreen);
            }
            return null;
        };
    }

    /**
     * Finds the price-list line for one request line. The query keeps lines for the item (or its
     * configured item class) whose target is empty or the customer, customer class or category;
     * whose invoice classification is empty or matches; and whose date range contains the value
     * date. Optional classifier, subsidiary, dimension and unit conditions are added. The rows are
     * then filtered in memory by quantity, generic dimensions, apply-on rules and employee target,
     * and the best remaining line or null is returned.
     */
    public static POSSalesPriceListLine calculateUnitPrice(POSItemSalesPriceReq req, int index, POSItem item,
            BigDecimal qty) {
        // A non-null class id widens the item condition so lines priced for the whole item class
        // match as well as lines for this exact item.
        UUID itemClassId = fetchItemClassIdByConfig(item);
        String itemCondition = isNotEmptyOrNull(itemClassId) ? " ( itemID = :itemId or itemClassId = :itemClassId ) "
                : " itemID = :itemId ";
        String criteria = " where " + itemCondition
                + " and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId) "
                + " and (invoiceClassification is null or invoiceClassification = :invClassification) "
                + " and fromDate <= :date and toDate >= :date ";

        // Each classifier condition added here needs the parameter that
        // addPriceClassifiersToParams adds further down; both read the same supply-chain flags, so
        // they stay paired.
        criteria = addPriceClassifiersToCriteria(criteria);

        POSItemSpecificDimensions lineDims = req.getDetails().get(index).getSpecificDimensions();
        String revisionId = lineDims != null ? lineDims.getRevisionId() : null;
        String size = lineDims != null ? lineDims.getSize() : null;
        String color = lineDims != null ? lineDims.getColor() : null;
        // With no customer, the customer, class and category parameters are null, and only the
        // "targetId is null" branch of the target condition can admit a line.
        HashMap<String, Object> params = POSPersister.params("itemId", item.getId(), "customerId",
                isNotEmptyOrNull(req.getCustomer()) ? req.getCustomer().getId() : null, "customerClassId",
                isNotEmptyOrNull(req.getCustomer()) && isNotEmptyOrNull(req.getCustomer().getCustomerClass())
                        ? req.getCustomer().getCustomerClass().getId()
                        : null,
                "customerCategId", req.customerCategoryId(), "invClassification", req.getInvoiceClassification(),
                "date", req.getValueDate()

        );
        // The itemClassId parameter is added only when the criteria refer to :itemClassId, so the
        // parameter map and the query text agree.
        if (isNotEmptyOrNull(itemClassId)) {
            params.put("itemClassId", itemClassId);
        }

        addPriceClassifiersToParams(req, params);
        criteria = addSubsidiaryToCriteriaAndParams(criteria, req, params);

        POSUnit uom = req.getDetails().get(index).getUom();

        // The revision, size, colour and unit conditions are added only while a current setting is
        // loaded; without it the query ignores specific dimensions and units.
        if (isNotEmptyOrNull(currentSetting)) {
            if (isTrue(fetchPOSConfig().getIncludeRevisionIdInItemPriceSearch())) {
                // Each dimension condition also accepts price lines whose dimension is null or
                // blank, so generic lines still qualify next to lines for this exact revision.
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

            // A price line with no unit still passes this unit condition; filterMatchesByQty later
            // converts the request quantity for lines priced in another unit.
            if (isTrue(fetchSupplyChainConfig().getMustMatchLineUomWithSalesPriceListUom()) && isNotEmptyOrNull(uom)) {
                criteria = criteria + " and (qty.uom = :uom or qty.uom is null) ";
                params.put("uom", uom);
            }
        }

        // The query orders by priority, but filterMatchesByQty sorts the list again with more
        // keys, and that sorted order decides which line is picked first.
        List<POSSalesPriceListLine> matches = POSPersister.listAll(POSSalesPriceListLine.class, criteria, params,
                "priority");

        // filterMatchesByQty needs every remaining line to carry a qty; the request quantity is
        // converted into each line's unit before comparison.
        filterMatchesByQty(item, qty, matches, req.getDetails().get(index).getUom());

        filterByDimensions(matches);

        filterByApplyOnAndApplyOnlyIfItemInInvoice(matches, req, req.getDetails().get(index));

        // No candidates means no price-list price, and searchInPriceLists then leaves the price
        // pair empty for the next searcher.
        if (isEmptyOrNull(matches)) {
            return null;
        }

        // Walking backwards lets items be removed by index without skipping the element that
        // slides into a freed slot.
        for (int i = matches.size() - 1; i >= 0; i--) {
            if (notApplicableForEmployee(matches.get(i), req.getEmployee()))
                matches.remove(i);
        }

        // Whether any of revId, size or colour was added to params decides the strategy: with
        // none, pick by unit and specific dimensions only; otherwise prefer a line whose own
        // matches check accepts these parameters.
        if (!params.containsKey("revId") && !params.containsKey("size") && !params.containsKey("color")) {
            return getBestMatchLine(matches, req.getDetails().get(index).getSpecificDimensions(),
                    req.getDetails().get(index).getUom());
        } else {
            return getBestMatchLineWithDims(matches, req.getDetails().get(index).getSpecificDimensions(), params,
                    req.getDetails().get(index).getUom());
        }

    }

    /**
     * Returns the item's class id for the class level named in supply-chain configuration, or null
     * when the item is null or no level is configured.
     */
    private static UUID fetchItemClassIdByConfig(POSItem item) {
        if (item == null)
            return null;
        String itemClassTypeStr = fetchSupplyChainConfig().getPriceByItemClass();
        if (isEmptyOrNull(itemClassTypeStr))
            return null;
        // Enum valueOf throws IllegalArgumentException when the configured text names no
        // ItemClassEnum constant.
        ItemClassEnum itemClassType = ItemClassEnum.valueOf(itemClassTypeStr);
        // Maps ItemClass1 to ItemClass10 onto the item's matching class id; any other constant
        // reaches the default branch, which throws.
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

    /**
     * Restricts criteria by subsidiary. With no subsidiary id, only lines without a subsidiary
     * match. Otherwise lines without a subsidiary or with one of the listed ids match.
     */
    private static String addSubsidiaryToCriteriaAndParams(String criteria, HashMap<String, Object> params,
            UUID subsidiaryID, String subsidiaryType) {
        if (isEmptyOrNull(subsidiaryID)) {
            criteria = criteria + " and subsidiaryId is null";
        } else {
            List<UUID> list = new ArrayList<>();
            list.add(subsidiaryID);
            // For an employee subsidiary, lines targeting the employee's job position,
            // organisation position, department or section also match. For example, an employee
            // with job J and department D gives the list [employee, J, D] once nulls are dropped.
            if (areEqual(subsidiaryType, "Employee")) {
                POSEmployee emp = POSPersister.findByID(POSEmployee.class, subsidiaryID);
                list.addAll(Arrays.asList(emp.getJobPositionId(), emp.getOrganizationPositionId(),
                        emp.getEmployeeDepartmentId(), emp.getDepartmentSectionId()));
                list.removeIf(l -> l == null);
            }
            // The list is bound as a collection parameter for the "in" clause, so it holds at
            // least the subsidiary id itself.
            criteria = criteria + " and (subsidiaryId is null or subsidiaryId in :subsidiaryId)";
            params.put("subsidiaryId", list);
        }
        return criteria;
    }

    /**
     * Sorts candidates into selection order and then removes those the requested quantity does not
     * reach or exceeds. The list is changed in place, so callers see both the new order and the
     * removals.
     */
    private static <T extends AbsSCPriceListSysLine> void filterMatchesByQty(POSItem item, BigDecimal qty,
            List<T> matches, POSUnit uom) {
        // Matches are ordered by priority, then by quantity descending, then by line number. Each matching
        // line MUST have a qty value

        matches.sort(Comparator.comparing(T::fetchPriority).thenComparing(AbsSCPriceListSysLine::getNegateQtyInBaseUOM)
                .thenComparing(AbsSCPriceListSysLine::getLineNumber));
        // Walks backwards so removals by index stay correct.
        for (int i = matches.size() - 1; i >= 0; i--) {
            AbsSCPriceListSysLine sysLine = matches.get(i);

            BigDecimal qtyInUOM = qty;
            // When the request unit differs from the line's unit, the quantity is converted to the
            // line's unit and rounded to the request unit's decimal places. For example, 2 boxes
            // of 12 pieces against a line priced in pieces becomes 2 × 12 / 1 = 24.
            if (areNotEqual(sysLine.getQty().getUom(), uom) && uom != null) {
                qtyInUOM = qty.multiply(findUOMPriceFactor(item, uom, sysLine.getQty().getUom()));
                qtyInUOM = NaMaMath.round(qtyInUOM, uom.getFractionDecimalPlaces());
            }

            // The line's qty value acts as a minimum: 24 pieces keep a line with minimum 10 and
            // drop one with minimum 30.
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

    /**
     * Adds one parameter per enabled classifier, matching the conditions
     * addPriceClassifiersToCriteria adds, so both must be called with the same configuration in
     * effect.
     */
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
     * Returns the first line in selection order whose specific dimensions fit and whose matches
     * check accepts the query parameters; if none qualifies, falls back to the unit-and-dimension
     * choice of getBestMatchLine.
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
     * Drops offer or price lines whose legal entity, sector, branch, department or analysis set
     * names another value than the main register's. An unset dimension, or one whose code counts
     * as a null dimension, acts as a wildcard. With no main register, nothing is filtered.
     */
    public static void filterByDimensions(List<? extends IPOSHasDims> matches) {
        if (POSResourcesUtil.fetchMainRegister() == null)
            return;
        POSGenericDims genericDims = POSResourcesUtil.fetchMainRegister().getGenericDims();
        for (int i = matches.size() - 1; i >= 0; i--) {
            POSGenericDims dims = matches.get(i).fetchGenericDims();
            // Each dimension check uses the same pattern: skip when the line leaves it unset,
            // accept a null-dimension code, otherwise require the register's id.
            if (isNotEmptyOrNull(dims.getLegalEntity())) {
                boolean nullLegalEntity = isNullDim(dims.getLegalEntity().getCode());
                if (!nullLegalEntity
                        && !areEqual(genericDims.getLegalEntity().getId(), dims.getLegalEntity().getId())) {
                    matches.remove(i);
                    // continue moves on after a removal, so no later check reads the index that
                    // now holds a different element.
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
     * Wraps the code in a FlatObject under the "code" key, because that is the form
     * DimensionsUtil.isNullDimension reads.
     */
    private static boolean isNullDim(String code) {
        FlatObject flatObject = new FlatObject();
        flatObject.getValuesMap().put("code", code);
        return DimensionsUtil.isNullDimension(flatObject);
    }

    /**
     * Picks the first line, in the order filterMatchesByQty gave, whose specific dimensions fit.
     * Lines in the request's own unit are preferred when at least one exists; otherwise all lines
     * stay eligible. Returns null for an empty list or when nothing fits.
     */
    private static <T extends AbsSCPriceListSysLine> T getBestMatchLine(List<T> matches,
            POSItemSpecificDimensions dimensions, POSUnit uom) {
        // Only the local reference is narrowed; the caller's list keeps all its lines.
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
     * Compares price-line dimensions with the document line's. A missing object on either side
     * counts as a match; otherwise colour, lot, revision and size must each agree.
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
     * A blank value on the price line is a wildcard. Otherwise both sides are compared as strings
     * with null read as empty, so a line colour "RED" against a document with no colour does not
     * match.
     */
    private static boolean areSpecificDimensionsMatched(String sysLineDimensions, String documetLineDimenions) {
        if (isEmptyOrNull(sysLineDimensions))
            return true;
        return areEqual(toStringOrEmpty(sysLineDimensions), toStringOrEmpty(documetLineDimenions));
    }

    /**
     * Returns true when an employee-targeted line must be skipped for this user. Nothing is
     * excluded unless both the target id and the target type are set. An Employee target must
     * equal the user's id. Department, job position and organisation position targets exclude the
     * line only when the user has that attribute and it differs. Any other type excludes nothing.
     */
    public static boolean notApplicableForEmployee(UUID empTargetId, String empTargetType, POSUser targetEmp) {
        if (areAllNotEmptyOrNull(empTargetId, empTargetType)) {
            if (areEqual(empTargetType, "Employee") && areNotEqual(empTargetId, targetEmp.getId())) {
                return true;
            }
            // For example, a JobPosition target J1 excludes a user in job J2 but not a user with
            // no job position recorded.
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

    
    /**
     * Prices every request line, then computes the header discount range and per-line free items.
     * Result details line up one-to-one with request details by index, and the second loop depends
     * on that. Free-item requests go to calculateFreeItemsOnly instead.
     */
    public static POSItemSalesPriceRes updateLinePriceAndDiscounts(POSItemSalesPriceReq itemPriceReq) {
        // Fills a missing value date with the current time and a missing line unit with the item's
        // base unit, changing the request itself.
        updateRequestNullValues(itemPriceReq);
        POSItemSalesPriceRes priceResult = new POSItemSalesPriceRes();
        // -1 is the default quantity; only the ReplaceFreeItems path sets a real quantity.
        priceResult.setQty(BigDecimal.valueOf(-1));
        priceResult.setDetails(new ArrayList<POSItemSalesPriceResDetail>());
        // Free-item requests skip price and discount calculation and return only free items or a
        // replacement price.
        if (ObjectChecker.areEqual(itemPriceReq.getRequestType(), POSSalesPriceReqType.GetFreeItems)
                || ObjectChecker.areEqual(itemPriceReq.getRequestType(), POSSalesPriceReqType.ReplaceFreeItems)) {
            return calculateFreeItemsOnly(itemPriceReq, priceResult);
        }
        
        // i tracks the position in the request details and must move forward on every path through
        // the loop body, including the early continue.
        int i = 0;
        List<DiscountCalculator> calculators = new ArrayList<>();
        // The running total starts from the request's after-discount value at the header discount
        // level, and this loop adds each line's price after its pre-header discounts.
        BigDecimal total = calcualteTotalBeforeHeader(itemPriceReq);

        // The legal entity is read from the main register and used only to resolve each line's tax
        // configuration.
        EntityReferenceData legalEntity = POSResourcesUtil.fetchMainRegister().fetchLegalEntityRef();

        for (POSSalesPriceReqDetail requestLine : itemPriceReq.getDetails()) {

            // Tax configuration combines the POS tax plan, the item's tax plan, the legal entity,
            // value date, global settings and entity type; it decides where each tax is applied
            // during discounting.
            DTOTaxConfiguration taxConfiguration =
                    DTOTaxPlan.fetchTaxConfiguration(POSResourcesUtil.fetchPosConfigDtoTaxPlan(), POSResourcesUtil.fetchItemDtoTaxPlanFrom(requestLine.getItem()),
                            legalEntity, itemPriceReq.getValueDate(), POSResourcesUtil.fetchGlobalConfig().getInfo(), itemPriceReq.getEntityType());
            // These locals only seed searchForPrice; the searchers' result then replaces every one
            // of them.
            SimpleEntry<BigDecimal, BigDecimal> pricePair = null;
            BigDecimal defaultPrice = BigDecimal.ZERO;
            Boolean useDiscounts = true;

            BigDecimal customPrice = BigDecimal.ZERO;
            BigDecimal N1 = BigDecimal.ZERO, N2 = BigDecimal.ZERO, N3 = BigDecimal.ZERO, N4 = BigDecimal.ZERO,
                    N5 = BigDecimal.ZERO;
            POSSalesPriceResult priceRes = searchForPrice(itemPriceReq, i, requestLine, pricePair, defaultPrice,
                    useDiscounts, customPrice, N1, N2, N3, N4, N5);
            defaultPrice = priceRes.getDefaultPrice();
            pricePair = priceRes.getPricePair();
            customPrice = priceRes.getCustomPrice();
            N1 = priceRes.getN1();
            N2 = priceRes.getN2();
            N3 = priceRes.getN3();
            N4 = priceRes.getN4();
            N5 = priceRes.getN5();
            useDiscounts = priceRes.getUseDiscounts();
            POSItemSalesPriceResDetail resultLine = new POSItemSalesPriceResDetail();
            resultLine.setPriceListLineID(priceRes.getPriceListLineID());
            // Tax percentages are copied from the request line unchanged.
            resultLine.setTax1Percent(requestLine.getTax1Percent());
            resultLine.setTax2Percent(requestLine.getTax2Percent());
            // search in revisions
            if (requestLine.getSpecificDimensions() != null && pricePair == null
                    && isTrue(requestLine.getItem().isHasRevisions())
                    && isNotEmptyOrNull(requestLine.getSpecificDimensions().getRevisionId())) {
                // Fallback when no searcher found a price: the first revision with the requested
                // id and a non-zero default price supplies both bounds and the default.
                for (POSItemRevision revision : requestLine.getItem().getRevisions()) {
                    if (areEqual(requestLine.getSpecificDimensions().getRevisionId(), revision.getRevisionId())) {
                        if (isNotEmptyOrZero(revision.getDefaultPrice())) {
                            pricePair = new SimpleEntry<BigDecimal, BigDecimal>(revision.getDefaultPrice(),
                                    revision.getDefaultPrice());
                            defaultPrice = revision.getDefaultPrice();
                            break;
                        }
                    }
                }
            }

            // search in SizesAndColors
            if (pricePair == null && requestLine.getSpecificDimensions() != null
                    && isAnyTrue(requestLine.getItem().isHasSize(), requestLine.getItem().isHasColor())
                    && isAnyNotEmptyOrNull(requestLine.getSpecificDimensions().getSize(),
                    requestLine.getSpecificDimensions().getColor())) {
                // The item is loaded by id here, and its sizes-and-colours rows are read from the
                // loaded record rather than from the request's item instance.
                POSItem item = POSPersister.findByID(POSItem.class, requestLine.getItem().getId());
                for (POSSizesAndColors szcLine : item.getSizesAndColors()) {
                    // Both the requested size and the requested colour must equal the row's
                    // values; the first such row with a non-zero default price supplies both
                    // bounds and the default.
                    if (areEqual(requestLine.getSpecificDimensions().getSize(), szcLine.getSize())
                            && areEqual(requestLine.getSpecificDimensions().getColor(), szcLine.getColor())) {
                        if (isNotEmptyOrZero(szcLine.getDefaultPrice())) {
                            pricePair = new SimpleEntry<BigDecimal, BigDecimal>(szcLine.getDefaultPrice(),
                                    szcLine.getDefaultPrice());
                            defaultPrice = szcLine.getDefaultPrice();
                            break;
                        }
                    }
                }
            }

            // Without an explicit choice, the default-price variant is the plain default price.
            PriceListDefaultPrice priceListDefaultPrice = itemPriceReq.getPriceListDefaultPrice();
            if (priceListDefaultPrice == null) {
                priceListDefaultPrice = PriceListDefaultPrice.DefaultPrice;
            }

            // Chooses which price becomes the default. MinPrice and MaxPrice read the current
            // pair, so a revision or size/colour fallback feeds them, while DefaultPrice,
            // CustomPrice and N1 to N5 read the searchers' result. A constant not listed here
            // leaves defaultPrice as it was.
            switch (priceListDefaultPrice) {
                case DefaultPrice:
                    defaultPrice = priceRes.getDefaultPrice();
                    break;
                case MinPrice:
                    defaultPrice = pricePair != null ? pricePair.getKey() : BigDecimal.ZERO;
                    break;
                case MaxPrice:
                    defaultPrice = pricePair != null ? pricePair.getValue() : BigDecimal.ZERO;
                    break;
                case N1:
                    defaultPrice = N1;
                    break;
                case N2:
                    defaultPrice = N2;
                    break;
                case N3:
                    defaultPrice = N3;
                    break;
                case N4:
                    defaultPrice = N4;
                    break;
                case N5:
                    defaultPrice = N5;
                    break;
                case CustomPrice:
                    defaultPrice = customPrice;
                    break;
            }
            resultLine.setDefaultPrice(defaultPrice);
            resultLine.setCustomPrice(customPrice);
            resultLine.setN1(N1);
            resultLine.setN2(N2);
            resultLine.setN3(N3);
            resultLine.setN4(N4);
            resultLine.setN5(N5);

            // A free line is priced at the difference between the replacing item's value and the
            // free item's value, with min and max equal and no discounts. For example, default 10
            // × qty 3 minus free price 8 × free qty 3 leaves 6, which gives a unit price of 2.
            if (requestLine.getFree()) {
                BigDecimal price = calculateReplacedItemPrice(itemPriceReq, i, requestLine, defaultPrice, null);
                pricePair = new SimpleEntry<BigDecimal, BigDecimal>(price, price);
                useDiscounts = false;
            }

            // Always-free items override every earlier result, including the free-line price: zero
            // bounds, zero default, zero current price and no discounts.
            if (requestLine.getItem() != null && ObjectChecker.isTrue(requestLine.getItem().getAlwaysFree())) {
                defaultPrice = BigDecimal.ZERO;
                pricePair = new SimpleEntry<BigDecimal, BigDecimal>(BigDecimal.ZERO, BigDecimal.ZERO);

                resultLine.setDefaultPrice(BigDecimal.ZERO);
                useDiscounts = false;
                requestLine.setCurrentPrice(BigDecimal.ZERO);
            }
            // The current price is read after the always-free step so that step's zero is used.
            BigDecimal currentPrice = requestLine.getCurrentPrice();

            // With a price pair, the line's price is the current price clamped into [min, max].
            // When configuration says to ignore current prices, or the current price is zero or
            // empty, the default price is used first. For example, min 8, max 12, current 15 gives
            // 12; current 0 with default 10 gives 10.
            if (pricePair != null) {
                resultLine.setMinPrice(pricePair.getKey());
                resultLine.setMaxPrice(pricePair.getValue());
                if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getIgnoreCurrentPriceWhenCalculatingPrices())
                        || ObjectChecker.isEmptyOrZero(currentPrice)) {
                    currentPrice = defaultPrice;
                }
                resultLine.setPrice(determineAppropriatePrice(currentPrice, pricePair.getKey(), pricePair.getValue()));

            } else {
                // When a price list is forced and none was found, the line is marked with price -1
                // and gets no discount calculation; the second loop's non-negative price check
                // then skips its free items too.
                if (ObjectChecker.isNotEmptyOrNull(itemPriceReq.getForcePriceList()) && itemPriceReq.getForcePriceList()) {
                    resultLine.setPrice(BigDecimal.valueOf(-1));
                    priceResult.getDetails().add(resultLine);
                    // skip adding to the list to calculate prices
                    i++;
                    // i is advanced before continue so later lines keep the index that
                    // DiscountCalculator and calculateFreeItems use.
                    continue;
                } else {
                    // use the price passed in the request
                    resultLine.setPrice(currentPrice);
                }
            }
            resultLine.setId(requestLine.getId());
            // Each calculator works on the request line at index i, starting from the clamped
            // price.
            DiscountCalculator calculator = new DiscountCalculator(itemPriceReq, i, resultLine.getPrice(), useDiscounts);

            calculators.add(calculator);
            // Runs the discount levels up to and including the header level; the tax configuration
            // decides at which level each tax is subtracted.
            calculator.calculateDiscountsBeforeHeader(taxConfiguration);
            // Price-only requests return prices without the discount breakdown.
            if (!itemPriceReq.isPriceOnly())
                resultLine.setDiscounts(calculator.discounts);

            // The header discount base grows by each line's price after its pre-header discounts
            // times its quantity.
            total = total.add(calculator.currentPrice.multiply(itemPriceReq.getDetails().get(i).getQty()));

            priceResult.getDetails().add(resultLine);
            i++;
        }

        // The accumulated total is passed both as the base for percentage discounts and as the
        // value compared with each line's minimum invoice value.
        POSSalesHeaderDiscountResp headerDiscountResp = POSSalesPriceUtil.calculateHeaderDicount(itemPriceReq, total, total);
        BigDecimal userPer = itemPriceReq.getHeaderPercent();
        // The minimum header percentage doubles as the default. For example, range 5 to 10 with a
        // user value of 7 gives 7, a user value of 12 gives 5, and no user value gives 5.
        BigDecimal headerDiscount = POSSalesPriceUtil.determineAppropiatDiscount(userPer, headerDiscountResp.getMinDiscountPercent(),
                headerDiscountResp.getMinDiscountPercent(), headerDiscountResp.getMaxDiscountPercent());
        priceResult.setHeaderDiscount(headerDiscount);
        priceResult.setMaxHeaderDiscount(headerDiscountResp.getMaxDiscountPercent());
        priceResult.setMinHeaderDiscount(headerDiscountResp.getMinDiscountPercent());

        // Second pass over the same indexes: nulls become zero, then free items are looked up for
        // priced, non-free lines unless the request is for related-item prices or price only.
        i = 0;
        for (POSSalesPriceReqDetail detail : itemPriceReq.getDetails()) {
            POSItemSalesPriceResDetail resDetail = priceResult.getDetails().get(i);

            resDetail.setPrice(toZeroIfNull(resDetail.getPrice()));
            resDetail.setCustomPrice(toZeroIfNull(resDetail.getCustomPrice()));
            resDetail.setDefaultPrice(toZeroIfNull(resDetail.getDefaultPrice()));

            // Free lines are excluded here, and the nested requests built in
            // convertFreeOfferToResultFreeItems are made of free or price-only lines, which ends
            // the recursion.
            if (resDetail.getPrice().compareTo(BigDecimal.ZERO) >= 0 && !detail.getFree()
                    && areNotEqual(itemPriceReq.getRequestType(), POSSalesPriceReqType.RelatedItemPrice)
                    && !itemPriceReq.isPriceOnly())
                resDetail.setFreeItems(calculateFreeItems(itemPriceReq, i));
            i++;
        }

        return priceResult;
    }

    /**
     * Returns the minimum and maximum header discount as percentages of total, plus whether any
     * applied line ignores other offers or stops other discounts. Lines are loaded, cut by the
     * stop-other-discount chain and sorted, and each line's discount is subtracted from both
     * running values.
     */
    public static POSSalesHeaderDiscountResp calculateHeaderDicount(POSItemSalesPriceReq itemPriceReq, BigDecimal total,
                                                                    BigDecimal valueToCalcFrom) {
        // Only an explicit false turns offer-based header discounts off; a null setting still
        // calculates them.
        if (ObjectChecker.isFalse(POSResourcesUtil.fetchSupplyChainConfig().getActivateInvDiscountCalculationFromOffers()))
            return new POSSalesHeaderDiscountResp(BigDecimal.ZERO, BigDecimal.ZERO, false, false);
        // valueToCalcFrom, not total, is compared with each line's minimum invoice value in the
        // query.
        List<POSInvoiceDiscountLine> lines = createHeaderDiscountsListCriteria(itemPriceReq, valueToCalcFrom);
        removeUnUsedLines(lines);
        // Sorts by priority and then line number, both left-padded to fixed widths so the string
        // comparison follows the numbers.
        Collections.sort(lines, new Comparator<POSInvoiceDiscountLine>() {
            @Override
            public int compare(POSInvoiceDiscountLine o1, POSInvoiceDiscountLine o2) {
                return weightOfLine(o1).compareTo(weightOfLine(o2));
            }

            protected String weightOfLine(POSInvoiceDiscountLine o1) {
                String ret = "";
                ret += ServerStringUtils.leftPad(o1.getPriority(), 10);
                ret += ServerStringUtils.leftPad(o1.getLineNumber(), 5);
                return ret;
            }
        });

        // Both running values start at total and lose one discount per line; their distance from
        // total becomes the percentage.
        BigDecimal currentMinValue = total;
        BigDecimal currentMaxValue = total;
        for (POSInvoiceDiscountLine sysLine : lines) {
            BigDecimal invoiceValue = ObjectChecker.toZeroIfNull(sysLine.getMinInvoiceValue());
            BigDecimal minDiscountValue = ObjectChecker.toZeroIfNull(sysLine.getDiscountMinValue());
            BigDecimal maxDiscountValue = ObjectChecker.toZeroIfNull(sysLine.getDiscountMaxValue());
            // Percentage lines turn their min and max into amounts of total; for example, 5% of
            // 200 subtracts 10.
            if (areEqual(sysLine.getDiscountType(), InvoiceOfferDiscountType.Percentage)) {
                minDiscountValue = NaMaMath.calcPercentageValue(total, minDiscountValue, POSMoneyUtils.fractionalDecimalPlaces);
                maxDiscountValue = NaMaMath.calcPercentageValue(total, maxDiscountValue, POSMoneyUtils.fractionalDecimalPlaces);
            }
            // Value-multiple lines grant their amount once per whole multiple of the minimum
            // invoice value. A zero minimum invoice value makes this division throw.
            if (areEqual(sysLine.getDiscountType(), InvoiceOfferDiscountType.ValueMultiple)) {
                // Rounding mode 1 is ROUND_DOWN, so 250 against a minimum of 100 gives 2 multiples
                // and a 5 discount becomes 10.
                int times = valueToCalcFrom.divide(invoiceValue, 1).intValue();
                minDiscountValue = minDiscountValue.multiply(BigDecimal.valueOf(times));
                maxDiscountValue = maxDiscountValue.multiply(BigDecimal.valueOf(times));
            }
            // Lines of any other discount type subtract their min and max values unchanged.
            currentMinValue = currentMinValue.subtract(minDiscountValue);
            currentMaxValue = currentMaxValue.subtract(maxDiscountValue);
        }

        // The percentages are the summed discounts relative to total; for example, 20 off 200
        // gives 10%.
        BigDecimal minDiscountPercent = NaMaMath.calcPercentage(total, total.subtract(currentMinValue), POSMoneyUtils.getPercentageScale());
        BigDecimal maxDiscountPercent = NaMaMath.calcPercentage(total, total.subtract(currentMaxValue), POSMoneyUtils.getPercentageScale());

        // The flags are true when any remaining line sets them, whatever its priority.
        Boolean ignoreOtherOffers = lines.stream().anyMatch(l -> isTrue(l.getIgnoreOtherOffers()));
        Boolean stopOtherDiscounts = lines.stream().anyMatch(l -> isTrue(l.getStopOtherDiscounts()));
        return new POSSalesHeaderDiscountResp(minDiscountPercent, maxDiscountPercent, ignoreOtherOffers, stopOtherDiscounts);
    }

    /**
     * Loads header discount lines valid on the value date whose minimum invoice value the given
     * total reaches and whose customer, classification, classifier and subsidiary conditions fit,
     * then drops lines for other generic dimensions.
     */
    private static List<POSInvoiceDiscountLine> createHeaderDiscountsListCriteria(POSItemSalesPriceReq itemPriceReq,
                                                                                  BigDecimal total) {
        String criteria = " where fromDate <= :date and toDate >= :date and minInvoiceValue <= :total and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId)"
                + "and (invoiceClassification is null or invoiceClassification = :invClassification)";
        criteria = addPriceClassifiersToCriteria(criteria);
        HashMap<String, Object> params = POSPersister.params("date", itemPriceReq.getValueDate(), "total", total, "customerId",
                isNotEmptyOrNull(itemPriceReq.getCustomer()) ? itemPriceReq.getCustomer().getId() : null, "customerClassId",
                isNotEmptyOrNull(itemPriceReq.getCustomer()) && isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerClass())
                        ? itemPriceReq.getCustomer().getCustomerClass().getId()
                        : null,
                "customerCategId", itemPriceReq.customerCategoryId(), "invClassification",
                itemPriceReq.getInvoiceClassification());
        addPriceClassifiersToParams(itemPriceReq, params);
        criteria = addSubsidiaryToCriteriaAndParams(criteria, itemPriceReq, params);
        List<POSInvoiceDiscountLine> lines = (List<POSInvoiceDiscountLine>) POSPersister.listAll(POSInvoiceDiscountLine.class,
                criteria, params, "priority");
        // Generic dimensions are checked in memory against the main register, not in the query.
        filterByDimensions(lines);
        return lines;
    }

    /**
     * Picks the request's after-discount total that matches the configured header level, with null
     * read as zero.
     */
    private static BigDecimal calcualteTotalBeforeHeader(POSItemSalesPriceReq itemPriceReq) {
        // Requests whose type equals SalesPriceReqType.All start from zero and build the total
        // only from the lines priced in the loop.
        if (areEqual(itemPriceReq.getRequestType(), SalesPriceReqType.All))
            return BigDecimal.ZERO;
        // Discount8, the fallback level, matches none of these branches, so the total starts at
        // zero for it.
        DiscountLocation headerLocation = DiscountCalculator.getHeaderDiscountLocation();
        if (areEqual(headerLocation, DiscountLocation.Discount1)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount1());
        } else if (areEqual(headerLocation, DiscountLocation.Discount2)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount2());
        } else if (areEqual(headerLocation, DiscountLocation.Discount3)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount3());
        } else if (areEqual(headerLocation, DiscountLocation.Discount4)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount4());
        } else if (areEqual(headerLocation, DiscountLocation.Discount5)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount5());
        } else if (areEqual(headerLocation, DiscountLocation.Discount6)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount6());
        } else if (areEqual(headerLocation, DiscountLocation.Discount7)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount7());
        }
        return BigDecimal.ZERO;
    }

    
    /**
     * Holds one request line's price and discount state. The index points into the request's
     * details list.
     */
    // Walks the eight discount levels of one request line, applying each level's discount lines
    // and the configured taxes to the running price.
    private static class DiscountCalculator {
        /**
         * The request and index locate the one detail line whose discounts this calculator
         * computes.
         */
        private POSItemSalesPriceReq itemPriceFromDTOReq;
        private int index;
        /**
         * minDiscounts, maxDiscounts and defaultDiscounts hold one composite percentage per level,
         * in slots 0 to 7 for Discount1 to Discount8.
         */
        private List<BigDecimal> minDiscounts;
        private List<BigDecimal> defaultDiscounts;
        private List<BigDecimal> maxDiscounts;
        /**
         * Like maxDiscounts, but fed only by lines whose special flag is explicitly false.
         */
        private List<BigDecimal> maxNormalDiscounts;
        /**
         * One result unit per level; it carries the chosen percentage and the offer flags back to
         * the caller.
         */
        private List<POSSalesDiscountResultUnit> discounts;
        /**
         * Price after each level, stored when that level's discount is applied; calcTaxTotal reads
         * it as a tax base, and levels not yet reached still hold zero.
         */
        private List<BigDecimal> prices;
        /**
         * Discount lines per level. readDiscountLines replaces the whole map, and the map it
         * returns has no keys when discounts are off.
         */
        private HashMap<DiscountLocation, List<POSItemDiscountLine>> discountsMap = new HashMap<>();
        private BigDecimal startPrice;
        /**
         * Running line price, reduced by each level's chosen discount and by any tax applied at
         * that level.
         */
        private BigDecimal currentPrice;
        /**
         * Within one level, these three follow the price under the max, min and default discounts
         * of the lines seen so far; resetMinAndMax restarts them at the running price before the
         * next level.
         */
        private BigDecimal currentMinPrice;
        private BigDecimal currentMaxPrice;
        private BigDecimal currentDefaultPrice;
        private BigDecimal priceAfterHeader;
        private BigDecimal tax1;
        private BigDecimal tax2;
        private BigDecimal tax3;
        private BigDecimal tax4;
        /**
         * When false, no discount lines are read and every level falls back to the user's own
         * percentages.
         */
        private boolean useDiscounts;

		/**
		 * Starts from the resolved line price, reading null as zero, and fills each per-level list
		 * with eight entries so set(index, ...) works for every level.
		 */
		public DiscountCalculator(POSItemSalesPriceReq itemPriceReq, int index, BigDecimal price, boolean useDiscounts) {
			this.discountsMap = new HashMap<>();
			this.itemPriceFromDTOReq = itemPriceReq;
			this.index = index;
			this.startPrice = ObjectChecker.toZeroIfNull(price);
			this.currentPrice = startPrice;
			this.useDiscounts = useDiscounts;

			minDiscounts = new ArrayList<>();
			maxDiscounts = new ArrayList<>();
			defaultDiscounts = new ArrayList<>();
			maxNormalDiscounts = new ArrayList<>();
			// These empty lists are replaced wholesale when calculateDiscountsBeforeHeader reads
			// the real lines.
			discountsMap.put(DiscountLocation.Discount1, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount2, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount3, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount4, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount5, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount6, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount7, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount8, new ArrayList<>());

			prices = new ArrayList<>();
			discounts = new ArrayList<>();

			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);

			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);

			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);

			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);

			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());

			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);

			// Aligns the min, max and default running prices with the start price before the first
			// level.
			resetMinAndMax();
		}

		/**
		 * Called after each level so the next level's percentages are measured from the price left
		 * after this one.
		 */
		private void resetMinAndMax() {
			currentMaxPrice = currentPrice;
			currentMinPrice = currentPrice;
			currentDefaultPrice = currentPrice;
		}

		/**
		 * Reads the line's discount lines using the start price for the value-range checks, then
		 * processes the levels up to and including the header level.
		 */
		public void calculateDiscountsBeforeHeader(DTOTaxConfiguration taxConfiguration) {
			discountsMap = readDiscountLines(useDiscounts,
					itemPriceFromDTOReq.getDetails().get(index), this.itemPriceFromDTOReq,
					startPrice);
			this.calculateDiscounts(true, taxConfiguration);
		}

		/**
		 * The list order is the processing order, and each position equals the slot toArrayIndex
		 * gives, which the index in calculateDiscounts relies on.
		 */
		public static List<DiscountLocation> discountLocationList() {
			return Arrays.asList(DiscountLocation.Discount1, DiscountLocation.Discount2, DiscountLocation.Discount3,
					DiscountLocation.Discount4, DiscountLocation.Discount5, DiscountLocation.Discount6,
					DiscountLocation.Discount7, DiscountLocation.Discount8);
		}

		// beforeHeader selects whether the discounts calculated here are the ones
		// that happen before or after the header discount
		private void calculateDiscounts(boolean beforeHeader, DTOTaxConfiguration taxConfiguration) {
			List<DiscountLocation> locations = discountLocationList();

			// i advances before the skip test, so it keeps matching the level's slot even for
			// skipped levels.
			int i = -1;
			for (DiscountLocation location : locations) {
				i++;
				// beforeHeader true handles levels up to and including the header level; false
				// handles the levels after it.
				if (beforeHeader != beforeHeaderDiscount(location))
					continue;

				List<POSItemDiscountLine> locationLines = discountsMap.get(location);

				// A level with no offer lines (including every level when discounts are off and
				// the map is empty) uses the user's requested percentage.
				if (ObjectChecker.isEmptyOrNull(locationLines)) {
					applyUserDiscountToAllValues(i);
				} else
					for (POSItemDiscountLine sysLine : locationLines) {
						recalcDiscount(i, sysLine);
					}

				// The order matters: choose and apply the level's discount, restart the running
				// bounds, then subtract taxes configured for this level so they see the discounted
				// price.
				assignAppropiateDiscount(location);
				resetMinAndMax();
				// TaxLocation.valueOf uses the level's name, so every DiscountLocation processed
				// here needs a TaxLocation constant with the same name or valueOf throws.
				applyTaxIfNeeded(TaxLocation.valueOf(location.toString()), taxConfiguration);
			}
		}

		/**
		 * A blank tax location means HeaderDiscount, which never equals a DiscountN level, so such
		 * a tax is not applied during these levels.
		 */
		public static TaxLocation getTaxLocation(String taxLocation) {
			if (ObjectChecker.isEmptyOrNull(taxLocation))
				return TaxLocation.HeaderDiscount;
			return TaxLocation.valueOf(taxLocation);
		}

		/**
		 * Each of the four taxes is checked separately, so several can be applied at the same
		 * level, in the order tax 1 to tax 4.
		 */
		private void applyTaxIfNeeded(TaxLocation currentLocation, DTOTaxConfiguration taxConfiguration) {
			TaxLocation tax1Location = getTaxLocation(taxConfiguration.getTax1Location());
			if (ObjectChecker.areEqual(tax1Location, currentLocation)) {
				applyTax1(taxConfiguration);
			}

			TaxLocation tax2Location = getTaxLocation(taxConfiguration.getTax2Location());
			if (ObjectChecker.areEqual(tax2Location, currentLocation)) {
				applyTax2(taxConfiguration);
			}

			TaxLocation tax3Location = getTaxLocation(taxConfiguration.getTax3Location());
			if (ObjectChecker.areEqual(tax3Location, currentLocation)) {
				applyTax3(taxConfiguration);
			}

			TaxLocation tax4Location = getTaxLocation(taxConfiguration.getTax4Location());
			if (ObjectChecker.areEqual(tax4Location, currentLocation)) {
				applyTax4(taxConfiguration);
			}
		}

		/**
		 * A blank apply type means AfterHeaderDiscount.
		 */
		public static TaxApplyType getTaxApplyType(String applyType) {
			if (ObjectChecker.isEmptyOrNull(applyType))
				return TaxApplyType.AfterHeaderDiscount;
			return TaxApplyType.valueOf(applyType);
		}

		/**
		 * Header tax 3 is a percentage of the base chosen by its apply type and is subtracted from
		 * the running price. For example, base 100 at 5% takes 5 off a running price of 95,
		 * leaving 90.
		 */
		private void applyTax3(DTOTaxConfiguration taxConfiguration) {
			BigDecimal p1 = ObjectChecker.toZeroIfNull(itemPriceFromDTOReq.getHeaderTax3Percent());
			BigDecimal taxTotal = calcTaxTotal(getTaxApplyType(taxConfiguration.getTax3ApplyType()));
			BigDecimal p1Value = NaMaMath.calcPercentageValue(taxTotal, p1, POSMoneyUtils.fractionalDecimalPlaces);
			tax1 = NaMaMath.calcPercentage(currentPrice, p1Value,
					POSMoneyUtils.getPercentageScale());
			// The amount comes from the chosen base, but it is subtracted from the running price,
			// so the two can differ.
			currentPrice = currentPrice.subtract(p1Value);
		}

		private void applyTax4(DTOTaxConfiguration taxConfiguration) {
			BigDecimal p2 = ObjectChecker.toZeroIfNull(itemPriceFromDTOReq.getHeaderTax4Percent());
			BigDecimal taxTotal = calcTaxTotal(getTaxApplyType(taxConfiguration.getTax4ApplyType()));
			BigDecimal p2Value = NaMaMath.calcPercentageValue(taxTotal, p2, POSMoneyUtils.fractionalDecimalPlaces);
			tax2 = NaMaMath.calcPercentage(currentPrice, p2Value,
					POSMoneyUtils.getPercentageScale());
			currentPrice = currentPrice.subtract(p2Value);
		}

		/**
		 * Returns the tax base for an apply type: the stored price after a given level, or the
		 * running price for any other type.
		 */
		private BigDecimal calcTaxTotal(TaxApplyType taxApplyType) {
			// A level not yet processed still holds the constructor's zero, so a tax based on a
			// later level computes zero.
			if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount1Price))
				return prices.get(0);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount2Price))
				return prices.get(1);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount3Price))
				return prices.get(2);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount4Price))
				return prices.get(3);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount5Price))
				return prices.get(4);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount6Price))
				return prices.get(5);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount7Price))
				return prices.get(6);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount8Price))
				return prices.get(7);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterHeaderDiscount))
				return priceAfterHeader;
			else
				return currentPrice;

		}

		/**
		 * Tax 1 and tax 2 use the request line's own percentages; taxes 3 and 4 use the request
		 * header's.
		 */
		private void applyTax1(DTOTaxConfiguration taxConfiguration) {
			BigDecimal p1 = ObjectChecker.toZeroIfNull(itemPriceFromDTOReq.getDetails()
					.get(index).getTax1Percent());
			BigDecimal taxTotal = calcTaxTotal(getTaxApplyType(taxConfiguration.getTax1ApplyType()));
			BigDecimal p1Value = NaMaMath.calcPercentageValue(taxTotal, p1, POSMoneyUtils.fractionalDecimalPlaces);
			tax3 = NaMaMath.calcPercentage(currentPrice, p1Value,
					POSMoneyUtils.getPercentageScale());
			currentPrice = currentPrice.subtract(p1Value);
		}

		private void applyTax2(DTOTaxConfiguration taxConfiguration) {
			BigDecimal p2 = ObjectChecker.toZeroIfNull(itemPriceFromDTOReq.getDetails()
					.get(index).getTax2Percent());
			BigDecimal taxTotal = calcTaxTotal(getTaxApplyType(taxConfiguration.getTax2ApplyType()));
			BigDecimal p2Value = NaMaMath.calcPercentageValue(taxTotal, p2, POSMoneyUtils.fractionalDecimalPlaces);
			tax4 = NaMaMath.calcPercentage(currentPrice, p2Value,
					POSMoneyUtils.getPercentageScale());
			currentPrice = currentPrice.subtract(p2Value);
		}

		/**
		 * Settles one level: chooses the final percentage from the user value and the level's min,
		 * max and default, records it with the offer flags in the level's result unit, subtracts
		 * it from the running price and stores the result in prices. An unknown level does
		 * nothing.
		 */
		private void assignAppropiateDiscount(DiscountLocation currentLocation) {
			int index = toArrayIndex(currentLocation);
			if (index >= 0) {
				BigDecimal minDiscount = minDiscounts.get(index);
				BigDecimal maxDiscount = maxDiscounts.get(index);
				BigDecimal defaultDiscount = defaultDiscounts.get(index);

				// The user's value survives only inside [min, max]; otherwise the default, or the
				// minimum when the default is zero, is used.
				BigDecimal userDiscount = getUserDiscountPercent(index);
				BigDecimal discount = determineAppropiatDiscount(userDiscount, defaultDiscount, minDiscount,
						maxDiscount);

				// All lines of the level write into one shared result unit. The deactivate flag
				// stays true once any line sets it, the stop flag keeps the last line's value, and
				// every line with an apply-only-if group is collected.
				if (ObjectChecker.isNotEmptyOrNull(discountsMap.get(currentLocation))) {
					for (POSItemDiscountLine line : discountsMap.get(currentLocation)) {
						POSSalesDiscountResultUnit salesDiscountResultUnit;
						if (ObjectChecker.isEmptyOrNull(discounts.get(index))) {
							salesDiscountResultUnit = new POSSalesDiscountResultUnit();
						} else
							salesDiscountResultUnit = discounts.get(index);
						salesDiscountResultUnit.setDiscountValue(discount);
						if (ObjectChecker.isTrue(line.getDeactivateEmpDiscValidations()))
							salesDiscountResultUnit.setDeactivateEmpValidations(true);
						salesDiscountResultUnit.setStopOtherDiscounts(line.getStopOtherDiscounts());
						if (ObjectChecker.isNotEmptyOrNull(line.getApplyOnlyIfItemInInvoice())) {
							salesDiscountResultUnit.getApplyOnlyIfItemInInvoiceLines().add(line);
						}
						discounts.set(index, salesDiscountResultUnit);
					}
				}
				// The level's percentage is taken from the running price; for example, 10% of 100
				// leaves 90, which is stored as this level's price.
				currentPrice = currentPrice.subtract(NaMaMath.calcPercentageValue(currentPrice, discount,
						POSMoneyUtils.fractionalDecimalPlaces));
				prices.set(index, currentPrice);
			}
		}

		/**
		 * Maps Discount1 to Discount8 onto slots 0 to 7; null or any other value gives -1, which
		 * assignAppropiateDiscount ignores.
		 */
		public static int toArrayIndex(DiscountLocation discountLocation){
			if ( discountLocation == null )
				return -1;
			if ( DiscountLocation.Discount1.equals(discountLocation)){
				return 0;
			} else if ( DiscountLocation.Discount2.equals(discountLocation)){
				return 1;
			} else if ( DiscountLocation.Discount3.equals(discountLocation)){
				return 2;
			} else if ( DiscountLocation.Discount4.equals(discountLocation)){
				return 3;
			} else if ( DiscountLocation.Discount5.equals(discountLocation)){
				return 4;
			} else if ( DiscountLocation.Discount6.equals(discountLocation)){
				return 5;
			} else if ( DiscountLocation.Discount7.equals(discountLocation)){
				return 6;
			} else if ( DiscountLocation.Discount8.equals(discountLocation)){
				return 7;
			}
			return -1;
		}


		/**
		 * Folds one discount line into the level's totals. For percentage types, the line's min,
		 * max and default percentages are turned into amounts on the running max, min and default
		 * prices; for value types, the amounts are turned into percentages on those same prices.
		 * The amounts then lower the running prices and the percentages are composed into the
		 * level's slots.
		 */
		private void recalcDiscount(int index, POSItemDiscountLine sysLine) {

			BigDecimal discountMinValue = sysLine.getDiscountMinValue();
			BigDecimal discountMaxValue = sysLine.getDiscountMaxValue();
			BigDecimal discountDefaultValue = sysLine.getDiscountDefaultValue();
			BigDecimal newMinDiscountPercent = sysLine.getDiscountMinValue();
			BigDecimal newMaxDiscountPercent = sysLine.getDiscountMaxValue();
			BigDecimal newDefaultValue = sysLine.getDiscountDefaultValue();

			// The minimum discount is measured on the running max price and the maximum discount
			// on the running min price, because the smallest discount leaves the highest price.
			// For example, min 5% and max 10% on 100 leave 95 and 90.
			if (ObjectChecker.isAnyEqualToFirst(sysLine.getValueOrPercent(),
					DiscountType.Percentage, DiscountType.FixedPercentage)) {
				discountMinValue = NaMaMath.calcPercentageValue(currentMaxPrice, sysLine.getDiscountMinValue(),
						POSMoneyUtils.fractionalDecimalPlaces);
				discountMaxValue = NaMaMath.calcPercentageValue(currentMinPrice, sysLine.getDiscountMaxValue(),
						POSMoneyUtils.fractionalDecimalPlaces);
				discountDefaultValue = NaMaMath.calcPercentageValue(currentDefaultPrice,
						sysLine.getDiscountDefaultValue(), POSMoneyUtils.fractionalDecimalPlaces);
			} else {
				// Value lines are the reverse: an amount of 5 on a running max price of 100
				// becomes 5% for the minimum slot.
				newMinDiscountPercent = NaMaMath.calcPercentage(currentMaxPrice, discountMinValue,
						POSMoneyUtils.getPercentageScale());
				newMaxDiscountPercent = NaMaMath.calcPercentage(currentMinPrice, discountMaxValue,
						POSMoneyUtils.getPercentageScale());
				newDefaultValue = NaMaMath.calcPercentage(currentDefaultPrice, discountDefaultValue,
						POSMoneyUtils.getPercentageScale());
			}

			// A second line on the same level is then measured from these lower prices; 10% on 95
			// is 9.5, not 10.
			currentMaxPrice = currentMaxPrice.subtract(discountMinValue);
			currentMinPrice = currentMinPrice.subtract(discountMaxValue);
			currentDefaultPrice = currentDefaultPrice.subtract(discountDefaultValue);

			// Composition follows the line's type; DiscountType.valueOf throws if the stored text
			// names no constant.
			minDiscounts.set(index, applyCompositePercent(minDiscounts.get(index), newMinDiscountPercent,
					DiscountType.valueOf(sysLine.getValueOrPercent())));

			maxDiscounts.set(index, applyCompositePercent(maxDiscounts.get(index), newMaxDiscountPercent,
					DiscountType.valueOf(sysLine.getValueOrPercent())));

			defaultDiscounts.set(index, applyCompositePercent(defaultDiscounts.get(index), newDefaultValue,
					DiscountType.valueOf(sysLine.getValueOrPercent())));

			// Only an explicit false counts as a normal discount; a null special flag leaves the
			// normal maximum unchanged.
			if (ObjectChecker.isFalse(sysLine.getSpecialDiscount())) {
				maxNormalDiscounts.set(index,
						applyCompositePercent(maxNormalDiscounts.get(index), newMaxDiscountPercent,
								DiscountType.valueOf(sysLine.getValueOrPercent())));
			}
		}

		/**
		 * Combines an accumulated percentage with a new one. FixedPercentage adds them; any other
		 * type applies the new percentage to what remains. For example, 10 then 20 gives 10 + 20 ×
		 * 90 / 100 = 28.
		 */
		public static BigDecimal applyCompositePercent(BigDecimal currentDiscount, BigDecimal newPercent,
				DiscountType discountType) {
			// Fixed percentages simply add, so 10 then 20 gives 30.
			if (ObjectChecker.areEqual(DiscountType.FixedPercentage, discountType))
				return ObjectChecker.toZeroIfNull(currentDiscount).add(newPercent);
			else {
				// What remains after the accumulated discount, on a base of 100.
				BigDecimal currentValue = BigDecimal.valueOf(100).subtract(currentDiscount);
				newPercent = ObjectChecker.toZeroIfNull(newPercent);
				BigDecimal discountValue = NaMaMath.divide(newPercent.multiply(currentValue),
						BigDecimal.valueOf(100), POSMoneyUtils.fractionalDecimalPlaces);
				return discountValue.add(currentDiscount);
			}
		}

		/**
		 * For a level without offer lines, min, max and default all equal the user's percentage,
		 * so the later clamp keeps it unchanged; the level's result unit is replaced with one
		 * carrying that value.
		 */
		private void applyUserDiscountToAllValues(int i) {
			BigDecimal maxValue = getUserDiscountPercent(i);
			// When non-offered discounts are prevented, the user's percentage is replaced by zero,
			// so the level applies no discount.
			if (ObjectChecker
					.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getPreventNonOfferedDiscounts()) ) {
				maxValue = BigDecimal.ZERO;
			}
			minDiscounts.set(i, maxValue);
			maxDiscounts.set(i, maxValue);
			defaultDiscounts.set(i, maxValue);
			POSSalesDiscountResultUnit salesDiscountResultUnit = new POSSalesDiscountResultUnit();
			salesDiscountResultUnit.setDiscountValue(maxValue);
			salesDiscountResultUnit.setDeactivateEmpValidations(false);
			discounts.set(i, salesDiscountResultUnit);
		}

		// discountNumber is zero based: 0 is discount 1, anything above 6 is discount 8
		private BigDecimal getUserDiscountPercent(int discountNumber) {
			// Reads the percentage from the request line this calculator was built for, not from
			// the level's discount lines.
			if(discountNumber==0)return itemPriceFromDTOReq.getDetails().get(index).getDiscount1Percent();
			if(discountNumber==1)return itemPriceFromDTOReq.getDetails().get(index).getDiscount2Percent();
			if(discountNumber==2)return itemPriceFromDTOReq.getDetails().get(index).getDiscount3Percent();
			if(discountNumber==3)return itemPriceFromDTOReq.getDetails().get(index).getDiscount4Percent();
			if(discountNumber==4)return itemPriceFromDTOReq.getDetails().get(index).getDiscount5Percent();
			if(discountNumber==5)return itemPriceFromDTOReq.getDetails().get(index).getDiscount6Percent();
			if(discountNumber==6)return itemPriceFromDTOReq.getDetails().get(index).getDiscount7Percent();
			return itemPriceFromDTOReq.getDetails().get(index).getDiscount8Percent();
		}
		
		/**
		 * Compares level names as strings. Single-digit names sort like their numbers, so with the
		 * header at Discount3, levels 1 to 3 count as before the header and 4 to 8 as after it.
		 */
		private boolean beforeHeaderDiscount(DiscountLocation location) {
			return location.toString().compareTo(getHeaderDiscountLocation().toString())<=0;
		}
		
		/**
		 * An unset global discount location means Discount8, which places every level before the
		 * header.
		 */
		public static DiscountLocation getHeaderDiscountLocation() {
			String discountLocation = POSResourcesUtil.fetchGlobalConfig().getDiscountLocation();
			
			if(ObjectChecker.isEmptyOrNull(discountLocation)) {
				return DiscountLocation.Discount8;
			}
			return DiscountLocation.valueOf(discountLocation);
		}
    }

	/**
	 * Chooses a discount percentage. A zero or empty default falls back to the minimum; a zero or
	 * empty current value returns the default (null read as zero); a current value outside [min,
	 * max] returns the default; otherwise the current value is kept. For example, min 5, max 15,
	 * default 0, current 20 gives 5.
	 */
	public static BigDecimal determineAppropiatDiscount(BigDecimal currentValue, BigDecimal defaultValue, BigDecimal minValue,
			BigDecimal maxValue) {
		// Checked first so every later return of defaultValue already carries the minimum
		// fallback.
		if (ObjectChecker.isEmptyOrZero(defaultValue))
			defaultValue = minValue;
		if (ObjectChecker.isEmptyOrZero(currentValue)) {
			return ObjectChecker.toZeroIfNull(defaultValue);
		}

		// Both bounds are inclusive: a current value equal to min or max is kept.
		if (currentValue.compareTo(minValue) < 0 || currentValue.compareTo(maxValue) > 0)
			return defaultValue;
		return currentValue;
	}

	/**
	 * Runs the price searchers in the order their order() values give. Each searcher receives the
	 * previous one's result, seeded with the values passed in. The static search methods below
	 * leave a result untouched once it has a price pair, so a chain of them stops at the first
	 * source that finds one.
	 */
	public static <PriceSearcher extends POSSalesPriceSearcher> POSSalesPriceResult searchForPrice(POSItemSalesPriceReq itemPriceReq, int index, POSSalesPriceReqDetail requestLine,
			SimpleEntry<BigDecimal, BigDecimal> pricePair, 
			BigDecimal defaultPrice, 
			Boolean useDiscounts,
			BigDecimal customPrice,
			BigDecimal n1,BigDecimal n2,BigDecimal n3,BigDecimal n4,BigDecimal n5) {
		// A fresh list is built on every call; adding a searcher means adding it here and giving
		// it an order value.
		List<PriceSearcher> searchers = new ArrayList<PriceSearcher>() {{
			add((PriceSearcher) new POSSalesPriceFromListSearcher());
			add((PriceSearcher) new POSSalesPriceFromUnitsSearcher());
		}};
		// Sorting by order() decides which source wins when more than one could price the line.
		Collections.sort(searchers,Comparator.comparingInt(PriceSearcher::order));
		
		POSSalesPriceResult salesPriceResult = new POSSalesPriceResult();
		salesPriceResult.setPricePair(pricePair);
		salesPriceResult.setDefaultPrice(defaultPrice);
		salesPriceResult.setCustomPrice(customPrice);
		salesPriceResult.setN1(n1);
		salesPriceResult.setN2(n2);
		salesPriceResult.setN3(n3);
		salesPriceResult.setN4(n4);
		salesPriceResult.setN5(n5);
		salesPriceResult.setUseDiscounts(useDiscounts);

		// The result is replaced at each step, so a searcher that returns a new object discards
		// what earlier searchers set unless it copies them.
		for (PriceSearcher searcher : searchers) {
			salesPriceResult = searcher.search(itemPriceReq, index, requestLine,  salesPriceResult);
		}
		return salesPriceResult;
	}

	/**
	 * Prices a line from the item's unit rows when no earlier searcher found a pair. A row in the
	 * request's unit with a non-zero default gives min = the row's min, max = the larger of
	 * default and row max, and the default rounded. Otherwise the first row with a non-zero
	 * default is converted to the request unit and used as min, max and default.
	 */
	public static POSSalesPriceResult searchInItemUnitsGrid(POSItemSalesPriceReq itemPriceReq, int index, POSSalesPriceReqDetail requestLine, POSSalesPriceResult priceResult) {
		if (priceResult.getPricePair() != null)
			return priceResult;

		POSItemUnit firstUnitWithPrice = null;
		POSItem item = requestLine.getItem();
		// The item is loaded by id so its unit rows come from the stored record, not from the
		// request's copy.
		item = POSPersister.findByID(POSItem.class,item.getId().toString());
		List<POSItemUnit> units = item.getUnits();
		// Null rows are removed from the loaded item's own list before it is scanned.
		units.removeIf(Objects::isNull);
		for (POSItemUnit itemUOMLine : units) {
			// The first priced row is remembered while scanning, for the conversion fallback after
			// the loop.
			if (firstUnitWithPrice == null && ObjectChecker.isNotEmptyOrZero(itemUOMLine.getDefaultPrice())) {
				firstUnitWithPrice = itemUOMLine;
			}
			// An exact unit match ends the scan at once.
			if (ObjectChecker.areEqual(itemUOMLine.getUnit(), requestLine.getUom()) && ObjectChecker.isNotEmptyOrZero(itemUOMLine.getDefaultPrice()) ) {
				priceResult.setPricePair(new SimpleEntry(
						itemUOMLine.getMinPrice(),
						NaMaMath.getMax(itemUOMLine.getDefaultPrice(),itemUOMLine.getMaxPrice())));
				priceResult.setDefaultPrice( NaMaMath.round(itemUOMLine.getDefaultPrice(),itemPriceReq.getFractionalDecimalPlaces()) );
				break;
			}
		}
		// Conversion example: request unit box with rate 12, first priced row piece with rate 1 at
		// 2.5 gives factor 12 and a price of 30.
		if (priceResult.getPricePair() == null && firstUnitWithPrice != null) {
			BigDecimal price = firstUnitWithPrice.getDefaultPrice();
			BigDecimal priceFactor = findUOMPriceFactor(item, requestLine.getUom(), firstUnitWithPrice.getUnit());
			price = NaMaMath.round(price.multiply(priceFactor), itemPriceReq.getFractionalDecimalPlaces());
			priceResult.setPricePair(new SimpleEntry<BigDecimal, BigDecimal>(price, price));
			priceResult.setDefaultPrice(price);
		}

		return priceResult;
	}
	/**
	 * Prices a line from the best price-list line when no price pair exists yet, converting every
	 * price from the list line's unit to the request's unit and rounding to the request's decimal
	 * places.
	 */
	public static POSSalesPriceResult searchInPriceLists(POSItemSalesPriceReq itemPriceReq,  int index, POSSalesPriceReqDetail requestLine,  POSSalesPriceResult priceResult) {
		if(priceResult.getPricePair()!=null)return priceResult ;
		POSSalesPriceListLine line = calculateUnitPrice(itemPriceReq, index);
		if(line!=null) {
			// Factor = request unit rate ÷ list line unit rate; a list price of 2 per piece
			// becomes 24 per box of 12.
			BigDecimal lineQtyFactor = findUOMPriceFactor(requestLine.getItem(), requestLine.getUom(), line.getQty().getUom());
			priceResult.setPricePair(
					new SimpleEntry<BigDecimal,BigDecimal>(
						NaMaMath.round(line.getMinPrice().multiply(lineQtyFactor), itemPriceReq.getFractionalDecimalPlaces()),  
						NaMaMath.round(line.getMaxPrice().multiply(lineQtyFactor), itemPriceReq.getFractionalDecimalPlaces())));
			
			
			// The default, custom and N1 to N5 prices go through factorAndRoundPricePart, which
			// reads null as zero; the min and max above are used unchanged before scaling.
			Function<BigDecimal, BigDecimal> fixer = (v)->factorAndRoundPricePart(v,lineQtyFactor, itemPriceReq.getFractionalDecimalPlaces());
			
			priceResult.setDefaultPrice(fixer.apply(line.getDefaultPrice()));
			priceResult.setCustomPrice(fixer.apply(line.getCustomPrice()));
			priceResult.setN1(fixer.apply(line.getN1()));
			priceResult.setN2(fixer.apply(line.getN2()));
			priceResult.setN3(fixer.apply(line.getN3()));
			priceResult.setN4(fixer.apply(line.getN4()));
			priceResult.setN5(fixer.apply(line.getN5()));
			// A list line that stops discounts switches discounts off for the whole line.
			priceResult.setUseDiscounts(!line.getStopDiscounts());
			priceResult.setPriceListLineID(line.getId());
		}
			
			
		return priceResult;
	}

	/**
	 * Scales a price part by the unit factor and rounds it; a null part gives zero.
	 */
	private static BigDecimal factorAndRoundPricePart(BigDecimal value, BigDecimal linePriceFactor, Integer fractionalDecimalPlaces) {
		value = ObjectChecker.toZeroIfNull(value).multiply(linePriceFactor);
		return NaMaMath.round(value, fractionalDecimalPlaces);
	}

	/**
	 * Reads the discount lines for one request line and groups them by level. It queries by item,
	 * target, classification, date, time of day, category, brand, section and level; filters in
	 * memory; keeps lines whose item and invoice value ranges contain this line; and sorts them
	 * into application order.
	 */
	private static HashMap<DiscountLocation, List<POSItemDiscountLine>> readDiscountLines(boolean useDiscounts,
			POSSalesPriceReqDetail requestLine, POSItemSalesPriceReq itemPriceReq, BigDecimal currentPrice) {
		
		HashMap<DiscountLocation, List<POSItemDiscountLine>> discountsMap=new HashMap<>();
		// With discounts off, the map has no keys, so every lookup in calculateDiscounts returns
		// null and the user percentages apply.
		if(!useDiscounts) {
			return discountsMap;
		}
		
		List<POSItemDiscountLine> lines = createItemsDiscountsCriteria(requestLine, itemPriceReq);
		filterDiscountLinesInMemory(requestLine, itemPriceReq, lines);
		// The line total used for the ranges is the start price times the quantity, before any
		// discount.
		lines = filterLinesByValueRanges(lines, requestLine, currentPrice, itemPriceReq.getInvoiceTotal());

		// Lines are sorted before grouping, so each level's list keeps this order: normal before
		// special, then priority, then line number.
		lines.sort(Comparator.comparing(POSSalesPriceUtil::weightOfLine));
		
		discountsMap.put(DiscountLocation.Discount1, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount2, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount3, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount4, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount5, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount6, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount7, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount8, new ArrayList<>());
		// The query limits levels to Discount1 to Discount8, so every line finds its list; a
		// stored name outside those would make valueOf throw.
		for (POSItemDiscountLine sysLine : lines) {
			discountsMap.get(DiscountLocation.valueOf(sysLine.getDiscountLocation())).add(sysLine);
		}

		return discountsMap;
	}


	/**
	 * Tells whether any of the given discount lines could apply to a document line. It checks
	 * item, quantity, specific dimensions, apply-on items (resolved without a request),
	 * stop-other-discount chains and item classes. Generic dimensions, apply-only-if and value
	 * ranges are not checked here.
	 */
	public static boolean isAnyDiscountApplicableOnLine(List<POSItemDiscountLine> discountlines,
			AbsPOSSalesLine l) {
		// Collecting into a new list leaves the caller's list untouched by the removals that
		// follow.
		discountlines = 
				discountlines
				.stream()
				.filter(d->d.getItem()==null||ObjectChecker.areEqual(d.getItem(),l.getItem()))
				.collect(Collectors.toList());
		
		filterMatchesByQty(l.getItem(), l.getQty().getValue(), discountlines, l.getQty().getUom());
		removeMismatchedItemDimenions(discountlines, l.getItemDimensions());
		
		// Passing no request makes shouldNotApplyDiscountOnApplyOnItems resolve the apply-on
		// reference itself.
		discountlines.removeIf(d->shouldNotApplyDiscountOnApplyOnItems(d,l.getItem(),null,null));
		removeUnUsedLines(discountlines);
		removeMismatchedItemClasses(discountlines, l.getItem());
		return !discountlines.isEmpty();
	}

	/**
	 * Narrows queried discount lines for one request line: quantity, specific and generic
	 * dimensions, apply-on and apply-only-if, stop-other-discount chains, then item classes.
	 */
	private static void filterDiscountLinesInMemory(POSSalesPriceReqDetail requestLine, POSItemSalesPriceReq itemPriceReq,
			List<POSItemDiscountLine> lines) {
		filterMatchesByQty(requestLine.getItem(), requestLine.getQty(), lines, requestLine.getUom());
		removeMismatchedItemDimenions(lines, requestLine.getSpecificDimensions());
		filterByDimensions(lines);
		
		filterByApplyOnAndApplyOnlyIfItemInInvoice(lines,itemPriceReq,requestLine);
		// The stop chain is applied after the other filters, so only lines still applicable can
		// cut off lines after them.
		removeUnUsedLines(lines);
		removeMismatchedItemClasses(lines, requestLine.getItem());
	}

	/**
	 * Drops lines whose apply-on items exclude this line's item, or whose apply-only-if group is
	 * not fully present on the invoice.
	 */
	private static void filterByApplyOnAndApplyOnlyIfItemInInvoice(List<? extends AbsSCPriceListSysLine> lines,POSItemSalesPriceReq req,POSSalesPriceReqDetail requestLine) {
		// A request without an item list skips both checks, so no line is dropped here.
		if(ObjectChecker.isEmptyOrNull(req.getItems()))return;
		
		// Walks backwards so removals by index stay correct.
		for (int i = lines.size() - 1; i >= 0; i--) {
			AbsSCPriceListSysLine discountLine = lines.get(i);
			if(shouldNotApplyDiscountOnApplyOnItems(discountLine, requestLine.getItem(),req,requestLine)) {
				lines.remove(i);
			}else if(shouldNotApplyDiscountOnApplyOnlyIfItemInInvoice(discountLine,req)) {
				lines.remove(i);
			}
		}
	}

	/**
	 * A line with an apply-only-if group applies only when every item of the group is among the
	 * request's item ids; for example, group {A, B} fails against invoice items [A, C].
	 */
	private static boolean shouldNotApplyDiscountOnApplyOnlyIfItemInInvoice(AbsSCPriceListSysLine discountLine,POSItemSalesPriceReq req) {
		if(discountLine.getApplyOnlyIfItemInInvoice()==null)return false;
		List<UUID> groupItemIds = discountLine.getApplyOnlyIfItemInInvoice().getDetails().stream().map(l->l.getItem().getId()).toList();
		// Duplicates in either list do not matter, since containsAll checks membership only.
		return !req.getItems().containsAll(groupItemIds);
	}

	/**
	 * Returns true when the line's apply-on reference excludes this item. An empty reference
	 * excludes nothing. A free item group excludes items not in its details. A pricing range
	 * applies its include and exclude rules. Any other kind of reference excludes nothing.
	 */
	private static boolean shouldNotApplyDiscountOnApplyOnItems(AbsSCPriceListSysLine discountLine, POSItem item,POSItemSalesPriceReq req,POSSalesPriceReqDetail requestLine) {
		POSEntityRefData applyOnItems = discountLine.getApplyOnItems();
		if(ObjectChecker.isEmptyOrNull(applyOnItems)) {
			return false;
		}
		// With a request, resolution goes through req.fetchApplyOnItems; without one, through
		// toReal on the reference.
		POSMasterFile<?> realApplyOnItems = req==null?applyOnItems.toReal():req.fetchApplyOnItems(applyOnItems);
		// Group membership compares each group row's item with the line's item.
		if(realApplyOnItems instanceof POSFreeItemGroup) {
			POSFreeItemGroup itemGroup = (POSFreeItemGroup) realApplyOnItems;
			return itemGroup.getDetails().stream().noneMatch(l-> ObjectChecker.areEqual(l.getItem(), item));
		}else if(realApplyOnItems instanceof POSPricingRange) {
			POSPricingRange pricingRange = (POSPricingRange) realApplyOnItems;
			return shouldNotApplyDiscountOnPricingRange(pricingRange,requestLine,req);
		}
		return false;
	}

	/**
	 * Excludes a line when the range lists included items and none accepts the line, or an
	 * excluded item accepts it. Invoices are then checked the same way against the whole request.
	 * An empty range excludes nothing.
	 */
	private static boolean shouldNotApplyDiscountOnPricingRange(POSPricingRange pricingRange, POSSalesPriceReqDetail requestLine,POSItemSalesPriceReq req) {
		if(ObjectChecker.isEmptyOrNull(pricingRange))return false;
		// An empty included-items list means every item is included; only a non-empty list
		// restricts.
		if(ObjectChecker.isNotEmptyOrNull(pricingRange.getIncludedItems())) {
			if(pricingRange.getIncludedItems().stream().noneMatch(l->l.applicableLine(requestLine))) {
				return true;
			}
		}
		// Exclusions are checked even when the line passed the included list, so an item in both
		// lists is excluded.
		if(pricingRange.getExcludedItems().stream().anyMatch(l->l.applicableLine(requestLine))) {
			return true;
		}
		if(ObjectChecker.isNotEmptyOrNull(pricingRange.getIncludedInvoices())) {
			if(pricingRange.getIncludedInvoices().stream().noneMatch(l->l.applicableLine(req))) {
				return true;
			}
		}
		if(pricingRange.getExcludedInvoices().stream().anyMatch(l->l.applicableLine(req))) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps discount lines whose item value range contains this line's total and whose invoice
	 * value range contains the invoice total plus this line. A zero or empty bound is replaced by
	 * the smallest or largest long value, which leaves that side open.
	 */
	private static List<POSItemDiscountLine> filterLinesByValueRanges(List<POSItemDiscountLine> lines, POSSalesPriceReqDetail reqLine,
			BigDecimal currentPrice, BigDecimal invoiceTotal) {
		// For example, price 60 × qty 2 gives a line total of 120, which falls inside an item
		// range of 100 to 500.
		BigDecimal lineTotal = ObjectChecker.toZeroIfNull(currentPrice).multiply(ObjectChecker.toZeroIfNull(reqLine.getQty()));

			// The line's own total is added to the invoice total before comparing with invoice
			// ranges.
			BigDecimal invTotal = NaMaMath.add(invoiceTotal, lineTotal);
			return 
					lines
					.stream()
					.filter(l->NaMaMath.betweenExcludingUpper(lineTotal,
								ObjectChecker.getFirstNotEmptyOrZero(l.getMinItemValueToApplyDiscount(), BigDecimal.valueOf(Long.MIN_VALUE)),
								ObjectChecker.getFirstNotEmptyOrZero(l.getMaxItemValueToApplyDiscount(), BigDecimal.valueOf(Long.MAX_VALUE))))
					.filter(l->NaMaMath.betweenExcludingUpper(invTotal,
									ObjectChecker.getFirstNotEmptyOrZero(l.getMinInvValueToApplyDiscount(), BigDecimal.valueOf(Long.MIN_VALUE)),
									ObjectChecker.getFirstNotEmptyOrZero(l.getMaxInvValueToApplyDiscount(), BigDecimal.valueOf(Long.MAX_VALUE))))
					.collect(Collectors.toList());
	}

	/**
	 * Drops lines that name a class at any of the ten levels different from the item's class at
	 * that level; levels the line leaves empty are wildcards.
	 */
	private static void removeMismatchedItemClasses(List<? extends IHasPOSItemClasses> lines,POSItem item) {
		for (int i = lines.size() - 1; i >= 0; i--) {
			IHasPOSItemClasses line = lines.get(i);
			if (ObjectChecker.isAnyTrue(
					differentItemClass(line.getItemClass1(),item.fetchClass1Id()),
					differentItemClass(line.getItemClass2(),item.fetchClass2Id()),
					differentItemClass(line.getItemClass3(),item.fetchClass3Id()),
					differentItemClass(line.getItemClass4(),item.fetchClass4Id()),
					differentItemClass(line.getItemClass5(),item.fetchClass5Id()),
					differentItemClass(line.getItemClass6(),item.fetchClass6Id()),
					differentItemClass(line.getItemClass7(),item.fetchClass7Id()),
					differentItemClass(line.getItemClass8(),item.fetchClass8Id()),
					differentItemClass(line.getItemClass9(),item.fetchClass9Id()),
					differentItemClass(line.getItemClass10(),item.fetchClass10Id())
			)) {
				lines.remove(i);	
			}
		}
		
	}

	/**
	 * True only when the line sets a class and its id differs from the item's; a line class
	 * against an item with no class at that level counts as different.
	 */
	private static boolean differentItemClass(POSMasterFile lineClass, UUID itemClassId) {
		return ObjectChecker.isNotEmptyOrNull(lineClass) && ObjectChecker.areNotEqual(lineClass.getId(), itemClassId);
	}

	/**
	 * Cuts lines after a stop-other-discounts chain. It finds the first index past the stopping
	 * offer's lines. If the line at that index itself stops other discounts, that line and all
	 * after it are removed; otherwise only lines from that index on that share its discount
	 * location are removed.
	 */
	private static void removeUnUsedLines(List<? extends IPOSOfferSysLine> lines) {
		if (ObjectChecker.isEmptyOrNull(lines))return;
		// The result is never negative, and it equals the list size when there is nothing to cut,
		// in which case the loop does nothing.
		int firstUnusedIndex = calcFirstUnUsedDiscountIndex(lines);
		if(firstUnusedIndex<0)lines=new ArrayList<>();
		// Walking down from the end leaves the element at firstUnusedIndex in place until the last
		// step, so each comparison reads the same reference line.
		for (int i = lines.size() - 1; i >= firstUnusedIndex; i--) {
			// The reference is the first line past the chain, not the line that started it.
			if(ObjectChecker.isTrue(lines.get(firstUnusedIndex).getStopOtherDiscounts())) {
				lines.remove(i);
			}
			else if (ObjectChecker.areEqual(lines.get(i).fetchDiscountLocation(), lines.get(firstUnusedIndex).fetchDiscountLocation())) {
				lines.remove(i);
			}
		}
				
	}

	/**
	 * Returns the index of the first line after the first stopping line whose offer reference
	 * differs from it, or the list size. For example, [A(ref1, stop), B(ref1), C(ref2)] gives 2,
	 * so lines of the same offer survive their own stop.
	 */
	private static int calcFirstUnUsedDiscountIndex(List<? extends IPOSOfferSysLine> lines) {
		boolean stopFound = false;
		UUID refId = null;
		for (int i = 0; i < lines.size(); i++) {
			// Both stop-other and stop-same-type flags start the chain; only the first stopping
			// line sets the reference.
			if (!stopFound && (ObjectChecker.isTrue(lines.get(i).getStopOtherDiscounts()) 
					|| ObjectChecker.isTrue(lines.get(i).fetchStopSameTypeOtherDiscounts()))
					) {
				stopFound = true;
				refId = lines.get(i).getRefId();
			} else if (stopFound && ObjectChecker.areNotEqual(lines.get(i).getRefId(), refId)) {
				return i;
			}
		}
		return lines.size();
	}

	// Builds a sortable key: discount location, special flag, padded priority and line number
	protected static String weightOfLine(POSItemDiscountLine line) {
		String ret = "";
		// Within one level's list every line has the same location, so this prefix does not change
		// the order among them; it matters only when lines of different levels are compared.
		if (ObjectChecker.areEqual(DiscountLocation.Discount1, line.getDiscountLocation())) {
			ret = ret + "E";
		} else if (ObjectChecker.areEqual(DiscountLocation.Discount2, line.getDiscountLocation())) {
			ret = ret + "M";
		}
		// "3" sorts before "5", so normal discounts come before special ones at the same level.
		if (line.getSpecialDiscount()) {
			ret = ret + "5";
		} else {
			ret = ret + "3";
		}
		// Priority and line number are padded to 10 and 5 characters so comparing the strings
		// follows the numbers.
		ret = ret + ServerStringUtils.leftPad(line.getPriority(), Integer.valueOf(10));
		ret = ret + ServerStringUtils.leftPad(line.getLineNumber(), Integer.valueOf(5));
		return ret;
	}

	/**
	 * Builds and runs the discount-line query for one request line. Item, category, brand and
	 * section conditions each accept a null wildcard; the date must fall within the range and the
	 * time of day within any time window set.
	 */
	private static List<POSItemDiscountLine> createItemsDiscountsCriteria(POSSalesPriceReqDetail requestLine,
			POSItemSalesPriceReq itemPriceReq) {
		POSItem item = requestLine.getItem();
		String criteria = " where ( itemID is null or itemID = :item ) "
				+ "and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId) "
				+ "and (invoiceClassification is null or invoiceClassification = :invClassification) "
				+ " and fromDate <= :date and toDate >= :date"
				+ " and (category1 is null or category1 = :category1) and (fromTime is null or fromTime <= :time) and (toTime is null or toTime >= :time) and (category2 is null or category2 = :category2) "
				+ "and (category3 is null or category3 = :category3) and (category4 is null or category4 = :category4) "
				+ "and (category5 is null or category5 = :category5) and (brand is null or brand = :brand) "
				+ "and (discountLocation = :disc1 or discountLocation = :disc2 or discountLocation = :disc3 or discountLocation = :disc4 or "
				+ "discountLocation = :disc5 or discountLocation = :disc6 or discountLocation = :disc7 or discountLocation = :disc8)  ";
		criteria = criteria + " and (section is null or section = :section)";

		criteria = addPriceClassifiersToCriteria(criteria);
		// Without a value time, the current time is used.
		Date time = itemPriceReq.getValueDateTime();
		if (time == null) {
			time = new Date();
		}
		// Only the hour and minute are kept, on the calendar's epoch day; seconds and milliseconds
		// come from the instant Calendar.getInstance was called.
		Calendar c = Calendar.getInstance();
		c.set(1970, 0, 1, time.getHours(), time.getMinutes());
		time = c.getTime();
		HashMap<String, Object> params = POSPersister.params("item", item.getId(), "customerId",
				ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer()) ? itemPriceReq.getCustomer().getId() : null,
				"customerClassId", ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer())
						&& ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerClass())
								? itemPriceReq.getCustomer().getCustomerClass().getId()
								: null,
				"customerCategId", itemPriceReq.customerCategoryId(), "invClassification",
				itemPriceReq.getInvoiceClassification(), "date", itemPriceReq.getValueDate(), "time", time, "category1",
				item.fetchCategory1Proxy(), "category2", item.fetchCategory2Proxy(), "category3",
				item.fetchCategory3Proxy(), "category4", item.fetchCategory4Proxy(), "category5",
				item.fetchCategory5Proxy(), "brand", item.fetchBrandProxy(), "disc1", DiscountLocation.Discount1.toString(), "disc2",
				DiscountLocation.Discount2.toString(), "disc3", DiscountLocation.Discount3.toString(), "disc4", DiscountLocation.Discount4.toString(), "disc5",
				DiscountLocation.Discount5.toString(), "disc6", DiscountLocation.Discount6.toString(), "disc7", DiscountLocation.Discount7.toString(), "disc8",
				DiscountLocation.Discount8.toString(), "section", item.fetchItemSectionProxy());
		addPriceClassifiersToParams(itemPriceReq, params);
		criteria = addSubsidiaryToCriteriaAndParams(criteria, itemPriceReq, params);
		// Unlike the price-list unit condition, this one has no null wildcard: discount lines
		// without a unit are excluded when matching is required.
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getMustMatchLineUomWithOfferUom())) {
			criteria += " and qty.uom = :lineUom";
			params.put("lineUom", requestLine.getUom());
		}

		return (List<POSItemDiscountLine>) POSPersister.listAll(POSItemDiscountLine.class,
				criteria, params, "priority");
	}

	/**
	 * Returns the multiplier that converts a price per fromUOMPrice into a price per
	 * requestUOMPrice: the request unit's rate to base divided by the other unit's, at 10 decimal
	 * places. Equal units, or either unit null, give 1.
	 */
	public static BigDecimal findUOMPriceFactor(POSItem item, POSUnit requestUOMPrice, POSUnit fromUOMPrice) {
		BigDecimal factor = BigDecimal.ONE;
		item = POSPersister.materialize(POSItem.class, item);
		// For example, a box rate of 12 against a pack rate of 6 gives a factor of 2.
		if (ObjectChecker.areNotEqual(fromUOMPrice, requestUOMPrice)) {
			if (ObjectChecker.areAllNotEmptyOrNull(fromUOMPrice, requestUOMPrice)) {
				BigDecimal lineUniRateToBaseUOM = calcRateToBase(item.getUnits(), requestUOMPrice);
				BigDecimal priceUnitRateToUOM = calcRateToBase(item.getUnits(), fromUOMPrice);
				// A unit missing from the item's unit rows counts as rate 1 in this division.
				factor = NaMaMath.divide(lineUniRateToBaseUOM, priceUnitRateToUOM, 10);
			}
		}

		return factor;
	}

	/**
	 * Returns the rate to base of the first unit row for the given unit, or 1 when the item has no
	 * such row.
	 */
	public static BigDecimal calcRateToBase(List<POSItemUnit> units, POSUnit unit) {

		for (POSItemUnit posItemUnit : units) {
			if (ObjectChecker.areEqual(posItemUnit.getUnit(), unit)) {
				return posItemUnit.getReteToBase();
			}
		}
		return BigDecimal.ONE;
	}

	/**
	 * Clamps a price into [min, max]. A zero or empty current value takes the max, or the min when
	 * the max is zero or empty.
	 */
	private static BigDecimal determineAppropriatePrice(BigDecimal currentValue, BigDecimal minValue,
			BigDecimal maxValue) {
		if (ObjectChecker.isEmptyOrZero(currentValue))
			return ObjectChecker.getFirstNotEmptyOrZero(maxValue, minValue);
		if (currentValue.compareTo(minValue) < 0)
			return minValue;
		if (currentValue.compareTo(maxValue) > 0)
			return maxValue;
		return currentValue;
	}

	/**
	 * Handles requests that only want free items. GetFreeItems returns the first detail's free
	 * items in one result detail. ReplaceFreeItems returns either a replacement quantity at zero
	 * price, or the unit price difference between the replacing item and the free item.
	 */
	private static POSItemSalesPriceRes calculateFreeItemsOnly(POSItemSalesPriceReq itemPriceReq,
			POSItemSalesPriceRes priceResult) {
		// Only the first request detail is read in both branches.
		if (ObjectChecker.areEqual(itemPriceReq.getRequestType(), POSSalesPriceReqType.GetFreeItems)) {
			List<POSItemSalesFreeItem> freeItems = calculateFreeItems(itemPriceReq, 0);
			POSItemSalesPriceResDetail result = new POSItemSalesPriceResDetail();
			result.setFreeItems(freeItems);
			priceResult.getDetails().add(result);
		} else if (ObjectChecker.areEqual(itemPriceReq.getRequestType(), SalesPriceReqType.ReplaceFreeItems)) {
			// A quantity from the group means the new item can be swapped in at no charge, so only
			// the quantity goes back.
			SimpleEntry<BigDecimal, BigDecimal> qtyAndPrice = calculateGroupQtyAndPrice(itemPriceReq);
			if (qtyAndPrice != null && qtyAndPrice.getKey() != null) {
				priceResult.setQty(qtyAndPrice.getKey());
				POSItemSalesPriceResDetail result = new POSItemSalesPriceResDetail();
				result.setPrice(BigDecimal.ZERO);
				priceResult.getDetails().add(result);
			} else {
				// A price without a quantity is the group's price per free unit, used instead of
				// looking up the free item's price.
				BigDecimal freePrice = null;
				if (qtyAndPrice != null && qtyAndPrice.getValue() != null) {
					freePrice = qtyAndPrice.getValue();
				}
				BigDecimal replacingPrice = BigDecimal.ZERO;
				POSSalesPriceReqDetail itemPriceReqDetail = itemPriceReq.getDetails().get(0);
				POSSalesPriceListLine line = calculateUnitPrice(itemPriceReq, 0);
				if (line != null) {
					replacingPrice = ObjectChecker.toZeroIfNull(line.getDefaultPrice());
				}
				if (ObjectChecker.isEmptyOrNull(replacingPrice)) {
					return priceResult;
				}
				// The difference is charged per unit of the replacing item and never goes below
				// zero.
				BigDecimal diffPrice = calculateReplacedItemPrice(itemPriceReq, 0, itemPriceReqDetail, replacingPrice,
						freePrice);
				POSItemSalesPriceResDetail result = new POSItemSalesPriceResDetail();
				result.setPrice(diffPrice);
				priceResult.getDetails().add(result);
			}
		}
		return priceResult;
	}

	/**
	 * Works out how the first detail's item can replace a free item within a group of policy
	 * "One". It returns (quantity, price per free unit), (null, price) when the item is not in the
	 * group, or null when the line names no separate group or the group has another policy.
	 */
	private static SimpleEntry<BigDecimal, BigDecimal> calculateGroupQtyAndPrice(POSItemSalesPriceReq itemPriceReq) {
		POSSalesPriceReqDetail itemPriceReqDetail = itemPriceReq.getDetails().get(0);
		UUID freeId = itemPriceReqDetail.getFreeItemId();
		// A free item id equal to the group id is treated as no separate group.
		if (ObjectChecker.areNotEqual(freeId, itemPriceReqDetail.getFreeItemGroupId())) {
			POSFreeItemGroup group = POSPersister.findByID(POSFreeItemGroup.class,
					itemPriceReqDetail.getFreeItemGroupId().toString());
			BigDecimal price = null;
			BigDecimal qty = null;
			// Groups whose policy is not "One" give null, which sends the caller to the
			// price-difference path without a known free price.
			if (ObjectChecker.areNotEqual(group.getGroupPolicy(), "One")) {
				return null;
			}
			price = group.getStandardPrice();
			UUID newItemId = itemPriceReqDetail.getItem().getId();
			BigDecimal freeQty = BigDecimal.ONE;
			BigDecimal newQty = BigDecimal.ONE;
			boolean found = false;
			for (POSFreeGroupLine line : group.getDetails()) {
				if (ObjectChecker.areEqual(line.getItem().getId(), freeId)) {
					freeQty = line.getQty().getValue();
				}
				if (ObjectChecker.areEqual(line.getItem().getId(), newItemId)) {
					found = true;
					newQty = line.getQty().getValue();
				}
			}
			// The group's standard price is divided by the free item's quantity in the group to
			// get a price per free unit.
			if (ObjectChecker.isNotEmptyOrZero(freeQty)) {
				price = NaMaMath.divide(price, freeQty, 10);
			}
			// The price is still returned so the caller can charge the difference.
			if (!found) {
				return new SimpleEntry<>(qty, price);
			}
			// For example, free qty 4 with the free item at 2 per group gives 2 group units; a new
			// item listed at 3 per group gives quantity 6.
			BigDecimal originQty = itemPriceReqDetail.getFreeQty().divide(freeQty, 5, RoundingMode.HALF_UP);
			qty = originQty.multiply(newQty);
			return new SimpleEntry<BigDecimal, BigDecimal>(qty, price);
		}
		return null;
	}

	/**
	 * Unit price of a line that replaces a free item: (replacing price × qty − free price × free
	 * qty) ÷ qty, floored at zero. With no free price given, it is taken from the free item's
	 * price list, and an unknown free item gives zero.
	 */
	private static BigDecimal calculateReplacedItemPrice(POSItemSalesPriceReq itemPriceReq, int index,
			POSSalesPriceReqDetail requestLine, BigDecimal replacingItemPrice, BigDecimal freeItemPrice) {
		BigDecimal price = BigDecimal.ZERO;
		// A free price passed in, such as a group's price per unit, skips the price-list lookup.
		if (freeItemPrice == null) {
			POSItem freeItem = POSPersister.findByID(POSItem.class, requestLine.getFreeItemId());
			if (freeItem == null) {
				return price;
			}
			POSSalesPriceListLine freeLine = calculateUnitPrice(itemPriceReq, index, freeItem, requestLine.getFreeQty());
			if (freeLine != null) {
				freeItemPrice = ObjectChecker.toZeroIfNull(freeLine.getDefaultPrice());
			}
		}
		freeItemPrice = ObjectChecker.toZeroIfNull(freeItemPrice);
		freeItemPrice = freeItemPrice.multiply(requestLine.getFreeQty());
		BigDecimal otherItemPrice = ObjectChecker.toZeroIfNull(replacingItemPrice).multiply(requestLine.getQty());
		BigDecimal diff = otherItemPrice.subtract(freeItemPrice);
		// A replacement worth less than the free item costs nothing rather than giving a negative
		// price.
		diff = ObjectChecker.toZeroIfNigative(diff);
		if (ObjectChecker.isNotEmptyOrZero(diff)) {
			// The division rounds to the line unit's decimal places; for example, 6 over qty 3
			// gives 2.
			price = NaMaMath.divide(diff, requestLine.getQty(), requestLine.getUom().getFractionDecimalPlaces());
		}
		return price;
	}

	/**
	 * Finds free-item offers for one request line and turns them into priced free items. The query
	 * covers item, target, classification, date, category, brand, classifiers and subsidiary; the
	 * rows are then filtered in memory by generic dimensions, quantity, specific dimensions and
	 * item class.
	 */
	public static
			List<POSItemSalesFreeItem>
			calculateFreeItems(POSItemSalesPriceReq itemPriceReq, int index) {
		String criteria = " where ( itemID is null or itemID = :item )"
				+ " and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId)"
				+ " and (invoiceClassification is null or invoiceClassification = :invClassification) "
				+ " and fromDate <= :date and toDate >= :date"
				+ " and (category1 is null or category1 = :category1) and (category2 is null or category2 = :category2)"
				+ " and (category3 is null or category3 = :category3) and (category4 is null or category4 = :category4)"
				+ " and (category5 is null or category5 = :category5) and (brand is null or brand = :brand)";
		criteria = addPriceClassifiersToCriteria(criteria);

		POSItem item = itemPriceReq.getDetails().get(index).getItem();
		BigDecimal qty = itemPriceReq.getDetails().get(index).getQty();
		HashMap<String, Object> params = POSPersister.params("item", item.getId(), "customerId",
				ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer()) ? itemPriceReq.getCustomer().getId() : null,
				"customerClassId", ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer())
						&& ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerClass())
								? itemPriceReq.getCustomer().getCustomerClass().getId()
								: null,
				"customerCategId", itemPriceReq.customerCategoryId(), "invClassification",
				itemPriceReq.getInvoiceClassification(), "date", itemPriceReq.getValueDate(), "category1",
				item.fetchCategory1Proxy(), "category2", item.fetchCategory2Proxy(), "category3",
				item.fetchCategory3Proxy(), "category4", item.fetchCategory4Proxy(), "category5",
				item.fetchCategory5Proxy(), "brand", item.fetchBrandProxy());
		addPriceClassifiersToParams(itemPriceReq, params);
		criteria = addSubsidiaryToCriteriaAndParams(criteria, itemPriceReq, params);
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getMustMatchLineUomWithOfferUom())) {
			criteria += " and qty.uom = :lineUom";
			params.put("lineUom", itemPriceReq.getDetails().get(index).getUom());
		}
		// Rows are ordered by their free data's manual flag.
		List<POSFreeItemLine> lines = (List<POSFreeItemLine>) POSPersister.listAll(POSFreeItemLine.class, criteria,
				params, "freeItemData.manual");
		// Filters run only when the query returned rows; otherwise an empty list is returned.
		if (ObjectChecker.isNotEmptyOrNull(lines)) {
			filterByDimensions(lines);
			POSSalesPriceReqDetail reqLine = itemPriceReq.getDetails().get(index);
			filterMatchesByQty(item, qty, lines, reqLine.getUom());
			removeMismatchedItemDimenions(lines, reqLine.getSpecificDimensions());
			removeMismatchedItemClasses(lines, reqLine.getItem());
			List<POSItemSalesFreeItem> result = convertFreeOfferToResultFreeItems(reqLine.getQty(), lines,
					itemPriceReq.getItems(), itemPriceReq.getNetValues(), itemPriceReq, reqLine.getUom(),
					reqLine.getItem());
			// A free item that is the main item takes the request line's item code unless copying
			// master data is explicitly on; items that must not copy master data become editable.
			for (POSItemSalesFreeItem freeItem : result) {
				if (ObjectChecker.isFalse(freeItem.getDoNotCopyMasterItemData())
						&& ObjectChecker.areEqual(item, freeItem.getItem())) {
					freeItem.setItemCode(reqLine.getItemCode());
				}
				if (ObjectChecker.isTrue(freeItem.getDoNotCopyMasterItemData())) {
					freeItem.setEditableFreeLine(true);
				}
			}
			// Free items that may copy master data inherit the main line's revision, colour and
			// size where they are blank and the item has them.
			fillSpecificDimensionsIfNeeded(reqLine, result);
			return result;
		}
		return new ArrayList<POSItemSalesFreeItem>();
	}

	/**
	 * When the offer line has no free item but says the free item is the invoice item, returns the
	 * result of cloneData with the main item set on it; otherwise returns the line's own data.
	 */
	private static POSFreeItemData freeItemDataResolvingSameAsMainItem(IPOSFreeItemOfferLine line,
			POSItem mainItem) {
		POSFreeItemData freeItemData = line.getFreeItemData();
		if (mainItem != null && freeItemData.getFreeItem() == null
				&& !ObjectChecker.isFalseOrNull(line.getFreeItemIsSameAsInvItem())) {
			POSFreeItemData resolved = freeItemData.cloneData();
			resolved.setFreeItem(mainItem);
			return resolved;
		}
		return freeItemData;
	}

	/**
	 * Adds one condition per enabled classifier, each accepting lines with a null classifier;
	 * addPriceClassifiersToParams must add the matching parameters.
	 */
	private static String addPriceClassifiersToCriteria(String criteria) {
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier1())) {
			criteria += " and (priceClassifier1 is null or priceClassifier1 = :priceClassifier1) ";
		}
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier2())) {
			criteria += " and (priceClassifier2 is null or priceClassifier2 = :priceClassifier2) ";
		}
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier3())) {
			criteria += " and (priceClassifier3 is null or priceClassifier3 = :priceClassifier3) ";
		}
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier4())) {
			criteria += " and (priceClassifier4 is null or priceClassifier4 = :priceClassifier4) ";
		}
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier5())) {
			criteria += " and (priceClassifier5 is null or priceClassifier5 = :priceClassifier5) ";
		}
		return criteria;
	}

	/**
	 * Drops lines whose specific dimensions conflict with the given ones; blanks on either side
	 * match.
	 */
	private static void removeMismatchedItemDimenions(List<? extends AbsSCPriceListSysLine> lines,
			POSItemSpecificDimensions specificDimensions) {
		for (int index = lines.size() - 1; index >= 0; index--) {
			AbsSCPriceListSysLine line = lines.get(index);
			if (!areSpecificDimensionsMatched(line.getItemDimensions(), specificDimensions)) {
				lines.remove(index);
			}
		}
	}

	/**
	 * Expands each free-item offer line into priced free items. A single free item or every row of
	 * a free group becomes one entry. The entry's quantity is the offer's free quantity times the
	 * row quantity, scaled by how many thresholds total reaches. Each entry is priced by a nested
	 * one-line request.
	 */
	private static <T extends IPOSFreeItemOfferLine> List<POSItemSalesFreeItem> convertFreeOfferToResultFreeItems(
			BigDecimal total, List<T> lines, List<UUID> ids, List<BigDecimal> values,
			POSItemSalesPriceReq itemPriceReq1, POSUnit uom, POSItem mainItem) {

		List<POSItemSalesFreeItem> freeItems = new ArrayList<>();

		// total is whatever the caller measures the offer against: the request line's quantity for
		// item offers, or the net value for invoice offers.
		BigDecimal offerTotal = total;
		if (ObjectChecker.isEmptyOrNull(lines))
			return freeItems;
		for (T line : lines) {

			POSFreeItemData freeItemsData = freeItemDataResolvingSameAsMainItem(line, mainItem);
			List<SimpleEntry<POSItem, POSQuantity>> listOfLineFree = new ArrayList<SimpleEntry<POSItem, POSQuantity>>();
			HashMap<UUID, POSItemSpecificDimensions> specifcDimensions = new HashMap<>();
			// expandFreeItems fills the entries and their dimensions and reports whether the group
			// is exclusive.
			Boolean execlusive = expandFreeItems(freeItemsData, listOfLineFree, specifcDimensions);
			for (SimpleEntry<POSItem, POSQuantity> entry : listOfLineFree) {
				POSItemSalesFreeItem freeItem = new POSItemSalesFreeItem();
				freeItem.setItem(entry.getKey());
				freeItem.setDoNotCopyMasterItemData(line.getDoNotCopyMasterItemData());
				freeItem.setNotFreeButDiscount(line.notFreeButDiscount());
				freeItem.setDiscLocation(line.discLocation());
				freeItem.setDiscountPercentage(line.discPercent());
				freeItem.setManual(freeItemsData.getManual());

//				qty
				freeItem.setQty(freeItemsData.getFreeQty().cloneData());

				// A single free item's entry has quantity 1, so only group rows change the
				// quantity here.
				BigDecimal calculatedQty = freeItem.getQty().getValue().multiply(entry.getValue().getValue());

				BigDecimal perValue = line.fetchPerValue();
				// For example, per value 5 with a total of 12 gives 2 thresholds, so a free
				// quantity of 1 becomes 2 unless the policy is "Once".
				freeItem.getQty().setValue(calculateFreeItemQty(freeItemsData, perValue, calculatedQty, offerTotal,
						itemPriceReq1.getFractionalDecimalPlaces()));
				// if free item is same as the invoice item, then the uom should be same as the
				// item uom
				if (ObjectChecker.isTrue(line.getFreeItemIsSameAsInvItem()))
					freeItem.getQty().setUom(uom);
				else
					freeItem.getQty().setUom(entry.getValue().getUom());

				freeItem.setRefId(line.getRefId());
				if (ObjectChecker.isNotEmptyOrNull(freeItemsData.getFreeGroup()))
					freeItem.setGroupId(freeItemsData.getFreeGroup().getId());

				freeItem.setGroupExeclusive(execlusive);
				freeItem.setFreeOfferLineId(line.getId());

				// Dimensions are keyed by item id, so when a group lists the same item twice the
				// later row's dimensions are used for both.
				POSItemSpecificDimensions specifcDimension = specifcDimensions.get(entry.getKey().getId());
				if (specifcDimension != null) {
					POSItemSpecificDimensions newDimensions = new POSItemSpecificDimensions();
					updateSizeAndColor(newDimensions, specifcDimension, freeItem);
					newDimensions.setLotId(specifcDimension.getLotId());
					newDimensions.setRevisionId(specifcDimension.getRevisionId());
					newDimensions.setSerialNumber(specifcDimension.getSerialNumber());
					freeItem.setSpecificDimensions(newDimensions);
				}

				// The nested request copies the header and holds only this free item, with a zero
				// net value.
				POSItemSalesPriceReq itemPriceReq = itemPriceReq1.cloneHeader();
				itemPriceReq.setDetails(
						CollectionsUtility.toList(createReqLineFromFreeItem(freeItem)));
				itemPriceReq.setItems(CollectionsUtility.toList(freeItem.getItem().getId()));
				itemPriceReq.setQtys(CollectionsUtility.toList(freeItem.getQty().getValue()));
				itemPriceReq.setNetValues(CollectionsUtility.toList(BigDecimal.ZERO));
				// Free items that are really discounts are priced as ordinary paid lines instead
				// of through the free-line price difference.
				if (ObjectChecker.isTrue(freeItem.getNotFreeButDiscount())) {
					priceFreeItemAsPaidLine(itemPriceReq);
				}
				// The nested call sees a free or price-only line, so it prices the line but looks
				// up no further free items.
				freeItem.setPriceRes(updateLinePriceAndDiscounts(itemPriceReq));

				freeItems.add(freeItem);
			}
		}
		return freeItems;
	}

	/**
	 * Copies colour and size into the new dimensions, then fills colour and size names from the
	 * item's sizes-and-colours rows. A row matching both colour and size also sets the free item's
	 * code.
	 */
	private static void updateSizeAndColor(POSItemSpecificDimensions specifcDimension,
			POSItemSpecificDimensions specifcDimensionWitoutData, POSItemSalesFreeItem freeItem) {
		specifcDimension.setColor(specifcDimensionWitoutData.getColor());
		specifcDimension.setSize(specifcDimensionWitoutData.getSize());
		// With neither colour nor size there is nothing to look up, so names and code stay unset.
		if (ObjectChecker.areAllEmptyOrNull(specifcDimensionWitoutData.getColor(),
				specifcDimensionWitoutData.getSize()))
			return;
		if (ObjectChecker.isNotEmptyOrNull(specifcDimensionWitoutData.getColor())) {
			freeItem.getItem().getSizesAndColors().stream()
					.filter(ObjectChecker.equalsPredicate(specifcDimensionWitoutData.getColor(),
							POSSizesAndColors::getColor))
					.filter(l -> ObjectChecker.isNotEmptyOrNull(l.getColorName())).findFirst()
					.ifPresent(e -> specifcDimension.setColorName(e.getColorName()));
		}
		if (ObjectChecker.isNotEmptyOrNull(specifcDimensionWitoutData.getSize())) {
			freeItem.getItem().getSizesAndColors().stream()
					.filter(ObjectChecker.equalsPredicate(specifcDimensionWitoutData.getSize(),
							POSSizesAndColors::getSize))
					.filter(l -> ObjectChecker.isNotEmptyOrNull(l.getSizeName())).findFirst()
					.ifPresent(e -> specifcDimension.setSizeName(e.getSizeName()));
		}
		// An exact row's names take precedence over names found earlier, but an empty name there
		// keeps the earlier one.
		freeItem.getItem().getSizesAndColors().stream().filter(s -> ObjectChecker.areEqual(s.getColor(),
				specifcDimensionWitoutData.getColor())
				&& ObjectChecker.areEqual(s.getSize(), specifcDimensionWitoutData.getSize())).findFirst()
				.ifPresent(sizesAndColors -> {
					freeItem.setItemCode(sizesAndColors.getCode());
					specifcDimension.setColorName(ObjectChecker.getFirstNotEmptyObj(sizesAndColors.getColorName(),
							specifcDimension.getColorName()));
					specifcDimension.setSizeName(ObjectChecker.getFirstNotEmptyObj(sizesAndColors.getSizeName(),
							specifcDimension.getSizeName()));
				});
	}

	/**
	 * Fills defaults into the request in place: the current time as the value date, and each
	 * line's base unit where a unit is missing. Lines without an item keep a null unit.
	 */
	private static void updateRequestNullValues(POSItemSalesPriceReq itemPriceReq) {
		if (itemPriceReq.getValueDate() == null)
			itemPriceReq.setValueDate(new Date());
		if (ObjectChecker.isEmptyOrNull(itemPriceReq.getDetails()))
			return;

		for (POSSalesPriceReqDetail detail : itemPriceReq.getDetails()) {
			if (detail.getUom() == null && detail.getItem() != null) {
				detail.setUom(detail.getItem().getBaseUnit());
			}
		}

	}

	/**
	 * Turns the nested free-item request into a single paid line that returns prices only, so the
	 * searchers price it and no discount breakdown or further free items are produced.
	 */
	private static void priceFreeItemAsPaidLine(POSItemSalesPriceReq itemPriceReq) {
		itemPriceReq.setRequestType(POSSalesPriceReqType.SingleLine);
		itemPriceReq.setPriceOnly(true);
		itemPriceReq.getDetails().getFirst().setFree(false);
	}

	/**
	 * Builds a free request line whose free item is the item itself and whose free quantity equals
	 * its quantity. For example, a default price of 10 against a price-list default of 10 then
	 * prices it at zero.
	 */
	private static POSSalesPriceReqDetail createReqLineFromFreeItem(POSItemSalesFreeItem freeItem) {
		POSSalesPriceReqDetail line = new POSSalesPriceReqDetail();
		line.setFree(true);
		line.setFreeItemGroupId(freeItem.getGroupId());
		line.setFreeItemId(freeItem.getItem().getId());
		line.setFreeQty(freeItem.getQty().getValue());
		line.setUom(freeItem.getQty().getUom());
		line.setQty(freeItem.getQty().getValue());
		line.setItem(freeItem.getItem());
		line.setSpecificDimensions(freeItem.getSpecificDimensions());
		return line;
	}

	/**
	 * Free quantity for one offer entry. Policy "Once" grants it once; otherwise it is granted
	 * once per whole threshold in the total, where a zero or empty per value means a threshold of
	 * 1. The product is rounded to the given decimal places.
	 */
	private static BigDecimal calculateFreeItemQty(POSFreeItemData freeItemData, BigDecimal perQty, BigDecimal freeQty,
			BigDecimal totalValue, Integer fractionalDecimalPlaces) {
		// "Once" ignores the total, so even a total below the threshold grants the quantity.
		if (ObjectChecker.areEqual(freeItemData.getFreePolicy(), "Once")) {
			return freeQty;
		}
		BigDecimal thrshold = ObjectChecker.isEmptyOrZero(perQty) ? BigDecimal.ONE : perQty;
		BigDecimal total = ObjectChecker.toZeroIfNull(totalValue);
		// Rounding down keeps only whole thresholds: a total of 12 over 5 gives 2.
		int times = total.divide(thrshold, RoundingMode.DOWN).intValue();
		return NaMaMath.round(freeQty.multiply(BigDecimal.valueOf(times)), fractionalDecimalPlaces);
	}

	/**
	 * Fills the list with (item, quantity) pairs and the map with their dimensions. Returns
	 * whether the group is exclusive. Either a free item or a free group must be set; with
	 * neither, reading the free group's id fails on null.
	 */
	private static Boolean expandFreeItems(POSFreeItemData freeItemsData,
			List<SimpleEntry<POSItem, POSQuantity>> listOfLineFree,
			HashMap<UUID, POSItemSpecificDimensions> specifcDimensions) {
		POSItem freeItemRef = freeItemsData.getFreeItem();
		if (ObjectChecker.isNotEmptyOrNull(freeItemRef)) {
			listOfLineFree.add(new SimpleEntry<POSItem, POSQuantity>(freeItemRef,
					new POSQuantity(BigDecimal.ONE, freeItemsData.getFreeQty().getUom())));

			POSItemSpecificDimensions itemDimensions = new POSItemSpecificDimensions();
			// This may store null. The caller then copies no dimensions for that item.
			itemDimensions = freeItemsData.getFreeItemDimensions();

			specifcDimensions.put(freeItemRef.getId(), itemDimensions);
			return false;
		}
		POSFreeItemGroup group = freeItemsData.getFreeGroup();
		// The group is loaded by id so its detail rows come from the stored record.
		group = POSPersister.findByID(POSFreeItemGroup.class, group.getId().toString());

		// Each group row becomes one entry with that row's own quantity and unit.
		for (POSFreeGroupLine itemLine : group.getDetails()) {
			POSItem item = itemLine.getItem();
			POSQuantity rawQuantity = itemLine.getQty();
			listOfLineFree.add(new SimpleEntry<POSItem, POSQuantity>(item, rawQuantity));

			POSItemSpecificDimensions itemDimensions = new POSItemSpecificDimensions();
			if (ObjectChecker.isNotEmptyOrNull(itemLine.getDimensions())) {
				itemDimensions.setColor(itemLine.getDimensions().getColor());
				itemDimensions.setColorName(itemLine.getDimensions().getColorName());
				itemDimensions.setSize(itemLine.getDimensions().getSize());
				itemDimensions.setSizeName(itemLine.getDimensions().getSizeName());
				itemDimensions.setRevisionId(itemLine.getDimensions().getRevisionId());
				itemDimensions.setLotId(itemLine.getDimensions().getLotId());
				itemDimensions.setSerialNumber(itemLine.getDimensions().getSerialNumber());
			}

			specifcDimensions.put(item.getId(), itemDimensions);
		}

		// A group is exclusive when its policy is "One".
		return ObjectChecker.areEqual(group.getGroupPolicy(), "One");
	}

	/**
	 * For each free item that may copy master data, makes sure it has a dimensions object and
	 * fills blanks from the main request line's dimensions.
	 */
	private static void fillSpecificDimensionsIfNeeded(POSSalesPriceReqDetail reqLine,
			List<POSItemSalesFreeItem> result) {
		for (POSItemSalesFreeItem freeItem : result) {
			// Items marked not to copy master data keep whatever dimensions they came with.
			if (freeItem.getItem() != null && !ObjectChecker.isTrue(freeItem.getDoNotCopyMasterItemData())) {
				POSItemSpecificDimensions specificDimensions = freeItem.getSpecificDimensions();
				if (specificDimensions == null) {
					specificDimensions = new POSItemSpecificDimensions();
					freeItem.setSpecificDimensions(specificDimensions);
				}
				POSItemSpecificDimensions masterDimensions = reqLine.getSpecificDimensions();
				if (masterDimensions == null) {
					masterDimensions = new POSItemSpecificDimensions();
				}

				POSItem item = freeItem.getItem();
				fillSpecificDimensionsIfNeeded(specificDimensions, masterDimensions, item);
			}
		}

	}

	/**
	 * Copies the main line's revision, colour (with name) and size (with name) into blanks of the
	 * target, but only when the loaded item has that revision, colour or size; non-blank target
	 * values stay.
	 */
	public static void fillSpecificDimensionsIfNeeded(POSItemSpecificDimensions specificDimensions,
			POSItemSpecificDimensions masterDimensions, POSItem item) {
		// The item is loaded by id so its revision, colour and size lists are checked against the
		// stored record.
		item = POSPersister.findByID(POSItem.class, item.getId().toString());
		if (ObjectChecker.isEmptyOrNull(specificDimensions.getRevisionId())
				&& ObjectChecker.isNotEmptyOrNull(masterDimensions.getRevisionId())
				&& item.containsRevsision(masterDimensions.getRevisionId())) {
			specificDimensions.setRevisionId(masterDimensions.getRevisionId());
		}

		if (ObjectChecker.isEmptyOrNull(specificDimensions.getColor())
				&& ObjectChecker.isNotEmptyOrNull(masterDimensions.getColor())
				&& item.containsColor(masterDimensions.getColor())) {
			specificDimensions.setColor(masterDimensions.getColor());
			specificDimensions.setColorName(masterDimensions.getColorName());
		}

		if (ObjectChecker.isEmptyOrNull(specificDimensions.getSize())
				&& ObjectChecker.isNotEmptyOrNull(masterDimensions.getSize())
				&& item.containsSize(masterDimensions.getSize())) {
			specificDimensions.setSize(masterDimensions.getSize());
			specificDimensions.setSizeName(masterDimensions.getSizeName());
		}
	}

	/**
	 * Looks up the price-list line for the request detail at index, using that detail's item and
	 * quantity; a missing detail or item gives null.
	 */
	private static POSSalesPriceListLine calculateUnitPrice(POSItemSalesPriceReq req, int index) {
		POSSalesPriceReqDetail line = req.getDetails().get(index);
		if (ObjectChecker.isEmptyOrNull(line) || ObjectChecker.isEmptyOrNull(line.getItem()))
			return null;
		BigDecimal qty = req.getDetails().get(index).getQty();
		POSItem item = req.getDetails().get(index).getItem();
		return calculateUnitPrice(req, index, item, qty);
	}

	/**
	 * Builds a pricing request from a sales document and its lines: classification, subsidiary,
	 * customer, default-price variant, decimal places, employee, classifiers, header discount and
	 * net values, dates, item ids, quantities and one request detail per line.
	 */
	public static POSItemSalesPriceReq createSalesPriceRequestHeader(List<BigDecimal> qtys, Date valueDate,
			POSInvoiceClassification invClassifition, POSSalesPriceReqType reqType, POSUser targetEmp,
			List<? extends AbsPOSSalesLine> lines, String disc, BigDecimal total, String net, AbsPOSSales salesDoc) {
		POSItemSalesPriceReq request = new POSItemSalesPriceReq();

		request.setInvoiceClassification(invClassifition);

		request.setDetails(new ArrayList<>());
		request.setSubsidiaryType(salesDoc.getSubsidiaryNamaType());
		request.setSubsidiaryId(salesDoc.getSubsidiaryID());
		request.setCustomer(salesDoc.getCustomer());
		request.setPriceListDefaultPrice(PriceListDefaultPrice.valueOf(fetchPriceListDefaultPrice(salesDoc)));
		request.setFractionalDecimalPlaces(POSMoneyUtils.fractionalDecimalPlaces);
		request.setEmployee(targetEmp);
		request.setPriceClassifier1(salesDoc.getPriceClassifier1());
		request.setPriceClassifier2(salesDoc.getPriceClassifier2());
		request.setPriceClassifier3(salesDoc.getPriceClassifier3());
		request.setPriceClassifier4(salesDoc.getPriceClassifier4());
		request.setPriceClassifier5(salesDoc.getPriceClassifier5());

		// Header percent and net value arrive as text and are parsed with the BigDecimal
		// constructor, which throws NumberFormatException on non-numeric text.
		if (ObjectChecker.isNotEmptyOrNull(disc))
			request.setHeaderPercent(new BigDecimal(disc));

		if (ObjectChecker.isNotEmptyOrNull(net))
			request.setNetValue(new BigDecimal(net));

		// A null total is stored as zero.
		total = ObjectChecker.toZeroIfNull(total);
		request.setTotalValue(total);

		request.setValueDate(valueDate);
		request.setValueDateTime(valueDate);
		// Item ids come from all the document's details, not only the lines being priced, so
		// apply-only-if checks see the whole invoice.
		List<UUID> items = new ArrayList<>(
				salesDoc.fetchDetails().stream().map(l -> l.getItem().getId()).toList());
		request.setItems(items);

		request.setQtys(qtys);

		request.setRequestType(reqType);
		request.setEntityType(salesDoc.calcNamaEntityType());
		// Single-line requests also ask for related items.
		if (ObjectChecker.areEqual(reqType, SalesPriceReqType.SingleLine)) {
			request.setFindRelatedItems(true);
		}
		for (AbsPOSSalesLine salesLine : lines) {
			request.getDetails().add(createItemSalesPriceLine(salesLine));
		}
		// The invoice total, used by discount value ranges, sums the given lines' total prices.
		request.setInvoiceTotal(CollectionsUtility.totalize(lines, AbsPOSSalesLine::fetchLineTotalPrice));
		request.setGenericDims(salesDoc.getGenericDims());
		request.shareApplyOnItemsWith(salesDoc.fetchApplyOnItemsSharedByAllLinesWhileRepricing());
		return request;
	}

	/**
	 * Picks the default-price variant from the first source that sets one, in this order:
	 * customer, customer category, customer class, invoice classification, main register, POS
	 * configuration, supply-chain configuration. It falls back to DefaultPrice.
	 */
	private static String fetchPriceListDefaultPrice(AbsPOSSales salesDoc) {
		List<IHasPriceListDefaultPrice> list = new ArrayList<>();
		list.add(salesDoc.getCustomer());
		if (salesDoc.getCustomer() != null) {
			list.add(salesDoc.getCustomer().getCustomerCategory());
			list.add(salesDoc.getCustomer().getCustomerClass());
		}
		if (salesDoc.getPosInvoiceClassification() != null) {
			list.add(salesDoc.getPosInvoiceClassification());
		}
		list.add(POSResourcesUtil.fetchMainRegister());
		((List) list).add((Object) POSResourcesUtil.fetchPOSConfig());
		((List) list).add((Object) POSResourcesUtil.fetchSupplyChainConfig());

		// Null sources are skipped before their value is read, so a missing customer does not stop
		// the search.
		return list.stream().filter(ObjectChecker::isNotEmptyOrNull)
				.map(IHasPriceListDefaultPrice::getPriceListDefaultPrice).filter(ObjectChecker::isNotEmptyOrNull)
				.findFirst().orElse(PriceListDefaultPrice.DefaultPrice.name());
	}

	/**
	 * Turns a document line into a request detail. A null line is replaced by an empty invoice
	 * line.
	 */
	public static POSSalesPriceReqDetail createItemSalesPriceLine(AbsPOSSalesLine o) {
		POSSalesPriceReqDetail detailLine = new POSSalesPriceReqDetail();
		// The replacement line still has its getters called below, so its discount, tax and
		// quantity objects must exist for this to succeed.
		if (o == null) {
			o = new POSSalesInvoiceLine();
		}
		// A zero current price lets updateLinePriceAndDiscounts use the default price whenever a
		// price pair is found.
		detailLine.setCurrentPrice(BigDecimal.ZERO);
		DTOPOSConfiguration posConfig = POSResourcesUtil.fetchPOSConfig();
		// Each level's current percentage is carried over unless configuration says to ignore that
		// level's existing value when recalculating.
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount1ValuesWhenRecalculating()))
			detailLine.setDiscount1Percent(o.getDiscount1().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount2ValuesWhenRecalculating()))
			detailLine.setDiscount2Percent(o.getDiscount2().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount3ValuesWhenRecalculating()))
			detailLine.setDiscount3Percent(o.getDiscount3().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount4ValuesWhenRecalculating()))
			detailLine.setDiscount4Percent(o.getDiscount4().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount5ValuesWhenRecalculating()))
			detailLine.setDiscount5Percent(o.getDiscount5().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount6ValuesWhenRecalculating()))
			detailLine.setDiscount6Percent(o.getDiscount6().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount7ValuesWhenRecalculating()))
			detailLine.setDiscount7Percent(o.getDiscount7().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount8ValuesWhenRecalculating()))
			detailLine.setDiscount8Percent(o.getDiscount8().getPercentage());
		detailLine.setTax1Percent(o.getTax1().getPercentage());
		detailLine.setTax2Percent(o.getTax2().getPercentage());

		detailLine.setFree(o.getFreeLine());
		detailLine.setFreeItemId(o.getFreeItemId());
		detailLine.setFreeItemGroupId(o.getFreeGroupId());
		// Absolute values make negative quantities, such as those on return lines, look up the
		// same prices and offers as positive ones.
		detailLine.setFreeQty(NaMaMath.absValue(o.getQty().getValue()));

		detailLine.setItem(o.fetchItem());
		detailLine.setItemCode(o.getItemCode());
		detailLine.setQty(NaMaMath.absValue(o.getQty().getValue()));
		detailLine.setUom(o.getQty().getUom());
		detailLine.setSpecificDimensions(o.getItemDimensions());

		detailLine.setId(o.getId());
		return detailLine;
	}

	/**
	 * Returns (offer, new free line) pairs for every items-count offer that wins on the document.
	 */
	public static List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> findLinesOfItemToGetFree(AbsPOSSales salesDocument) {
		List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> toGetFreeLines = new ArrayList<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>>();
		HashMap<UUID, List<AbsPOSSalesLine>> offerLineWithSalesLines = fetchOffersForInvoice(salesDocument);
		List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeOfferedLines = new ArrayList<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>>();
		for (Map.Entry<UUID, List<AbsPOSSalesLine>> entry : offerLineWithSalesLines.entrySet()) {
			calcMustBeOfferedLines(mustBeOfferedLines, entry, salesDocument);
		}
		toGetFreeLines.addAll(mustBeOfferedLines);

		return toGetFreeLines;
	}

	/**
	 * Removes offer-created free lines and clears line discounts for the given lines, then updates
	 * document totals.
	 */
	public static <T extends AbsPOSSalesLine> void cancelOtherOffers(List<T> srcLines, AbsPOSSales salesDoc, AbsPosSalesScreen view) {
		for (int i = srcLines.size() - 1; i >= 0; i--) {
			AbsPOSSalesLine posSalesInvoiceLine = srcLines.get(i);
			// With a screen, the line is looked up in its table; without one, in the document
			// details. The lookup uses equals through indexOf.
			List<AbsPOSSalesLine> items = view != null ? view.getSalesTable().getItems()
					: (List<AbsPOSSalesLine>) salesDoc.fetchDetails();
			AbsPOSSalesLine line = items.get(items.indexOf(posSalesInvoiceLine));
			// Free lines whose master row is set and is not the document itself are removed from
			// the document; all other lines keep their place with all eight discounts reset.
			if (ObjectChecker.isTrue(line.getFreeLine()) && ObjectChecker.isNotEmptyOrNull(line.getMasterRowId())
					&& ObjectChecker.areNotEqual(line.getMasterRowId(), salesDoc.getId()))
				salesDoc.fetchDetails().remove(line);
			else {
				line.setDiscount1(new POSDiscountTax());
				line.setDiscount2(new POSDiscountTax());
				line.setDiscount3(new POSDiscountTax());
				line.setDiscount4(new POSDiscountTax());
				line.setDiscount5(new POSDiscountTax());
				line.setDiscount6(new POSDiscountTax());
				line.setDiscount7(new POSDiscountTax());
				line.setDiscount8(new POSDiscountTax());
			}
		}
		salesDoc.updateTotals(view);
	}

	/**
	 * Loads the offer, optionally merges its matched lines, records their positions, works out how
	 * many times the offer applies, and adds the resulting free lines.
	 */
	private static void calcMustBeOfferedLines(List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, Map.Entry<UUID, List<AbsPOSSalesLine>> entry, AbsPOSSales salesDocument) {
		POSOfferOnItemsCountLine offerLine = POSPersister.findByID(POSOfferOnItemsCountLine.class, entry.getKey().toString());
		boolean ignoreFreeItemQty = ObjectChecker.isTrue(offerLine.getIgnoreMatchedItemToBeFreeQty());

		// When the free item's quantity is not counted, clones of the lines are merged by item,
		// unit and unit price, and the merged list replaces the entry's lines.
		if (ignoreFreeItemQty) {
			List<AbsPOSSalesLine> copy = new ArrayList<>();
			entry.getValue().forEach(l -> copy.add(POSXMLSerializer.instance().clone(l)));
			entry.setValue(PosSalesUtil.mergeLines(copy, l -> itemUOMKeyGenerator(l)));
		}

		// Positions are joined with "_#_" and stored on the offer line.
		offerLine.setSrcLinesNumbers(
				entry.getValue().stream().map(l -> "" + entry.getValue().indexOf(l)).collect(Collectors.joining("_#_")));

		// Offers with a policy other than "Multiple" apply once.
		int multiplies = 1;
		if (ObjectChecker.areEqual(offerLine.getFreePolicy(), "Multiple"))
			multiplies = calcMultiplies(entry, offerLine);
		offerLine.setMultiplies(multiplies);
		addFreeItemsOnCountByClassification(offerLine, entry.getValue(), mustBeAddedLines, multiplies, salesDocument);

	}

	/**
	 * Applications of the offer: complete bundles for the distinct-item mechanism, otherwise the
	 * line or quantity count divided by the required item count using integer division. The
	 * required count must be positive; for example, 7 over 3 gives 2.
	 */
	private static int calcMultiplies(Map.Entry<UUID, List<AbsPOSSalesLine>> entry, POSOfferOnItemsCountLine offerLine) {
		Integer numOfInvoiceItems = offerLine.getNumOfInvoiceItems();
		if (ObjectChecker.areEqual(offerLine.getItemsCountMechanism(), OfferItemsCountMechanism.ItemsDistinctCount)) {
			return calcCompleteBundlesCount(entry.getValue(), numOfInvoiceItems);
		}
		return calcLinesOrItemsCount(entry, offerLine) / numOfInvoiceItems;
	}

	// Finds the largest number of bundles that can be filled when each bundle may hold at most one unit of each item
	private static int calcCompleteBundlesCount(List<AbsPOSSalesLine> lines, int numberOfProductInBundle) {
		// Quantities are summed per item id; lines without an item are skipped.
		Map<UUID, BigDecimal> qtyPerItem = new HashMap<>();
		for (AbsPOSSalesLine line : lines) {
			if (line.getItem() == null)
				continue;
			qtyPerItem.compute(line.getItem().getId(),
					(itemId, oldQty) -> NaMaMath.add(oldQty, line.unitQuantity()));
		}

		// longValue drops fractional quantities before the count, so 2.5 units count as 2.
		long totalQty = qtyPerItem.values().stream().mapToLong(BigDecimal::longValue).sum();
		int bundlesCount = (int) (totalQty / numberOfProductInBundle);
		// Starts from the most bundles the total could fill and counts down. For example, A=5,
		// B=1, C=1 with bundles of 3: 2 fails because only 2+1+1=4 units are usable, and 1
		// succeeds.
		while (bundlesCount > 0) {
			if (itemsCanFillBundles(qtyPerItem.values(), bundlesCount, numberOfProductInBundle)) {
				return bundlesCount;
			}
			bundlesCount--;
		}
		return 0;
	}

	/**
	 * Each item can give at most one unit per bundle, so its usable quantity is capped at the
	 * bundle count.
	 */
	private static boolean itemsCanFillBundles(Collection<BigDecimal> qtiesPerItem, int bundlesCount,
			int numberOfProductInBundle) {
		long usableQty = qtiesPerItem.stream().mapToLong(qty -> Math.min(qty.longValue(), bundlesCount)).sum();
		return usableQty >= (long) bundlesCount * numberOfProductInBundle;
	}

	/**
	 * The key joins item id, unit id and unit price, so lines merge only when all three match.
	 */
	private static String itemUOMKeyGenerator(AbsPOSSalesLine line) {
		String itemId = ServerStringUtils.toUUIDStr(line.getItem().getId().toString());
		String uomId = ServerStringUtils.toUUIDStr(line.getQty().getUom().getId().toString());
		return itemId + "#" + uomId + "#" + line.getUnitPrice();
	}

	/**
	 * Adds the free lines for one applied offer. Group-based offers get a single group line; other
	 * offers copy free lines from the matched lines, chosen from the top or bottom of the list.
	 */
	private static void addFreeItemsOnCountByClassification(POSOfferOnItemsCountLine offerLine, List<AbsPOSSalesLine> lines,
			List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, int multiplies,
			AbsPOSSales salesDocument) {
		// The group line's quantity is the number of applications times the free quantity, with
		// null read as 1.
		if (ObjectChecker.areEqual(offerLine.getFreeItemClassification(), "ItemFromFreeItemGroup")) {
			addLineWithFreeGroupByQty(offerLine, mustBeAddedLines, salesDocument,
					new BigDecimal(multiplies).multiply(ObjectChecker.toOneIfNull(offerLine.getFreeItemQty())));
			return;
		}

		List<AbsPOSSalesLine> linesToPickFreeFrom = new ArrayList<>(lines);

		// Lines are sorted by unit price, highest first, so the max-price pick reads from the top
		// and the min-price pick from the bottom.
		if (ObjectChecker.isAnyEqualToFirst(offerLine.getFreeItemClassification(),
				new String[] { "ItemWithMinPrice", "ItemWithMaxPrice" }))
			sortLinesByPrice(linesToPickFreeFrom);

		// Lines this offer already made free move to the end picked first, so a recalculation
		// chooses the same lines again.
		moveAlreadyOfferedLinesToPickedSide(offerLine, linesToPickFreeFrom);

		addLinesByMultiplyCount(offerLine, linesToPickFreeFrom, mustBeAddedLines, multiplies, salesDocument);
	}

	// Puts lines already made free by this offer on the side the free items are picked from
	private static void moveAlreadyOfferedLinesToPickedSide(POSOfferOnItemsCountLine offerLine,
			List<AbsPOSSalesLine> lines) {
		// Both groups keep their original relative order.
		List<AbsPOSSalesLine> alreadyOfferedLines = new ArrayList<>();
		List<AbsPOSSalesLine> remainingLines = new ArrayList<>();
		
		for (AbsPOSSalesLine line : lines) {
			(isLineAlreadyOfferedBy(line, offerLine) ? alreadyOfferedLines : remainingLines).add(line);
		}
		
		// Nothing moves when no line was offered before.
		if (ObjectChecker.isEmptyOrNull(alreadyOfferedLines))
			return;
		
		lines.clear();
		// The already-offered lines go where picking starts: the front for top pickers, the back
		// for bottom pickers.
		if (picksLinesFromTop(offerLine)) {
			lines.addAll(alreadyOfferedLines);
			lines.addAll(remainingLines);
		} else {
			lines.addAll(remainingLines);
			lines.addAll(alreadyOfferedLines);
		}

	}

	/**
	 * A line belongs to this offer when it came from an items-count offer and names this offer's
	 * id.
	 */
	private static boolean isLineAlreadyOfferedBy(AbsPOSSalesLine line, POSOfferOnItemsCountLine offerLine) {
		return ObjectChecker.isTrue(line.getFreeFromItemsCountOffer())
				&& ObjectChecker.areEqual(line.getInvoiceOfferId(), offerLine.getId());
	}

	/**
	 * FirstItem and ItemWithMaxPrice take lines from the front; any other classification takes
	 * them from the back.
	 */
	private static boolean picksLinesFromTop(POSOfferOnItemsCountLine offerLine) {
		return ObjectChecker.isAnyEqualToFirst(offerLine.getFreeItemClassification(),
				new String[] { "FirstItem", "ItemWithMaxPrice" });
	}

	/**
	 * Copies one source line as a free line. The quantity is capped at the source's quantity; the
	 * copy gets a new id, the items-count flag, the source as master row, and the source's offer
	 * ids. Returns the quantity taken; for example, needing 3 from a line of 2 takes 2.
	 */
	private static BigDecimal copyLineAndMultiplyQty(POSOfferOnItemsCountLine offerLine,
			List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, BigDecimal freeItemQty,
			AbsPOSSalesLine sourceLine) {
		BigDecimal srcQty = sourceLine.getQty().getValue();
		// The cap means no source line gives away more units than it holds.
		if (freeItemQty.compareTo(srcQty) > 0)
			freeItemQty = srcQty;
		AbsPOSSalesLine newSalesLine = copySalesLine(srcQty, sourceLine);
		// copySalesLine keeps the source's id, so a new one is needed to tell the copy apart.
		newSalesLine.setId(UUID.randomUUID());
		newSalesLine.setFreeFromItemsCountOffer(true);
		newSalesLine.getQty().setValue(freeItemQty);
		// The master row id ties the free copy to the line that earned it.
		newSalesLine.setMasterRowId(sourceLine.getId());
		newSalesLine.updateItemsCountOfferSrcIds(sourceLine.fetchItemsCountOfferSrcIds());
		mustBeAddedLines.add(new Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>(offerLine, newSalesLine));
		return freeItemQty;
	}

	/**
	 * Creates a document line that carries only the free item group and the quantity.
	 */
	private static void addLineWithFreeGroupByQty(POSOfferOnItemsCountLine offerLine,
			List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, AbsPOSSales salesDocument,
			BigDecimal qty) {
		AbsPOSSalesLine line = salesDocument.createBasicLine();
		line.setFreeItemGroup(offerLine.getFreeItemGroup());
		line.setQty(new POSQuantity());
		line.getQty().setValue(qty);
		mustBeAddedLines.add(new Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>(offerLine, line));
	}

	/**
	 * Sorts in place by unit price, highest first.
	 */
	private static void sortLinesByPrice(List<AbsPOSSalesLine> nonFreeLines) {
		Collections.sort(nonFreeLines, (o1, o2) -> o2.getUnitPrice().compareTo(o1.getUnitPrice()));
	}

	/**
	 * Copies lines as free until the total free quantity is covered or the lines run out, walking
	 * from the front or the back of the list.
	 */
	private static void addLinesByMultiplyCount(POSOfferOnItemsCountLine offerLine, List<AbsPOSSalesLine> lines,
			List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, int multiplies,
			AbsPOSSales salesDocument) {
		BigDecimal totalQtyToGet = new BigDecimal(multiplies)
				.multiply(ObjectChecker.toOneIfNull(offerLine.getFreeItemQty()));
		if (ObjectChecker.isEmptyOrZero(totalQtyToGet))
			return;

		// When the free item's own quantity is ignored, only one source line is used.
		boolean ignoreFreeItemQty = ObjectChecker.isTrue(offerLine.getIgnoreMatchedItemToBeFreeQty());
		if (picksLinesFromTop(offerLine)) {
			for (int i = 0; i < lines.size(); i++) {
				totalQtyToGet = totalQtyToGet
						.subtract(copyLineAndMultiplyQty(offerLine, mustBeAddedLines, totalQtyToGet, lines.get(i)));
				// Stops once the remaining quantity reaches zero.
				if (totalQtyToGet.compareTo(BigDecimal.ZERO) <= 0 || ignoreFreeItemQty)
					return;
			}
		} else {
			for (int i = lines.size() - 1; i >= 0; i--) {
				totalQtyToGet = totalQtyToGet
						.subtract(copyLineAndMultiplyQty(offerLine, mustBeAddedLines, totalQtyToGet, lines.get(i)));
				if (totalQtyToGet.compareTo(BigDecimal.ZERO) <= 0 || ignoreFreeItemQty)
					return;
			}
		}
	}

	/**
	 * Creates an instance of the source's own class and copies its fields, including the id, onto
	 * it, with qty as the quantity in the source's unit.
	 */
	public static <T extends AbsPOSSalesLine> T copySalesLine(BigDecimal qty,
			AbsPOSSalesLine sourceLine) {
		// ObjectCreatorUtil builds the copy from the source's runtime class, so the typed checks
		// further down find the same interfaces on both lines.
		T newSalesLine = (T) ObjectCreatorUtil.creator(sourceLine.getClass()).create();
		newSalesLine.setId(sourceLine.getId());
		newSalesLine.setProductionDate(sourceLine.getProductionDate());
		newSalesLine.setExpiryDate(sourceLine.getExpiryDate());
		newSalesLine.setItemCode(sourceLine.getItemCode());
		newSalesLine.setItem(sourceLine.getItem());
		newSalesLine.setWarehouseIssueMethod(sourceLine.getWarehouseIssueMethod());
		newSalesLine.setInvoiceOfferId(sourceLine.getInvoiceOfferId());
		newSalesLine.setFreeLine(sourceLine.getFreeLine());
		newSalesLine.setUnitPrice(sourceLine.getUnitPrice());
		newSalesLine.setAfterDisc1(sourceLine.getAfterDisc1());
		newSalesLine.setAfterDisc2(sourceLine.getAfterDisc2());
		newSalesLine.setAfterDisc3(sourceLine.getAfterDisc3());
		newSalesLine.setAfterDisc4(sourceLine.getAfterDisc4());
		newSalesLine.setAfterDisc5(sourceLine.getAfterDisc5());
		newSalesLine.setAfterDisc6(sourceLine.getAfterDisc6());
		newSalesLine.setAfterDisc7(sourceLine.getAfterDisc7());
		newSalesLine.setAfterDisc8(sourceLine.getAfterDisc8());
		newSalesLine.setAfterTax1(sourceLine.getAfterTax1());
		newSalesLine.setAfterTax2(sourceLine.getAfterTax2());
		newSalesLine.setBox(sourceLine.getBox());
		newSalesLine.setDiscount1(sourceLine.getDiscount1());
		newSalesLine.setDiscount2(sourceLine.getDiscount2());
		newSalesLine.setDiscount3(sourceLine.getDiscount3());
		newSalesLine.setDiscount4(sourceLine.getDiscount4());
		newSalesLine.setDiscount5(sourceLine.getDiscount5());
		newSalesLine.setDiscount6(sourceLine.getDiscount6());
		newSalesLine.setDiscount7(sourceLine.getDiscount7());
		newSalesLine.setDiscount8(sourceLine.getDiscount8());
		newSalesLine.setCurrency(sourceLine.getCurrency());

		newSalesLine.setHeaderDicount(sourceLine.getHeaderDicount());

		// The copy gets its own POSQuantity, so changing its quantity does not touch the source's.
		newSalesLine.setQty(new POSQuantity());
		newSalesLine.setWarehouse(sourceLine.getWarehouse());
		newSalesLine.setRemarks(sourceLine.getRemarks());
		newSalesLine.setTotalPrice(sourceLine.getTotalPrice());
		newSalesLine.setTax1(sourceLine.getTax1());
		newSalesLine.setTax2(sourceLine.getTax2());
		newSalesLine.setNetPrice(sourceLine.getNetPrice());
		newSalesLine.setItemDimensions(sourceLine.getItemDimensions());
		newSalesLine.setLocation(sourceLine.getLocation());
		// The qty argument becomes the copy's quantity value.
		newSalesLine.getQty().setValue(qty);
		newSalesLine.getQty().setUom(sourceLine.getQty().getUom());
		newSalesLine.setSalesman(sourceLine.getSalesman());
		// The copy is created from the source's own class, so the casts on sourceLine hold
		// whenever the copy passes this check.
		if (newSalesLine instanceof IPOSDocFromInvoiceLine) {
			((IPOSDocFromInvoiceLine) newSalesLine)
					.setInvoiceLineId(((IPOSDocFromInvoiceLine) sourceLine).getInvoiceLineId());
			((IPOSDocFromInvoiceLine) newSalesLine)
					.setReturnReason(((IPOSDocFromInvoiceLine) sourceLine).getReturnReason());
		}
		// Invoice lines also carry their returned quantity and depreciation reason.
		if (newSalesLine instanceof POSSalesInvoiceLine) {
			((POSSalesInvoiceLine) newSalesLine).setReturnedQty(((POSSalesInvoiceLine) sourceLine).getReturnedQty());
			newSalesLine.setDepreciationReason(sourceLine.getDepreciationReason());
		}
		return newSalesLine;
	}

    /**
     * Maps each applicable items-count offer to its matched lines. Offers whose line or quantity
     * count falls short are dropped, and among offers matching exactly the same lines only the one
     * with the smallest priority value remains.
     */
    private static HashMap<UUID, List<AbsPOSSalesLine>> fetchOffersForInvoice(AbsPOSSales salesDoc) {
        HashMap<UUID, List<AbsPOSSalesLine>> offerLineWithSalesLines = calcInvoiceOfferForItemsCount(salesDoc);
        Iterator<Map.Entry<UUID, List<AbsPOSSalesLine>>> iter = offerLineWithSalesLines.entrySet().iterator();
        Map<String, UUID> appliedOffers = new HashMap<>();
        while (iter.hasNext()) {
            Map.Entry<UUID, List<AbsPOSSalesLine>> entry = iter.next();
            POSOfferOnItemsCountLine offerLine = POSPersister.findByID(POSOfferOnItemsCountLine.class,
                    entry.getKey().toString());
            // The count depends on the offer's mechanism and on whether the free item's quantity
            // is excluded.
            int linesOrItemsCount = calcLinesOrItemsCount(entry, offerLine);
            // An offer needs at least its required number of items; for example, 2 counted lines
            // fail an offer needing 3.
            if (offerLine.getNumOfInvoiceItems().intValue() > linesOrItemsCount) {
                iter.remove();
                continue;
            }
            // Competing offers are tracked per identical set of line ids.
            applyOfferWithHigherPriority(appliedOffers, entry, offerLine);
        }
        // Offers that lost to another offer on the same lines are removed.
        removeExtraOffers(offerLineWithSalesLines, appliedOffers);
        return offerLineWithSalesLines;

    }

    /**
     * Records which offer holds a set of lines. The key is the lines' ids joined with commas in
     * entry order; a later offer with a smaller priority value replaces the holder. For example,
     * priorities 5 and 3 on the same lines keep 3.
     */
    private static void applyOfferWithHigherPriority(Map<String, UUID> appliedOffers,
            Map.Entry<UUID, List<AbsPOSSalesLine>> entry, POSOfferOnItemsCountLine offerLine) {
        // Lines listed in a different order give different keys, so those offers do not compete.
        String key = entry.getValue().stream().map(l -> l.getId().toString()).collect(Collectors.joining(","));
        if (!appliedOffers.containsKey(key)) {
            appliedOffers.put(key, entry.getKey());
            return;
        }
        POSOfferOnItemsCountLine previousOfferLine = POSPersister.findByID(POSOfferOnItemsCountLine.class,
                appliedOffers.get(key));
        // On equal priority the first offer seen stays; HashMap iteration order decides which that
        // is.
        if (previousOfferLine.getPriority().compareTo(offerLine.getPriority()) > 0) {
            appliedOffers.put(key, entry.getKey());
        }
    }

    /**
     * Removes every offer that does not hold some set of lines.
     */
    private static void removeExtraOffers(HashMap<UUID, List<AbsPOSSalesLine>> offerLineWithSalesLines,
            Map<String, UUID> appliedOffers) {
        Iterator<Map.Entry<UUID, List<AbsPOSSalesLine>>> iter = offerLineWithSalesLines.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<UUID, List<AbsPOSSalesLine>> entry = iter.next();
            if (!appliedOffers.containsValue(entry.getKey()))
                iter.remove();
        }
    }

    /**
     * Counts lines, minus one when the free item's quantity is excluded, or total quantity for the
     * total-quantities mechanism.
     */
    private static int calcLinesOrItemsCount(Map.Entry<UUID, List<AbsPOSSalesLine>> entry,
            POSOfferOnItemsCountLine offerLine) {
        boolean ignoreFreeItemQty = ObjectChecker.isTrue(offerLine.getIgnoreMatchedItemToBeFreeQty());
        // Excluding the free item's quantity removes one line from the count.
        int linesOrItemsCount = ignoreFreeItemQty ? entry.getValue().size() - 1 : entry.getValue().size();
        // The total-quantity count applies the same exclusion in calcTotalQtyFromLines.
        if (ObjectChecker.areEqual(offerLine.getItemsCountMechanism(), OfferItemsCountMechanism.ItemsTotalQties))
            linesOrItemsCount = calcTotalQtyFromLines(entry.getValue(), offerLine);
        return linesOrItemsCount;
    }

    /**
     * Sums the lines' quantities, minus the quantity of the line that would become free when that
     * is excluded, truncated to an int.
     */
    private static int calcTotalQtyFromLines(List<AbsPOSSalesLine> lines, POSOfferOnItemsCountLine offerLine) {
        BigDecimal total = SafeBigDecimal.totalize(lines, l -> l.getQty().getValue());
        if (ObjectChecker.isTrue(offerLine.getIgnoreMatchedItemToBeFreeQty())) {
            // fetchFirstMatchedItemQty may sort the passed list, so the offer's lines can be in a
            // new order afterwards.
            total = total.subtract(fetchFirstMatchedItemQty(offerLine, lines));
        }
        return total.intValue();
    }

    /**
     * Quantity of the line the free pick would take: the front line for FirstItem and
     * ItemWithMaxPrice, otherwise the back line, after a price sort for price-based
     * classifications.
     */
    private static BigDecimal fetchFirstMatchedItemQty(POSOfferOnItemsCountLine offerLine,
            List<AbsPOSSalesLine> lines) {
        if (ObjectChecker.isAnyEqualToFirst(offerLine.getFreeItemClassification(),
                "ItemWithMinPrice", "ItemWithMaxPrice")) {
            // Sorts the caller's list in place.
            sortLinesByPrice(lines);
        }
        if (ObjectChecker.isAnyEqualToFirst(offerLine.getFreeItemClassification(),
                "FirstItem", "ItemWithMaxPrice")) {
            return lines.get(0).getQty().getValue();

        } else {
            return lines.get(lines.size() - 1).getQty().getValue();
        }

    }

    /**
     * Maps each offer id to the document lines it matches, in document order.
     */
    public static HashMap<UUID, List<AbsPOSSalesLine>> calcInvoiceOfferForItemsCount(AbsPOSSales salesDoc) {
        HashMap<UUID, List<AbsPOSSalesLine>> linesWithAppliedOffer = new HashMap<UUID, List<AbsPOSSalesLine>>();
        List<? extends AbsPOSSalesLine> salesLines = salesDoc.fetchDetails();
        for (AbsPOSSalesLine line : salesLines) {
            // Free lines are skipped unless they came from an items-count offer without a free
            // group, so lines already given free by these offers still count.
            if (line.getFreeLine()
                    && (!ObjectChecker.isTrue(line.getFreeFromItemsCountOffer())
                            || !ObjectChecker.isEmptyOrNull(line.getFreeItemGroup())))
                continue;
            List<POSOfferOnItemsCountLine> offers = fetchOffersForInvoice(line, salesDoc);
            if (ObjectChecker.isNotEmptyOrNull(offers)) {
                for (POSOfferOnItemsCountLine offer : offers) {
                    // A line matching several offers appears under each of them.
                    linesWithAppliedOffer.computeIfAbsent(offer.getId(), id -> new ArrayList<AbsPOSSalesLine>())
                            .add(line);
                }
            }
        }
        return linesWithAppliedOffer;
    }

    /**
     * Items-count offers for one line. The query checks date, brand, section, categories,
     * classifiers, target, classification and subsidiary; the rows are then filtered by generic
     * dimensions, stop-other-discount chains, items group, item classes and employee target.
     */
    public static List<POSOfferOnItemsCountLine> fetchOffersForInvoice(AbsPOSSalesLine line, AbsPOSSales salesDoc) {
        // A false or unset activation setting gives null, not an empty list.
        if (ObjectChecker.isFalseOrNull(
                POSResourcesUtil.fetchSupplyChainConfig().getActivateInvoiceItemsCountOffers()))
            return null;
        // The document's pricing date is used for the validity range.
        Date invoiceDate = salesDoc.fetchPricingDate();
        String query = " where fromDate <= :date and toDate >= :date ";
        POSItem item = POSPersister.findByID(POSItem.class, line.getItem().getId().toString());
        HashMap<String, Object> params = POSPersister.params("date", invoiceDate);
        query += " and (brand is null or brand = :brand)";
        params.put("brand", item.fetchBrandProxy());
        query += " and (section is null or section = :section)";
        params.put("section", item.fetchItemSectionProxy());
        query += " and (category1 is null or category1 = :category1)";
        params.put("category1", item.fetchCategory1Proxy());
        query += " and (category2 is null or category2 = :category2)";
        params.put("category2", item.fetchCategory2Proxy());
        query += " and (category3 is null or category3 = :category3)";
        params.put("category3", item.fetchCategory3Proxy());
        query += " and (category4 is null or category4 = :category4)";
        params.put("category4", item.fetchCategory4Proxy());
        query += " and (category5 is null or category5 = :category5)";
        params.put("category5", item.fetchCategory5Proxy());
        // The classifier conditions and their values come from the document's classifiers.
        query = addPriceClassifiers(salesDoc, query, params);
        query += "and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId) "
                + " and (invoiceClassification is null or invoiceClassification = :invClassification) ";
        params.put("customerId", ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer()) ? salesDoc.getCustomer().getId()
                : null);
        params.put("customerClassId",
                ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer())
                        && ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer().getCustomerClass())
                                ? salesDoc.getCustomer().getCustomerClass().getId()
                                : null);
        params.put("customerCategId",
                ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer())
                        && ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer().getCustomerCategory())
                                ? salesDoc.getCustomer().getCustomerCategory().getId()
                                : null);
        params.put("invClassification", salesDoc.getPosInvoiceClassification());
        // The subsidiary condition uses the document's subsidiary id and type directly.
        query = addSubsidiaryToCriteriaAndParams(query, params, salesDoc.getSubsidiaryID(), salesDoc.getSubsidiaryType());
        List<POSOfferOnItemsCountLine> offers = (List<POSOfferOnItemsCountLine>) POSPersister
                .listAll(POSOfferOnItemsCountLine.class, query, params, "priority");
        // In-memory filters run in this order, so the stop-other-discount chain is cut only among
        // lines that passed the generic-dimension check.
        filterByDimensions(offers);
        removeUnUsedLines(offers);
        // The group's id list is checked against the item's UUID text with hyphens removed.
        filterOffersByItemsGroup(offers, item.getId().toString().replaceAll("-", ""));
        removeMismatchedItemClasses(offers, item);
        // check for employeement target
        for (int i = offers.size() - 1; i >= 0; i--)
            if (notApplicableForEmployee(offers.get(i).getEmpTargetId(), offers.get(i).getEmpTargetType(),
                    POSSettingsInfo.fetchConfiguration().getCurrentUser()))
                offers.remove(i);
        return offers;
    }

    /**
     * Adds classifier conditions and their values from a document by moving its classifiers into a
     * throwaway request.
     */
    public static String addPriceClassifiers(AbsPOSSales salesDoc, String query, HashMap<String, Object> params) {
        query = addPriceClassifiersToCriteria(query);
        POSItemSalesPriceReq req = new POSItemSalesPriceReq();
        req.setPriceClassifier1(salesDoc.getPriceClassifier1());
        req.setPriceClassifier2(salesDoc.getPriceClassifier2());
        req.setPriceClassifier3(salesDoc.getPriceClassifier3());
        req.setPriceClassifier4(salesDoc.getPriceClassifier4());
        req.setPriceClassifier5(salesDoc.getPriceClassifier5());
        addPriceClassifiersToParams(req, params);
        return query;
    }

    /**
     * Drops offers whose items group does not contain the item; offers without a group stay.
     */
    private static void filterOffersByItemsGroup(List<POSOfferOnItemsCountLine> offers, String itemId) {
        for (int i = offers.size() - 1; i >= 0; i--) {
            POSFreeItemGroup itemsGroup = offers.get(i).getItemsGroup();
            if (ObjectChecker.isNotEmptyOrNull(itemsGroup) && !itemsGroup.getFreeIds().contains(itemId))
                offers.remove(i);
        }
    }

    /**
     * Picks the coupon offer for the document. Offers must be active, valid now, have a net price
     * above invoiceValueFrom and at or below invoiceValueTo (0 meaning no upper limit), and fit
     * the invoice classification and generic dimensions. The first remaining offer in priority
     * order is returned, or null.
     */
    public static POSOfferCouponLine fetchOfferToGetCoupon(AbsPOSSales salesDoc) {
        String query = " where deactivated = false " + "and fromDate <= :date and toDate >= :date"
                + " and invoiceValueFrom < :val "
                + "and (invoiceValueTo >= :val or invoiceValueTo = 0) ";
        // The current time, not the document's pricing date, is used for validity.
        HashMap<String, Object> params = POSPersister.params("date", new Date(), "val", salesDoc.getNetPrice());
        // Without a document classification, only offers with no classification qualify.
        String invoiceClassificationCondition = " and salesOffer.invoiceClassification is null ";
        POSInvoiceClassification docClassification = salesDoc.getPosInvoiceClassification();
        if (ObjectChecker.isNotEmptyOrNull(docClassification)) {
            invoiceClassificationCondition = " and (salesOffer.invoiceClassification is null "
                    + "or salesOffer.invoiceClassification = :classificationId) ";
            params.put("classificationId", docClassification);
        }
        query += invoiceClassificationCondition;
        List<POSOfferCouponLine> offers = (List<POSOfferCouponLine>) POSPersister.listAll(POSOfferCouponLine.class,
                query, params, "priority");
        if (ObjectChecker.isEmptyOrNull(offers))
            return null;
        filterByDimensions(offers);
        Boolean invoiceHasOffersWithStopDiscounts = null;
        // Offers that consider stop-other-discounts are dropped when the invoice has such offers.
        for (int i = offers.size() - 1; i >= 0; i--) {
            // an empty value counts as considering stop other discounts, only an explicit false skips the check
            if (!ObjectChecker.isFalse(offers.get(i).getConsiderStopOtherDiscounts())) {
                // The costly check runs at most once, and only when some offer needs it.
                if (invoiceHasOffersWithStopDiscounts == null)
                    invoiceHasOffersWithStopDiscounts = invoiceHasOffersWithStopDiscount(salesDoc);
                if (invoiceHasOffersWithStopDiscounts)
                    offers.remove(i);
            }
        }
        // The list is in priority order, so the first remaining offer wins.
        return (POSOfferCouponLine) CollectionsUtility.getFirst(offers);
    }

    /**
     * Checks whether any applied offer on the document stops other discounts: first the header
     * discounts, then items-count offers on lines, then a full repricing of the lines for line
     * discounts and free items.
     */
    private static boolean invoiceHasOffersWithStopDiscount(AbsPOSSales salesDoc) {
        POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
        // Builds an All request over every document line, with the document's discount percent and
        // total as header values.
        POSItemSalesPriceReq itemPriceReq = createSalesPriceRequestHeader(new ArrayList<>(),
                salesDoc.fetchPricingDate(), salesDoc.getPosInvoiceClassification(),
                POSSalesPriceReqType.All, currentUser, salesDoc.fetchDetails(),
                salesDoc.getDiscountPercent().toString(), salesDoc.getTotalPrice(),
                salesDoc.getTotalPrice().toString(), salesDoc);
        // Header offers are measured against the total before header discount.
        BigDecimal beforeDiscountTotal = POSMoneyUtils.getBeforeHeaderDiscountTotalValue(salesDoc.getInvoiceMoney());
        POSSalesHeaderDiscountResp headerDiscountResp = POSSalesPriceUtil.calculateHeaderDicount(itemPriceReq, beforeDiscountTotal,
                beforeDiscountTotal);
        if (ObjectChecker.isTrue(headerDiscountResp.getStopOtherDiscounts()))
            return true;
        // Each line with an invoice offer loads that items-count offer to read its flag.
        long countOfFreeItemsWithStopOtherDiscs = salesDoc.fetchDetails().stream()
                .filter(itemsCountWithStopDiscPredicate()).count();
        if (countOfFreeItemsWithStopOtherDiscs > 0)
            return true;
        // check line discounts
        POSItemSalesPriceRes priceRes = updateLinePriceAndDiscounts(itemPriceReq);
        // Repricing can be expensive, so it runs only after the cheaper checks found nothing.
        for (POSItemSalesPriceResDetail resLine : priceRes.getDetails()) {
            if (ObjectChecker.isNotEmptyOrNull(resLine.getDiscounts())) {
                if (resLine.getDiscounts().stream().anyMatch(POSSalesDiscountResultUnit::getStopOtherDiscounts))
                    return true;
            }
            long countOfFreeItemsWithStopDiscs = resLine.getFreeItems().stream().filter(freeItemsWithStopDiscPredicate())
                    .count();
            if (countOfFreeItemsWithStopDiscs > 0)
                return true;
        }
        return false;
    }

    /**
     * True when the line's items-count offer stops other discounts; lines without an offer id give
     * false.
     */
    private static Predicate<AbsPOSSalesLine> itemsCountWithStopDiscPredicate() {
        return l -> {
            if (ObjectChecker.isEmptyOrNull(l.getInvoiceOfferId()))
                return false;
            POSOfferOnItemsCountLine offerOnItemsCountSysLine = POSPersister.findByID(POSOfferOnItemsCountLine.class,
                    l.getInvoiceOfferId());
            return ObjectChecker.isTrue(offerOnItemsCountSysLine.getStopOtherDiscounts());
        };
    }

    /**
     * True when the free item's offer line stops other discounts; lines without an offer line id
     * give false.
     */
    private static Predicate<POSItemSalesFreeItem> freeItemsWithStopDiscPredicate() {
        return f -> {
            if (ObjectChecker.isEmptyOrNull(f.getFreeOfferLineId()))
                return false;
            IPOSFreeItemOfferLine freeItemSysLine = POSPersister.findByID(POSFreeItemLine.class,
                    f.getFreeOfferLineId());
            // Free offer line ids can point to item offers or invoice offers, so both tables are
            // tried.
            if (ObjectChecker.isEmptyOrNull(freeItemSysLine))
                freeItemSysLine = POSPersister.findByID(POSInvoiceFreeItemLine.class, f.getFreeOfferLineId());
            return ObjectChecker.isNotEmptyOrNull(freeItemSysLine) ? ObjectChecker.isTrue(freeItemSysLine.getStopOtherDiscounts()) : false;
        };
    }

    /**
     * Finds invoice-level free items by net value and appends them as one more result detail,
     * along with whether any matching offer ignores other offers.
     */
    public static POSItemSalesPriceRes calculateInvoiceFreeItems(POSItemSalesPriceReq itemPriceReq, POSItemSalesPriceRes priceResult) {
        HashMap<String, Object> params = POSPersister.params();
        String criteria = createInvoiceFreeItemsCriteria(itemPriceReq, params);
        criteria = addPriceClassifiersToCriteria(criteria);
        addPriceClassifiersToParams(itemPriceReq, params);
        criteria = addSubsidiaryToCriteriaAndParams(criteria, itemPriceReq, params);
        List<POSInvoiceFreeItemLine> lines = (List<POSInvoiceFreeItemLine>) POSPersister.listAll(POSInvoiceFreeItemLine.class,
                criteria, params, "");
        // Zero or empty min or max invoice values leave that side of the net value range open.
        lines = lines.stream()
                .filter(l -> NaMaMath.betweenExcludingUpper(itemPriceReq.getNetValue(),
                        ObjectChecker.getFirstNotEmptyOrZero(l.getMinInvoiceValue(), BigDecimal.valueOf(Long.MIN_VALUE)),
                        ObjectChecker.getFirstNotEmptyOrZero(l.getMaxInvoiceValue(), BigDecimal.valueOf(Long.MAX_VALUE))))
                .collect(Collectors.toList());
        filterByDimensions(lines);
        // Offer thresholds are measured against the net value, and the first detail's item stands
        // in for the invoice item in "same as invoice item" offers.
        List<POSItemSalesFreeItem> freeList = convertFreeOfferToResultFreeItems(
                itemPriceReq.getNetValue(), lines, itemPriceReq.getItems(), itemPriceReq.getNetValues(),
                itemPriceReq, null, itemPriceReq.getDetails().getFirst().getItem());
        POSItemSalesPriceResDetail result = new POSItemSalesPriceResDetail();
        result.setFreeItems(freeList);
        // The flag is true when any remaining offer sets ignore-other-offers.
        priceResult.setIgnoreOtherOffers(lines.stream().anyMatch(l -> ObjectChecker.isTrue(l.getIgnoreOtherOffers())));
        priceResult.getDetails().add(result);
        return priceResult;
    }

    /**
     * Fills the shared params map while building the invoice free-item criteria; the caller adds
     * classifiers and subsidiary afterwards.
     */
    private static String createInvoiceFreeItemsCriteria(POSItemSalesPriceReq itemPriceReq,
            HashMap<String, Object> params) {
        // The net value serves as the total that the minimum invoice value is compared with.
        String query = " where fromDate <= :date and toDate >= :date " + "and minInvoiceValue <= :total ";
        params.put("date", itemPriceReq.getValueDate());
        query += "and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId) "
                + " and (invoiceClassification is null or invoiceClassification = :invClassification) ";
        params.put("customerId",
                ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer()) ? itemPriceReq.getCustomer().getId() : null);
        params.put("customerClassId",
                ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer())
                        && ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerClass())
                                ? itemPriceReq.getCustomer().getCustomerClass().getId()
                                : null);
        params.put("customerCategId",
                ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer())
                        && ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerCategory())
                                ? itemPriceReq.getCustomer().getCustomerCategory().getId()
                                : null);
        params.put("invClassification", itemPriceReq.getInvoiceClassification());
		params.put("total", itemPriceReq.getNetValue());

        return query;
    }
}
