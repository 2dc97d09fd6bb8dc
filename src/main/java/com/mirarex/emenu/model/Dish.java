/*
 * Flattened dish view that merges fields also found in Carte, CarteSpec, CarteProperty and
 * CarteType into one Serializable object. One instance carries the category, spec, price, state
 * flags and display text of a single dish spec, and toString prints every field.
 */
package com.mirarex.emenu.model;

import java.io.Serializable;

/**
 * 传统意义上的菜，包含菜分类、菜内容、做法、口味、图片、规格、价格、属性（即时菜）
 */
public class Dish implements Serializable {

    public long _id;
    /** 菜Id */
    public int c_id;
    /** 菜分类Id */
    public int ct_id;
    /** 菜分类的父分类Id */
    public int ct_parent_id;
    /** 菜规格Id */
    public int cs_id;
    /** 菜属性Id */
    public int cp_id;
    /** 评论数 */
    public int c_comments;
    /** 赞 */
    public int c_like;
    /** 状态（0:正常1:时价2:称菜3:套餐） */
    public int cs_state;
    /** 售价 */
    public double cs_price;
    /** 会员价 */
    public double cs_pricemember;
    /** 特殊状态：0非，1新，2荐，4折，5赠，6优，7斩 */
    public int c_special;
    /** 套菜信息 */
    public boolean cs_iscombo;
    /** 划菜 */
    public boolean cs_offshelve;
    /** 是否称菜 */
    public boolean cs_isweigh;
    // 天网码
    public String c_code;
    /** 菜名 */
    public String c_name;
    /** 英文名 */
    public String c_ename;
    /** 菜计量单位 */
    public String c_unit;
    /** 做法名称，多个用逗号分开 */
    public String mm_names;
    /** 口味名称，多个用逗号分开 */
    public String mt_names;
    public String c_remark;

    /**
     * Property name, the same field as CarteProperty.cp_name, kept beside cp_id.
     */
    public String cp_name;

    // 属性天网码
    public String cs_code;

    // 属性计量单位
    public String cs_spec;

    @Override
    public String toString() {
        // Lists all twenty-five fields in declaration order.
        return "Dish [_id=" + _id + ", c_id=" + c_id + ", ct_id=" + ct_id + ", ct_parent_id=" + ct_parent_id + ", cs_id=" + cs_id
                        + ", cp_id=" + cp_id + ", c_comments=" + c_comments + ", c_like=" + c_like + ", cs_state=" + cs_state + ", cs_price="
                        + cs_price + ", cs_pricemember=" + cs_pricemember + ", c_special=" + c_special + ", cs_iscombo=" + cs_iscombo
                        + ", cs_offshelve=" + cs_offshelve + ", cs_isweigh=" + cs_isweigh + ", c_code=" + c_code + ", c_name=" + c_name
                        + ", c_ename=" + c_ename + ", c_unit=" + c_unit + ", mm_names=" + mm_names + ", mt_names=" + mt_names + ", c_remark="
                        + c_remark + ", cp_name=" + cp_name + ", cs_code=" + cs_code + ", cs_spec=" + cs_spec + "]";
    }

}
