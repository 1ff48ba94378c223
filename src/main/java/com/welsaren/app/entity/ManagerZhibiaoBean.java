/*
 * Holds six counts of indicator readings, one per band from normal through abnormal, each kept as
 * a string; the class has only getters, so none of its own code ever assigns these fields.
 */
package com.welsaren.app.entity;

/**
 * 指标达标次数
 */
public class ManagerZhibiaoBean {

	private String normal;
	private String normal_high;
	private String normal_low;
	private String high;
	private String low;
	private String abnormal;

	public String getNormal() {
		return normal;
	}
	public String getNormal_high() {
		return normal_high;
	}
	public String getNormal_low() {
		return normal_low;
	}
	public String getHigh() {
		return high;
	}
	public String getLow() {
		return low;
	}
	public String getAbnormal() {
		return abnormal;
	}

}
