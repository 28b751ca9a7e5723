/*
 * Orders records by birthday string. When both records exist and both birthdays pass
 * RegexUtils.isFormatDate, each string is split on "-" and the first, second and third parts are
 * compared in turn as text. A missing record or birthday comes before a real one, and two of them
 * tie.
 */
package com.qualarex.brucezh.infosystem.widgets;

import com.qualarex.brucezh.infosystem.network.response.OtherInfoRes;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;

import java.util.Comparator;

public class AgeComparator implements Comparator<OtherInfoRes.DataBean> {
    @Override
    public int compare(OtherInfoRes.DataBean o1, OtherInfoRes.DataBean o2) {

        if (o1 != null && o2 != null)
            if ( RegexUtils.isFormatDate(o1.getBirthday())
                    && RegexUtils.isFormatDate(o2.getBirthday())) {
                String[] date1 = o1.getBirthday().split("-");
                String[] date2 = o2.getBirthday().split("-");

                // The comparison is by text, so "1990-05-12" against "1990-05-03" ties on "1990"
                // and "05", then "12" beats "03" and gives a positive result.
                int flag = date1[0].compareTo(date2[0]);
                if (flag == 0) {
                    int flag2 = date1[1].compareTo(date2[1]);
                    if (flag2 == 0) {
                        return date1[2].compareTo(date2[2]);
                    }
                    return flag2;
                }
                return flag;
            }
        return Boolean.compare(o1 != null && RegexUtils.isFormatDate(o1.getBirthday()),
                o2 != null && RegexUtils.isFormatDate(o2.getBirthday()));
    }
}
