/*
 * Writes the Java source of a POSClassFields class that maps entity type names to lists of field
 * names. main sets a flag on POSResourcesUtil, then emits the class header and two lookup methods
 * that fill their maps lazily. genFields and genReferenceFields then append one put statement per
 * entity into the generated initFields and initReferenceFields bodies. Field names come from
 * reflection over each instance's class chain, while reference IDs come from the entity's own
 * fetchReferenceFieldsIDs. The result replaces the file at a fixed path under
 * ProjectPathUtil.POS_GUI_ROOT.
 */
package com.alrito.pos.application;

import com.alrito.common.utils.ProjectPathUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSGenReference;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSVendor;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosCancelReservation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class POSClassFieldsGenerator {
	public static void main(String[] args) throws IOException {
		// Set first so the flag is already in effect while the entity instances below are
		// constructed.
		POSResourcesUtil.generatingDataModel = true;
		StringBuilder builder = new StringBuilder();
		// In the emitted class, fetchFieldsFor calls initFields only while FIELDS is empty, so the
		// init methods are the only writers to the maps. This text block stops inside initFields
		// and leaves its body open for genFields.
		builder.append("""
				package com.alrito.namapos.postactions;

				import java.util.*;

				public class POSClassFields
				{
					private static final Map<String, List<String>> FIELDS = new HashMap<>();
					private static final Map<String, List<String>> REFERENCEFIELDS = new HashMap<>();

					public static List<String> fetchFieldsFor(String entityType)
					{
						if(FIELDS.isEmpty())
							initFields();
						return FIELDS.get(entityType);
					}
					public static List<String> fetchReferenceFieldsFor(String entityType)
					{
						if(REFERENCEFIELDS.isEmpty())
							initReferenceFields();
						return REFERENCEFIELDS.get(entityType);
					}

					private static void initFields()
					{
				""");
		genFields(builder);
		// Closes the generated initFields; the next text block opens initReferenceFields with
		// matching indentation.
		builder.append("	}\n");
		builder.append("""
					private static void initReferenceFields()
					{
				""");
		genReferenceFields(builder);
		// Closes initReferenceFields and then the generated class.
		builder.append("""
					}
				}""");
		// TRUNCATE_EXISTING with CREATE replaces earlier output completely; without truncation, a
		// shorter new source would leave stale text at the end of the file.
		Files.write(new File(ProjectPathUtil.POS_GUI_ROOT, "src/main/java/com/alrito/namapos/postactions/POSClassFields.java").toPath(),
				builder.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
	}

	/**
	 * The entities listed here decide which keys FIELDS gets. For a type not listed, the generated
	 * fetchFieldsFor returns null, because HashMap.get finds no entry.
	 */
	private static void genFields(StringBuilder builder) {
		genFieldsFor(new POSPaymentToRegistery(), builder);
		genFieldsFor(new POSReceiptFromRegistery(), builder);
		genFieldsFor(new POSOrderReservation(), builder);
		genFieldsFor(new POSSalesReplacement(), builder);
		genFieldsFor(new POSSalesReturn(), builder);
		genFieldsFor(new POSStockReceipt(), builder);
		genFieldsFor(new POSStockTakingDetailsDoc(), builder);
		genFieldsFor(new POSStockTransferReq(), builder);
		genFieldsFor(new PosCancelReservation(), builder);
		genFieldsFor(new POSSalesInvoice(), builder);
		genFieldsFor(new POSShortfallsDoc(), builder);
		genFieldsFor(new POSScrapDoc(), builder);
		genFieldsFor(new POSShiftOpen(), builder);
		genFieldsFor(new POSShiftClose(), builder);
		genFieldsFor(new POSCustomer(), builder);
		genFieldsFor(new POSItem(), builder);
		genFieldsFor(new POSEmployee(), builder);
		genFieldsFor(new POSGenReference(), builder);
		genFieldsFor(new POSInvoiceClassification(), builder);
		genFieldsFor(new POSPaymentMethod(), builder);
		genFieldsFor(new POSCurrency(), builder);
		genFieldsFor(new POSWarehouse(), builder);
		genFieldsFor(new POSRegistery(), builder);
		genFieldsFor(new POSVendor(), builder);
		genFieldsFor(new POSReturnReason(), builder);
		genFieldsFor(new POSCreditNote(), builder);

	}

	/**
	 * Emits one FIELDS.put line keyed by calcNamaEntityType(). The names are sorted because
	 * getDeclaredFields has no guaranteed order; sorting keeps the output identical between runs.
	 * For example, fields b and a become Arrays.asList("a","b").
	 */
	private static void genFieldsFor(POSMasterFile o, StringBuilder builder) {
		List<String> fieldList = new ArrayList<>();
		collectClassFields(o.getClass(), fieldList);
		fieldList.sort(Comparator.naturalOrder());
		builder.append("		FIELDS.put(\"" + o.calcNamaEntityType() + "\", Arrays.asList("
				+ fieldList.stream().map(t -> "\"" + t + "\"").collect(Collectors.joining(",")) + "));\n");
	}

	/**
	 * Recursively appends the declared field names of c and of each superclass, static and private
	 * ones included. A name declared in both a subclass and a superclass therefore appears twice.
	 */
	private static void collectClassFields(Class c, List<String> fields) {
		Field[] declaredFields = c.getDeclaredFields();
		fields.addAll(Arrays.stream(declaredFields).map(f -> f.getName()).collect(Collectors.toList()));
		// Stops at Object, or when there is no superclass (interfaces, primitives), so Object
		// itself is never reflected on.
		if (c.getSuperclass() == null || c.getSuperclass() == Object.class)
			return;
		collectClassFields(c.getSuperclass(), fields);
	}

	/**
	 * Only twelve of the entities covered by genFields get a REFERENCEFIELDS entry. For the
	 * others, the generated fetchReferenceFieldsFor returns null.
	 */
	private static void genReferenceFields(StringBuilder builder) {
		genReferenceFields(new POSPaymentToRegistery(), builder);
		genReferenceFields(new POSReceiptFromRegistery(), builder);
		genReferenceFields(new POSOrderReservation(), builder);
		genReferenceFields(new POSSalesReplacement(), builder);
		genReferenceFields(new POSSalesReturn(), builder);
		genReferenceFields(new POSStockReceipt(), builder);
		genReferenceFields(new POSStockTakingDetailsDoc(), builder);
		genReferenceFields(new POSStockTransferReq(), builder);
		genReferenceFields(new PosCancelReservation(), builder);
		genReferenceFields(new POSSalesInvoice(), builder);
		genReferenceFields(new POSShiftOpen(), builder);
		genReferenceFields(new POSShiftClose(), builder);
	}

	/**
	 * The list from fetchReferenceFieldsIDs is sorted in place, so it must be mutable; an
	 * unmodifiable list would throw UnsupportedOperationException here.
	 */
	private static void genReferenceFields(POSMasterFile o, StringBuilder builder) {
		List<String> fieldList = o.fetchReferenceFieldsIDs();
		fieldList.sort(Comparator.naturalOrder());
		builder.append("		REFERENCEFIELDS.put(\"" + o.calcNamaEntityType() + "\", Arrays.asList("
				+ fieldList.stream().map(t -> "\"" + t + "\"").collect(Collectors.joining(",")) + "));\n");
	}

}
