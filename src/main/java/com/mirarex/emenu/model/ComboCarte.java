/*
 * One dish choice inside a combo group: the spec it refers to, the group id, min and max counts,
 * and a price add-on.
 */
package com.mirarex.emenu.model;

/**
 * 套餐中的菜
 */
public class ComboCarte {
    public int ccar_id;

    // 菜的规格Id
    public int cs_id;

    // 菜组ID
    public int cg_id;

    // 点菜的最少数量
    public double ccar_min;

    // 点菜的最多数量
    public double ccar_max;

    // 价格加项
    public double ccar_price;

    public ComboCarte() {
    }

    /**
     * Copies all six fields. They are primitives, so the copy can be changed without touching the
     * source.
     */
    public ComboCarte(ComboCarte comboCarte) {
        ccar_id = comboCarte.ccar_id;
        cs_id = comboCarte.cs_id;
        cg_id = comboCarte.cg_id;
        ccar_min = comboCarte.ccar_min;
        ccar_max = comboCarte.ccar_max;
        ccar_price = comboCarte.ccar_price;
    }

    @Override
    public String toString() {
        return "ComboCarte [ccar_id=" + ccar_id + ", cs_id=" + cs_id + ", cg_id=" + cg_id + ", ccar_min=" + ccar_min + ", ccar_max="
                        + ccar_max + ", ccar_price=" + ccar_price + "]";
    }

}
