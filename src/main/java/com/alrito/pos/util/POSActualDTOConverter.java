/*
 * Turns POS domain records into the DTOs the rest of the program consumes: sales documents with
 * their lines and payments, payment receipts, shift open or close headers, shift taken-element
 * lines, shift inventory lines and cash drawer lines. For a sales document, convertToDTO fills the
 * header and money fields, merges repeated item lines unless the POS config turns merging off, and
 * maps each line through salesLineConverter and each payment through paymentLineConverter. It then
 * places the header discount2 on one converted line through copyHeaderDisc2ToLine, so the details
 * must already be on the DTO at that point. The only shared state is the static setter map that
 * hDisc2Setters builds on its first call and reuses afterwards.
 */
package com.alrito.pos.util;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.Converter;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOAddress;
import com.alrito.contracts.common.dtos.DTOMoney;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceLineMoney;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceMoney;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOMoneyEffectDetails;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOPGWProperties;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.contracts.common.IDTOPosWithAttachments;
import com.alrito.modules.namapos.contracts.details.DTOAbsNamaPOSShiftTakenElementLine;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSSalesLine;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSShiftLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesInvoiceLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesInvoiceRemovedLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesReplacementLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesReturnLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSCashDrawerLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSSalesInvPaymentLine;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSPaymentRecipt;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSSalesDoc;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSShiftOpenClose;
import com.alrito.modules.namapos.contracts.entities.DTOPOSCashDrawer;
import com.alrito.modules.namapos.enums.InvoiceDiscountLocation;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOInvItemRef;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOQuantity;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOUserQuantity;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSPayReceipt;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.AbsPOSSalesInvoiceLine;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.AbsPOSShiftTakenElementsPerShiftLine;
import com.alrito.pos.domain.details.POSInventoryLine;
import com.alrito.pos.domain.details.POSSalesInvoiceRemovedLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoiceLine;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class POSActualDTOConverter {

  /**
   * Maps each DiscountLocation to a setter that writes a value into that discount slot of a DTO
   * line's price. It stays null until hDisc2Setters() first runs, and copyHeaderDisc2ToLine reads
   * it only through that method.
   */
  private static Map<DiscountLocation, BiConsumer<DTOAbsPOSSalesLine, BigDecimal>> hDisc2Setters =
      null;

  /**
   * Fills the passed DTO in place and returns that same object. Step order matters:
   * copyHeaderDisc2ToLine reads dto.fetchDetails(), so it has to run after updateDetails. The
   * register lookup ignores whether the register is inactive or blocked from use.
   */
  public static NaMaDTO convertToDTO(AbsPOSSales actual, DTOAbsPOSSalesDoc dto) {

    dto.setId(ServerStringUtils.toUUIDStr(actual.getId()));
    dto.setCustomer(POSMasterFile.toRef(actual.getCustomer()));
    dto.setDriver(POSMasterFile.toRef(actual.getDriver()));

    dto.setShiftId(ServerStringUtils.toUUIDStr(actual.getShiftId()));
    dto.setShiftCode(actual.getShiftCode());
    dto.setWarehouse(POSMasterFile.toRef(actual.getWarehouse()));
    dto.setSalesMan(POSMasterFile.toRef(actual.getSalesMan()));
    dto.setLocator(POSMasterFile.toRef(actual.getLocation()));
    dto.setInvCode(actual.getCode());
    dto.setCustomerTaxRegNo(actual.getCustomerTaxRegNo());
    dto.setRegister(
        POSMasterFile.toRef(
            POSResourcesUtil.fetchRegisterIgnoringInActiveAndPreventUsage(actual.getRegisterId())));

    DTOInvoiceMoney money = new DTOInvoiceMoney();
    // Runs before the setters below, and getHeaderDiscount() is dereferenced a few lines down, so
    // the header discount object has to exist once updateNulls has run.
    money.updateNulls();
    money.setCurrency(POSMasterFile.toRef(actual.getCurrency()));
    money.setCurrencyRate(actual.getCurrencyRate());
    money.setTotal(actual.getTotalPrice());
    money.setCashAmount(actual.getPaidCash());
    money.setRemainingCash(actual.getRemainingChange());
    money.setPaidCash(actual.getPaidCash());
    money.setTotalPaid(actual.getTotalPaid());
    money.setNetValue(actual.getNetPrice());
    // Only the header discount percentage goes into the money object. The discount2 value is
    // placed on a line later by copyHeaderDisc2ToLine.
    money.getHeaderDiscount().setPercentage(actual.getDiscountPercent());
    dto.setMoney(money);

    dto.setRemarks(actual.getRemarks());
    dto.setValueDate(actual.getValueDate());
    dto.setPosCreationTime(actual.convertDateToDateTimeString(actual.getValueTime()));
    // The issue date always mirrors the value date that was just set.
    dto.setIssueDate(dto.getValueDate());
    List<? extends AbsPOSSalesLine> posSalesLines = actual.fetchDetails();
    List<? extends AbsPOSSalesLine> posSalesRemovedLines = actual.fetchRemovedLines();
    // Merging is the default. It happens when the flag is false or unset, and only an explicit
    // true sends the lines as they are. Removed lines are merged by the same rule as active lines.
    if (ObjectChecker.isFalseOrNull(
        POSResourcesUtil.fetchPOSConfig().getDoNotMergeSalesLines())) {
      posSalesLines = mergeLines(actual.fetchDetails());
      posSalesRemovedLines = mergeLines(actual.fetchRemovedLines());
    }
    // Each line goes through the same converter. Lines with an empty item code come back as null
    // from salesLineConverter.
    dto.updateDetails(CollectionsUtility.convert(posSalesLines, salesLineConverter(actual)));
    dto.updateRemovedLines(
        CollectionsUtility.convert(posSalesRemovedLines, salesLineConverter(actual)));
    dto.updatePayments(CollectionsUtility.convert(actual.fetchPayments(), paymentLineConverter(actual)));
    // The document's own user wins. The configured current user is used only when the document has
    // none.
    dto.setFirstAuthor(
        POSMasterFile.toRef(
            ObjectChecker.getFirstNotNullObj(
                actual.getCurrentUser(),
                POSSettingsInfo.fetchConfiguration().getCurrentUser())));

    dto.setDocCategory(POSMasterFile.toRef(actual.getDocCategory()));
    dto.setPriceClassifier1(POSMasterFile.toRef(actual.getPriceClassifier1()));
    dto.setPriceClassifier2(POSMasterFile.toRef(actual.getPriceClassifier2()));
    dto.setPriceClassifier3(POSMasterFile.toRef(actual.getPriceClassifier3()));
    dto.setPriceClassifier4(POSMasterFile.toRef(actual.getPriceClassifier4()));
    dto.setPriceClassifier5(POSMasterFile.toRef(actual.getPriceClassifier5()));

    // Runs after the setters above, so any field that copyCommonToDTO also writes takes its value
    // instead.
    actual.copyCommonToDTO(dto);

    // A fresh address object is always attached, even when the document has no address or region,
    // so the DTO never carries a null shipping address.
    dto.setShippingAddress(new DTOAddress());
    if (ObjectChecker.isNotEmptyOrNull(actual.getAddress()))
      dto.getShippingAddress().setAddress1(actual.getAddress());
    if (ObjectChecker.isNotEmptyOrNull(actual.getAddressRegion()))
      dto.getShippingAddress().setRegion(POSMasterFile.toRef(actual.getAddressRegion()));

    // Must follow updateDetails, because it picks one of the DTO lines already attached and writes
    // into that line's price.
    copyHeaderDisc2ToLine(actual, dto);

    dto.setSubsidiary(POSMasterFile.toRef(actual.getSubsidiaryType(), actual.getSubsidiaryID()));

    updateDocAttachments(actual, dto);
    dto.setInvoiceClassification(
        POSMasterFile.toRef(actual.getPosInvoiceClassification()));

    return dto;
  }

  /**
   * Merges sales lines before they are sent. Free lines are copied through unchanged and come
   * first. Non-free lines that have an item are grouped by PosSalesUtil.generateKey, and groups
   * keep the order in which their key first appears. Non-free lines without an item are dropped.
   * Each group becomes one copy of its first line, with qty, total, net and the discount and tax
   * values set to the sums of the group; the unit price, percentages and other fields come from
   * that first line. Example: the same key with qty 2, 3 and -1 gives one line with qty 4.
   */
  private static <T extends AbsPOSSalesLine> List<T> mergeLines(List<T> collectedLines) {
    // if an item appears in multiple lines in the same invoice, it will be aggregated
    // to a single line with the sums of its qty and amounts
    // free lines are kept as they are and added before the merged lines
    List<T> lines = new ArrayList<>(); // used to keep the integrity of original lines list
    // Maps each merge key to the positions of its lines in collectedLines. Insertion order is
    // kept, so merged lines come out in the order their keys first appear.
    LinkedHashMap<String, List<Integer>> map = new LinkedHashMap<>();
    // Counts every input line, including free and itemless ones, so each stored index points at
    // the right element of collectedLines.
    int i = 0;
    for (T line : collectedLines) {
      // dont merge free lines
      if (line.getFreeLine()) {
        lines.add(line);
        i++;
        continue;
      }
      if (ObjectChecker.isNotEmptyOrNull(line.getItem())) {
        String key = PosSalesUtil.generateKey(line);

        if (map.containsKey(key)) {
          List<Integer> list = map.get(key);
          list.add(i);
        } else {
          List<Integer> indeces = new ArrayList<>();
          indeces.add(i);
          map.put(key, indeces);
        }
      }
      i++;
    }
    for (Map.Entry<String, List<Integer>> entry : map.entrySet()) {
      // The first line of each group is the template: unit price, percentages and other fields
      // come from it.
      T srcLine = collectedLines.get(entry.getValue().get(0));
      // The copy starts with the first line's quantity, which is replaced by the group total once
      // the loop below finishes.
      T invoiceLine = POSSalesPriceUtil.copySalesLine(srcLine.getQty().getValue(), srcLine);

      lines.add(invoiceLine);
      BigDecimal value = BigDecimal.ZERO;
      for (Integer lineIndex : entry.getValue()) {
        T line = collectedLines.get(lineIndex);
        value = value.add(line.getQty().getValue());
        // The template's own amounts are already in the copy, so it is skipped by identity to
        // avoid counting it twice. Example: totals 10 and 15 give 10 from the copy plus 15 added
        // here, 25 in all.
        if (line != srcLine) addAmounts(invoiceLine, line);
      }

      // Every member's quantity is summed, the template's included, because the copy's quantity is
      // set here rather than added to.
      invoiceLine.getQty().setValue(value);
    }
    // Walks backwards so that removing index j does not shift entries not yet visited. Any line
    // whose quantity is zero is dropped, free lines included. Example: qty 2 and -2 for the same
    // key sum to 0, and the merged line disappears.
    for(int j=lines.size() - 1;j >= 0; j--){
    	// compareTo treats 0 and 0.00 as equal, which equals() would not.
    	if(lines.get(j).getQty().getValue().compareTo(BigDecimal.ZERO)==0) {
    		lines.remove(j);
    	}
    }
    return lines;
  }

  /** The copy gets new discount and tax objects, so the lines it shares them with stay as they are. */
  private static void addAmounts(AbsPOSSalesLine to, AbsPOSSalesLine from) {
    // Totals and net values add up the same way as quantities. Each discount and tax slot gets a
    // new object holding the summed value.
    to.setTotalPrice(NaMaMath.add(to.getTotalPrice(), from.getTotalPrice()));
    to.setNetPrice(NaMaMath.add(to.getNetPrice(), from.getNetPrice()));
    to.setDiscount1(sum(to.getDiscount1(), from.getDiscount1()));
    to.setDiscount2(sum(to.getDiscount2(), from.getDiscount2()));
    to.setDiscount3(sum(to.getDiscount3(), from.getDiscount3()));
    to.setDiscount4(sum(to.getDiscount4(), from.getDiscount4()));
    to.setDiscount5(sum(to.getDiscount5(), from.getDiscount5()));
    to.setDiscount6(sum(to.getDiscount6(), from.getDiscount6()));
    to.setDiscount7(sum(to.getDiscount7(), from.getDiscount7()));
    to.setDiscount8(sum(to.getDiscount8(), from.getDiscount8()));
    to.setTax1(sum(to.getTax1(), from.getTax1()));
    to.setTax2(sum(to.getTax2(), from.getTax2()));
  }

  /**
   * Keeps a's percentage and ignores b's, because the lines of one group are expected to share
   * rates. Example: a at 5% with value 3 and b with value 2 give 5% with value 5.
   */
  private static POSDiscountTax sum(POSDiscountTax a, POSDiscountTax b) {
    return new POSDiscountTax(a.getPercentage(), NaMaMath.add(a.getValue(), b.getValue()));
  }

  /**
   * Builds one payment DTO per domain payment line, stamped with the document code. When no
   * payment method is found for the stored id, the method reference stays unset and the
   * reservation cash adjustment is skipped.
   */
  private static Converter<AbsPOSPaymentLine, DTOPOSSalesInvPaymentLine> paymentLineConverter(
      AbsPOSSales posSalesInvoice) {
    return object -> {
      DTOPOSSalesInvPaymentLine line = new DTOPOSSalesInvPaymentLine();
      line.setInvCode(posSalesInvoice.getCode());
      line.setPaymentValue(object.getValue());
      line.setAuthorizationNumber(object.getAuthorizationNumber());
      line.setPaymentMethodName(object.getMethodName());
      POSPaymentMethod method =
          POSPersister.findByID(POSPaymentMethod.class, object.getPaymentMethodId());
      if (ObjectChecker.isNotEmptyOrNull(method)) {
        line.setPaymentMethod(POSMasterFile.toRef(method));
        // addPaymentLine takes the change off an invoice's cash line, but not off a reservation's,
        // whose remaining is negative while part of it is still due
        if (posSalesInvoice instanceof POSOrderReservation && ObjectChecker.areEqual(
            ObjectChecker.toStringOrEmpty(MultiplePaymentDialog.cashMethodID()),
            line.getPaymentMethod().getId())) {
          // Negative change is clamped to zero, so an amount still due never raises the payment.
          // Example: cash 100 with change 20 sends 80; cash 100 with change -30 sends 100.
          line.setPaymentValue(
              line.getPaymentValue().subtract(posSalesInvoice.getChange().max(BigDecimal.ZERO)));
        }
      }
      // Creates the gateway properties only when the new line has none, so the terminal and card
      // fields below always have an object to write into.
      if (ObjectChecker.isEmptyOrNull(line.getPgwProperties())) {
        line.setPgwProperties(new DTOPGWProperties());
      }
      line.getPgwProperties().setPaidFromTerminal(object.getPaidFromTerminal());
      line.getPgwProperties().setPanNum(object.getPanNum());
      line.getPgwProperties().setStanNum(object.getStanNum());
      line.getPgwProperties().setSchemeId(object.getSchemeId());
      line.getPgwProperties().setMerchantId(object.getMerchantId());
      line.getPgwProperties().setEcrRefNum(object.getEcrRefNum());
      line.getPgwProperties().setTerminalId(object.getTerminalId());
      return line;
    };
  }

  /**
   * Builds one line converter bound to the given document, so every DTO line carries that
   * document's code, id, register, shift and creation time. A line with an empty item code maps to
   * null instead of a DTO.
   */
  private static Converter<AbsPOSSalesLine, DTOAbsPOSSalesLine> salesLineConverter(
      AbsPOSSales posSalesInvoice) {
    return frontEndSalesLine -> {
      if (ObjectChecker.isNotEmptyOrNull(frontEndSalesLine.getItemCode())) {
        DTOAbsPOSSalesLine namaSalesLine = null;
        DTOAbsPOSSalesLine dtoLine;
        // The DTO line class comes from the entity type string. A removed line on an invoice gets
        // the removed-line class, and any type other than the two named here falls through to the
        // replacement line.
        if (posSalesInvoice
            .calcNamaEntityType()
            .equalsIgnoreCase("NamaPOSSalesInvoice")) {
          if (frontEndSalesLine instanceof POSSalesInvoiceRemovedLine)
            dtoLine = new DTONamaPOSSalesInvoiceRemovedLine();
          else dtoLine = new DTONamaPOSSalesInvoiceLine();
        } else if (posSalesInvoice
            .calcNamaEntityType()
            .equalsIgnoreCase("NamaPOSSalesReturn"))
          dtoLine = new DTONamaPOSSalesReturnLine();
        else dtoLine = new DTONamaPOSSalesReplacementLine();
        dtoLine.setPosCreationDate(posSalesInvoice.getValueDate());
        dtoLine.setPosCreationTime(
            posSalesInvoice.convertDateToDateTimeString(posSalesInvoice.getValueTime()));
        dtoLine.setInvCode(posSalesInvoice.getCode());

        if (ObjectChecker.areAllNotEmptyOrNull(
            frontEndSalesLine.getRef1NamaType(), frontEndSalesLine.getRef1Id())) {
          dtoLine.setRef1(
              new EntityReferenceData(
                  frontEndSalesLine.getRef1NamaType(),
                  ServerStringUtils.toUUIDStr(frontEndSalesLine.getRef1Id())));
        }
        dtoLine.setInvId(ServerStringUtils.toUUIDStr(posSalesInvoice.getId()));
        // The register found for the document id is dereferenced at once, so a register must exist
        // for that id.
        dtoLine.setRegisterCode(
            POSResourcesUtil.fetchRegisterIgnoringInActiveAndPreventUsage(
                    posSalesInvoice.getRegisterId())
                .getCode());
        dtoLine.setShiftId(ServerStringUtils.toUUIDStr(posSalesInvoice.getShiftId()));
        dtoLine.setShiftCode(posSalesInvoice.getShiftCode());
        dtoLine.setWarehouseIssueMethod(frontEndSalesLine.getWarehouseIssueMethod());
        dtoLine.setId(ServerStringUtils.toUUIDStr(frontEndSalesLine.getId()));
        DTOInvItemRef item = new DTOInvItemRef();
        POSItem frontEndItem = null;
        // Lookup by id when the line holds an item. Otherwise lookup by code, preferring the
        // actual code over the item code.
        if (ObjectChecker.isNotEmptyOrNull(frontEndSalesLine.getItem()))
          frontEndItem =
              POSPersister.findByID(POSItem.class, frontEndSalesLine.getItem().getId().toString());
        else
          frontEndItem =
              (POSItem) POSPersister.findByCode(
                  POSItem.class,
                  ObjectChecker.getFirstNotEmptyObj(
                      frontEndSalesLine.getItemActualCode(), frontEndSalesLine.getItemCode()));
        item.setItem(POSMasterFile.toRef(frontEndItem));
        // The reported code prefers the item code over the actual code, the reverse of the lookup
        // order above.
        item.setItemCode(
            ObjectChecker.getFirstNotEmptyObj(
                frontEndSalesLine.getItemCode(), frontEndSalesLine.getItemActualCode()));
        // The item found above is dereferenced here, so one of the two lookups has to return an
        // item.
        item.setItemName1(frontEndItem.getName1());
        item.setItemName2(frontEndItem.getName2());
        dtoLine.setItem(item);
        dtoLine.putDepreciationReason(POSMasterFile.toRef(frontEndSalesLine.getDepreciationReason()));
        dtoLine.setSalesMan(POSMasterFile.toRef(frontEndSalesLine.getSalesman()));

        DTOUserQuantity userQuantity = new DTOUserQuantity();
        DTOQuantity quantity = new DTOQuantity();
        DTORawQuantity primeQty = new DTORawQuantity();
        primeQty.setUom(POSMasterFile.toRef(frontEndSalesLine.getQty().getUom()));
        // The DTO quantity is always non-negative. Example: a line with qty -3 is sent as 3, and
        // direction comes from the document and line type, not from the sign.
        primeQty.setValue(frontEndSalesLine.getQty().getValue().abs());
        quantity.setPrimeQty(primeQty);
        userQuantity.setQuantity(quantity);
        dtoLine.setQuantity(userQuantity);
        String sourceType = "";
        // Unlike the DTO line class, the source type is chosen from the document's Java type. Any
        // document that is neither an invoice nor a return is labeled as a replacement.
        if (posSalesInvoice instanceof POSSalesInvoice)
          sourceType = "NamaPOSSalesInvoice";
        else if (posSalesInvoice instanceof POSSalesReturn)
          sourceType = "NamaPOSSalesReturn";
        else sourceType = "NamaPOSSalesReplacement";
        dtoLine.setSourceType(sourceType);
        dtoLine.setSpecificDimensions(new DTOItemSpecificDimensions());
        // getItemDimensions() is dereferenced for each dimension, so every converted line needs a
        // dimensions object.
        dtoLine.getSpecificDimensions().setColor(frontEndSalesLine.getItemDimensions().getColor());
        dtoLine.getSpecificDimensions().setSize(frontEndSalesLine.getItemDimensions().getSize());
        dtoLine
            .getSpecificDimensions()
            .setLotId(frontEndSalesLine.getItemDimensions().getLotId());
        dtoLine
            .getSpecificDimensions()
            .setSerialNumber(frontEndSalesLine.getItemDimensions().getSerialNumber());

        dtoLine
                .getSpecificDimensions()
                .setRevisionId(frontEndSalesLine.getItemDimensions().getRevisionId());

        // A warehouse on the line wins over the document's warehouse. The chosen one is
        // materialized before toRef reads it.
        POSWarehouse warehouse =
            ObjectChecker.isNotEmptyOrNull(frontEndSalesLine.getWarehouse())
                    ? frontEndSalesLine.getWarehouse()
                    : posSalesInvoice.getWarehouse();
        if (ObjectChecker.isNotEmptyOrNull(warehouse)) {
          warehouse = POSPersister.materializeProxy(POSWarehouse.class, warehouse);
          dtoLine.getSpecificDimensions().setWarehouse(POSMasterFile.toRef(warehouse));
        }
        // Same rule for the locator: the line's location wins, then the document's, and the result
        // is materialized before conversion.
        POSLocation location =
            ObjectChecker.getFirstNotNullObj(
                frontEndSalesLine.getLocation(), posSalesInvoice.getLocation());
        if (ObjectChecker.isNotEmptyOrNull(location)) {
          location = POSPersister.materializeProxy(POSLocation.class, location);
          dtoLine.getSpecificDimensions().setLocator(POSMasterFile.toRef(location));
        }

        // Each discount is copied with both percentage and value, while taxes put the line's
        // percentage into maxNormalPercent instead of percentage.
        DTOInvoiceLineMoney price = new DTOInvoiceLineMoney();
        price.updateNulls();
        price.setUnitPrice(frontEndSalesLine.getUnitPrice());
        price.setPrice(frontEndSalesLine.getTotalPrice());
        DTOMoneyEffectDetails discount1 = new DTOMoneyEffectDetails();
        discount1.setPercentage(frontEndSalesLine.getDiscount1().getPercentage());
        discount1.setValue(frontEndSalesLine.getDiscount1().getValue());
        price.setDiscount1(discount1);

        DTOMoneyEffectDetails discount2 = new DTOMoneyEffectDetails();
        discount2.setPercentage(frontEndSalesLine.getDiscount2().getPercentage());
        discount2.setValue(frontEndSalesLine.getDiscount2().getValue());
        price.setDiscount2(discount2);

        DTOMoneyEffectDetails tax1 = new DTOMoneyEffectDetails();
        tax1.setMaxNormalPercent(frontEndSalesLine.getTax1().getPercentage());
        tax1.setValue(frontEndSalesLine.getTax1().getValue());
        price.setTax1(tax1);

        DTOMoneyEffectDetails tax2 = new DTOMoneyEffectDetails();
        tax2.setMaxNormalPercent(frontEndSalesLine.getTax2().getPercentage());
        tax2.setValue(frontEndSalesLine.getTax2().getValue());
        price.setTax2(tax2);

        DTOMoneyEffectDetails discount3 = new DTOMoneyEffectDetails();
        discount3.setPercentage(frontEndSalesLine.getDiscount3().getPercentage());
        discount3.setValue(frontEndSalesLine.getDiscount3().getValue());
        price.setDiscount3(discount3);

        DTOMoneyEffectDetails discount4 = new DTOMoneyEffectDetails();
        discount4.setPercentage(frontEndSalesLine.getDiscount4().getPercentage());
        discount4.setValue(frontEndSalesLine.getDiscount4().getValue());
        price.setDiscount4(discount4);

        DTOMoneyEffectDetails discount5 = new DTOMoneyEffectDetails();
        discount5.setPercentage(frontEndSalesLine.getDiscount5().getPercentage());
        discount5.setValue(frontEndSalesLine.getDiscount5().getValue());
        price.setDiscount5(discount5);

        DTOMoneyEffectDetails discount6 = new DTOMoneyEffectDetails();
        discount6.setPercentage(frontEndSalesLine.getDiscount6().getPercentage());
        discount6.setValue(frontEndSalesLine.getDiscount6().getValue());
        price.setDiscount6(discount6);

        DTOMoneyEffectDetails discount7 = new DTOMoneyEffectDetails();
        discount7.setPercentage(frontEndSalesLine.getDiscount7().getPercentage());
        discount7.setValue(frontEndSalesLine.getDiscount7().getValue());
        price.setDiscount7(discount7);

        DTOMoneyEffectDetails discount8 = new DTOMoneyEffectDetails();
        discount8.setPercentage(frontEndSalesLine.getDiscount8().getPercentage());
        discount8.setValue(frontEndSalesLine.getDiscount8().getValue());
        price.setDiscount8(discount8);

        price.setNetValue(frontEndSalesLine.getNetPrice());

        dtoLine.setPrice(price);

        dtoLine.setFreeLine(frontEndSalesLine.getFreeLine());
        // Lines that come from an invoice line carry the source line id and a return reason
        // reference, which is null when the line has no reason.
        if (frontEndSalesLine instanceof IPOSDocFromInvoiceLine) {
          dtoLine.setSourceLineId(
              ServerStringUtils.toUUIDStr(
                  ((IPOSDocFromInvoiceLine) frontEndSalesLine).getInvoiceLineId()));
          final POSReturnReason returnReason =
              ((IPOSDocFromInvoiceLine) frontEndSalesLine).getReturnReason();
          dtoLine.putReturnReason(
              returnReason != null ? returnReason.toEntityReferenceData() : null);
        }
        // Only a true returned flag is written. Otherwise the DTO keeps its default.
        if (frontEndSalesLine instanceof POSSalesRepalcementLine
            && ((POSSalesRepalcementLine) frontEndSalesLine).getReturnedLine())
          ((DTONamaPOSSalesReplacementLine) dtoLine).setReturnedLine(true);
        if (posSalesInvoice instanceof POSSalesInvoice)
          dtoLine.setReturnedQty(((AbsPOSSalesInvoiceLine) frontEndSalesLine).getReturnedQty());
        // The cast to DTONamaPOSSalesReturnLine holds only while calcNamaEntityType returns
        // "NamaPOSSalesReturn" for every POSSalesReturn. The DTO line class is picked from that
        // string, while this branch tests the Java type. The same applies to the casts above to
        // DTONamaPOSSalesReplacementLine and AbsPOSSalesInvoiceLine; the latter also needs every
        // line of a POSSalesInvoice to be an AbsPOSSalesInvoiceLine.
        if (posSalesInvoice instanceof POSSalesReturn posSalesReturn) {
          ((DTONamaPOSSalesReturnLine) dtoLine)
              .setSrcInvoiceFromAnotherRegistr(posSalesReturn.getSrcInvoiceFromRemoteRegister());
          // The source invoice register reference is set only when the return holds a register id.
          if (ObjectChecker.isNotEmptyOrNull(posSalesReturn.getSrcInvoiceRegisterId()))
            ((DTONamaPOSSalesReturnLine) dtoLine)
                .setSrcInvoiceRegister(
                    POSMasterFile.toRef(
                        "NamaPOSRegister", posSalesReturn.getSrcInvoiceRegisterId()));

          // Only return lines carry the quantity of the document they came from, so other line
          // types leave fromDocQty unset.
          if (frontEndSalesLine instanceof POSSalesReturnLine returnLine)
            ((DTONamaPOSSalesReturnLine) dtoLine).setFromDocQty(returnLine.getFromDocQty());
        }
        dtoLine.setProductionDate(frontEndSalesLine.getProductionDate());
        dtoLine.setExpiryDate(frontEndSalesLine.getExpiryDate());
        return dtoLine;
      } else return null;
    };
  }

  /**
   * Moves the header discount2 value onto a single sales line. The target is the first non-free
   * line whose net value is strictly greater than the discount. Example: with a discount of 10 and
   * net values 8 and 50, the line with 50 takes it. When no line qualifies, the non-free line with
   * the largest net value takes it, and with every line free no line does. A location name that is
   * not a DiscountLocation constant makes valueOf throw IllegalArgumentException. A zero or empty
   * discount returns before any of this.
   */
  private static void copyHeaderDisc2ToLine(
      AbsPOSSales posSalesInvoice, DTOAbsPOSSalesDoc dtoNamaPOSSalesInvoice) {
    // A zero or empty header discount2 leaves every line untouched.
    BigDecimal discount2Value = posSalesInvoice.getDiscount2Value();
    if (ObjectChecker.isEmptyOrZero(discount2Value)) return;
    // With no configured location, the default is the name InvoiceDiscountLocation.Discount8 gives
    // through toString, which valueOf then has to read as a DiscountLocation name.
    String hDisc2Location = POSResourcesUtil.fetchPOSConfig().getHeaderDiscount2Location();
    if (ObjectChecker.isEmptyOrNull(hDisc2Location))
      hDisc2Location = InvoiceDiscountLocation.Discount8.toString();
    // Both passes skip free lines and compare net values, so every non-free DTO line needs a
    // non-null net value on its price.
    final DTOAbsPOSSalesLine matchLine =
            dtoNamaPOSSalesInvoice.fetchDetails().stream()
                .filter(
                    o ->
                        ObjectChecker.isFalse(o.getFreeLine())
                            && o.getPrice().getNetValue().compareTo(discount2Value) > 0)
                .findFirst()
                .map(DTOAbsPOSSalesLine.class::cast)
                .orElseGet(
                    () ->
                        dtoNamaPOSSalesInvoice.fetchDetails().stream()
                            .filter(o -> ObjectChecker.isFalse(o.getFreeLine()))
                            .max(Comparator.comparing(o -> o.getPrice().getNetValue()))
                            .orElse(null));
    if (matchLine == null) return;

    // The setter overwrites the chosen slot instead of adding to it. Example: a line whose
    // discount8 value is 3 ends with 10 when the header discount2 is 10.
    hDisc2Setters().get(DiscountLocation.valueOf(hDisc2Location)).accept(matchLine, discount2Value);
  }

  /**
   * Copies up to five attachments, each only when its file path is non-empty. Slots without a path
   * are left as the DTO had them. It accepts any DTO with attachment slots, not only sales
   * documents.
   */
  public static void updateDocAttachments(AbsPOSSales actual, IDTOPosWithAttachments dto) {

    if (ObjectChecker.isNotEmptyOrNull(actual.getAttach1FilePath()))
      dto.setAttachment1(actual.createLargeData(actual.getAttach1FilePath()));
    if (ObjectChecker.isNotEmptyOrNull(actual.getAttach2FilePath()))
      dto.setAttachment2(actual.createLargeData(actual.getAttach2FilePath()));
    if (ObjectChecker.isNotEmptyOrNull(actual.getAttach3FilePath()))
      dto.setAttachment3(actual.createLargeData(actual.getAttach3FilePath()));
    if (ObjectChecker.isNotEmptyOrNull(actual.getAttach4FilePath()))
      dto.setAttachment4(actual.createLargeData(actual.getAttach4FilePath()));
    if (ObjectChecker.isNotEmptyOrNull(actual.getAttach5FilePath()))
      dto.setAttachment5(actual.createLargeData(actual.getAttach5FilePath()));
  }

  /**
   * Builds the map on first use and returns the same instance afterwards. Only Discount1 to
   * Discount8 have setters, each writing the value into the matching discount of the line's price.
   */
  private static Map<DiscountLocation, BiConsumer<DTOAbsPOSSalesLine, BigDecimal>> hDisc2Setters() {
    if (hDisc2Setters != null) return hDisc2Setters;

    hDisc2Setters = new LinkedHashMap<>();
    hDisc2Setters.put(DiscountLocation.Discount1, (l, p) -> l.getPrice().getDiscount1().setValue(p));
    hDisc2Setters.put(DiscountLocation.Discount2, (l, p) -> l.getPrice().getDiscount2().setValue(p));
    hDisc2Setters.put(DiscountLocation.Discount3, (l, p) -> l.getPrice().getDiscount3().setValue(p));
    hDisc2Setters.put(DiscountLocation.Discount4, (l, p) -> l.getPrice().getDiscount4().setValue(p));
    hDisc2Setters.put(DiscountLocation.Discount5, (l, p) -> l.getPrice().getDiscount5().setValue(p));
    hDisc2Setters.put(DiscountLocation.Discount6, (l, p) -> l.getPrice().getDiscount6().setValue(p));
    hDisc2Setters.put(DiscountLocation.Discount7, (l, p) -> l.getPrice().getDiscount7().setValue(p));
    hDisc2Setters.put(DiscountLocation.Discount8, (l, p) -> l.getPrice().getDiscount8().setValue(p));

    return hDisc2Setters;
  }

  /**
   * Fills the given receipt DTO in place and returns it. Only the first two attachment paths are
   * read. The money holds the payment's currency and value, and the shift open id links the
   * receipt to its shift.
   */
  public static NaMaDTO convertToDTO(
      AbsPOSPayReceipt payment, DTOAbsPOSPaymentRecipt paymentToRegister) {

    paymentToRegister.setId(payment.getId().toString());

    // The subsidiary reference gets the current time as its date argument, so it reflects when the
    // conversion ran, not when the payment was made.
    paymentToRegister.setSubsidiary(
        new EntityReferenceData(
            payment.getSubsidiaryType(),
            ServerStringUtils.toUUIDStr(payment.getSubsidiaryID()),
            payment.getSubsidiaryCode(),
            new Date()));

    if (ObjectChecker.isNotEmptyOrNull(payment.getAttach1FilePath()))
      paymentToRegister.setAttachment1(payment.createLargeData(payment.getAttach1FilePath()));
    if (ObjectChecker.isNotEmptyOrNull(payment.getAttach2FilePath()))
      paymentToRegister.setAttachment2(payment.createLargeData(payment.getAttach2FilePath()));
    paymentToRegister.setDocCategory(POSMasterFile.toRef(payment.getDocCategory()));
    // The register lookup ignores whether the register is inactive or blocked from use, as for
    // sales documents.
    POSRegistery currentRegister =
        POSResourcesUtil.fetchRegisterIgnoringInActiveAndPreventUsage(payment.getRegisterId());
    paymentToRegister.setCurrentRegister(POSMasterFile.toRef(currentRegister));
    paymentToRegister.setShiftCode(payment.getShiftCode());
    DTOMoney money = new DTOMoney();
    POSCurrency currency = payment.getCurrency();
    money.setCurrency(POSMasterFile.toRef(currency));
    money.setAmount(payment.getValue());

    paymentToRegister.setMoney(money);
    paymentToRegister.setDocToPayCode(payment.getNamaDocToPayCode());
    paymentToRegister.setRemarks(payment.getRemarks());
    paymentToRegister.setValueDate(payment.getValueDate());
    paymentToRegister.setPosCreationTime(
        payment.convertDateToDateTimeString(payment.getValueTime()));
    paymentToRegister.setIssueDate(paymentToRegister.getValueDate());
    // The payment's own user wins. The configured current user is used only when the payment has
    // none.
    paymentToRegister.setFirstAuthor(
        POSMasterFile.toRef(
            ObjectChecker.getFirstNotNullObj(
                payment.getCurrentUser(),
                POSSettingsInfo.fetchConfiguration().getCurrentUser())));
    paymentToRegister.setPosCode(payment.getCode());
    paymentToRegister.setPaymentMethod(POSMasterFile.toRef(payment.getPaymentMethod()));
    paymentToRegister.setShiftOpenId(ServerStringUtils.toUUIDStr(payment.getShiftOpenId()));
    return paymentToRegister;
  }

  /**
   * Copies the header fields shared by shift open and close documents. Both the value date and the
   * issue date come from the shift date, and only the first two attachments are read.
   */
  public static void copyBasicData(AbsPOSShiftInventory shift, DTOAbsPOSShiftOpenClose doc) {
    doc.setShiftDate(shift.getShiftDate());
    doc.setShiftTime(shift.getShiftTime());
    doc.setRegistery(POSMasterFile.toRef(shift.register()));
    doc.setValueDate(shift.getShiftDate());
    doc.setIssueDate(doc.getValueDate());
    doc.setShiftCode(shift.getCode());
    doc.setRemarks(shift.getRemarks());
    if (ObjectChecker.isNotEmptyOrNull(shift.getAttach1FilePath()))
      doc.setAttachment1(shift.createLargeData(shift.getAttach1FilePath()));
    if (ObjectChecker.isNotEmptyOrNull(shift.getAttach2FilePath()))
      doc.setAttachment2(shift.createLargeData(shift.getAttach2FilePath()));
    EntityReferenceData shiftUser = POSMasterFile.toRef(shift.getPosUser());
    doc.setShiftUser(shiftUser);
    // The first author falls back to the configured current user only when the shift has no POS
    // user.
    doc.setFirstAuthor(
        POSMasterFile.toRef(
            ObjectChecker.getFirstNotNullObj(
                shift.getPosUser(), POSSettingsInfo.fetchConfiguration().getCurrentUser())));
    doc.setId(ServerStringUtils.toUUIDStr(shift.getId()));
  }

  /**
   * The taken quantity goes into the DTO's value field, next to the element reference, description
   * and remarks.
   */
  public static void copyShiftTakingElementLine(
      AbsPOSShiftTakenElementsPerShiftLine line, DTOAbsNamaPOSShiftTakenElementLine dtoLine) {
    dtoLine.setElement(line.getElement().toEntityRefData());
    dtoLine.setDescription(line.getDescription());
    dtoLine.setValue(line.getQtyValue());
    dtoLine.setRemarks(line.getRemarks());
  }

  /**
   * Copies one shift inventory line into its DTO. The payment method reference is built from the
   * stored id with the type name PaymentMethod.
   */
  public static void shiftLineCopier(
      AbsPOSInventoryLine line, DTOAbsPOSShiftLine dtoLine) {
    // Stays null when the line has no payment method id, so an existing reference on the DTO line
    // is replaced with null.
    EntityReferenceData paymentMethod = null;
    if (ObjectChecker.isNotEmptyOrNull(line.getPaymentMethodId())) {
      paymentMethod =
          EntityReferenceData.id("PaymentMethod", line.getPaymentMethodId().toString());
    }
    dtoLine.setPaymentMethod(paymentMethod);
    dtoLine.setPaymentWay(line.getPaymentWay());
    dtoLine.setCurrency(line.getCurrency());
    dtoLine.setAccountantRemaining(line.getAccountantRemaining());
    dtoLine.setDifference(line.getDifference());
    dtoLine.setActualRemaining(line.getActualRemaining());
    dtoLine.setNarration(line.getNarration());
    dtoLine.setNarration2(line.getNarration2());
  }

  /**
   * Appends one cash drawer line per inventory line to the drawer's existing details without
   * clearing them first. Calling it twice with the same list adds each line twice, and
   * getDetails() has to return a list.
   */
  public static void addLinesToCashDrawer(
      List<POSInventoryLine> details, DTOPOSCashDrawer dtoCashDrawer) {
    for (POSInventoryLine line : details) {
      DTOPOSCashDrawerLine cashLine = new DTOPOSCashDrawerLine();
      cashLine.setPaymentWay(line.getPaymentWay());
      cashLine.setCurrency(line.getCurrency());
      cashLine.setAccountantRemaining(line.getAccountantRemaining());
      cashLine.setActualRemaining(line.getActualRemaining());
      cashLine.setDifference(line.getDifference());
      dtoCashDrawer.getDetails().add(cashLine);
    }
  }
}
