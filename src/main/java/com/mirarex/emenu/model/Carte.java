/*
 * Public-field record for one dish, linked to its category through ct_id, with a toString that
 * prints all twelve fields in declaration order.
 */
package com.mirarex.emenu.model;

public class Carte {
    public int c_id;

    // 菜分类ID
    public int ct_id;
    public int c_comments;
    public int c_like;
    public int c_special;
    public String c_code;
    public String c_name;
    public String c_ename;
    // 计量单位
    public String c_unit;
    // 做法
    public String mm_names;
    // 口味
    public String mt_names;
    public String c_remark;

    @Override
    public String toString() {
        return "Carte [c_id=" + c_id + ", ct_id=" + ct_id + ", c_comments=" + c_comments + ", c_like=" + c_like + ", c_special="
                        + c_special + ", c_code=" + c_code + ", c_name=" + c_name + ", c_ename=" + c_ename + ", c_unit=" + c_unit
                        + ", mm_names=" + mm_names + ", mt_names=" + mt_names + ", c_remark=" + c_remark + "]";
    }

}
