/*
 * Holds one laid-out page: its DzChar list, a char count, position fields and a pooled BitmapPage
 * whose free flag tells whether this page still owns the bitmap. The constructor claims the page
 * by clearing free, and setFree releases it, after which getTextPic returns null. The position
 * helpers treat docPosition as the position at the page's end, so the page starts at docPosition
 * minus pageSize.
 */
package com.tormedex.r.model;

import android.graphics.Bitmap;

import com.tormedex.r.pages.BitmapPages;
import com.tormedex.r.c.AkDocInfo;

import java.util.List;

public class PageModel {

    private BitmapPages.BitmapPage bitmappage = null;
    public List<DzChar> list = null;// 这一页字
    public int pageSize = 0;// 这一页的字数
    public int last_char_height = 0;// 这一页最后一个字的高度
    public long docPosition = 0;
    public long docSize = 0;

    public AkDocInfo akDocInfo;// 阅读记录

    public PageModel(BitmapPages.BitmapPage bitmappage, List<DzChar> list, int pageSize) {
        this.bitmappage = bitmappage;
        bitmappage.free = false;
        this.pageSize = pageSize;
        this.list = list;
        // Computed once from the list given here; later edits to list do not update it.
        last_char_height = getLastHeight();
    }

    /**
     * 这一页的文字
     *
     * @return
     */
    public String getPageText() {
        // Stays a single space when the list is null or empty, or when the loop throws.
        String text = " ";
        try {
            if (list != null && list.size() != 0) {
                StringBuilder builder = new StringBuilder();
                for (DzChar ch : list) {
                    if (ch.isNormalText()) {
                        builder.append(ch.ch);
                    }
                }
                text = builder.toString();
            }
        } catch (Exception e) {
        }
        return text;

    }

    public Bitmap getTextPic() {
        if (bitmappage.free) {
            return null;
        }
        return bitmappage.bitmap;
    }

    public void setBitmap(Bitmap b) {
        bitmappage.bitmap = b;
    }

    public void setFree() {
        if (bitmappage != null) {
            bitmappage.free = true;
        }
    }

    public boolean getFree() {
        return bitmappage != null ? bitmappage.free : false;
    }


    private int getLastHeight() {
        if (list != null && list.size() > 0) {
            // Bottom of the last char's rect, truncated to int; -1 means the page has no chars.
            return (int) list.get(list.size() - 1).rect.bottom;
        }
        return -1;
    }

    /**
     * 是否是最后一页
     *
     * @return
     */
    public boolean isLastPage() {
        return docPosition == docSize;
    }

    /**
     * 是否是第一页
     *
     * @return
     */
    public boolean isFirstPage() {
        // Example: with pageSize 500 and docPosition 500, the page starts at position 0.
        return docPosition == pageSize;
    }

    /**
     * 开始文件的动态位置
     *
     * @return
     */
    public long getStartIndex() {
        return docPosition - pageSize;
    }

}
