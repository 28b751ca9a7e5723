/*
 * Checks the two list comparators directly on beans that Gson parses from JSON, with no Android
 * involved. PinyinComparator puts a missing name first. It orders Latin names without regard to
 * case ("alice" before "Bob") and places them before Chinese names, which sort by pinyin (曹 before
 * 陈). AgeComparator orders birthdays ascending, and both a nonexistent date and a null record come
 * before a valid one.
 */
package com.qualarex.brucezh.infosystem;

import com.google.gson.Gson;
import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;
import com.qualarex.brucezh.infosystem.network.response.OtherInfoRes;
import com.qualarex.brucezh.infosystem.widgets.AgeComparator;
import com.qualarex.brucezh.infosystem.widgets.PinyinComparator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ComparatorsTest {

    private static final Gson GSON = new Gson();

    @Test
    public void pinyinIgnoresCaseOfOtherLettersAndAgeOrdersRealDatesOnly() {
        List<AllOtherInfoRes.DataBean> people = new ArrayList<>();
        for (String name : new String[]{"Bob", "陈红", "alice", null, "曹操"}) {
            // A null name becomes "{}", so Gson leaves the name field unset rather than filling it
            // with the text "null".
            people.add(GSON.fromJson(name == null ? "{}" : "{\"name\":\"" + name + "\"}", AllOtherInfoRes.DataBean.class));
        }
        people.sort(new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (AllOtherInfoRes.DataBean p : people) {
            names.add(p.getName());
        }
        assertEquals(Arrays.asList(null, "alice", "Bob", "曹操", "陈红"), names);

        List<String> birthdays = Arrays.asList("1990-12-01", "1985-06-30", "1990-02-28", "1990-02-03");
        List<OtherInfoRes.DataBean> records = new ArrayList<>();
        for (String birthday : birthdays) {
            records.add(born(birthday));
        }
        records.sort(new AgeComparator());
        List<String> sorted = new ArrayList<>();
        for (OtherInfoRes.DataBean r : records) {
            sorted.add(r.getBirthday());
        }
        // Dates in the same year are ordered by month and then by day, so 02-03 precedes 02-28,
        // which precedes 12-01.
        assertEquals(Arrays.asList("1985-06-30", "1990-02-03", "1990-02-28", "1990-12-01"), sorted);
        AgeComparator age = new AgeComparator();
        assertEquals(-1, age.compare(born("1990-02-30"), born("1990-02-01"))); // no such day
        // A null record compares as less than a dated one, and the next line shows the reverse
        // order gives 1.
        assertEquals(-1, age.compare(null, born("1990-02-01")));
        assertEquals(1, age.compare(born("1990-02-01"), null)); // the same pair turned round
    }

    /**
     * The record carries only the birthday, as raw text, so an impossible date reaches the
     * comparator unchecked.
     */
    private static OtherInfoRes.DataBean born(String birthday) {
        return GSON.fromJson("{\"birthday\":\"" + birthday + "\"}", OtherInfoRes.DataBean.class);
    }
}
