/*
 * Types build their table columns through a TableCellCreatorUtil: one plain column list and one
 * calculated column list.
 */
package com.alrito.pos.domain.entities;

import com.alrito.pos.util.TableCellCreatorUtil;

import java.util.List;

public interface IHasTableColumns {
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil);
	public List<POSTableColumn> createCalculatedColumnList(TableCellCreatorUtil creatorUtil);
}
