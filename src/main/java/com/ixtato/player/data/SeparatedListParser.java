package com.ixtato.player.data;

import java.util.ArrayList;

public final class SeparatedListParser {
    // Splits on the unit separator character and drops blank entries
    public static ArrayList splitRecords(String str) {
        String input;
        Iterable parts;
        // Null input counts as empty, so the result is an empty list rather than an exception.
        if (str == null) {
            input = "";
        } else {
            input = str;
        }
        parts = K4.o_2.R0(input, new String[]{"\u001f"});
        ArrayList arrayList = new ArrayList();
        // Kept entries stay in the order the split returned them.
        for (Object obj : parts) {
            boolean blank = true;
            if (!K4.o_2.D0((String) obj)) {
                blank = false;
            }
            if (!blank) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
