/*
 * The signed-in user's profile as returned for login, registration and profile reads, with userid
 * and token alongside personal and health fields, all held as strings. Two helpers derive booleans
 * from it: isMale from the sex key, and shouldAddInfo from four required fields. Only sex, height,
 * weight, type and birthday have setters, so the rest keep whatever values the object was created
 * with.
 */
package com.welsaren.app.entity;

import com.dalvinor.android.utils.GB_StringUtils;

/**
 * 登录用户的资料（登录、注册、资料接口返回的data）；sex等为各列表的键，日期为"yyyy-MM-dd"
 */
public class UserLoginBean {

	private String userid;
	private String token;
	private String mobile;
	private String name;
	private String userpic;
	private String sex;
	private String height;
	private String weight;
	private String profession;
	private String type;
	private String province;
	private String city;
	private String county;
	private String bloodsugar_empty;
	private String bloodsugar_dinner;
	private String complication;
	private String confirmed_date;
	private String birthday;

	/**
	 * 性别键"1"为男
	 */
	public boolean isMale() {
		// A null sex, or any key other than "1", counts as not male.
		return "1".equals(sex);
	}

	/**
	 * 完善资料页的必填项（姓名、性别、类型、地区）有一项为空时需要先完善资料
	 */
	public boolean shouldAddInfo() {
		// The check short-circuits from left to right. City, county and the health fields are not
		// required, so a profile with name, sex, type and province filled passes even when the
		// rest are empty.
		return GB_StringUtils.isBlank(name) || GB_StringUtils.isBlank(sex) || GB_StringUtils.isBlank(type) || GB_StringUtils.isBlank(province);
	}

	public String getUserid() {
		return userid;
	}
	public String getToken() {
		return token;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public String getUserpic() {
		return userpic;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getProfession() {
		return profession;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getCounty() {
		return county;
	}
	public String getBloodsugar_empty() {
		return bloodsugar_empty;
	}
	public String getBloodsugar_dinner() {
		return bloodsugar_dinner;
	}
	public String getComplication() {
		return complication;
	}
	public String getConfirmed_date() {
		return confirmed_date;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
