// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

public class DTOSupplyChainConfigurations implements com.alrito.common.flatobjects.IHasPriceListDefaultPrice {
	private String priceListDefaultPrice;

	@Override
	public String getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}

	private Boolean excludeItemsWithDiscInHeaderDisc;
	private Boolean excludeItemsWithFreeItemsInHeaderDisc;
	private Boolean activateFreeItemsOnInvoiceOffers;
	private Boolean activateInvDiscountCalculationFromOffers;
	private Boolean activateInvoiceItemsCountOffers;
	private Boolean enableNotSellableAndNotPurchasableOnColorAndSizeLines;
	private Boolean mustMatchLineUomWithOfferUom;
	private Boolean mustMatchLineUomWithSalesPriceListUom;
	private Boolean preventNonOfferedDiscounts;
	private Boolean usePriceClassifier1;
	private Boolean usePriceClassifier2;
	private Boolean usePriceClassifier3;
	private Boolean usePriceClassifier4;
	private Boolean usePriceClassifier5;
	private Boolean useSizeAndColorAttachmentAsImageInPOS;
	private String priceByItemClass;

	public Boolean getExcludeItemsWithDiscInHeaderDisc() {
		return excludeItemsWithDiscInHeaderDisc;
	}

	public Boolean getExcludeItemsWithFreeItemsInHeaderDisc() {
		return excludeItemsWithFreeItemsInHeaderDisc;
	}

	public Boolean getActivateFreeItemsOnInvoiceOffers() {
		return activateFreeItemsOnInvoiceOffers;
	}

	public Boolean getActivateInvDiscountCalculationFromOffers() {
		return activateInvDiscountCalculationFromOffers;
	}

	public Boolean getActivateInvoiceItemsCountOffers() {
		return activateInvoiceItemsCountOffers;
	}

	public Boolean getEnableNotSellableAndNotPurchasableOnColorAndSizeLines() {
		return enableNotSellableAndNotPurchasableOnColorAndSizeLines;
	}

	public Boolean getMustMatchLineUomWithOfferUom() {
		return mustMatchLineUomWithOfferUom;
	}

	public Boolean getMustMatchLineUomWithSalesPriceListUom() {
		return mustMatchLineUomWithSalesPriceListUom;
	}

	public Boolean getPreventNonOfferedDiscounts() {
		return preventNonOfferedDiscounts;
	}

	public Boolean getUsePriceClassifier1() {
		return usePriceClassifier1;
	}

	public Boolean getUsePriceClassifier2() {
		return usePriceClassifier2;
	}

	public Boolean getUsePriceClassifier3() {
		return usePriceClassifier3;
	}

	public Boolean getUsePriceClassifier4() {
		return usePriceClassifier4;
	}

	public Boolean getUsePriceClassifier5() {
		return usePriceClassifier5;
	}

	public Boolean getUseSizeAndColorAttachmentAsImageInPOS() {
		return useSizeAndColorAttachmentAsImageInPOS;
	}

	public String getPriceByItemClass() {
		return priceByItemClass;
	}

}
