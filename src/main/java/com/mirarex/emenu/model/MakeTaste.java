/*
 * Taste record with code, name and remark, all printed by toString.
 */
package com.mirarex.emenu.model;

public class MakeTaste {
    public String mt_code;
    public String mt_name;
    public String mt_remark;

    @Override
    public String toString() {
        return "MakeTaste [mt_code=" + mt_code + ", mt_name=" + mt_name + ", mt_remark=" + mt_remark + "]";
    }
}
