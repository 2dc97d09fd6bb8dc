/*
 * Serializable record for the table the diner sits at, with ids, seat count, state, code and name.
 */
package com.mirarex.emenu.model;

import java.io.Serializable;

/**
 * 餐台信息，当前点菜者所在的桌子的信息
 * 
 */
public class TableInfo implements Serializable{

    /**
     * A fixed id stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    // 餐台Id
    public int ti_id;
    // 餐台类型Id
    public int tt_id;
    // 座位数
    public int ti_seatcount;
    // 状态
    public int ti_state;
    // 餐台天网码
    public String ti_code;
    // 餐台名称
    public String ti_name;

    @Override
    public String toString() {
        // The seat count is printed under the label ti_seat_count, not under the field name.
        return "TableInfo [ti_id=" + ti_id + ", tt_id=" + tt_id + ", ti_seat_count=" + ti_seatcount + ", ti_state=" + ti_state
                + ", ti_code=" + ti_code + ", ti_name=" + ti_name + "]";
    }

}
