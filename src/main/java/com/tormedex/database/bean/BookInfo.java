/*
 * Public fields only, no logic; each field stays null or zero until assigned.
 */
package com.tormedex.database.bean;

/**
 * A book on the shelf.
 */
public class BookInfo {
    public String bookid;
    public String bookname;
    public String time;
    public int bookfrom;
    public String coverurl;
    public int format;
    public int isdefautbook;
    public int isAddBook;
    public String currentCatelogId;
}
