/*
 * Holder of a begin and end Integer with no setters; either may be null, and their order is not
 * checked.
 */
package com.landatro.javase.lang;

/** 整数区间,两端都包含
 */
public class IntegerSpan {
	private Integer beginValue;
	private Integer endValue;

	public IntegerSpan(Integer beginValue, Integer endValue) {
		this.beginValue = beginValue;
		this.endValue = endValue;
	}

	public Integer getBeginValue() {
		return beginValue;
	}

	public Integer getEndValue() {
		return endValue;
	}
}
