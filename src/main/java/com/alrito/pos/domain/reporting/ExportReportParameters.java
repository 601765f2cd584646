/*
 * Holds the settings for one report export: output stream, output format, printing option, printer
 * name, image prefix and directory, two boolean flags and a report id. It is a plain mutable
 * holder with no checks, so any field may stay null. Values can be set through the four-argument
 * constructor, the setters, or the fluent methods. Each fluent method calls the matching setter
 * and returns this, so calls chain, e.g. create().format(f).output(out).printername(p).
 */
package com.alrito.pos.domain.reporting;

import com.alrito.common.constants.OutputFormat;
import com.alrito.common.constants.PrintingOption;

import java.io.OutputStream;

public class ExportReportParameters {

	private OutputStream output;
	private OutputFormat format;
	private PrintingOption printingOption;
	private String printername;
	private String imagesPrefix;
	private String imagesDir;
	/**
	 * Both flags start false and have no fluent method, so they change only through their plain
	 * setters.
	 */
	private boolean useImagesToAlign = false;
	private boolean addHTMLZoomCode = false;

	/**
	 * Left out of the constructor and the fluent methods; it is set only through setReportId.
	 */
	private String reportId;

	public ExportReportParameters(OutputStream output, OutputFormat format, PrintingOption printingOption,
			String printername) {
		this.output = output;
		this.format = format;
		this.printingOption = printingOption;
		this.printername = printername;
	}

	/**
	 * Starts a fluent chain from an instance whose object fields are all null.
	 */
	public static ExportReportParameters create() {
		return new ExportReportParameters();
	}

	public ExportReportParameters() {

	}

	public OutputStream getOutput() {
		return output;
	}

	public void setOutput(OutputStream output) {
		this.output = output;
	}

	public OutputFormat getFormat() {
		return format;
	}

	public void setFormat(OutputFormat format) {
		this.format = format;
	}

	public PrintingOption getPrintingOption() {
		return printingOption;
	}

	public void setPrintingOption(PrintingOption printingOption) {
		this.printingOption = printingOption;
	}

	public String getPrintername() {
		return printername;
	}

	public void setPrintername(String printername) {
		this.printername = printername;
	}

	public String getImagesPrefix() {
		return imagesPrefix;
	}

	public void setImagesPrefix(String imagesPrefix) {
		this.imagesPrefix = imagesPrefix;
	}

	public String getImagesDir() {
		return imagesDir;
	}

	public void setImagesDir(String imagesDir) {
		this.imagesDir = imagesDir;
	}

	/**
	 * The fluent methods below go through the setters rather than the fields, so any logic added
	 * to a setter also applies to chained calls.
	 */
	public ExportReportParameters output(OutputStream output) {
		setOutput(output);
		return this;
	}

	public ExportReportParameters format(OutputFormat format) {
		setFormat(format);
		return this;
	}

	public ExportReportParameters printingOption(PrintingOption printingOption) {
		setPrintingOption(printingOption);
		return this;
	}

	public ExportReportParameters printername(String printername) {
		setPrintername(printername);
		return this;
	}

	public ExportReportParameters imagesPrefix(String imagesPrefix) {
		setImagesPrefix(imagesPrefix);
		return this;
	}

	public ExportReportParameters imagesDir(String imagesDir) {
		setImagesDir(imagesDir);
		return this;
	}

	public boolean getUseImagesToAlign() {
		return this.useImagesToAlign;
	}

	public void setUseImagesToAlign(boolean useImagesToAlign) {
		this.useImagesToAlign = useImagesToAlign;
	}

	public boolean isAddHTMLZoomCode() {
		return this.addHTMLZoomCode;
	}

	public void setAddHTMLZoomCode(boolean addZoomCode) {
		this.addHTMLZoomCode = addZoomCode;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

}
