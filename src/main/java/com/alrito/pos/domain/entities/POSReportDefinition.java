/*
 * Stores printable report definitions for POS documents and shows, prints or exports them.
 * updateData copies a definition from its DTO. It downloads the compiled Arabic and English report
 * files, subreports, resources and metadata from the core and reporting services into blobs and
 * XML columns. printForm and exportReportTo pick matching definitions from the cached
 * POSResourcesUtil.reportDefintions by entity type, flags, document category, invoice
 * classification and stored form criteria, then build the parameter map in
 * prepareSystemParameters. viewPrintDialog and exportReportTo add subreport and resource
 * parameters filtered by the metadata and fill the report through fillReport, either locally or on
 * the reporting service. The result is then shown in a viewer, sent to a printer, or rendered as
 * PDF or PNG. Printing runs on daemon threads, signals completion through a Callback, and may
 * raise the document's printCount.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.HasIDUtil;
import com.alrito.common.NaMaDTO;
import com.alrito.common.constants.AttachmentType;
import com.alrito.common.constants.Language;
import com.alrito.common.constants.OutputFormat;
import com.alrito.common.criteria.DTOCriteria;
import com.alrito.common.criteria.DTOCriteriaEvaluator;
import com.alrito.common.criteria.DTOFilledQuestionField;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.flatobjects.FieldTypesUtils;
import com.alrito.common.layout.list.QuestionField;
import com.alrito.common.layout.metadata.FieldType;
import com.alrito.common.layout.metadata.ReportMetadata;
import com.alrito.common.layout.metadata.ReportMetadataContainer;
import com.alrito.common.layout.metadata.ReportQuestionFieldMetadata;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.LoggingConfigurator;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.common.utils.NaMaLayersConnector;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.common.utils.translation.TranslationUtil;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.contracts.common.dtos.requests.ByIdRequest;
import com.alrito.contracts.common.dtos.requests.ReadAttachmentRequest;
import com.alrito.contracts.common.dtos.requests.ReportWithSubRepReq;
import com.alrito.contracts.common.dtos.requests.RunReportRequest;
import com.alrito.contracts.common.dtos.results.DTORunReportResultWithData;
import com.alrito.contracts.common.dtos.results.ReadAttachmentResult;
import com.alrito.contracts.common.services.CoreWS;
import com.alrito.contracts.common.services.ReportingWS;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.basic.contracts.details.DTOReportRelatedForms;
import com.alrito.modules.basic.contracts.details.DTOReportResource;
import com.alrito.modules.basic.contracts.details.DTOSubReport;
import com.alrito.modules.basic.contracts.entities.DTOReportDefinition;
import com.alrito.modules.basic.enums.ReportType;
import com.alrito.pos.application.IPOSHasDims;
import com.alrito.pos.application.POSField;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.IPOSWritableFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSReportDefinitionLine;
import com.alrito.pos.domain.details.POSReportResource;
import com.alrito.pos.domain.details.POSSubReport;
import com.alrito.pos.domain.reporting.POSJasperReportRunner;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.TableCellCreatorUtil;
import com.alrito.specialserialization.ObjectCreatorUtil;
import com.alrito.specialserialization.ReflectionUtils;
import com.alrito.specialserialization.SimpleXMLMarshaller;

import jakarta.activation.DataHandler;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Transient;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleGraphics2DExporterOutput;
import net.sf.jasperreports.export.SimpleGraphics2DReportConfiguration;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.swing.JRViewerToolbar;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;
import org.hibernate.HibernateException;
import org.hibernate.LobHelper;
import org.hibernate.Session;

/**
 * 
 * define all reports that can be printed for forms like customer paper, supplier paper, ...etc
 * the compiled report files are downloaded from core and stored in the pos server db
 * 
 */

@Entity
public class POSReportDefinition extends POSMasterFile implements POSHasUpdateDataWithSession<DTOReportDefinition>, IPOSHasDims{

	/**
	 * Compared with the document's calcNamaEntityType() in fetchReport and used as the formEntity
	 * filter in printFullForm, so it must hold the same entity type string.
	 */
	private String formEntity;
	/**
	 * May hold one printer name or a comma-separated list; getPrintService takes the first
	 * installed printer matching an entry, and an empty value means the default printer.
	 */
	private String printerName; 

	/**
	 * Compiled report files downloaded from the core service; fillReport and the subreport loaders
	 * pick the Arabic or English one by the current language.
	 */
	private Blob englishVersion;
	private Blob arabicVersion; 
	
	/**
	 * usedInFullInvoice, posOrderPreparationForm and usedInCaptainOrder are read through getters
	 * that turn null into false, so a row stored with null behaves as false in fetchReport's
	 * equality checks.
	 */
	private Boolean usedInFullInvoice;
	/**
	 * When true, fillReport runs the report on the reporting service instead of filling the
	 * locally stored compiled file.
	 */
	private Boolean runOnPosServerDB;
	private Boolean posOrderPreparationForm;
	private Boolean usedInCaptainOrder;
	
	/**
	 * Matched in fetchReportsForUSer against the current user's id, group id and security profile
	 * id; null makes the definition available to every user.
	 */
	private UUID userId;
	/**
	 * Optional filters: when null, fetchReport accepts a document of any category or
	 * classification; when set, the document must carry one with the same id.
	 */
	private UUID formDocCategoryId;
	private UUID formInvoiceClassificationId;
	/**
	 * Kept as text and used in "order by repOrder", so ordering is by string and "10" comes before
	 * "9".
	 */
	private String repOrder;
	
	/**
	 * Rebuilt wholesale by copyRelatedReports; orphanRemoval deletes rows dropped from the list,
	 * and lineNumber keeps the list order.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true, mappedBy = "mainReport")
	@OrderColumn(name = "lineNumber")
	private List<POSReportDefinitionLine> relatedForms;
	@OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true, mappedBy = "mainReport")
	@OrderColumn(name = "lineNumber")
	private List<POSSubReport> subreports;
	/**
	 * Holds a ReportType name; fetchReport only picks definitions whose type is
	 * ReportType.UserForm.
	 */
	private String reportType;
	
	/**
	 * ReportMetadata serialized with SimpleXMLMarshaller; fetchMetadata parses it again on each
	 * call.
	 */
	@Lob
	private String metadataXML;
	
	/**
	 * Serialized DTOCriteria, or null when the core form has no expressions, in which case the
	 * form matches every document.
	 */
	@Lob
	private String formCriteriaXML;
	
	/**
	 * Parsed form of formCriteriaXML, filled lazily by fetchFormCriteria; it is not persisted and
	 * setFormCriteriaXML clears it, so changed criteria are never read from a stale parse.
	 */
	@Transient
	private DTOCriteria cachedFormCriteria;
	
	/**
	 * Extra files handed to the report as input streams under their resource ids; see
	 * addResources.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true, mappedBy = "mainReport")
	@OrderColumn(name = "lineNumber")
	private List<POSReportResource> resources;

	@Override
	public void initializeLists() {
		getRelatedForms().size();
		getSubreports().size();
		getResources().size();
	}
	
	/**
	 * Copies only the base master-file data; repFromReference uses this overload, so definitions
	 * created there get no compiled files, subreports or metadata until the session overload runs
	 * for them.
	 */
	public <T extends MasterFileDTO> void updateData(DTOReportDefinition object) {
		super.updateData(object);
	}
	
	@Override
	public void afterCommitSuccessfully() {
		POSDataReaderUtil.cacheReportDefinitions();
	}
	
