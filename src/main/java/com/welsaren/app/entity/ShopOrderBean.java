/*
 * An ordered product whose seven string fields travel between components as a Parcelable.
 * writeToParcel writes them in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Subclasses inherit this, but their extra fields such as
 * checked, picture or content are not written, and CREATOR always rebuilds a plain ShopOrderBean.
 */
package com.welsaren.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下单的商品：id为商品编号，number为数量；作为Parcelable随Intent传给订单页
 */
public class ShopOrderBean implements Parcelable {

	private String id;
	private String title;
	private String price;
	private String number;
	private String thumb;
	private String specification;
	private String description;

	public ShopOrderBean() {
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them; adding or reordering a
	 * field on one side without the other shifts every later value into the wrong field.
	 */
	protected ShopOrderBean(Parcel in) {
		id = in.readString();
		title = in.readString();
		price = in.readString();
		number = in.readString();
		thumb = in.readString();
		specification = in.readString();
		description = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(price);
		dest.writeString(number);
		dest.writeString(thumb);
		dest.writeString(specification);
		dest.writeString(description);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Parcelable requires this for unparcelling; newArray only allocates an array of nulls of the
	 * given size.
	 */
	public static final Creator<ShopOrderBean> CREATOR = new Creator<ShopOrderBean>() {
		@Override
		public ShopOrderBean createFromParcel(Parcel in) {
			return new ShopOrderBean(in);
		}

		@Override
		public ShopOrderBean[] newArray(int size) {
			return new ShopOrderBean[size];
		}
	};

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getSpecification() {
		return specification;
	}
	public String getDescription() {
		return description;
	}

}
