/*
 * Builds document codes for a register: a prefix assembled from settings, coding parameters, the
 * register code and an optional date part, followed by a left-padded running number. The number is
 * one more than the largest of three values: the coding parameter's start minus one, the highest
 * matching code stored locally through POSPersister, and a value cached from the server in
 * lastNumInServerMap. fillLastDocsCodesInServerMap fills that cache by sending the same prefixes
 * through POSWSClient. Codes generated before the cache is filled therefore depend on local data
 * only. calcDraftCode separately derives numbered "@draft" variants of an existing code.
 */
package com.alrito.pos.application;

import static com.alrito.common.constants.POSDocsCodePrefix.*;
import static com.alrito.common.utilities.NaMaMath.max;
import static com.alrito.common.utilities.ObjectChecker.*;
import static com.alrito.common.utils.ServerStringUtils.toUUIDStr;
import static com.alrito.pos.application.POSDocumentType.*;
import static com.alrito.specialserialization.ObjectCreatorUtil.creator;
import static java.lang.Integer.parseInt;
import static java.util.Map.entry;

import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.namapos.contracts.common.DTOPOSDocCodePrefix;
import com.alrito.modules.namapos.contracts.common.DTOPosGenCodingParamsReq;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterDocsCodingParam;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.details.POSRegisteryCodingParam;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSInternalMessage;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSWSClient;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class POSCodeGenerator {
	
	/**
	 * Uses the main register from POSResourcesUtil.
	 */
	public static String generateInvoiceCode(POSDocumentType type) {
		return generateInvoiceCode(type, POSResourcesUtil.fetchMainRegister());
	}
	
	/**
	 * Pairs the document's type prefix constant with the entity class. That class names the table
	 * queried for existing codes and supplies the entity type used to look up coding parameters.
	 */
	private record CodedDocType(String typePrefix, Class<? extends POSMasterFile> klass) {}
	
	/**
	 * A document type missing from this map makes get return null, and constructDocCode then
	 * throws NullPointerException on docType.klass().
	 */
	private static final Map<POSDocumentType, CodedDocType> CODED_DOC_TYPES = Map.ofEntries(
			
			entry(Invoice, new CodedDocType(InvoicePrefix, POSSalesInvoice.class)),
			entry(POSOrderReservation, new CodedDocType(ReservationPrefix, POSOrderReservation.class)),
			entry(POSCancelReservation, new CodedDocType(CancelReservationPrefix, PosCancelReservation.class)),
			entry(Return, new CodedDocType(ReturnPrefix, POSSalesReturn.class)),
			entry(Replacement, new CodedDocType(ReplacementPrefix, POSSalesReplacement.class)),
			entry(CreditNote, new CodedDocType(CreditNotePrefix, POSCreditNote.class)),
			entry(Msg, new CodedDocType(InternalMsgPrefix, POSInternalMessage.class)),
			entry(StockTransferReq, new CodedDocType(StockTransferReqPrefix, POSStockTransferReq.class)),
			entry(ScrapDoc, new CodedDocType(ScrapDocPrefix, POSScrapDoc.class)),
			entry(ShortfallsDoc, new CodedDocType(ShortfallsDocPrefix, POSShortfallsDoc.class)),
			entry(Payment, new CodedDocType(PaymentPrefix, POSPaymentToRegistery.class)),
			entry(Receipt, new CodedDocType(ReceiptPrefix, POSReceiptFromRegistery.class)),
			entry(StockTakingDetails, new CodedDocType(StockTakingDetailsPrefix, POSStockTakingDetailsDoc.class)),
			entry(POSStockReceipt, new CodedDocType(StockReceiptPrefix, POSStockReceipt.class)));
	
	/**
	 * Shift codes carry no type prefix. Unlike the inventory type, this record is included in the
	 * prefixes sent to the server.
	 */
	private static final CodedDocType SHIFT_DOC_TYPE = new CodedDocType("", POSShiftOpen.class);

	/**
	 * Serves every type in CODED_DOC_TYPES, not only invoices.
	 */
	public static String generateInvoiceCode(POSDocumentType type, POSRegistery register) {
		return constructDocCode(CODED_DOC_TYPES.get(type), register);
	}
	
	/**
	 * Holds the last number issued by the server, keyed by lastNumInServerKey. It is a concurrent
	 * map because the background fetch thread writes entries while code generation reads them.
	 */
	private static Map<String, Integer> lastNumInServerMap = new ConcurrentHashMap<>();
	
	/**
	 * Returns immediately and skips an empty or null register. The daemon thread does not keep the
	 * JVM alive, and anything escaping it goes to POSResourcesUtil.uncaughtExceptionsHandler.
	 */
	public static void fillLastDocsCodesInServerMapInBackground(POSRegistery register) {
		if(isEmptyOrNull(register))
			return;
		Thread thread = new Thread(() -> fillLastDocsCodesInServerMap(register), "Docs-Coding-Params-Fetcher");
		thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Sends the register id, the general prefix, every type's full prefix, the suffix length and
	 * the login credentials. It caches each returned startFrom minus one. A failed result changes
	 * nothing; an exception is logged, and entries put before it remain.
	 */
	public static void fillLastDocsCodesInServerMap(POSRegistery register) {
		try {
			DTOPosGenCodingParamsReq req = new DTOPosGenCodingParamsReq();
			req.setRegisterId(toUUIDStr(register.getId()));
			req.setPrefix(POSGeneralSettings.codePrefix());
			List<DTOPOSDocCodePrefix> docCodePrefixes = buildDocCodePrefixes(register);
			req.setDocCodePrefixes(docCodePrefixes);
			req.setCodeSuffixLength(codeSuffixLength());
			SendRequest<DTOPosGenCodingParamsReq> request = new SendRequest<>(req);
			request.setLoginId(POSGeneralSettings.getLoginID());
			request.setPasswordHash(POSGeneralSettings.getLoginPassword());
			request.setApiKey(POSGeneralSettings.getAPIKey());
			ListResult<DTOPOSRegisterDocsCodingParam> response = POSWSClient.instance.genDocsCodingParams(request);
			if(response.getResult().isFailed())
				return;
			for (DTOPOSRegisterDocsCodingParam param : response.getList()) {
				// Pairs each returned parameter with the prefix sent for the same entity type, so
				// the cache key uses exactly that prefix. Parameters for entity types that were
				// not sent are dropped.
				DTOPOSDocCodePrefix sentPrefix = docCodePrefixes.stream()
						.filter(c -> areEqual(c.getEntityType(), param.getEntityType())).findFirst().orElse(null);
				// A startFrom of 101 is stored as 100, so the +1 in constructDocCode yields 101
				// when nothing higher exists.
				if(sentPrefix != null)
				    lastNumInServerMap.put(
				    	  lastNumInServerKey(register, param.getEntityType(), sentPrefix.getCodePrefix()), 
				    	  param.getStartFrom().intValue()-1
				    );
			}
		} 
		catch (Exception e) {
			POSLogger.error(e);
		}
	}
	
	/**
	 * Adds the shift type to the mapped types. Inventory is left out, so inventory codes never get
	 * a server-side number.
	 */
	private static List<DTOPOSDocCodePrefix> buildDocCodePrefixes(POSRegistery register) {
		List<CodedDocType> docTypes = new ArrayList<>(CODED_DOC_TYPES.values());
		docTypes.add(SHIFT_DOC_TYPE);
		List<DTOPOSDocCodePrefix> docCodePrefixes = new ArrayList<>();
		for (CodedDocType docType : docTypes) {
			String entityType = calcEntityType(docType.klass());
			docCodePrefixes.add(new DTOPOSDocCodePrefix(entityType, buildCodePrefix(docType, entityType, register)));
		}
		return docCodePrefixes;
	}
	
	/**
	 * Creates a throwaway instance only to ask it for its entity type name.
	 */
	private static String calcEntityType(Class<? extends POSMasterFile> klass) {
		return creator(klass).create().calcNamaEntityType();
	}
	
	/**
	 * Falls back to 8 digits when the configured length is empty or zero.
	 */
	private static int codeSuffixLength() {
		Integer codeSuffixLength = POSResourcesUtil.fetchPOSConfig().getPosCodeSuffixLength();
		return isEmptyOrZero(codeSuffixLength) ? 8 : codeSuffixLength;
	}

	private static String constructDocCode(CodedDocType docType, POSRegistery register) {
		String entityType = calcEntityType(docType.klass());
		POSRegisteryCodingParam codingParam = register.fetchPOSRegisteryCodingParam(entityType);
		String codePrefix = buildCodePrefix(docType, entityType, register);
		int codeSuffixLength = codeSuffixLength(); 
		// Only codes with the current prefix, no "draft" and exactly prefix plus suffix length
		// characters are matched. Because all matches have equal length, the string max also has
		// the largest digit suffix. Single quotes in the prefix are doubled for the SQL literal.
		List<String> codes = (List<String>) POSPersister.searchFor(
				"SELECT max(code) FROM " + docType.klass().getSimpleName() + " where code like '" + codePrefix.replace("'", "''")
						+ "%' and code not like '%draft%' and LENGTH(code)  = :length",
						POSPersister.params("length", codePrefix.length() + codeSuffixLength));
		int lastNum = 0;
		if (codingParam != null) {
			// A startFrom of 0 means no configured start. Otherwise 500 gives 499, so the first
			// code ends in 500.
			lastNum = codingParam.getStartFrom() == 0 ? 0 : codingParam.getStartFrom() - 1;
		}
		if (isNotEmptyOrNull(codes) && isNotEmptyOrNull(codes.getFirst())) {
			String code = codes.getFirst();
			// parseInt throws NumberFormatException if the stored code's suffix is not numeric.
			lastNum = max(parseInt( code.substring(code.length() - codeSuffixLength) ), lastNum);
		}
		// Example with prefix "S1" and length 8: a local max of 41 and a cached 50 give 51,
		// left-padded to 8 characters. A missing cache entry counts as 0.
		return codePrefix + ServerStringUtils.leftPad(max(lastNum, toZeroIfNull(lastNumInServerMap.get( lastNumInServerKey(register, entityType, codePrefix))))+1, codeSuffixLength);
	}
	
	/**
	 * The prefix can include today's date part, so a cached entry applies only while the prefix
	 * text stays unchanged.
	 */
	private static String lastNumInServerKey(POSRegistery register, String entityType, String codePrefix) {
		return register.getId().toString() + "-" + entityType + "-" + codePrefix;
	}
	
	/**
	 * Assembles [general or register prefix][type prefix][register code][date]. For example,
	 * general prefix "P", type prefix "S" and register code "R1" with no date format give "PSR1".
	 */
	private static String buildCodePrefix(CodedDocType docType, String entityType, POSRegistery register) {
		StringBuilder builder = new StringBuilder(docType.typePrefix());
		POSRegisteryCodingParam codingParam = register.fetchPOSRegisteryCodingParam(entityType);
		String codePrefix = POSGeneralSettings.codePrefix();
		// Clears only the type prefix; the general prefix is inserted in front later.
		if ( codingParam != null && isTrue(codingParam.getDoNotUseDefaultPrefix()))
			builder.setLength(0);
		if ( codingParam == null || isFalseOrNull(codingParam.getDoNotUseRegisterCode()) )
			builder.append(register.getCode());
		// A non-empty prefix from the coding parameter takes precedence over the general setting.
		if(codingParam != null)
			codePrefix = getFirstNotEmptyObj(codingParam.getPerfix(), codePrefix);
		if (isNotEmptyOrNull(codePrefix))
			builder.insert(0, codePrefix);
		DTOPOSConfiguration config = POSResourcesUtil.fetchPOSConfig();
		// The date format is taken from the coding parameter first, then the register, then the
		// POS configuration. An empty string counts as set here and then suppresses the date part
		// at the check below.
		String codeDatePartFormat = getFirstNotNullObj(register.getCodeDatePartFormat(), config.getPosCodeDatePartFormat());
		if(codingParam != null)
			codeDatePartFormat = getFirstNotNullObj(codingParam.getCodeDatePartFormat(), codeDatePartFormat);
		// Inventory and shift codes never get a date part, whatever format is configured.
		if(isNotEmptyOrNull(codeDatePartFormat) && NOTisAnyEqualToFirst(docType.klass(), POSInventory.class, POSShiftOpen.class)) {
			SimpleDateFormat format = new SimpleDateFormat(codeDatePartFormat);
			// Formats local midnight of today in the system zone, so time fields in the pattern
			// print as zero.
			String date = format.format(Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()));
			builder.append(date);
		}
		return builder.toString();
	}

	public static String generateShiftCode() {
		return generateShiftCode(POSResourcesUtil.fetchMainRegister());
	}
	
	public static String generateShiftCode(POSRegistery register) {
		return constructDocCode(SHIFT_DOC_TYPE, register);
	}
	
	public static String generateInventoryCode() {
		return generateInventoryCode(POSResourcesUtil.fetchMainRegister());
	}
	
	public static String generateInventoryCode(POSRegistery register) {
		// Built on each call with an empty type prefix, since inventory is not in CODED_DOC_TYPES.
		return constructDocCode(new CodedDocType("", POSInventory.class), register);
	}
	
	public static String calcDraftCode(Class<? extends AbsPOSSales> klass, String docCode) {
		String draftCode = docCode;
		if (!draftCode.contains("@draft"))
			draftCode = docCode + "@draft";
		List<String> codes = (List<String>) POSPersister
				.searchFor("SELECT code FROM " + klass.getSimpleName() + " where code like '" + draftCode.replace("'", "''") + "%' order by LENGTH(code) desc, code desc");
		int lastNum = 1;
		if (isNotEmptyOrNull(codes) && isNotEmptyOrNull(codes.get(0))) {
			String code = codes.get(0);
			// Parses the text after "@draft" as the current highest number; non-digit text there
			// throws NumberFormatException.
			if(areNotEqual(draftCode, code)) {
				lastNum = Integer.parseInt(code.substring(draftCode.length()));
				lastNum++;
			}
		}
		// A code that already ends in a number after "@draft" is returned unchanged.
		if (draftCode.endsWith("@draft"))
			draftCode = draftCode + lastNum;
		return draftCode;
	}
}
