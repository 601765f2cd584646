// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOSalesPriceClassifier3 extends MasterFileDTO {
}
