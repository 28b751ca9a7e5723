/*
 * Orders records by the pinyin of the name: each Chinese character becomes its first reading
 * with the tone digit (e.g. 张 "zhang1"), other characters stay as they are, lower-cased.
 */
package com.qualarex.brucezh.infosystem.widgets;

import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AllOtherInfoRes.DataBean> {
    @Override
    public int compare(AllOtherInfoRes.DataBean o1, AllOtherInfoRes.DataBean o2) {
        return toPinyin(o1.getName()).compareTo(toPinyin(o2.getName()));
    }

    private String toPinyin(String name) {
        StringBuilder builder = new StringBuilder();
        if (name != null) {
            for (char c : name.toCharArray()) {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
                builder.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c).toLowerCase());
            }
        }
        return builder.toString();
    }
}
