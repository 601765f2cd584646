// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.layout.list.QuestionField;
import com.alrito.common.layout.metadata.FieldType;
import com.alrito.common.layout.metadata.ReportMetadata;
import com.alrito.common.layout.metadata.ReportMetadataContainer;
import com.alrito.contracts.common.dtos.requests.ByIdRequest;
import com.alrito.contracts.common.dtos.results.GetResult;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * The reporting service: a report's metadata, read from its compiled English file
 * ({@code reports/<code>/english.jasper}): each parameter the report prompts for becomes a
 * question, typed from the parameter's class; all its own parameters are listed.
 */
public class ReportingService {
	private final ERPDataStore store;

	ReportingService(ERPDataStore store) {
		this.store = store;
	}

	public GetResult<ReportMetadataContainer> getReportMetadata(ByIdRequest request) {
		ERPDataStore.ERPRecord record = store.findById(request.getEntityType(), request.getId());
		if (record == null)
			throw ERPFaults.failure("No {0} with id {1}", request.getEntityType(), request.getId());
		Path file = store.getDataDir().resolve("reports").resolve(record.code()).resolve("english.jasper");
		JasperReport report;
		try {
			report = (JasperReport) JRLoader.loadObject(file.toFile());
		} catch (JRException e) {
			throw ERPFaults.failure("No report file {0}", store.getDataDir().relativize(file));
		}
		ReportMetadata metadata = new ReportMetadata();
		List<String> ids = new ArrayList<>();
		for (JRParameter parameter : report.getParameters()) {
			if (parameter.isSystemDefined())
				continue;
			ids.add(parameter.getName());
			if (!parameter.isForPrompting())
				continue;
			QuestionField question = new QuestionField();
			question.setId(parameter.getName());
			question.setTitle(parameter.getDescription());
			question.setFieldType(fieldType(parameter.getValueClass()));
			metadata.getQuestionFields().add(question);
		}
		ids.sort(null);
		metadata.setAllParameterIds(ids);
		ReportMetadataContainer container = new ReportMetadataContainer();
		container.setMetadata(metadata);
		return new GetResult<>(container);
	}

	private static FieldType fieldType(Class<?> type) {
		if (Date.class.isAssignableFrom(type))
			return FieldType.Date;
		if (Boolean.class.equals(type))
			return FieldType.Boolean;
		if (Integer.class.equals(type))
			return FieldType.Integer;
		if (Long.class.equals(type))
			return FieldType.Long;
		if (BigDecimal.class.equals(type) || Double.class.equals(type))
			return FieldType.Decimal;
		return FieldType.Text;
	}
}
