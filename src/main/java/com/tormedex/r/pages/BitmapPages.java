package com.tormedex.r.pages;

import android.graphics.Bitmap;

import com.tormedex.r.model.PageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the open chapter seen through three slots: 0 the previous page, 1 the current
 * page, 2 the next page. A slot past either end of the chapter holds no page.
 */
public class BitmapPages {

    public static class BitmapPage {
        public boolean free = true;
        public Bitmap bitmap;
    }

    private List<PageModel> pages = new ArrayList<>();
    private int current;

    public void setPages(List<PageModel> pages, int current) {
        // The list is kept as given, and current is not checked against its size.
        this.pages = pages;
        this.current = current;
    }

    public List<PageModel> getPages() {
        return pages;
    }

    public int getCurrentIndex() {
        return current;
    }

    public boolean hasPage(int slot) {
        // Slot 0 maps to current - 1, so with current 0, slot 0 is index -1 and holds no page.
        int index = current - 1 + slot;
        return index >= 0 && index < pages.size();
    }

    public PageModel getPage(int slot) {
        return hasPage(slot) ? pages.get(current - 1 + slot) : null;
    }

    public boolean isChapterBoundary(int slot) {
        return !hasPage(slot);
    }

    /**
     * Moves the current page by delta when that page exists.
     */
    public boolean move(int delta) {
        // The move must land on a page: move(1) needs slot 2, move(-1) needs slot 0. On false,
        // current stays.
        if (!hasPage(1 + delta)) {
            return false;
        }
        current += delta;
        return true;
    }
}
