package com.tormedex.r.model;

import java.util.ArrayList;

/**
 * One spoken sentence: its chars, the last one an end mark unless the page ended first.
 */
public class VoiceLine {
    public ArrayList<DzChar> list = new ArrayList<>();

    /**
     * The chars' text, with a space where the file had a gap between two of them.
     */
    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // A jump of more than one end position counts as a gap: 10 then 12 adds a space, 10
            // then 11 none.
            if (i > 0 && list.get(i).endPosition > list.get(i - 1).endPosition + 1) {
                builder.append(' ');
            }
            builder.append(list.get(i).ch);
        }
        return builder.toString();
    }
}
