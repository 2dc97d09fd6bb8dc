/*
 * One ordered line whose toString renders a single self-closing XML order element. Text attributes
 * go through escape, and the price goes through getOrderPrice, so only carte types 0 and 2 carry a
 * price. The free field is not written. The text fields start as empty strings, so an untouched
 * order prints empty attributes rather than null.
 */
package com.mirarex.emenu.model;

public class Order {
    /**
     * 是否赠送
     */
    public int free;
    /**
     * 菜肴类型
     */
    public int carteType;
    /**
     * 菜肴code
     */
    public String cs_code;
    /**
     * 菜肴名称
     */
    public String carteName;
    /**
     * 订单数量
     */
    public double orderCount;
    /**
     * 规格价格
     */
    public double orderPrice;
    /**
     * 口味原始数据
     */
    public String taste = "";
    /**
     * 做法原始数据
     */
    public String makingMethod = "";
    /**
     * 备注
     */
    public String remark = "";
    /**
     * 行号
     */
    public String lineNum = "";
    /**
     * 分组
     */
    public String group = "";

    /**
     * 当前称菜的状态：0:点了菜还没有添加到称菜列表、1:已点菜、并且添加到称菜列表，但没有重量、2:已点菜、添加到称菜列表、并且同步到秤上，有重量
     */
    public int weighState;

    @Override
    public String toString() {
        // cs_code is written under the attribute name carteCode. orderCount and weighState are
        // numbers, so they are written without escaping.
        return "<order carteType=\"" + carteType + "\" " +
                        "carteCode=\"" + escape(cs_code) + "\" " +
                        "carteName=\"" + escape(carteName) + "\" " +
                        "orderCount=\"" + orderCount + "\" " +
                        "orderPrice=\"" + getOrderPrice() + "\" " +
                        "taste=\"" + escape(taste) + "\" " +
                        "makingMethod=\"" + escape(makingMethod) + "\" " +
                        "remark=\"" + escape(remark) + "\" " +
                        "lineNum=\"" + escape(lineNum) + "\" " +
                        "group=\"" + escape(group) + "\" " +
                        "weighState=\"" + weighState + "\" " +
                        "/>";
    }

    /**
     * 转义XML属性值
     */
    private static String escape(String value) {
        // A null value becomes the literal text null in the output.
        if (value == null) {
            return "null";
        }
        // & must be replaced first. Otherwise the & in the entities added next would be escaped
        // again, and < would come out as &amp;lt;.
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Example: carteType 1 with orderPrice 30.0 is written as orderPrice="0.0", while carteType 2
     * keeps 30.0.
     */
    private double getOrderPrice() {
        // 只有类型2和0带价格
        if (carteType == 2 || carteType == 0) {
            return orderPrice;
        } else {
            return 0;
        }
    }
}
