/*
 * Holds one city record (location and naming fields, codes, refresh and publish times, a location
 * flag and a stored weather string) and moves it between Android components through Parcel.
 * Identity rests only on postId, because equals and hashCode both read nothing else, so two
 * records with the same postId count as one in sets and maps. writeToParcel and
 * CREATOR.createFromParcel move the twelve fields in one fixed order that both sides must keep.
 * Each constructor fills a different subset of fields and leaves the rest null or zero.
 */
package com.lorvidor.calendar.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class City implements Parcelable {

	private String province;// 省份
	private String city;// 城市
	private String name;
	private String pinyin;// 拼音
	private String py;// 简拼
	private String phoneCode;
	private String areaCode;
	/**
	 * Sole key for equals and hashCode; a null postId equals another null postId.
	 */
	private String postId;
	private long refreshTime;
	/**
	 * Kept as an int so it can go through writeInt; isLocation() maps 0 to false and any other
	 * value to true.
	 */
	private int isLocation;
	private long pubTime;
	private String weatherInfoStr;

	/**
	 * Compares only postId through TextUtils.equals, which treats two nulls as equal; e.g.
	 * City("A", "101") equals City("B", "101").
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (o == this) {
			return true;
		} else if (o instanceof City) {
			City c = (City)o;
			return TextUtils.equals(c.getPostId(), postId);
		} else {
			return false;
		}
	}

	/**
	 * Agrees with equals: the same postId gives the same hash, and every record with a null postId
	 * hashes to 0.
	 */
	public int hashCode() {
		return postId != null ? postId.hashCode() : 0;
	}
	
	public String getAreaCode() {
		return areaCode;
	}

	public String getCity() {
		return city;
	}

	public boolean isLocation() {
		if(isLocation == 0) {
			return false;
		}
		return true;
	}

	public String getName() {
		return name;
	}

	public String getPhoneCode() {
		return phoneCode;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPostId() {
		return postId;
	}

	public String getProvince() {
		return province;
	}

	public String getPy() {
		return py;
	}

	public String getWeatherInfoStr() {
		return weatherInfoStr;
	}

	@Override
	public String toString() {
		return "City [province=" + province + ", city=" + city + ", name="
				+ name + ", pinyin=" + pinyin + ", py=" + py + ", phoneCode="
				+ phoneCode + ", areaCode=" + areaCode + ", postID=" + postId + ", refreshTime=" + refreshTime +
				", isLocation=" + isLocation + ", pubTime=" + pubTime + ", weatherInfoStr=" + weatherInfoStr + "]";
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Changing postId changes both equality and hash, so a City must not be changed this way while
	 * it sits in a hash-based collection.
	 */
	public void setPostId(String postId) {
		this.postId = postId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(name);
		dest.writeString(pinyin);
		dest.writeString(py);
		dest.writeString(phoneCode);
		dest.writeString(areaCode);
		dest.writeString(postId);
		dest.writeLong(refreshTime);
		dest.writeInt(isLocation);
		dest.writeLong(pubTime);
		dest.writeString(weatherInfoStr);
	}

	public City(String name, String postId) {
		super();
		this.name = name;
		this.postId = postId;
	}

	/**
	 * Builds each instance through the no-argument constructor and assigns the fields directly, in
	 * the same order they were written.
	 */
	public static final Parcelable.Creator<City> CREATOR = new Creator<City>() {

		@Override
		public City createFromParcel(Parcel source) {
			City city = new City();
			city.province = source.readString();
			city.city = source.readString();
			city.name = source.readString();
			city.pinyin = source.readString();
			city.py = source.readString();
			city.phoneCode = source.readString();
			city.areaCode = source.readString();
			city.postId = source.readString();
			city.refreshTime = source.readLong();
			city.isLocation = source.readInt();
			city.pubTime = source.readLong();
			city.weatherInfoStr = source.readString();
			return city;
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}

	};

	public City(String province, String city, String name, String pinyin,
			String py, String phoneCode, String areaCode, String postId) {
		super();
		this.province = province;
		this.city = city;
		this.name = name;
		this.pinyin = pinyin;
		this.py = py;
		this.phoneCode = phoneCode;
		this.areaCode = areaCode;
		this.postId = postId;
	}

	/**
	 * Leaves province, city, pinyin, py, phoneCode and areaCode null.
	 */
	public City(String name, String postId, long refreshTime, int isLocation,
			long pubTime, String weatherInfoStr) {
		super();
		this.name = name;
		this.postId = postId;
		this.refreshTime = refreshTime;
		this.isLocation = isLocation;
		this.pubTime = pubTime;
		this.weatherInfoStr = weatherInfoStr;
	}

	public City() {
		super();
	}

}
