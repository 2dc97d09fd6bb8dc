/*
 * Combo group record with a name, the spec it belongs to and how many dishes to pick, plus a copy
 * constructor.
 */
package com.mirarex.emenu.model;

/**
 * 菜组信息
 */
public class ComboGroup {

    // 菜组ID
    public int cg_id;

    public String cg_name;

    // 菜属性编号(也就是规格编号)
    public int cs_id;

    // 点菜的数量
    public int cg_count;

    public ComboGroup() {
    }

    /**
     * Copies all four fields. cg_name is shared between the two objects, which does no harm
     * because strings are immutable.
     */
    public ComboGroup(ComboGroup comboGroup) {
        cg_id = comboGroup.cg_id;
        cs_id = comboGroup.cs_id;
        cg_count = comboGroup.cg_count;
        cg_name = comboGroup.cg_name;
    }

    @Override
    public String toString() {
        return "ComboGroup [cg_id=" + cg_id + ", cs_id=" + cs_id + ", cg_count=" + cg_count + ", cg_name=" + cg_name + "]";
    }

}
