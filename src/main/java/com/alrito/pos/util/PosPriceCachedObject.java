/*
 * Holds cached price results for one cache key as a list of (quantity, price detail) pairs, looked
 * up by exact quantity, plus a last-usage date set when the object is created. appendOrCreate
 * writes into the shared priceEntries map from POSPricesCachingUtil, creating the holder for a key
 * on first use and otherwise replacing or adding the pair for the given quantity.
 */
package com.alrito.pos.util;

import com.alrito.common.Pair;
import com.alrito.pos.application.IPOSCachedObject;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.alrito.pos.util.POSPricesCachingUtil.priceEntries;

public class PosPriceCachedObject implements IPOSCachedObject{
    
    private List<Pair<BigDecimal, POSItemSalesPriceResDetail>> resDetail;
    private Date lastUsageDate;
    
    public PosPriceCachedObject() {
        setLastUsageDate(new Date());
        setResDetail(new ArrayList<>());
    }

    public void setResDetail(List<Pair<BigDecimal, POSItemSalesPriceResDetail>> resDetail) {
        this.resDetail = resDetail;
    }

    @Override
    public Date getLastUsageDate() {
        return lastUsageDate;
    }
    
    @Override
    public void setLastUsageDate(Date lastUsageDate) {
        this.lastUsageDate = lastUsageDate;
    }
    
    /**
     * Returns the detail of the first pair whose quantity equals qty, or null. BigDecimal.equals
     * compares scale too, so a detail stored under 1 is not found for 1.00.
     */
    public POSItemSalesPriceResDetail findApprPriceResDetail(BigDecimal qty) {
        Pair<BigDecimal, POSItemSalesPriceResDetail> first = resDetail.stream()
                .filter(l -> l.getX().equals(qty))
                .findFirst()
                .orElse(null);
        if (first != null) {
            return first.getY();
        }
        return null;
    }

    /**
     * When a pair with an equal quantity already exists its detail is replaced in place instead of
     * adding a second pair, so each quantity appears at most once per key as long as only this
     * method writes the list.
     */
    public static void appendOrCreate(BigDecimal qty, String key, POSItemSalesPriceResDetail priceResDetail) {
        PosPriceCachedObject posPriceCachedObject = priceEntries.get(key);
        if (posPriceCachedObject == null) {
            posPriceCachedObject = new PosPriceCachedObject();
            posPriceCachedObject.resDetail.add(new Pair(qty, priceResDetail));
            priceEntries.put(key, posPriceCachedObject);
            return;
        }
        POSItemSalesPriceResDetail priceRes = priceResDetail;
        Pair<BigDecimal, POSItemSalesPriceResDetail> old = posPriceCachedObject.resDetail.stream().filter(l -> l.getX().equals(qty))
        .findFirst().orElse(null);
        if (old != null) {
            old.setY(priceResDetail);
            return;
        }
        posPriceCachedObject.resDetail.add(new Pair(qty, priceRes));
    }
}
