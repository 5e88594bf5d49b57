/*
 * Splits a string joined by a separator character into its non-blank fields, keeping their
 * original order.
 */
package com.ixtato.player.data;

import java.util.ArrayList;
import kotlin.text.StringsKt;

public final class SeparatedListParser {
    // Splits on the unit separator character and drops blank entries
    public static ArrayList<String> splitRecords(String str) {
        String input;
        Iterable parts;
        // A null input is treated as empty. Splitting "" gives one empty part, which is blank and
        // gets dropped, so the result is an empty list.
        if (str == null) {
            input = "";
        } else {
            input = str;
        }
        // A limit of 0 means there is no cap on the number of splits, and false makes matching
        // case-sensitive.
        parts = StringsKt.split(input, new String[]{"\u001f"}, false, 0);
        ArrayList<String> arrayList = new ArrayList<>();
        for (Object obj : parts) {
            boolean blank = true;
            // Kept parts are not trimmed. For example, "x", a blank field and " y " joined by the
            // separator give ["x", " y "].
            if (!StringsKt.isBlank((String) obj)) {
                blank = false;
            }
            if (!blank) {
                arrayList.add((String) obj);
            }
        }
        return arrayList;
    }
}
