/*
 * Cooking method record with code, name and remark, and a toString that prints all three.
 */
package com.mirarex.emenu.model;

/**
 * 做法分类
 */
public class MakeMethod {

    // 做法天网码
    public String mm_code;
    // 做法名称
    public String mm_name;
    // 备注
    public String mm_remark;

    @Override
    public String toString() {
        return "MakeMethod [mm_code=" + mm_code + ", mm_name=" + mm_name + ", mm_remark=" + mm_remark + "]";
    }

}
