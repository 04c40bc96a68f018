/*
 * Turns the categories answer text into a list of TypeItems, each holding its DetailItems in
 * server order. Missing parts give empty lists rather than nulls, so callers can iterate without
 * checks.
 */
package com.tormedex.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The categories answer: {"types": [{"id", "title", "items": [{"id", "title"}]}]}.
 */
public class MainTypeBean {

    public ArrayList<TypeItem> typeList = new ArrayList<>();

    public static class TypeItem {
        public String id;
        public String title;
        public ArrayList<DetailItem> detailList = new ArrayList<>();
    }

    public static class DetailItem {
        public String id;
        public String title;
    }

    public static MainTypeBean parse(String json) throws Exception {
        MainTypeBean bean = new MainTypeBean();
        // A missing or non-array "types" gives null, which the loop condition turns into an empty
        // typeList; "items" is handled the same way.
        JSONArray types = new JSONObject(json).optJSONArray("types");
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            TypeItem item = new TypeItem();
            // optString yields an empty string for an absent key, and an element that isn't an
            // object makes getJSONObject throw.
            item.id = type.optString("id");
            item.title = type.optString("title");
            JSONArray details = type.optJSONArray("items");
            for (int j = 0; details != null && j < details.length(); j++) {
                DetailItem detail = new DetailItem();
                detail.id = details.getJSONObject(j).optString("id");
                detail.title = details.getJSONObject(j).optString("title");
                item.detailList.add(detail);
            }
            bean.typeList.add(item);
        }
        return bean;
    }
}
