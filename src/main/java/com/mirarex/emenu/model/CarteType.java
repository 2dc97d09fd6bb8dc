/*
 * Category record; ct_parentid points to another category's ct_id, so categories can form a tree.
 */
package com.mirarex.emenu.model;

/**
 * 菜分类
 */
public class CarteType {
    public int ct_id;

    // 菜分类的父ID
    public int ct_parentid;
    public String ct_code;
    public String ct_name;

    @Override
    public String toString() {
        return "CarteType [ct_id=" + ct_id + ", ct_parentid=" + ct_parentid + ", ct_code=" + ct_code + ", ct_name=" + ct_name + "]";
    }

}
