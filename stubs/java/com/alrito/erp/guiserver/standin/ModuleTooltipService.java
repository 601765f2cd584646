// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.layout.metadata.FieldTooltipInfo;
import com.alrito.contracts.common.dtos.requests.RunTooltipReq;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.DTORunTooltipResult;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.erp.guiserver.standin.ERPDataStore.ERPRecord;

import java.util.Map;
import java.util.Objects;

/**
 * The service every module offers: fills a field's tooltip. The tooltip's texts are
 * {@code tooltips/<tooltipId>.json} of the data folder ({"englishText": ..., "arabicText": ...}),
 * where each {@code {field}} is replaced by the screen value sent for that field, a record's id by
 * that record's code.
 */
public class ModuleTooltipService {
	private final ERPDataStore store;

	ModuleTooltipService(ERPDataStore store) {
		this.store = store;
	}

	public GetResult<DTORunTooltipResult> runTooltip(SendRequest<RunTooltipReq> request) {
		RunTooltipReq req = request.getData();
		if (req.getTooltips() == null || req.getTooltips().isEmpty())
			return new GetResult<>(null);
		FieldTooltipInfo tooltip = req.getTooltips().get(0);
		DTORunTooltipResult texts = store.readDataFile("tooltips/" + tooltip.getTooltipId() + ".json",
				DTORunTooltipResult.class);
		if (texts == null)
			throw ERPFaults.failure("No tooltip {0}", tooltip.getTooltipId());
		DTORunTooltipResult result = new DTORunTooltipResult();
		result.setEnglishText(fill(texts.getEnglishText(), req.getParameters()));
		result.setArabicText(fill(texts.getArabicText(), req.getParameters()));
		return new GetResult<>(result);
	}

	private String fill(String text, Map<String, String> parameters) {
		if (text == null || parameters == null)
			return text;
		for (Map.Entry<String, String> parameter : parameters.entrySet())
			text = text.replace("{" + parameter.getKey() + "}", shown(String.valueOf(parameter.getValue())));
		return text;
	}

	private String shown(String value) {
		return store.allRecords().stream().filter(r -> value.equalsIgnoreCase(r.id())).map(ERPRecord::code)
				.filter(Objects::nonNull).findFirst().orElse(value);
	}
}
