/*
 * Property record pairing an id with a name, with a toString that prints both.
 */
package com.mirarex.emenu.model;

/**
 * 菜的属性
 *
 */
public class CarteProperty {
    public int cp_id;
    public String cp_name;

    @Override
    public String toString() {
        return "CarteProperty [cp_id=" + cp_id + ", cp_name=" + cp_name + "]";
    }
}
