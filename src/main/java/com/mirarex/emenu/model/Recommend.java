/*
 * Recommended dish record whose natural order is by recommendation time, newest first, so sorting
 * a list puts the latest recommendations on top.
 */
package com.mirarex.emenu.model;

import com.mirarex.emenu.utils.DateFormatUtils;

import java.util.Date;

public class Recommend implements Comparable<Recommend> {
    /**
     * 流水号
     */
    public int id;
    /**
     * 菜ID
     */
    public int c_id;
    /**
     * 菜规格ID
     */
    public int cs_id;
    /**
     * 菜规格价格
     */
    public double cs_price;
    /**
     * 菜的名称
     */
    public String c_name;
    /**
     * 备注(一句话推荐)
     */
    public String comment;
    /**
     * 推荐的时间(用于排序，时间越晚推荐级别越大)
     */
    public String time;

    @Override
    public int compareTo(Recommend another) {
        // 新度排序
        Date d1 = DateFormatUtils.parse(time, "yyyy-MM-dd HH:mm:ss");
        Date d2 = DateFormatUtils.parse(another.time, "yyyy-MM-dd HH:mm:ss");
        // Comparing d2 against d1 reverses the order: a recommendation with a later time compares
        // as smaller and sorts earlier.
        return d2.compareTo(d1);
    }

    @Override
    public String toString() {
        return "Recommend [id=" + id + ", c_id=" + c_id + ", cs_id=" + cs_id + ", cs_price=" + cs_price + ", c_name=" + c_name
                        + ", comment=" + comment + ", time=" + time + "]";
    }

}
