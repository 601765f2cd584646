/*
 * Tests report definitions, form printing and the cash drawer against the running program.
 * BeforeAll caches the report definitions and draws one sales screen, which every test shares.
 * newInvoiceWithLine puts two of I003 at 2.5 on a fresh invoice, and pay settles it in cash with
 * printing after payment requested. Printing runs on its own thread, so print counts and prep-form
 * dates are polled. Exported PDFs are decoded from Base64 and read with PDFBox; filled JasperPrint
 * pages are read element by element. The drawer test replaces CashDrawerUtil's cached PrintService
 * with a proxy that keeps the bytes of each print job.
 */
package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintService;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.common.layout.metadata.FieldType;
import com.alrito.common.layout.metadata.ReportMetadata;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.valueobjects.POSQuantity;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Report definitions with their compiled files from the ERP stand-in, the invoice form printed
 * after payment, a report with a question, and the cash drawer's bytes.
 */
class ReportsPrintingAndDrawerTest {

	/**
	 * Register of the open shift, passed to exports, fills and payments.
	 */
	private static POSRegistery register;
	/**
	 * The sales screen shared by all tests; each new invoice starts through addNewDocument.
	 */
	private static AbsPosSalesScreen screen;

	@BeforeAll
	static void start() throws Exception {
		POSTestEnvironment.start();
		register = POSTestEnvironment.logInAndOpenShift();
		// what the login screen does after a login
		POSDataReaderUtil.cacheReportDefinitions();
		screen = POSTestEnvironment.drawSalesScreen();
	}

	/** Sells two of item I003 at 2.5 on the screen's invoice and pays it in cash, as the payment dialog's OK does. */
	private static POSSalesInvoice sellAndPay() throws Exception {
		return pay(newInvoiceWithLine(), false);
	}

	private static POSSalesInvoice newInvoiceWithLine() throws Exception {
		return onFx(() -> {
			// A fresh document each time, so lines never pile onto an earlier invoice.
			screen.addNewDocument();
			POSSalesInvoice d = (POSSalesInvoice) screen.getSalesDoc();
			AbsPOSSalesLine line = d.createBasicLine();
			POSItem item = POSPersister.findByCode(POSItem.class, "I003");
			line.setItem(item);
			line.setItemCode(item.getCode());
			line.setItemName(item.nameByLanguage());
			POSQuantity qty = new POSQuantity();
			qty.setUom(POSPersister.findByCode(POSUnit.class, "PCS"));
			qty.setValue(new BigDecimal(2));
			line.setQty(qty);
			// 2 × 2.5 gives the 5.00 net the form test expects.
			line.setUnitPrice(new BigDecimal("2.5"));
			((List<AbsPOSSalesLine>) (List<?>) d.fetchDetails()).add(line);
			screen.getSalesTable().getItems().add(line);
			d.updateLineAndTotalMoney(null, true);
			return d;
		});
	}

	private static POSSalesInvoice pay(POSSalesInvoice doc, boolean delayed) throws Exception {
		PayRequest request = new PayRequest();
		request.setDelayPayment(delayed);
		request.setSalesDoc(doc);
		request.setScreen(screen);
		request.setValue(doc.calcDocumentNet());
		request.setDocType(POSDocumentType.Invoice);
		request.setRegister(register);
		request.setCreditNotesInfo(new ArrayList<>());
		request.setCouponsInfo(new ArrayList<>());
		// Printing after payment is what makes the print count rise.
		request.setShouldPrintAfterPayment(true);
		Map<POSPaymentMethod, List<PaymentInfo>> payments = new HashMap<>();
		payments.put(POSPersister.findByCode(POSPaymentMethod.class, "CASH"),
				new ArrayList<>(List.of(new PaymentInfo(doc.calcDocumentNet(), null))));
		request.setDefaultCashAmount(doc.calcDocumentNet());
		request.setPayments(payments);
		// process runs on the JavaFX thread; the document returned is the same object, not
		// reloaded.
		assertTrue(onFx(() -> MultiplePaymentDialog.process(request, null)).isSucceeded());
		return doc;
	}

	/** printForm prints on its own thread and counts the print on the invoice. */
	private static int printCountAfterAWhile(POSSalesInvoice doc, int expected) throws InterruptedException {
		// Up to 60 polls 250 ms apart (15 s), stopping once the count equals expected. The last
		// count read is returned, so a mismatch shows the real number.
		int count = 0;
		for (int i = 0; i < 60 && count != expected; i++) {
			Thread.sleep(250);
			count = POSPersister.findByID(POSSalesInvoice.class, doc.getId()).getPrintCount();
		}
		return count;
	}

