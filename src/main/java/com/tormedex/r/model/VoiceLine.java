package com.tormedex.r.model;

import java.util.ArrayList;

/**
 * One spoken sentence: its chars, the last one an end mark unless the page ended first.
 */
public class VoiceLine {
    public ArrayList<DzChar> list = new ArrayList<>();

    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (DzChar ch : list) {
            builder.append(ch.ch);
        }
        return builder.toString();
    }
}
