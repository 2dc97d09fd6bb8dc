/*
 * Record of one dynamic info entry: a code, m_id, a key, a display name and content, and a
 * parameter string packed as the field comment shows. Nothing here parses that string.
 */
package com.mirarex.emenu.model;

/**
 * 动态信息
 * 
 */
public class DynamicInfo {

    //天网码
    public int di_code;
    //关联派别
    public int m_id;
    //标识（个体百度：baidu、电信百度：dxbaidu） 
    public String di_key;
    //显示名称
    public String di_name;
    //显示内容
    public String di_content;
    //参数（包括参数名称，及长度等） 例：参数1|3,参数2|6,返回值,是否公用（1：公用 2 不公用）
    public String di_parameters;

    @Override
    public String toString() {
        return "DynamicInfo [di_code=" + di_code + ", m_id=" + m_id + ", di_key=" + di_key + ", di_name=" + di_name
                + ", di_content=" + di_content + ", di_parameters=" + di_parameters + "]";
    }
}
