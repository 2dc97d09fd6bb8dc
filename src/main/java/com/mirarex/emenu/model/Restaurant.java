/*
 * Plain data holder for the restaurant details; PreferenceUtils.saveRestaurantInfo copies each of
 * its six fields into its own preference key.
 */
package com.mirarex.emenu.model;

/**
 * 餐厅信息（请求 166 的应答，字段在顶层，键为小写）。
 */
public class Restaurant {
	// 店招
	public String sign;
	// 名称
	public String name;
	// 电话
	public String telephone;
	// 地址
	public String address;
	// 营业时间
	public String business_hours;
	// 简介
	public String summary;

	@Override
	public String toString() {
		return "Restaurant [sign=" + sign + ", name=" + name + ", telephone=" + telephone
				+ ", address=" + address + ", business_hours=" + business_hours + ", summary="
				+ summary + "]";
	}
}
