/*
 * A serializable delivery address with contact name, mobile, province, city and street line; only
 * the id can be set from code, and isdefault() turns the string flag into a boolean.
 */
package com.welsaren.app.entity;

import java.io.Serializable;

/**
 * 收货地址，isdefault为"1"时是默认地址
 */
public class ShopAddressBean implements Serializable {

	private String id;
	private String name;
	private String mobile;
	private String province;
	private String city;
	private String address;

	private static final long serialVersionUID = 1L;

	private String isdefault;

	/**
	 * True only when the flag is exactly "1"; a null flag or any other text such as "0" gives
	 * false.
	 */
	public boolean isdefault() {
		return "1".equals(isdefault);
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getAddress() {
		return address;
	}

}
