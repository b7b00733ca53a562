/*
 * Holder of a begin and end Date with no setters; neither value is checked for null or for order.
 */
package com.landatro.javase.lang;

import java.util.Date;

/** 日期区间,两端都包含
 */
public class DateSpan {
	private Date beginDate;
	private Date endDate;

	public DateSpan(Date beginDate, Date endDate) {
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
