/*
 * Fills a sales line's unit price and up to four discount percentages from a purchase price that
 * the supply-chain utility service returns for the line's item. calcPurchasePrice builds a request
 * with one detail from the document and line, asks the service using the price-list strategy, and
 * applies the first response. It returns true only when a non-empty list came back. It returns
 * false when the line or its item is missing, when the list is null or empty, or after any
 * exception, which is logged.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.supplychain.contracts.SupplyChainUtilityWS;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemPurchasePriceDetails;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemPurchasePriceReq;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemPurchasePriceResponse;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOPurchasePriceStrategy;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.valueobjects.POSGenericDims;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class POSPurchasePriceUtil {

    public static boolean calcPurchasePrice(AbsPOSSales doc, AbsPOSSalesLine line) {
        if (line == null || line.getItem() == null) {
            return false;
        }

        try {
            DTOItemPurchasePriceReq req = createPurchasePriceRequest(doc, line);
            DTOPurchasePriceStrategy strategy = new DTOPurchasePriceStrategy();
            // Price the item from its price list.
            strategy.setUsePriceList(true);
            req.setPriceStrategy(strategy);

            SupplyChainUtilityWS client = (SupplyChainUtilityWS) ServiceUtility.getUtilityServiceClient(SupplyChainUtilityWS.class);
            ListResult<DTOItemPurchasePriceResponse> result = client.getPurchaseItemPrice(req);
            
            // Only the first response is applied, matching the single detail sent in the request.
            if (result != null && ObjectChecker.isNotEmptyOrNull(result.getList())) {
                DTOItemPurchasePriceResponse response = result.getList().getFirst();
                applyPriceToLine(line, response);
                return true;
            }
        } catch (Exception e) {
            // The line is known to be non-null here, because the null case returned before the try
            // block.
            POSLogger.error("Error calculating purchase price for item: " + line.getItemCode(), e);
        }
        return false;
    }

    private static DTOItemPurchasePriceReq createPurchasePriceRequest(AbsPOSSales doc, AbsPOSSalesLine line) {
        DTOItemPurchasePriceReq req = new DTOItemPurchasePriceReq();
        // A document without a value date is priced as of the current time.
        req.setValueDate(doc.getValueDate() != null ? doc.getValueDate() : new Date());
        
        // Dimensions come from the main register rather than from the document, and are set only
        // when the register has them.
        POSRegistery mainRegister = POSResourcesUtil.fetchMainRegister();
        if (mainRegister.getGenericDims() != null) {
            req.setDimensions(POSGenericDims.toNamaGenericDims(mainRegister.getGenericDims()));
        }

        // A subsidiary reference is added only when the document carries a subsidiary ID.
        if (ObjectChecker.isNotEmptyOrNull(doc.getSubsidiaryID())) {
            req.setSubsidiary(POSMasterFile.toRef(doc.getSubsidiaryType(), doc.getSubsidiaryID()));
        }

        DTOItemPurchasePriceDetails detail = new DTOItemPurchasePriceDetails();
        detail.setItemId(line.getItem().getId().toString());
        // The absolute value is sent and a null counts as zero, so a line quantity of -3 is
        // requested as 3.
        detail.setQty(ObjectChecker.toZeroIfNull(line.getQty().getValue()).abs());
        if (line.getQty().getUom() != null) {
            // The UOM ID is sent only when the quantity has a UOM.
            detail.setUomId(line.getQty().getUom().getId().toString());
        }
        
        // Line dimensions are copied field by field into the service's own dimensions type.
        if (line.getItemDimensions() != null) {
            DTOItemSpecificDimensions specificDimensions = new DTOItemSpecificDimensions();
            specificDimensions.setColor(line.getItemDimensions().getColor());
            specificDimensions.setSize(line.getItemDimensions().getSize());
            specificDimensions.setRevisionId(line.getItemDimensions().getRevisionId());
            specificDimensions.setLotId(line.getItemDimensions().getLotId());
            specificDimensions.setSerialNumber(line.getItemDimensions().getSerialNumber());
            detail.setSpecificDimensions(specificDimensions);
        }

        req.setDetails(Collections.singletonList(detail));

        return req;
    }

    private static void applyPriceToLine(AbsPOSSalesLine line, DTOItemPurchasePriceResponse response) {
        // getFirstNotEmptyOrZero picks between the price and the receipt price. The unit price is
        // overwritten only when that pick passes isNotEmptyOrNull.
        BigDecimal price = ObjectChecker.getFirstNotEmptyOrZero(response.getPrice(), response.getReceiptPrice());
        if (ObjectChecker.isNotEmptyOrNull(price)) {
            line.setUnitPrice(price);
        }

        List<BigDecimal> discounts = response.getDiscounts();
        if (ObjectChecker.isNotEmptyOrNull(discounts)) {
            // Discounts map by position: index 0 goes to discount1 through index 3 to discount4.
            // Entries past the fourth are ignored. An empty entry leaves that discount as it was,
            // so [5, null] sets discount1 to 5 and changes nothing else.
            if (discounts.size() > 0 && ObjectChecker.isNotEmptyOrNull(discounts.get(0))) {
                line.getDiscount1().setPercentage(discounts.get(0));
            }
            if (discounts.size() > 1 && ObjectChecker.isNotEmptyOrNull(discounts.get(1))) {
                line.getDiscount2().setPercentage(discounts.get(1));
            }
            if (discounts.size() > 2 && ObjectChecker.isNotEmptyOrNull(discounts.get(2))) {
                line.getDiscount3().setPercentage(discounts.get(2));
            }
            if (discounts.size() > 3 && ObjectChecker.isNotEmptyOrNull(discounts.get(3))) {
                line.getDiscount4().setPercentage(discounts.get(3));
            }
        }
    }
}
