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

                // The parts are compared as text.
                int byYear = date1[0].compareTo(date2[0]);
                if (byYear == 0) {
                    int byMonth = date1[1].compareTo(date2[1]);
                    if (byMonth == 0) {
                        return date1[2].compareTo(date2[2]);
                    }
                    return byMonth;
                }
                return byYear;
            }
        return Boolean.compare(o1 != null && RegexUtils.isFormatDate(o1.getBirthday()),
                o2 != null && RegexUtils.isFormatDate(o2.getBirthday()));
    }
}
