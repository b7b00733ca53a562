/*
 * One page of rows copied into this list, with the total row count across all pages, which the
 * caller supplies rather than it being taken from rows.
 */
package com.landatro.javase.page;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页的数据, 同时带有所有页的总行数
 */
public class PageResult<T> extends ArrayList<T> {
	private int totalRows;

	public PageResult(List<T> rows, int totalRows) {
		super(rows);
		this.totalRows = totalRows;
	}

	public int getTotalRows() {
		return totalRows;
	}
}
