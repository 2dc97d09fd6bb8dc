/*
 * Priced variant of a dish, tied to the dish by c_id and to a property by cp_id. It carries sale
 * and member prices, a numeric state and three boolean flags, and toString prints every field.
 */
package com.mirarex.emenu.model;

/**
 * 菜的规格信息
 */
public class CarteSpec {

    /**
     * Id of this spec record itself, distinct from the dish id c_id.
     */
    public int cs_id;

    // 菜编号
    public int c_id;

    // 菜属性编号
    public int cp_id;

    // cs_state 菜状态
    // 0:正常1:时价2:称菜3:套餐
    public int cs_state;

    // 菜的该规格售价
    public double cs_price;

    // 菜会员价格
    public double cs_pricemember;

    // 是否套餐
    public boolean cs_iscombo;

    // 是否划菜
    public boolean cs_offshelve;

    // 是否称菜
    public boolean cs_isweigh;

    // 菜的编码 菜属性其实也可以拥有编码
    public String cs_code;

    // 计量单位
    public String cs_spec;

    @Override
    public String toString() {
        return "CarteSpec [cs_id=" + cs_id + ", c_id=" + c_id + ", cp_id=" + cp_id + ", cs_state=" + cs_state + ", cs_price="
                        + cs_price + ", cs_pricemember=" + cs_pricemember + ", cs_iscombo=" + cs_iscombo + ", cs_offshelve="
                        + cs_offshelve + ", cs_isweigh=" + cs_isweigh + ", cs_code=" + cs_code + ", cs_spec=" + cs_spec + "]";
    }

}