	@Override
	public void updateData(DTOReportDefinition object, Session session) {
		super.updateData(object);
		CoreWS coreWS = ServiceUtility.getServiceClient(CoreWS.class);
		DTOReportDefinition dto = object;
		copyBasicData(object, session, coreWS);
		copyRelatedReports(dto);
		copySubReports(session, dto, coreWS);
		// Resources are replaced, not merged; orphanRemoval deletes the previous rows when the
		// entity is flushed.
		getResources().clear();
		getResources().addAll(CollectionsUtility.convert(object.getResources(), x -> {
			DTOReportResource r = x;
			POSReportResource res = new POSReportResource();
			res.setMainReport(this);
			res.getId();
			res.setReportFileName(r.getReportFileName());
			res.setResourceId(r.getResourceId());
			res.setReportContent(r.getReportContent());
			// The attachment is downloaded only when the DTO carries a file id; otherwise the new
			// resource keeps no file.
			if(ObjectChecker.isNotEmptyOrNull(x.getResourceFile().getAttachmentInfo().getFileId())){
				ReadAttachmentRequest attachmentRequest = new ReadAttachmentRequest();
				attachmentRequest.setOwnerEntityType("ReportDefinition");
				attachmentRequest.setFileId(x.getResourceFile().getAttachmentInfo().getFileId());
				attachmentRequest.setAttachmentType(AttachmentType.ORIGINAL);
				
				CoreWS corews = ServiceUtility.getServiceClient(CoreWS.class);
				ReadAttachmentResult readAttachmentResp = corews.readAttachment(attachmentRequest);
				// The length comes from the DTO's own resource file, not from the download result,
				// and is cast from long to int.
				res.setResourceFile(createBlobFromDataHanler(readAttachmentResp.getData(), (int) x.getResourceFile().getDataLength(), session));
			}
			return res;
		}));
		// The reporting service of the "basic" module returns the metadata for this definition's
		// id; it is stored as XML and parsed again by fetchMetadata.
		ReportingWS webService = ServiceUtility.getUtilityServiceClient(ReportingWS.class,"basic");
		ReportMetadataContainer metadataContainer = (ReportMetadataContainer) webService.getReportMetadata(new ByIdRequest("ReportDefinition", object.getId())).getData();
		setMetadataXML(SimpleXMLMarshaller.getInstance().marshal(metadataContainer.getMetadata()));
	}

	/**
	 * Copies scalar settings, turns referenced ids into UUIDs (null references clear them),
	 * downloads the Arabic and English compiled files for getCode(), and stores the form criteria
	 * as XML. Returns the same DTO it was given.
	 */
	private <T extends MasterFileDTO> DTOReportDefinition copyBasicData(DTOReportDefinition object, Session session, CoreWS coreWS) {
		DTOReportDefinition dto = object;
		setFormEntity(dto.getFormEntity());
		setRunOnPosServerDB(dto.getRunOnPosServerDB());
		if(dto.getFormDocCategory() != null) {
			setFormDocCategoryId(ServerStringUtils.strToUUID(dto.getFormDocCategory().getId()));
		}else {
			setFormDocCategoryId(null);
		}
		if(dto.getFormInvoiceClassification() != null) {
			setFormInvoiceClassificationId(ServerStringUtils.strToUUID(dto.getFormInvoiceClassification().getId()));
		}else {
			setFormInvoiceClassificationId(null);
		}
		setPrinterName(dto.getPrinterName());
		
		// Both versions are requested without a subreport id; copySubReports uses the
		// three-argument request for each subreport.
		DTOLargeData arabic = coreWS.getReportArabicVersion(new ReportWithSubRepReq("ReportDefinition", getCode())).getData();
		DTOLargeData english = coreWS.getReportEnglishVersion(new ReportWithSubRepReq("ReportDefinition", getCode())).getData();
		// A null data handler in the download result gives a null blob rather than an exception.
		setArabicVersion(createBlobFromDataHanler(arabic.getData(), (int) arabic.getDataLength(), session));
		setEnglishVersion(createBlobFromDataHanler(english.getData(), (int) english.getDataLength(), session));
		setUsedInFullInvoice(dto.getUsedInFullInvoice());
		setPosOrderPreparationForm(dto.getPosOrderPreparationForm());
		setUsedInCaptainOrder(dto.getUsedInCaptainOrder());
		// An empty forUser clears the stored userId, so the report applies to everyone.
		if (ObjectChecker.isNotEmptyOrNull(dto.getForUser()))
			setUserId(ServerStringUtils.strToUUID(dto.getForUser().getId()));
		else
			setUserId(null);
		setRepOrder(dto.getReportOrder());
		setReportType(object.getReportType());
		// Empty criteria are stored as null, which formCriteriaMatches treats as matching any
		// document.
		setFormCriteriaXML(marshalFormCriteria(dto.getFormCriteriaContent()));
		return dto;
	}

	/**
	 * Replaces all subreport lines. For each DTO subreport it downloads that subreport's Arabic
	 * and English compiled files, links any referenced definition through repFromReference (which
	 * may create and save one), and stores the subreport file blob. Lines keep DTO order through
	 * lineNumber.
	 */
	private void copySubReports(Session session, DTOReportDefinition dto, CoreWS coreWS) {
		getSubreports().clear();
		List<DTOSubReport> subReports = dto.getSubreports();
		for (DTOSubReport s : subReports) {
			POSSubReport subreport = new POSSubReport();
			subreport.assignIds();
			subreport.setMainReport(this);
			subreport.setReportFileName(s.getReportFileName());
			DTOLargeData subArabic = coreWS.getReportArabicVersion(new ReportWithSubRepReq("ReportDefinition", getCode(), s.getId())).getData();
			DTOLargeData subEnglish = coreWS.getReportEnglishVersion(new ReportWithSubRepReq("ReportDefinition", getCode(), s.getId())).getData();
			subreport.setArabicVersion(createBlobFromDataHanler(subArabic.getData(), (int) subArabic.getDataLength(), session));
			subreport.setEnglishVersion(createBlobFromDataHanler(subEnglish.getData(), (int) subEnglish.getDataLength(), session));
			
			// When a subreport definition is linked, addSubReportParams and
			// prepareSystemParameters load its compiled files instead of this line's own.
			subreport.setSubreportDefinition(repFromReference(s.getSubreportDefinition()));
			subreport.setSubreportFile(createBlobFromDataHanler(s.getSubreportFile().getData(), (int) s.getSubreportFile().getDataLength(), session));
			subreport.setSubreportId(s.getSubreportId());
			getSubreports().add(subreport);
		}
	}

	/**
	 * Replaces the related-form lines with one per DTO entry, each holding only the related
	 * report's id; printUsingReportDefinition looks each one up by that id when printing.
	 */
	private void copyRelatedReports(DTOReportDefinition dto) {
		getRelatedForms().clear();
		List<DTOReportRelatedForms> relatedForms = dto.getRelatedForms();
		for (DTOReportRelatedForms form : relatedForms) {
			POSReportDefinitionLine line = new POSReportDefinitionLine();
			line.setMainReport(this);
			line.setRelatedReportId(ServerStringUtils.strToUUID(form.getRelatedForm().getId()));
			line.assignIds();
			getRelatedForms().add(line);
		}
	}
	
	/**
	 * Returns the local definition with the reference's id, or builds one from the referenced DTO
	 * with the base-data updateData and saves it. An empty reference gives null.
	 */
	public static POSReportDefinition repFromReference(EntityReferenceData ref) {
		POSReportDefinition reportDefinition = null;
		if (ObjectChecker.isNotEmptyOrNull(ref)) {
			reportDefinition = POSPersister.findByID(POSReportDefinition.class, ref.getId());
			if (reportDefinition == null) {
				reportDefinition = new POSReportDefinition();
				DTOReportDefinition dtoReportDefinition = (DTOReportDefinition) POSPersister.getReference(ref);
				reportDefinition.updateData(dtoReportDefinition);
				POSPersister.saveOrUpdate(reportDefinition);
			}
		}
		return reportDefinition;
	}
	
