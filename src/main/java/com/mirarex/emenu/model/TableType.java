/*
 * Table category record with id, code and name, all printed by toString.
 */
package com.mirarex.emenu.model;

/**
 * 餐台分类
 */
public class TableType {

    // 餐台分类Id
    public int tt_id;
    // 餐台分类天网码
    public String tt_code;
    // 餐台分类名称
    public String tt_name;

    @Override
    public String toString() {
        return "TableType [tt_id=" + tt_id + ", tt_code=" + tt_code + ", tt_name=" + tt_name + "]";
    }

}
