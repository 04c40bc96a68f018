package com.tormedex.database.bean;

import java.io.File;
import java.io.Serializable;

/**
 * A chapter of a book: its file and the position reading stopped at.
 */
public class CatelogInfo implements Serializable {
    public String bookid;
    public String catelogid;
    public String path;
    public String catelogname;
    public String isdownload;
    public long currentPos;
    public String openFrom;

    public CatelogInfo(String bookid, String catelogid) {
        this.bookid = bookid;
        this.catelogid = catelogid;
    }

    /**
     * True only when path names an existing regular file; a null path or a directory gives false.
     */
    public boolean isAvailable() {
        return path != null && new File(path).isFile();
    }
}