	/**
	 * Returns null when there is no data or reading it throws IOException, so callers store a null
	 * blob instead of failing. Callers cast the long length to int, so a length above 2147483647
	 * has already wrapped when it arrives.
	 */
	public static Blob createBlobFromDataHanler(DataHandler data, int dataLength, Session session) {
		try {
			if (data == null)
				return null;
			return createBlobFromStream(data.getInputStream(), dataLength, session);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Uses the session's Hibernate LobHelper, which is why a Session is needed even when the
	 * caller only has a stream and its length.
	 */
	public static Blob createBlobFromStream(InputStream stream, int dataLength, Session session) {
		LobHelper lobCreator = session.getLobHelper();
		return lobCreator.createBlob(stream, dataLength);
	}

	public String getFormEntity() {
		return formEntity;
	}

	public void setFormEntity(String formEntity) {
		this.formEntity = formEntity;
	}
	
	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public Blob getEnglishVersion() {
		return englishVersion;
	}

	public void setEnglishVersion(Blob englishVersion) {
		this.englishVersion = englishVersion;
	}

	public Blob getArabicVersion() {
		return arabicVersion;
	}

	public void setArabicVersion(Blob arabicVersion) {
		this.arabicVersion = arabicVersion;
	}
	
	/**
	 * Adds subreport and resource parameters, fills the report, then shows it in a JasperViewer or
	 * prints it; debug mode always uses the viewer. An empty or null fill ends the call, running
	 * the callback when executeCallBack is set. On the viewer path the callback is not run here;
	 * customizePrintBtnAction runs it on print or close. Any exception is logged and the callback
	 * still runs when executeCallBack is set.
	 */
	public void viewPrintDialog(POSRegistery register, HashMap<String, Object> parameters, boolean toDialog, Callback<Void> callback, boolean executeCallBack) {
		try {
			ReportMetadata metadata = fetchMetadata();
			addSubReportParams(parameters, metadata);
			addResources(parameters, metadata);
			if(LoggingConfigurator.isInDebugMode()) {
				toDialog = true;
			}
			JasperPrint jasperPrint = fillReport(register, parameters, metadata);
			
			if(jasperPrint ==  null ||ObjectChecker.isEmptyOrNull(jasperPrint.getPages())) {
				if (executeCallBack) {					
					callback.done(null);
				}
				return;
			}
			
			if(toDialog) {
				JasperViewer jv = new JasperViewer(jasperPrint,false);
				jv.setTitle(nameByLanguage());
				jv.getToolkit().setDynamicLayout(true);			
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Half the screen width and the screen height divided by 1.3; on a 1920x1080
				// screen that gives 960 by 830 after the int casts.
				jv.setSize((int)(screenSize.getWidth()/2),(int)(screenSize.getHeight()/1.3));
				// customizePrintBtnAction drops always-on-top while its print dialog is open and
				// restores it afterwards.
				jv.setAlwaysOnTop(true); 
				customizePrintBtnAction(callback, jv, executeCallBack);
				jv.setVisible(true);
			}else {
				// A configured printer name or a print count above 1 goes through
				// printReportToPrinter, which sets the copy count; otherwise the default printer
				// gets one copy. toDialog is false on this branch, so printReport shows no dialog.
				if (ObjectChecker.isNotEmptyOrNull(getPrinterName()) || ObjectChecker.toZeroIfNull(register.getDocumentsPrintCount()).intValue() > 1) {
					printReportToPrinter(register, jasperPrint, getPrinterName());
				}else {
					JasperPrintManager.printReport(jasperPrint, toDialog);
				}
				if (executeCallBack) {					
					callback.done(null);
				}
			}
		} catch (Exception e) {
			POSLogger.error(e);
			if (executeCallBack) {					
				callback.done(null);
			}
		}
	}

	/**
	 * Builds the request attributes once and hands them either to the PDF path or to the
	 * JasperReports print-service exporter, chosen by the printUsingPDF setting.
	 */
	private void printReportToPrinter(POSRegistery register, JasperPrint jasperPrint, String selectedPrinter) throws JRException{
		PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
		// at least one copy, even when the print count is not set
		printRequestAttributeSet.add(new Copies(Math.max(1, ObjectChecker.toZeroIfNull(register.getDocumentsPrintCount()).intValue())));
		
		// The filled report's orientation is copied into the request for both print paths.
		if (jasperPrint.getOrientationValue() == OrientationEnum.LANDSCAPE) {
			printRequestAttributeSet.add(OrientationRequested.LANDSCAPE);
		} else {
			printRequestAttributeSet.add(OrientationRequested.PORTRAIT);
		}
		
		if(ObjectChecker.isTrue(POSGeneralSettings.getProperty("printUsingPDF"))) {
			printReportAsPDF(jasperPrint, selectedPrinter, printRequestAttributeSet);
		}else {
			JRPrintServiceExporter exporter = new JRPrintServiceExporter();
			SimplePrintServiceExporterConfiguration configuration = new SimplePrintServiceExporterConfiguration();
			configuration.setPrintRequestAttributeSet(printRequestAttributeSet);
			
			// Looked up for the printer-name attribute and for the check below; an empty name
			// resolves to the default print service.
			PrintService selectedService = getPrintService(selectedPrinter);
			if(ObjectChecker.isNotEmptyOrNull(selectedPrinter) && selectedService != null) {
				PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();
				printServiceAttributeSet.add(new PrinterName(selectedService.getName(), null));
				configuration.setPrintServiceAttributeSet(printServiceAttributeSet);
			}
			// Both dialogs are off, so the job goes straight to the selected service without
			// asking the user.
			configuration.setDisplayPageDialog(false); 
			configuration.setDisplayPrintDialog(false);
			
			exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
			exporter.setConfiguration(configuration);
			// Nothing is sent when no service was found; the JRException reaches viewPrintDialog,
			// which logs it.
			if(selectedService == null)
				throw new JRException("Could not find a printer with the name "+selectedPrinter);
			exporter.exportReport();
		}
	}
	
	/**
	 * Exports the report to a temporary PDF, loads it with PDFBox and prints it on the chosen
	 * service. With shrinkPDFToPrinterPage set, pages are scaled down to the printer's page
	 * format; otherwise PDFPageable prints each page at its own size. The temp file is removed in
	 * finally, and exceptions other than JRException are wrapped in one.
	 */
	private void printReportAsPDF(JasperPrint jasperPrint, String selectedPrinter,
			PrintRequestAttributeSet printRequestAttributeSet)throws JRException {
		PrintService selectedService = getPrintService(selectedPrinter);
		if(selectedService == null)
			throw new JRException("Could not find a printer with the name "+selectedPrinter);
		File tempPdfFile = null;
		try {
			tempPdfFile = File.createTempFile("posprint", ".pdf");
		    
			JRPdfExporter pdfExporter = new JRPdfExporter();
			pdfExporter.setExporterInput(new SimpleExporterInput(jasperPrint));
			pdfExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(tempPdfFile));
			pdfExporter.exportReport();
		    
		    // try-with-resources closes the PDFBox document before the finally block deletes the
		    // temp file.
		    try (PDDocument document = Loader.loadPDF(tempPdfFile)) {
		        PrinterJob printerJob = PrinterJob.getPrinterJob();
		        printerJob.setPrintService(selectedService);
		        if (ObjectChecker.isTrue(POSGeneralSettings.getProperty("shrinkPDFToPrinterPage"))) {
		            // The page format is taken from the same attribute set, so its orientation
		            // applies to the scaled pages.
		            PageFormat pageFormat = printerJob.getPageFormat(printRequestAttributeSet);
		            printerJob.setPrintable(new PDFPrintable(document, Scaling.SHRINK_TO_FIT), pageFormat);		            
		        }
		        else {
		        	printerJob.setPageable(new PDFPageable(document));		        	
		        }
				printerJob.print(printRequestAttributeSet);
		    }
		}catch(JRException e) {
			throw e;
		}catch(Exception e) {
			throw new JRException(e);
		}finally {
			if(tempPdfFile!=null) {				
				tempPdfFile.delete();
			}
		}
	    
	}

	/**
	 * An empty name gives the default printer. Otherwise the name is split as a CSV line, and the
	 * first installed service in lookup order whose name ObjectChecker.isAnyEqualToFirst finds
	 * among the entries wins. For example, "Kitchen,Bar" with services Office and Bar picks Bar.
	 * No services or no match gives null, and a split with no entries takes the first service.
	 */
	private PrintService getPrintService(String selectedPrinter) {
		if (ObjectChecker.isEmptyOrNull(selectedPrinter)) {
			return PrintServiceLookup.lookupDefaultPrintService();
		}
		String [] selectedPrinters = new String[0];
		selectedPrinters = StringUtils.csvLineToList(selectedPrinter).toArray(selectedPrinters);
		
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		PrintService selectedService = null;
		if(services == null || services.length == 0) {
			return selectedService;
		}
		for(PrintService service :services) {
			String existingPrinter = service.getName();
			if (ObjectChecker.isAnyEqualToFirst(existingPrinter, selectedPrinters) || selectedPrinters.length == 0) {
				selectedService = service;
				break;
			}
		}
		return selectedService;
	}

	/**
	 * Replaces the viewer's print button behaviour through reflection on the JasperReports private
	 * fields viewer, tlbToolBar, btnPrint and viewerContext. If the library lacks one of them,
	 * NoSuchFieldException propagates and viewPrintDialog logs it. Closing the window always runs
	 * the callback, whatever executeCallBack is.
	 */
	public void customizePrintBtnAction(Callback<Void> callback, JasperViewer jv, boolean executeCallBack)
			throws NoSuchFieldException, IllegalAccessException {
		jv.addWindowListener(new WindowAdapter() { 

		    @Override
		    public void windowClosing(WindowEvent e) {            
		        callback.done(null);
		    }
		});
		Field viewer = JasperViewer.class.getDeclaredField("viewer");
		viewer.setAccessible(true);
		JRViewer jrViewer = (JRViewer) viewer.get(jv);

		Field toolBarField = JRViewer.class.getDeclaredField("tlbToolBar");
		toolBarField.setAccessible(true);
		JRViewerToolbar toolbar = (JRViewerToolbar)toolBarField.get(jrViewer);

		Field btnField = toolbar.getClass().getDeclaredField("btnPrint");
		btnField.setAccessible(true);
		JButton printBtn = (JButton) btnField.get(toolbar);
		
		
		Field viewerContextField = toolbar.getClass().getDeclaredField("viewerContext");
		viewerContextField.setAccessible(true);
		JRViewerController viewerContext = (JRViewerController) viewerContextField.get(toolbar);
		
		// Existing listeners are removed so that a click runs only the handler added below.
		for(ActionListener listener:printBtn.getActionListeners()) {
			printBtn.removeActionListener(listener);
		}
		
		printBtn.addActionListener(evt -> {
			// Printing runs on its own daemon thread so the Swing event thread stays free while
			// the print dialog is open.
			Thread thread = new Thread(()->{
				try {
					// Always-on-top is dropped so the print dialog can appear above the viewer,
					// and the button is disabled so a second click cannot start another job
					// meanwhile.
					jv.setAlwaysOnTop(false);
					printBtn.setEnabled(false);
					JasperPrintManager printManager = JasperPrintManager.getInstance(viewerContext.getJasperReportsContext());
					// true shows the print dialog, so on this path the user picks the printer.
					printManager.print(viewerContext.getJasperPrint(), true);
				} catch (Exception ex) {
					POSLogger.error(ex);
					JOptionPane.showMessageDialog(toolbar, viewerContext.getBundleString("error.printing"));
				} finally {
					// With autoHidePreviewWithPrintBtnClick the viewer is hidden after any print
					// attempt, failed or not; otherwise the button and always-on-top are restored
					// for another print.
					if(ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getAutoHidePreviewWithPrintBtnClick())) {
						jv.hide();
					}else {					
						printBtn.setEnabled(true);
						jv.setAlwaysOnTop(true);
					}
					if (executeCallBack) {					
						callback.done(null);
					}
				}
			});
			thread.setName("customizePrintBtnAction");
			thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
			thread.setDaemon(true);
			thread.start();
		});
	}

