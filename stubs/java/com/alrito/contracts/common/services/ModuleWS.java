// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.services;

import com.alrito.contracts.common.dtos.requests.RunTooltipReq;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.DTORunTooltipResult;
import com.alrito.contracts.common.dtos.results.GetResult;

/**
 * The service every module of the ERP server offers: filling field tooltips.
 */
public interface ModuleWS {
	GetResult<DTORunTooltipResult> runTooltip(SendRequest<RunTooltipReq> request);
}
