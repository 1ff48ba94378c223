/*
 * Plain data holder for a risk report made of five text parts: a waring text, an analyze text and
 * three suggestion texts for report, treat and food. Each field has one getter and one setter with
 * no checks, so any field may be null.
 */
package com.welsaren.app.entity;

public class ManagerRiskReportBean {
	
	private String waring;
	private String analyze;
	private String suggest_report;
	private String suggest_treat;
	private String suggest_food;
	
	public String getWaring() {
		return waring;
	}
	public void setWaring(String waring) {
		this.waring = waring;
	}
	public String getAnalyze() {
		return analyze;
	}
	public void setAnalyze(String analyze) {
		this.analyze = analyze;
	}
	public String getSuggest_report() {
		return suggest_report;
	}
	public void setSuggest_report(String suggest_report) {
		this.suggest_report = suggest_report;
	}
	public String getSuggest_treat() {
		return suggest_treat;
	}
	public void setSuggest_treat(String suggest_treat) {
		this.suggest_treat = suggest_treat;
	}
	public String getSuggest_food() {
		return suggest_food;
	}
	public void setSuggest_food(String suggest_food) {
		this.suggest_food = suggest_food;
	}

}