	/**
	 * Adds the system parameters for this definition, then rewrites every value in place through
	 * sqlValue, so the caller's map changes: UUIDs become 16-byte arrays and enums become strings.
	 * With runOnPosServerDB the report runs on the reporting service; otherwise the Arabic or
	 * English compiled blob is filled locally. Checked exceptions are wrapped in RuntimeException.
	 */
	public JasperPrint fillReport(POSRegistery register, HashMap<String, Object> parameters, ReportMetadata metadata) {
		// No document is passed, so an "id" already in the map is kept, while report, user, shift,
		// legal-entity and subreport keys are set again.
		prepareSystemParameters(register, null,this, parameters);
		
		for(Map.Entry<String, Object> entry : parameters.entrySet()) {
			entry.setValue(sqlValue(entry.getValue()));
		}
		try {
			if (ObjectChecker.isTrue(getRunOnPosServerDB())) {
				ReportingWS reportingWS = ServiceUtility.getUtilityServiceClient(ReportingWS.class);
				
				RunReportRequest request = new RunReportRequest();
				request.setReportId(ServerStringUtils.toUUIDStr(getId()));
				request.setFormat(OutputFormat.JasperPrint);
				ArrayList<DTOFilledQuestionField> params = new ArrayList<>();
				parameters.entrySet().stream().forEach(e->{
					QuestionField question = HasIDUtil.find(e.getKey(), metadata.getQuestionFields());
					// Each parameter's text form uses the field type of the metadata question with
					// the same id, or a null type when the report has no such question.
					params.add(new DTOFilledQuestionField(e.getKey(), FieldTypesUtils.toString(question != null ? question.getFieldType():null, e.getValue()), e.getValue()));});
				request.setParameters(params);
				
				DTORunReportResultWithData result = reportingWS.runReportAndGetResultAsDataHandler(request );
				InputStream inputStream = result.getData().getInputStream();
				return JRLoader.loadJasperPrint(inputStream, null);
			}else {
				Blob englishVersion = getEnglishVersion();
				Blob arabicVersion = getArabicVersion();
				// The language is read at fill time, so the same definition fills in whichever
				// language is current.
				Blob compiledVersion = POSResourcesUtil.isArabic() ? arabicVersion : englishVersion;
				POSJasperReportRunner instance = POSJasperReportRunner.instance();
				return instance.fillReport(compiledVersion.getBinaryStream(), parameters);
			}
		} catch(RuntimeException e) {
			throw e;
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Prints the normal form, not the order preparation form.
	 */
	public static void printForm(POSRegistery register, POSMasterFile o, Callback<Void> callback) {
		printForm(register, o, callback, false);
	}
	
	/**
	 * Returns at once, without running the callback, when printing is disabled. Otherwise a daemon
	 * thread finds the matching definitions and prints each with its own parameter map, and only
	 * the last one is passed executeCallBack true. With no cached definitions or no match the
	 * callback runs right away.
	 */
	public static void printForm(POSRegistery register, POSMasterFile o, Callback<Void> callback, boolean preparationForm) {
		if (POSResourcesUtil.disablePrinting)
			return;
		// Created here to capture the caller's stack; it is logged from the worker thread when
		// Hibernate fails, since that thread's own stack does not show who started the print.
		Exception calledFrom = new RuntimeException();
		Thread thread = new Thread(()-> {
				if(ObjectChecker.isEmptyOrNull(POSResourcesUtil.reportDefintions)) {
					callback.done(null);
					return;
				}

				// For a normal form fetchReport returns at most one definition; for preparation
				// forms it may return several.
				List<POSReportDefinition> posReportDefinitions = fetchReport(o, preparationForm, false);
				if (ObjectChecker.isEmptyOrNull(posReportDefinitions)) {
					callback.done(null);
					return;
				}
				
				for (int i = 0; i < posReportDefinitions.size(); i++) { 
					POSReportDefinition definition = posReportDefinitions.get(i);
					HashMap<String, Object> parameters = prepareSystemParameters(register, o, definition, new HashMap<>());
					
					try {
						printUsingReportDefinition(register, definition, parameters, callback, o, false, i + 1 /*index*/ == posReportDefinitions.size() /*execute last report*/, preparationForm);
					} catch (HibernateException e) {
						POSLogger.error(calledFrom);
						throw e;
					}
				}
		});
		thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Fills the map with the document id, language, server URLs, report identity, current user,
	 * last open shift, legal entity with its logo, and every subreport of the definition loaded as
	 * a compiled object. A null document, user, shift or register skips its keys. The definition
	 * is read for its subreports, so it must be non-null. Returns the same map.
	 */
	private static HashMap<String, Object> prepareSystemParameters(POSRegistery register, POSMasterFile o, POSReportDefinition posReportDefinition, HashMap<String, Object> parameters) {
		if (o != null) {
			parameters.put("id", o.getId());
		}
		parameters.put("loginLanguage", ObjectChecker.toStringOrEmpty(POSResourcesUtil.getCurrentLang()));
		parameters.put("guiServerURL", NaMaLayersConnector.getInstance().getGuiServerURL());
		// Both URL keys receive the GUI server URL.
		parameters.put("externalServerURL", NaMaLayersConnector.getInstance().getGuiServerURL());

		if (posReportDefinition != null) {
			parameters.put("reportCode", posReportDefinition.getCode());
			parameters.put("reportName1", posReportDefinition.getName1());
			parameters.put("reportName2", posReportDefinition.getName2());
			parameters.put("reportId", posReportDefinition.getId());
		}

		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		if (currentUser != null) {
			parameters.put("loginUserId", currentUser.getId());
			parameters.put("loginUserCode", currentUser.getCode());
			parameters.put("loginUserName1", currentUser.getName1());
			parameters.put("loginUserName2", currentUser.getName2());
			parameters.put("loginEmployeeId", currentUser.getEmpId());
		}	

		POSShiftOpen lastOpenShift = POSResourcesUtil.fetchLastOpenShift(register);
		if (lastOpenShift != null) {
			parameters.put("posShiftCode", lastOpenShift.getCode());
		}
		
		//registry
		if (register !=null ) {
			POSLegalEntity posLegalEntity = register.fetchLegalEntity();
			if (ObjectChecker.isNotEmptyOrNull(posLegalEntity)) { 
				parameters.put("loginLegalEntityId", posLegalEntity.getId());
				parameters.put("loginLegalEntityCode", posLegalEntity.getCode());
				parameters.put("loginLegalEntityName1", posLegalEntity.getName1());
				parameters.put("loginLegalEntityName2", posLegalEntity.getName2());
				try {
					// The logo is passed as an open stream; a failure while fetching it is logged
					// and the key is left out.
					InputStream logo = register.fetchLogo();
					if (logo != null) {
						parameters.put("loginLegalEntityLogo", logo);
					}
				}catch (Exception e) {
					POSLogger.error(e);
				}
			}
		}
		
		// Unlike addSubReportParams, this loop ignores the metadata parameter list. fillReport
		// calls this method after addSubReportParams, so for ids loaded by both, the objects put
		// here are the ones the report receives.
		for(POSSubReport subReport:posReportDefinition.getSubreports()) {
			Blob arabicVersion = subReport.getSubreportDefinition() == null ? subReport.getArabicVersion() : subReport.getSubreportDefinition().getArabicVersion();
			Blob englishVersion = subReport.getSubreportDefinition() == null ? subReport.getEnglishVersion() : subReport.getSubreportDefinition().getEnglishVersion();
			try {
				Blob blob = englishVersion;
				if(POSResourcesUtil.isArabic()) {
					blob = arabicVersion;
				}
			Object subReportObj = JRLoader.loadObject(blob.getBinaryStream());
			parameters.put(subReport.getSubreportId(), subReportObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return parameters;
	}

	/**
	 * Without related forms, printCount goes up by one only for the top-level call of a
	 * non-preparation print. A document not saved yet, or given a preparation form (whose callback
	 * dates its lines), is saved whole. An old one, or an already saved one after any other form,
	 * gets a direct UPDATE of printCount alone. With related forms, they print one by one after
	 * the main report's callback. They reuse the same parameters map, and fillReport rewrites the
	 * report-specific keys for each one. printCount is not changed on that branch.
	 */
	private static void printUsingReportDefinition(POSRegistery register, POSReportDefinition posReportDefinition, HashMap<String, Object> parameters, Callback<Void> callback, POSMasterFile o, boolean fromRelatedForm, boolean executeCallBack, boolean preparationForm) {		
		if (ObjectChecker.isEmptyOrNull(posReportDefinition.getRelatedForms())) {
			// On the viewer path viewPrintDialog returns once the viewer is shown, so the count
			// below is taken when the form is shown, not when it is printed.
			posReportDefinition.viewPrintDialog(register, parameters, viewPrintDialog(), callback, executeCallBack);
			// The form and the preparation form of one document print on threads of their own: one
			// at a time counts and stores, so a whole save cannot put back an older print count.
			synchronized (o) {
				if (!fromRelatedForm && !preparationForm)
					o.setPrintCount(o.getPrintCount()+1);
				if (!fromRelatedForm) {
					if (!o.isOldDoc() && (preparationForm || !ObjectChecker.isTrue(o.getComitBefore())))
						POSPersister.saveOrUpdate(o);
					else
						POSPersister.execute("UPDATE " + o.getClass().getSimpleName() + " SET printCount=:printCount WHERE id = :id", POSPersister.params("printCount", o.getPrintCount(), "id", o.getId()));
				}
			}
		} else {
			// executeCallBack is forced to true here so the chain of related forms always starts;
			// the outer executeCallBack only decides whether the caller's callback runs at the
			// end.
			posReportDefinition.viewPrintDialog(register, parameters, viewPrintDialog(), result -> {
						for (POSReportDefinitionLine reportDefinitionLine : posReportDefinition.getRelatedForms()) {
							if (ObjectChecker.isEmptyOrNull(reportDefinitionLine.getRelatedReportId()))
								continue;
							POSReportDefinition relatedForm = POSPersister.findByID(POSReportDefinition.class, reportDefinitionLine.getRelatedReportId().toString());
							if (ObjectChecker.isEmptyOrNull(relatedForm))
								continue;
							// Related forms get Callback.NULL and fromRelatedForm true; a related
							// form with related forms of its own recurses the same way.
							printUsingReportDefinition(register, relatedForm, parameters, Callback.NULL, o, true, executeCallBack, preparationForm);
						}
						if (executeCallBack)
							callback.done(null);
					}, true);
		}
	}

	/**
	 * Exports the first captain-order form for the entity (fetchReport with usedInCaptainOrder
	 * true). Returns an empty list when nothing is cached or matches, or when the form has related
	 * forms. After a successful export the print count goes up by one and the entity is saved
	 * whole.
	 */
	public static List<String> exportReportTo(POSRegistery register, String fileType, boolean ignorePagination, POSMasterFile entity) {
		if (ObjectChecker.isEmptyOrNull(POSResourcesUtil.reportDefintions)) {
			return new ArrayList<>();
		}
		List<POSReportDefinition> reportDefinitions = fetchReport(entity, false, true);
		POSReportDefinition definition = CollectionsUtility.getFirst(reportDefinitions);
		if(ObjectChecker.isEmptyOrNull(definition) || ObjectChecker.isNotEmptyOrNull(definition.getRelatedForms())) {
			return new ArrayList<>();
		}
		try {
			List<String> images = exportReportTo(register, fileType, ignorePagination, entity, definition);
			entity.setPrintCount(entity.getPrintCount()+1);
			POSPersister.saveOrUpdate(entity);
			return images;
		} catch (HibernateException e) {
			POSLogger.error(e);
			throw e;
		}
	}
	
	/**
	 * Builds parameters as viewPrintDialog does, fills the report and returns Base64 strings: one
	 * for the whole PDF when fileType is "pdf", otherwise one PNG per page. An empty fill returns
	 * an empty list. IO and JasperReports failures become RuntimeException, and the temp file is
	 * deleted in finally.
	 */
	public static List<String> exportReportTo(POSRegistery register, String fileType, boolean ignorePagination, POSMasterFile entity, POSReportDefinition reportDefinition) {
		HashMap<String, Object> parameters = prepareSystemParameters(register, entity, reportDefinition, new HashMap<>());
		ReportMetadata metadata = reportDefinition.fetchMetadata();
		reportDefinition.addSubReportParams(parameters, metadata);
		reportDefinition.addResources(parameters, metadata);
		// IS_IGNORE_PAGINATION is a standard JasperReports parameter; true fills the report as one
		// long page, so the image branch then returns a single image.
		parameters.put("IS_IGNORE_PAGINATION", ignorePagination);
		JasperPrint jasperPrint = reportDefinition.fillReport(register, parameters, metadata);		
		if(jasperPrint ==  null ||ObjectChecker.isEmptyOrNull(jasperPrint.getPages())) {
			return new ArrayList<>();
		}
		FileOutputStream outputStream = null;
		File tempFile = null;
		List<String> images = new ArrayList<>();
		try {
			if(ObjectChecker.areEqual(fileType, "pdf")) {
				tempFile = File.createTempFile("tmp","prnt");
				outputStream =  new FileOutputStream(tempFile);
				JRPdfExporter pdfExporter = new JRPdfExporter();
				pdfExporter.setExporterInput(new SimpleExporterInput(jasperPrint));
				pdfExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(outputStream));
				pdfExporter.exportReport();
				byte[] bytes = Files.readAllBytes(tempFile.toPath());
				images.add( Base64.getEncoder().encodeToString(bytes));
			}else {
				for(int pageIndex = 0; pageIndex < jasperPrint.getPages().size(); pageIndex++) {
					// Each image has the page size in report units at one pixel per unit, so a 595
					// by 842 page gives a 595 by 842 PNG.
					BufferedImage pageImage = new BufferedImage(jasperPrint.getPageWidth(), jasperPrint.getPageHeight(), BufferedImage.TYPE_INT_RGB);
					// A new exporter per page renders only pageIndex onto that page's own image.
					JRGraphics2DExporter exporter = new JRGraphics2DExporter();
					exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
					
					SimpleGraphics2DExporterOutput output = new SimpleGraphics2DExporterOutput();
					output.setGraphics2D((Graphics2D) pageImage.getGraphics());
					exporter.setExporterOutput(output);
	
					SimpleGraphics2DReportConfiguration configuration = new SimpleGraphics2DReportConfiguration();
					configuration.setPageIndex(pageIndex);
					
					exporter.setConfiguration(configuration);
					exporter.exportReport();		

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					ImageIO.write(pageImage, "png", bos );
					images.add( Base64.getEncoder().encodeToString(bos.toByteArray()));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (JRException e) {
			throw new RuntimeException(e);
		}finally {
			try {
				if(outputStream!=null) {					
					outputStream.close();
				}
				if(tempFile!=null) {
					tempFile.delete();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}			
		}
		return images;
	}
	
	/**
	 * Scans the cached definitions in cache order and keeps UserForm reports whose entity type,
	 * preparation flag and captain-order flag equal the arguments, whose category and
	 * classification filters are null or equal the document's, and whose form criteria match. For
	 * a normal form the first match is returned alone; for preparation forms every match is
	 * collected.
	 */
	private static List<POSReportDefinition> fetchReport(POSMasterFile document, boolean preparationForm, boolean usedInCaptainOrder) {
		String entityType = document.calcNamaEntityType();
		PosDocCategory docCategory = document.fetchDocCategory();
		POSInvoiceClassification invoiceClassification = document.getPosInvoiceClassification();
		// One LazyDocumentDTO is shared by the loop, so the document is converted at most once,
		// and only when some report gets as far as the criteria check.
		LazyDocumentDTO documentDTO = new LazyDocumentDTO(document);
		List<POSReportDefinition> reportDefinitions = new ArrayList<>();
		for (POSReportDefinition report : POSResourcesUtil.reportDefintions) {
			if (ObjectChecker.areEqual(report.getReportType(), ReportType.UserForm.toString()) &&
					ObjectChecker.areEqual(report.getFormEntity(), entityType) &&
					ObjectChecker.areEqual(report.getPosOrderPreparationForm(), preparationForm) &&
					ObjectChecker.areEqual(report.getUsedInCaptainOrder(), usedInCaptainOrder) &&
					(report.getFormDocCategoryId() == null || (docCategory != null && ObjectChecker.areEqual(report.getFormDocCategoryId(), docCategory.getId()))) &&
					(report.getFormInvoiceClassificationId() == null || (invoiceClassification != null && ObjectChecker.areEqual(report.getFormInvoiceClassificationId(), invoiceClassification.getId()))) &&
					report.formCriteriaMatches(documentDTO)) {
				reportDefinitions.add(report);
				if (!preparationForm)
					return reportDefinitions;
			}
		}
		return reportDefinitions;
	}

	/**
	 * A definition without criteria matches; a document that cannot be turned into a DTO, or an
	 * evaluation that throws, counts as not matching.
	 */
	private boolean formCriteriaMatches(LazyDocumentDTO documentDTO) {
		DTOCriteria criteria = fetchFormCriteria();
		if (criteria == null) {
			return true;
		}
		try {
			Object document = documentDTO.fetch();
			if (document == null) {
				return false;
			}
			return DTOCriteriaEvaluator.matches(criteria, document);
		} catch (Exception e) {
			POSLogger.error("Could not evaluate the criteria of the pos form " + getCode() + ", it will be treated as not matching", e);
			return false;
		}
	}

	/**
	 * Takes the first full-invoice form for the document's entity type that is not a captain-order
	 * form, in repOrder order and limited to the current user, and shows or prints it. When none
	 * is found nothing is printed and the callback is not run.
	 */
	public static void printFullForm(POSRegistery register, POSMasterFile o, Callback<Void> callback) {
		POSReportDefinition reportDefinition = fetchReportsForUSer(true, " formEntity =:entity ", POSPersister.params("entity", o.calcNamaEntityType())).stream().filter(r->ObjectChecker.isFalseOrNull(r.getUsedInCaptainOrder())).findFirst().orElse(null);
		if (reportDefinition!= null) {
			HashMap<String, Object> parameters = prepareSystemParameters(register, o, reportDefinition, new HashMap<>());
			reportDefinition.viewPrintDialog(register, parameters, viewPrintDialog(), callback, true);
		}
	}
	
	/**
	 * Queries the database rather than the cache. A definition qualifies when usedInFullInvoice
	 * equals fullInvoice and userId is null or equals the user, group or security profile id.
	 * extraCriteria is appended with "and" and its named parameters come from extraParams. No
	 * current user gives an empty list.
	 */
	public static List<POSReportDefinition> fetchReportsForUSer(boolean fullInvoice, String extraCriteria, HashMap<String, Object> extraParams){
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		if (ObjectChecker.isEmptyOrNull(currentUser)) {
			return new ArrayList<>();
		}
		
		String criteria = " WHERE usedInFullInvoice = :usedInFullInvoice and (userId is null or userId = :userId or userId = :userGroupId or userId = :userProfileId ) ";
		if (ObjectChecker.isNotEmptyOrNull(extraCriteria)) {
			criteria += " and " + extraCriteria;
		}
		criteria = criteria + " order by repOrder";
		
		String query = "FROM " + POSReportDefinition.class.getSimpleName() + criteria;
		HashMap<String, Object> params = POSPersister.params("usedInFullInvoice", fullInvoice, "userId", currentUser.getId(), "userGroupId", currentUser.getGroupId(), "userProfileId", currentUser.getSecurityProfileId());
		if (ObjectChecker.isNotEmptyOrNull(extraParams)) {			
			params.putAll(extraParams);
		}
		return POSPersister.searchFor(query, params);
	}
	
	/**
	 * The printToDialog setting wins when set: "1" or a value ObjectChecker.isTrue accepts means
	 * show the viewer. Without it, the POS config's printToDialog flag decides.
	 */
	public static Boolean viewPrintDialog() {
		String printToDialogProp = POSGeneralSettings.getProperty("printToDialog");
		if (ObjectChecker.isEmptyOrNull(printToDialogProp)) {			
			return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getPrintToDialog());
		}else {			
			return ObjectChecker.areEqual(printToDialogProp.trim(), "1")||ObjectChecker.isTrue(printToDialogProp);
		}		
	}	
	
	@Override
	public String calcNamaEntityType() {
		return "ReportDefinition";
	}

	public void setUsedInFullInvoice(Boolean usedInFullInvoice) {
		this.usedInFullInvoice = usedInFullInvoice;
	}
	
	/**
	 * Null is returned as false, so callers and fetchReport's comparisons never see null.
	 */
	public Boolean getUsedInFullInvoice() {
		if (ObjectChecker.isEmptyOrNull(usedInFullInvoice)) {
			return false;
		}
		return usedInFullInvoice;
	}

	public Boolean getPosOrderPreparationForm() {
		if (ObjectChecker.isEmptyOrNull(posOrderPreparationForm)) {
			return false;
		}
		return posOrderPreparationForm;
	}

	public void setPosOrderPreparationForm(Boolean posOrderPreparationForm) {
		this.posOrderPreparationForm = posOrderPreparationForm;
	}

	public Boolean getUsedInCaptainOrder() {
		if (ObjectChecker.isEmptyOrNull(usedInCaptainOrder)) {
			return false;
		}
		return usedInCaptainOrder;
	}

	public void setUsedInCaptainOrder(Boolean usedInCaptainOrder) {
		this.usedInCaptainOrder = usedInCaptainOrder;
	}
	
	public void setRepOrder(String repOrder) {
		this.repOrder = repOrder;
	}

	public String getRepOrder() {
		return repOrder;
	}

	public void setUserId(UUID userId) {
		this.userId = userId;
	}

	public UUID getUserId() {
		return userId;
	}
	
	public UUID getFormDocCategoryId() {
		return formDocCategoryId;
	}

	public void setFormDocCategoryId(UUID formDocCategoryId) {
		this.formDocCategoryId = formDocCategoryId;
	}

	public UUID getFormInvoiceClassificationId() {
		return formInvoiceClassificationId;
	}

	public void setFormInvoiceClassificationId(UUID formInvoiceClassificationId) {
		this.formInvoiceClassificationId = formInvoiceClassificationId;
	}

	/**
	 * Never returns null: a missing list is replaced by a new empty one, which copyRelatedReports
	 * then clears and refills.
	 */
	public List<POSReportDefinitionLine> getRelatedForms() {
		if(relatedForms  == null) {
			relatedForms = new ArrayList<>();
		}
		return relatedForms;
	}

	public void setRelatedForms(List<POSReportDefinitionLine> relatedForms) {
		this.relatedForms = relatedForms;
	}

	public List<POSSubReport> getSubreports() {
		if(subreports  == null) {
			subreports = new ArrayList<>();
		}
		return subreports;
	}

	public void setSubreports(List<POSSubReport> subreports) {
		this.subreports = subreports;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	
	public void setMetadataXML(String metadata) {
		this.metadataXML = metadata;
	}

	public String getMetadataXML() {
		return metadataXML;
	}

	/**
	 * Parses metadataXML on every call; viewPrintDialog and exportReportTo parse it once and pass
	 * the result on to fillReport.
	 */
	public ReportMetadata fetchMetadata() {
		return (ReportMetadata) SimpleXMLMarshaller.getInstance().unmarshal(ReportMetadata.class, getMetadataXML());
	}

	public void setFormCriteriaXML(String formCriteriaXML) {
		this.formCriteriaXML = formCriteriaXML;
		this.cachedFormCriteria = null;
	}

	public String getFormCriteriaXML() {
		return formCriteriaXML;
	}
	
	/**
	 * Parses once and caches the result; returns null when no criteria are stored.
	 */
	public DTOCriteria fetchFormCriteria() {
		if(ObjectChecker.isEmptyOrNull(getFormCriteriaXML())) {
			return null;
		}
		if(cachedFormCriteria == null) {
			cachedFormCriteria = (DTOCriteria) SimpleXMLMarshaller.getInstance().unmarshal(DTOCriteria.class, getFormCriteriaXML());
		}
		return cachedFormCriteria;
	}

	private static String marshalFormCriteria(DTOCriteria criteria) {
		if (criteria == null || ObjectChecker.isEmptyOrNull(criteria.getExpressions())) {
			return null;
		}
		return SimpleXMLMarshaller.getInstance().marshal(criteria);
	}

	/**
	 * Puts each resource's file stream under its resource id, skipping ids the metadata does not
	 * list. The try wraps the whole loop, so an exception is logged and the remaining resources
	 * are not added.
	 */
	public void addResources(HashMap<String, Object> parameters, ReportMetadata metadata) {
		try {
			List<POSReportResource> resources = calcResources();
			if (ObjectChecker.isNotEmptyOrNull(resources)) {
				for (POSReportResource reportResource : resources) {
					if (shouldNotAddParameter(reportResource.getResourceId(), metadata)) {
						continue;
					}
					parameters.put(reportResource.getResourceId(), reportResource.getResourceFile().getBinaryStream());
				}
			}
		} catch (Exception e) {
			NaMaLogger.error("cannot process report resources");
			POSLogger.error(e);
		}
	}

	private List<POSReportResource> calcResources() {
		return calcResources(new ArrayList<>(), new HashSet<>());
	}

	/**
	 * Keeps the first resource for each resource id; later duplicates are dropped.
	 */
	private List<POSReportResource> calcResources(List<POSReportResource> resources, HashSet<String> added) {
		if(ObjectChecker.isNotEmptyOrNull(getResources())) {
			for(POSReportResource resource : getResources()) {
				if(added.add(resource.getResourceId())) {
					resources.add(resource);
				}
			}
		}
		return resources;
	}

	/**
	 * Loads each distinct subreport that the metadata lists, taking the linked definition's files
	 * when set and choosing the language by getCurrentLang. The stream is closed after loading. A
	 * failure on one subreport is logged and the others still load.
	 */
	public void addSubReportParams(HashMap<String, Object> parameters, ReportMetadata metadata) {
		List<POSSubReport> subReports = calcSupReports();
		if(ObjectChecker.isNotEmptyOrNull(subReports)) {
			for(POSSubReport subReport: subReports) {
				if (shouldNotAddParameter(subReport.getSubreportId(), metadata)) {
					continue;
				}
				Blob arabicVersion = subReport.getSubreportDefinition() == null ? subReport.getArabicVersion() : subReport.getSubreportDefinition().getArabicVersion();
				Blob englishVersion = subReport.getSubreportDefinition() == null ? subReport.getEnglishVersion() : subReport.getSubreportDefinition().getEnglishVersion();
				try {
					InputStream stream = (ObjectChecker.areEqual(POSResourcesUtil.getCurrentLang(), Language.Arabic)) ? arabicVersion.getBinaryStream() : englishVersion.getBinaryStream();
					Object reportObject = loadCompiledReport(stream);
					stream.close();
					parameters.put(subReport.getSubreportId(), reportObject);					
				} catch (Exception e) {
					POSLogger.error(e);
				}
			}
		}
	}

	public Object loadCompiledReport(InputStream stream) throws JRException {
		return JRLoader.loadObject(stream);
	}

	private boolean shouldNotAddParameter(String paramId, ReportMetadata metadata) {
		return !shouldAddParameter(paramId, metadata);
	}

	private boolean shouldAddParameter(String paramId, ReportMetadata metadata) {
		// A null id list allows every parameter. binarySearch needs getAllParameterIds sorted
		// ascending: with ["logo", "sub1"], "sub1" is found at index 1 and added, while "total"
		// gives a negative index and is skipped.
		return metadata.getAllParameterIds() == null || Collections.binarySearch(metadata.getAllParameterIds(), paramId) >= 0;
	}

	public List<POSSubReport> calcSupReports() {
		return calcSupReports(new ArrayList<>(), new HashSet<>());
	}

	/**
	 * Keeps the first subreport for each subreport id, in list order.
	 */
	private List<POSSubReport> calcSupReports(List<POSSubReport> subReports, HashSet<String> added) {
		if(ObjectChecker.isNotEmptyOrNull(getSubreports())) {
			for(POSSubReport subReport : getSubreports()) {
				if (added.add(subReport.getSubreportId())) {
					subReports.add(subReport);
				}
			}
		}
		return subReports;
	}

	/**
	 * For each metadata question with a source parameter, copies the value of the field with that
	 * id into the map under the question id; when no field matches, the question is still added
	 * with an empty value.
	 */
	public void addQuestionFieldMetadataParams(HashMap<String, Object> parameters, List<? extends POSField> fields, ReportMetadata metadata) {
		if(ObjectChecker.isEmptyOrNull(metadata.getMetadata()))
			return;
		for(ReportQuestionFieldMetadata question:metadata.getMetadata()) {
			if(ObjectChecker.isNotEmptyOrNull(question.getSourceParameter())) {
				Object value = null;
				POSField src = find(question.getSourceParameter(),fields);
				if(src !=null){
					value = src.fetchValue();
				}
				addParameter(parameters, value, question.getId(), metadata);
			}
		}
	}
	
	/**
	 * Linear search by id; null when the list is empty or no field has that id.
	 */
	public POSField find(String id, List<? extends POSField> list) {
		if(ObjectChecker.isNotEmptyOrNull(list)) {
			for(POSField obj : list) {
				if(ObjectChecker.areEqual(id, obj.getId())) {
					return obj;
				}
			}
		}
		return null;
	}

	/**
	 * An empty value is replaced by a typed empty value when the question has a null type, and
	 * "original_"+id keeps the raw value. A master file is stored in "original_"+id as text and
	 * reduced to its id or configured property. A list gets an id+"_csv" entry of translated
	 * elements joined by ", ", and its elements are reduced in place, changing the caller's list.
	 * The final value passes through sqlValue.
	 */
	public void addParameter(HashMap<String, Object> map, Object value, String id, ReportMetadata reportMetadata) {
		ReportQuestionFieldMetadata metadata = reportMetadata == null? null : HasIDUtil.find(id, reportMetadata.getMetadata());
		if(metadata == null)
			metadata = new ReportQuestionFieldMetadata();
		if(ObjectChecker.isEmptyOrNull(value)) {
			Object emptyValue = (reportMetadata!=null)?emptyValue(metadata, reportMetadata.getQuestionField(id)):null;
			
			map.put(id, sqlValue(emptyValue));
			map.put("original_" + id, sqlValue(value));
		} else {
			if(value instanceof POSMasterFile) {
				map.put("original_" + id, marshalInString(value));
				value = fetchPropertyIfNeeded(value, metadata);
			}else if(value instanceof List l){
				map.put(id + "_csv", StringUtils.toCSVLineWithSep(", ", CollectionsUtility.convert((List<Object>)value, v -> TranslationUtil.translateArgument(POSResourcesUtil.getCurrentLang(), v))));
				for(int i =0; i< l.size(); i++) {
					Object subV = fetchPropertyIfNeeded(l.get(i), metadata);
					l.set(i,subV);
				}
			}
			map.put(id, sqlValue(value));
		}
	}

	/**
	 * Values that are not master files pass through. With a property set, id, code and entityType
	 * are read directly; other names, or a null result, fall back to reflection, which is logged
	 * when it also yields null. Without a property the id is used.
	 */
	private static Object fetchPropertyIfNeeded(Object value, ReportQuestionFieldMetadata metadata) {
		if(!(value instanceof POSMasterFile)) {
			return value;
		}
		if(ObjectChecker.isNotEmptyOrNull(metadata.getProperty())) {
			Object property = null;
			switch(metadata.getProperty()) {
		        case "id": property = ((POSMasterFile)value).getId(); break;
		        case "code": property = ((POSMasterFile)value).getCode(); break;
		        case "entityType": property = ((POSMasterFile)value).calcNamaEntityType(); break;
	    	}
			
			if (property == null) {				
				property = ReflectionUtils.getFieldValue(metadata.getProperty(), value);				
				if(property == null) {
					NaMaLogger.error("Could not fetch property " + metadata.getProperty() +" for type " + ((POSMasterFile)value).calcNamaEntityType());
				}
			}
			value = property;
		}else {
			value = ((POSMasterFile)value).getId();
		}
		return value;
	}
	
	/**
	 * Empty input gives "". A master file becomes its id, entity type and code twice, joined by
	 * colons: id X, type Customer, code C1 gives "X:Customer:C1:C1". Anything else uses
	 * toStringOrEmpty.
	 */
	public static <T> String marshalInString(T source) {
		if(ObjectChecker.isEmptyOrNull(source)) {
			return "";
		}
		if(source instanceof POSMasterFile) {
			return ((POSMasterFile)source).getId() +":" + ((POSMasterFile)source).calcNamaEntityType()+":"+((POSMasterFile)source).getCode()+":"+((POSMasterFile)source).getCode();
		}
		return ObjectChecker.toStringOrEmpty(source);
	}

	/**
	 * Lists are converted element by element in place, UUIDs become 16 bytes and enums their
	 * toString(); anything else, including null, is returned unchanged.
	 */
	public Object sqlValue(Object value) {
		if(value==null) {
			return value;
		}
		if(value instanceof List listVal) {
			for(int i =0; i< listVal.size(); i++) {
				listVal.set(i, sqlValue(listVal.get(i)));
			}
			return listVal;
		}
		if(value instanceof UUID uuid) {
			return toBytes(uuid);
		}
		if(value instanceof Enum) {
			return value.toString();
		}
		return value;
	}
	
	/**
	 * Big-endian: the most significant 64 bits fill bytes 0 to 7 and the least significant bytes 8
	 * to 15, so 00000000-0000-0001-0000-000000000002 gives seven zero bytes, 01, seven zero bytes,
	 * 02.
	 */
	public byte[] toBytes(UUID uuid) {
		ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
	    bb.putLong(uuid.getMostSignificantBits());
	    bb.putLong(uuid.getLeastSignificantBits());
		return bb.array();
	}

	/**
	 * Returns null unless the metadata has a null type and the question field is known. A
	 * reference question with property id gets an instance made by ObjectCreatorUtil for UUID, and
	 * one with code or entityType an instance for String. A date field gets one for Date.
	 * Otherwise the field's domain class is used; a class that cannot be loaded is logged and
	 * gives null.
	 */
	private Object emptyValue(ReportQuestionFieldMetadata metadata, QuestionField questionField) {
		if(metadata == null || ObjectChecker.isEmptyOrNull(metadata.getNullType()) || questionField == null) {
			return null;
		}
		if(questionField.getFieldType() == FieldType.Reference && ObjectChecker.isNotEmptyOrNull(metadata.getProperty())) {
			Class fieldClass = null;
			switch(metadata.getProperty()) {
		        case "id": fieldClass = UUID.class; break;
		        case "code": fieldClass = String.class; break;
		        case "entityType": fieldClass = String.class; break;
	    	}
			return ObjectCreatorUtil.creator(fieldClass).create();
		}
		else if (questionField.getFieldType() == FieldType.Date) {
			return ObjectCreatorUtil.creator(Date.class).create();
		}
		else if(ObjectChecker.isNotEmptyOrNull(questionField.getDomainClassName())) {
			try {
				return ObjectCreatorUtil.creator(Class.forName(questionField.getDomainClassName())).create();
			} catch (ClassNotFoundException e) {
				POSLogger.error(e);
				return null;
			}
		}
		return null;
	}
	
	public List<POSReportResource> getResources() {
		if (resources == null)
			resources = new ArrayList<>();
		return resources;
	}

	public void setResources(List<POSReportResource> resources) {
		this.resources = resources;
	}
	
	/**
	 * Converts the document to a DTO on the first fetch only; converted stays true even when the
	 * result is null, so a document that is not an IPOSWritableFile is not checked again.
	 */
	private static class LazyDocumentDTO {
		private final POSMasterFile document;
		private boolean converted;
		private NaMaDTO dto;
		
		private LazyDocumentDTO(POSMasterFile document) {
			this.document = document;
		}
		
		private NaMaDTO fetch() {
			if(!converted) {
				converted = true;
				dto = (document instanceof IPOSWritableFile)?((IPOSWritableFile)document).toDTO():null;
			}
			return dto;
		}
	}

	@Override
	public POSGenericDims fetchGenericDims() {
		return getGenericDims();
	}

	@Override
	public POSDimInfo getAnalysisSet() {
		return getGenericDims().getAnalysisSet();
	}

	@Override
	public POSDimInfo getLegalEntity() {
		return getGenericDims().getLegalEntity();
	}

	@Override
	public POSDimInfo getBranch() {
		return getGenericDims().getBranch();
	}

	@Override
	public POSDimInfo getSector() {
		return getGenericDims().getSector();
	}

	@Override
	public POSDimInfo getDepartment() {
		return getGenericDims().getDepartment();
	}

	@Override
	public void setLegalEntity(POSDimInfo legalEntity) {
		getGenericDims().setLegalEntity(legalEntity);
	}

	@Override
	public void setBranch(POSDimInfo branch) {
		getGenericDims().setBranch(branch);
	}

	@Override
	public void setSector(POSDimInfo sector) {
		getGenericDims().setSector(sector);
	}

	@Override
	public void setDepartment(POSDimInfo dept) {
		getGenericDims().setDepartment(dept);
	}

	@Override
	public void setAnalysisSet(POSDimInfo analysisSet) {
		getGenericDims().setAnalysisSet(analysisSet);
	}

	public Boolean getRunOnPosServerDB() {
		return runOnPosServerDB;
	}

	public void setRunOnPosServerDB(Boolean runOnPosServerDB) {
		this.runOnPosServerDB = runOnPosServerDB;
	}
	
	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		return creatorUtil.createColumns(Arrays.asList("code", "name1", "name2", "runOnPosServerDB"));
	}
}
