/*
 * Dish comment record whose natural order is newest first, found by parsing the entry time text.
 */
package com.mirarex.emenu.model;

import com.mirarex.emenu.utils.DateFormatUtils;

import java.util.Date;

/**
 * 评论
 */
public class Comment implements Comparable<Comment> {

    public int cc_id;
    public int c_id;
    public String cc_content;
    public String cc_inputdate;

    @Override
    public int compareTo(Comment another) {
        Date d1 = DateFormatUtils.parse(cc_inputdate, "yyyy-MM-dd HH:mm:ss");
        Date d2 = DateFormatUtils.parse(another.cc_inputdate, "yyyy-MM-dd HH:mm:ss");
        // Comparing d2 to d1 reverses date order, so after sorting, a comment entered later comes
        // before an earlier one.
        return d2.compareTo(d1);
    }

    @Override
    public String toString() {
        return "Comment [cc_id=" + cc_id + ", c_id=" + c_id + ", cc_content=" + cc_content + ", cc_inputdate=" + cc_inputdate + "]";
    }

}