	@Test
	void paidInvoicePrintsItsFormShowingLinesAndTotalsAndCtrlDStopsPrinting() throws Exception {
		POSSalesInvoice paid = sellAndPay();
		assertEquals(1, printCountAfterAWhile(paid, 1));
		POSReportDefinition form = POSPersister.findByCode(POSReportDefinition.class, "SALESINV");
		// The export returns Base64 strings; the first is the PDF.
		List<String> pdf = POSReportDefinition.exportReportTo(register, "pdf", false, paid, form);
		String text;
		try (PDDocument document = Loader.loadPDF(Base64.getDecoder().decode(pdf.getFirst()))) {
			text = new PDFTextStripper().getText(document);
		}
		assertTrue(text.contains(paid.getCode()), text);
		assertTrue(text.contains("I003"), text);
		assertTrue(text.contains("Net: 5.00"), text);
		// the cashier's Arabic name shows too (DejaVu, the forms' default font, has Arabic letters)
		assertTrue(Normalizer.normalize(text, Normalizer.Form.NFKC)
				.contains(POSSettingsInfo.fetchConfiguration().getCurrentUser().getName1()), text);

		// Ctrl+D (POSSlideMenu's DisablePrinting) turns printing off: the next paid invoice is not printed
		POSResourcesUtil.disablePrinting = true;
		// Printing is turned back on in finally so other tests still print.
		try {
			POSSalesInvoice notPrinted = sellAndPay();
			// printForm returns at once, before starting its print thread
			assertEquals(0, POSPersister.findByID(POSSalesInvoice.class, notPrinted.getId()).getPrintCount());
		} finally {
			// Restores the static flag for other tests.
			POSResourcesUtil.disablePrinting = false;
		}
	}

	@Test
	void reprintPrepFormWithPaymentAndCreditNoteFormPrint() throws Exception {
		// the register prints the preparation form with payment: the paid lines get their print date
		POSRegistery current = POSResourcesUtil.fetchMainRegister();
		// "Yes" turns the prep form on with payment; it is reset to null in finally.
		current.setPrintPrepFormWithPayment("Yes");
		POSSalesInvoice paid;
		try {
			paid = sellAndPay();
			assertEquals(1, printCountAfterAWhile(paid, 1));
		} finally {
			current.setPrintPrepFormWithPayment(null);
		}
		// Polls up to 10 s for the first line's prep-form print date.
		for (int i = 0; i < 40 && POSPersister.findByID(POSSalesInvoice.class, paid.getId()).getDetails().getFirst().getPrepFormPrintDate() == null; i++)
			Thread.sleep(250);
		assertNotNull(POSPersister.findByID(POSSalesInvoice.class, paid.getId()).getDetails().getFirst().getPrepFormPrintDate());
		// Alt+P (toolbar reprint) on the saved invoice prints its form again
		POSSalesInvoice saved = POSPersister.findByID(POSSalesInvoice.class, paid.getId());
		onFx(() -> {
			// The toolbar reprint on the saved invoice, run on the JavaFX thread.
			com.alrito.pos.application.toolbar.NamaToolBar.reprintDocumentAction(screen, saved);
			return null;
		});
		// One print from payment plus one reprint.
		assertEquals(2, printCountAfterAWhile(saved, 2));

		// a credit note prints through its own form
		POSCreditNote note = new POSCreditNote();
		note.setCode("CN-" + UUID.randomUUID().toString().substring(0, 8));
		// Amount and remaining are both 7.25, the value looked for in the exported form.
		note.setAmount(new BigDecimal("7.25"));
		note.setRemaining(new BigDecimal("7.25"));
		POSPersister.saveOrUpdate(note);
		// Printed through the credit note's own form, with a no-op callback.
		POSReportDefinition.printForm(current, note, c -> {
		});
		// the print thread counts the print after the form went to the printer
		for (int i = 0; i < 60 && POSPersister.findByID(POSCreditNote.class, note.getId()).getPrintCount() == 0; i++)
			Thread.sleep(250);
		assertEquals(1, POSPersister.findByID(POSCreditNote.class, note.getId()).getPrintCount());
		List<String> pdf = POSReportDefinition.exportReportTo(current, "pdf", false, note,
				POSPersister.findByCode(POSReportDefinition.class, "CREDITNOTE"));
		try (PDDocument document = Loader.loadPDF(Base64.getDecoder().decode(pdf.getFirst()))) {
			String text = new PDFTextStripper().getText(document);
			// The exported credit note shows its code and amount.
			assertTrue(text.contains(note.getCode()) && text.contains("7.25"), text);
		}
	}

