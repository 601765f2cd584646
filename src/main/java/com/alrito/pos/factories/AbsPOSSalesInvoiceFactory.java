/*
 * Fills the header of any POS sales document entity from its DTO. Ids, codes and money totals are
 * copied directly. Customer, staff, warehouse, location, currency, classifications, document
 * category and the five price classifiers are resolved through POSMasterFile.findPOSRef. The value
 * time is built by calcValueTime from the value date plus the clock time in the POS creation time.
 * The invoice, return and replacement factories call updatePOSDataFromDTO before they build lines
 * and payments, because those read the currency and shift code set here.
 */
package com.alrito.pos.factories;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSSalesDoc;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosDocCategory;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

public class AbsPOSSalesInvoiceFactory {

	/**
	 * The DTO's money block is dereferenced without a check, so it must be non-null. Header
	 * discount, net value, total, remaining, total paid and paid cash all come from it.
	 */
	public static <T extends AbsPOSSales> void updatePOSDataFromDTO(T ent, DTOAbsPOSSalesDoc dtoNamaDoc) {
		ent.setId(ServerStringUtils.strToUUID(dtoNamaDoc.getId()));
		ent.setCode(dtoNamaDoc.getInvCode());
		ent.setCustomer(POSMasterFile.findPOSRef(POSCustomer.class, dtoNamaDoc.getCustomer()));
		ent.setSalesMan(POSMasterFile.findPOSRef(POSEmployee.class, dtoNamaDoc.getSalesMan()));
		ent.setDiscountPercent(dtoNamaDoc.getMoney().getHeaderDiscount().getPercentage());
		ent.setDiscountValue(dtoNamaDoc.getMoney().getHeaderDiscount().getValue());
		ent.setWarehouse(POSMasterFile.findPOSRef(POSWarehouse.class, dtoNamaDoc.getWarehouse()));
		ent.setLocation(POSMasterFile.findPOSRef(POSLocation.class, dtoNamaDoc.getLocator()));
		ent.setCurrency(POSMasterFile.findPOSRef(POSCurrency.class, dtoNamaDoc.getMoney().getCurrency()));
		ent.setValueDate(dtoNamaDoc.getValueDate());
		ent.setDriver(POSMasterFile.findPOSRef(POSEmployee.class, dtoNamaDoc.getDriver()));
		// calcValueTime reads only the DTO, so its order relative to setValueDate does not matter.
		ent.setValueTime(calcValueTime(dtoNamaDoc));
		ent.setNetPrice(dtoNamaDoc.getMoney().getNetValue());
		ent.setPosInvoiceClassification(POSMasterFile
				.findPOSRef(POSInvoiceClassification.class, dtoNamaDoc.getInvoiceClassification()));
		ent.setTotalPrice(dtoNamaDoc.getMoney().getTotal());
		ent.setRemainingChange(dtoNamaDoc.getMoney().getRemaining());
		// An empty or missing shift id leaves the entity's shift id as it was instead of
		// converting it. The shift code below is copied in every case.
		if (ObjectChecker.isNotEmptyOrNull(dtoNamaDoc.getShiftId())) {
			ent.setShiftId(ServerStringUtils.strToUUID(dtoNamaDoc.getShiftId()));
		}
		ent.setShiftCode(dtoNamaDoc.getShiftCode());
		ent.setPriceClassifier1(
				POSMasterFile.findPOSRef(POSSalesPriceClassifier1.class,
						dtoNamaDoc.getPriceClassifier1()));
		ent.setPriceClassifier2(
				POSMasterFile.findPOSRef(POSSalesPriceClassifier2.class,
						dtoNamaDoc.getPriceClassifier2()));
		ent.setPriceClassifier3(
				POSMasterFile.findPOSRef(POSSalesPriceClassifier3.class,
						dtoNamaDoc.getPriceClassifier3()));
		ent.setPriceClassifier4(
				POSMasterFile.findPOSRef(POSSalesPriceClassifier4.class,
						dtoNamaDoc.getPriceClassifier4()));
		ent.setPriceClassifier5(
				POSMasterFile.findPOSRef(POSSalesPriceClassifier5.class,
						dtoNamaDoc.getPriceClassifier5()));
		ent.setTotalPaid(dtoNamaDoc.getMoney().getTotalPaid());
		ent.setDocCategory(POSMasterFile.findPOSRef(PosDocCategory.class, dtoNamaDoc.getDocCategory()));
		// The register is read without a null check, so the DTO must carry one.
		ent.setRegisterId(ServerStringUtils.strToUUID(dtoNamaDoc.getRegister().getId()));
		ent.setPaidCash(dtoNamaDoc.getMoney().getPaidCash());
		
	}

	// Combines the value date with the time of day taken from the last 8 characters of the POS creation time
	private static Date calcValueTime(DTOAbsPOSSalesDoc dtoNamaDoc) {
		var valueDate = dtoNamaDoc.getValueDate();
		// Only the trailing clock part of this text is used, so it may have a date or any other
		// prefix before it.
		var creationTime = ObjectChecker.toStringOrEmpty(dtoNamaDoc.getPosCreationTime()).trim();
		// A null value date is returned as null. A creation time shorter than eight characters
		// leaves the value date unchanged.
		if (valueDate != null && creationTime.length() >= 8) {
			try {
				// For example, a creation time ending in 14:35:20 parses to that time. One ending
				// in 12:30:45.123 yields 0:45.123, which fails to parse and falls back to the
				// plain value date.
				var time = LocalTime.parse(creationTime.substring(creationTime.length() - 8));
				// The calendar day is taken in the system default zone and the combined date-time
				// is converted back in that same zone. A value date at local midnight therefore
				// becomes that day at the parsed time.
				var date = LocalDate.ofInstant(Instant.ofEpochMilli(valueDate.getTime()), ZoneId.systemDefault());
				return Date.from(date.atTime(time).atZone(ZoneId.systemDefault()).toInstant());
			} catch (DateTimeParseException dt) {
				return valueDate;
			}
		}
		return valueDate;
	}
}