	@Test
	void reportAsksItsQuestionAndFillsForTheDateGiven() throws Exception {
		POSSalesInvoice paid = sellAndPay();
		POSReportDefinition report = POSPersister.findByCode(POSReportDefinition.class, "SALESBYDATE");
		ReportMetadata metadata = report.fetchMetadata();
		// One question, a date, which the next lines answer.
		assertEquals(1, metadata.getQuestionFields().size());
		assertEquals(FieldType.Date, metadata.getQuestionFields().getFirst().getFieldType());
		// what the reports screen puts for the date picker's value, then runs
		HashMap<String, Object> parameters = new HashMap<>();
		// Today truncated to midnight, given as salesDate; the invoice paid above falls on that
		// date.
		report.addParameter(parameters, DateUtils.truncate(new Date(), java.util.Calendar.DATE), "salesDate", metadata);
		JasperPrint print = report.fillReport(register, parameters, metadata);
		StringBuilder text = new StringBuilder();
		// Only the first page's text elements are read, each on its own line.
		for (JRPrintElement element : print.getPages().getFirst().getElements())
			if (element instanceof JRPrintText printText)
				text.append(printText.getFullText()).append('\n');
		assertTrue(text.toString().contains(paid.getCode()), text.toString());
	}

	@Test
	void prepFormPrintsWithHoldAndWithDelayedPaymentAsTheRegisterSays() throws Exception {
		POSRegistery current = POSResourcesUtil.fetchMainRegister();
		// Both flags are reset to null in finally.
		current.setPrintPrepFormWithHold("Yes");
		current.setPrintPrepFormWithDelayPay("Yes");
		try {
			// The held invoice is built and then held with F6's action.
			POSSalesInvoice held = newInvoiceWithLine();
			onFx(() -> {
				screen.holdInvoice();
				return null;
			});
			// The delayed invoice is saved unpaid through pay with delay set.
			POSSalesInvoice delayed = pay(newInvoiceWithLine(), true);
			// the prep form's print thread dates the printed lines
			for (int i = 0; i < 60 && (held.getDetails().getFirst().getPrepFormPrintDate() == null
					|| delayed.getDetails().getFirst().getPrepFormPrintDate() == null); i++)
				Thread.sleep(250);
			// Printing the prep form leaves the invoice held.
			assertTrue(POSPersister.findByID(POSSalesInvoice.class, held.getId()).getHold());
			// The dates are read from the in-memory documents that the loop polled.
			assertNotNull(held.getDetails().getFirst().getPrepFormPrintDate());
			assertNotNull(delayed.getDetails().getFirst().getPrepFormPrintDate());
		} finally {
			current.setPrintPrepFormWithHold(null);
			current.setPrintPrepFormWithDelayPay(null);
		}
	}

	@Test
	void drawerGetsTheRegisterCommandBytesAsWritten() throws Exception {
		List<byte[]> sent = new ArrayList<>();
		// The proxy returns "TEST-DRAWER" for its name, hands out a job proxy whose print keeps
		// the document's bytes, compares by identity, and returns null for every other method.
		PrintService drawer = (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PrintService.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getName" -> "TEST-DRAWER";
				case "createPrintJob" -> Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DocPrintJob.class },
						(job, m, a) -> {
							if (m.getName().equals("print"))
								sent.add((byte[]) ((Doc) a[0]).getPrintData());
							return null;
						});
				case "equals" -> proxy == args[0];
				case "hashCode" -> 1;
				default -> null;
				});
		// The cached service is set by reflection, so no real printer is looked up; it is cleared
		// in finally.
		Field cached = CashDrawerUtil.class.getDeclaredField("pservice");
		cached.setAccessible(true);
		// the register's printer, as CashDrawerUtil keeps it once looked up
		cached.set(null, drawer);
		POSRegistery current = POSResourcesUtil.fetchMainRegister();
		current.setPrinterName("TEST-DRAWER");
		// A comma-separated list of decimal bytes; 221 is above the signed byte range and comes
		// out as (byte) 0xDD.
		current.setOpenDrawerCmd("27,112,48,55,221");
		PrintStream out = System.out;
		try {
			// Output printed by openDrawer is sent to a discarded stream and restored in finally.
			System.setOut(new PrintStream(new ByteArrayOutputStream()));
			CashDrawerUtil.openDrawer();
		} finally {
			System.setOut(out);
			current.setPrinterName(null);
			current.setOpenDrawerCmd(null);
			cached.set(null, null);
		}
		// Fails with a plain null when nothing was printed, before getFirst would throw.
		assertNotNull(sent.isEmpty() ? null : sent.getFirst());
		// The five decimals arrive as the five bytes written, in order.
		assertArrayEquals(new byte[] { 0x1B, 0x70, 0x30, 0x37, (byte) 0xDD }, sent.getFirst());
	}
}
