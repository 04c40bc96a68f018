/*
 * Stores the shelf in an SQLite file with three tables: book, catelog (one row per book and
 * chapter, with a read position) and httpcache (key to response text). Every call goes through db,
 * which builds the open helper on first use. Inserts replace any row with the same key, and
 * queries map each row into a fresh bean. saveReadPosition stamps the book's time, so
 * getReadHistory and the other book queries list the most recently read first.
 */
package com.tormedex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.HttpCacheInfo;

import java.util.ArrayList;

/**
 * The shelf in SQLite: books and their chapters with the position reading stopped at.
 */
public class BookDbUtils {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private static synchronized SQLiteDatabase db(Context context) {
        // The helper is rebuilt only when a different application context arrives; otherwise calls
        // share one helper, which caches its writable database between calls.
        if (helperContext != context.getApplicationContext()) {
            helperContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(helperContext, "books.db", null, 1) {
                // Runs only when the database file is first created.
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE book (bookid TEXT PRIMARY KEY, bookname TEXT, time TEXT, bookfrom INTEGER,"
                            + " coverurl TEXT, format INTEGER, isdefautbook INTEGER, isAddBook INTEGER, currentCatelogId TEXT)");
                    db.execSQL("CREATE TABLE catelog (bookid TEXT, catelogid TEXT, path TEXT, catelogname TEXT, isdownload TEXT,"
                            + " currentPos INTEGER, PRIMARY KEY (bookid, catelogid))");
                    db.execSQL("CREATE TABLE httpcache (key TEXT PRIMARY KEY, response TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static void insertBook(Context context, BookInfo book) {
        ContentValues values = new ContentValues();
        values.put("bookid", book.bookid);
        values.put("bookname", book.bookname);
        values.put("time", book.time);
        values.put("bookfrom", book.bookfrom);
        values.put("coverurl", book.coverurl);
        values.put("format", book.format);
        values.put("isdefautbook", book.isdefautbook);
        values.put("isAddBook", book.isAddBook);
        values.put("currentCatelogId", book.currentCatelogId);
        // CONFLICT_REPLACE swaps out a row with the same bookid as a whole, so every column takes
        // the bean's value, including currentCatelogId and time.
        db(context).insertWithOnConflict("book", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insertCatelog(Context context, CatelogInfo catelog) {
        ContentValues values = new ContentValues();
        values.put("bookid", catelog.bookid);
        values.put("catelogid", catelog.catelogid);
        values.put("path", catelog.path);
        values.put("catelogname", catelog.catelogname);
        values.put("isdownload", catelog.isdownload);
        values.put("currentPos", catelog.currentPos);
        // The key is bookid with catelogid, so saving a chapter again replaces it and resets
        // currentPos to the bean's value.
        db(context).insertWithOnConflict("catelog", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static BookInfo findBook(Context context, String bookid) {
        ArrayList<BookInfo> books = queryBooks(context, "bookid = ?", new String[]{bookid});
        // bookid is the primary key, so at most one row matches.
        return books.isEmpty() ? null : books.get(0);
    }

    /**
     * The books read so far, the most recent first.
     */
    public static ArrayList<BookInfo> getReadHistory(Context context) {
        // Only books that saveReadPosition has given a current chapter qualify.
        return queryBooks(context, "currentCatelogId IS NOT NULL AND currentCatelogId != ''", null);
    }

    private static ArrayList<BookInfo> queryBooks(Context context, String where, String[] args) {
        ArrayList<BookInfo> books = new ArrayList<>();
        // time holds millisecond text, so it is cast for sorting: as text "999" would come before
        // "1000", but as integers 1000 comes first. The cursor closes when the block ends.
        try (Cursor c = db(context).query("book", null, where, args, null, null, "CAST(time AS INTEGER) DESC")) {
            while (c.moveToNext()) {
                BookInfo book = new BookInfo();
                book.bookid = c.getString(c.getColumnIndexOrThrow("bookid"));
                book.bookname = c.getString(c.getColumnIndexOrThrow("bookname"));
                book.time = c.getString(c.getColumnIndexOrThrow("time"));
                book.bookfrom = c.getInt(c.getColumnIndexOrThrow("bookfrom"));
                book.coverurl = c.getString(c.getColumnIndexOrThrow("coverurl"));
                book.format = c.getInt(c.getColumnIndexOrThrow("format"));
                book.isdefautbook = c.getInt(c.getColumnIndexOrThrow("isdefautbook"));
                book.isAddBook = c.getInt(c.getColumnIndexOrThrow("isAddBook"));
                book.currentCatelogId = c.getString(c.getColumnIndexOrThrow("currentCatelogId"));
                books.add(book);
            }
        }
        return books;
    }

    public static CatelogInfo findCatelog(Context context, String bookid, String catelogid) {
        // Returns early so a null id is never bound as a query argument.
        if (catelogid == null) {
            return null;
        }
        try (Cursor c = db(context).query("catelog", null, "bookid = ? AND catelogid = ?", new String[]{bookid, catelogid}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            CatelogInfo catelog = new CatelogInfo(bookid, catelogid);
            catelog.path = c.getString(c.getColumnIndexOrThrow("path"));
            catelog.catelogname = c.getString(c.getColumnIndexOrThrow("catelogname"));
            catelog.isdownload = c.getString(c.getColumnIndexOrThrow("isdownload"));
            // Read as a long from the INTEGER column.
            catelog.currentPos = c.getLong(c.getColumnIndexOrThrow("currentPos"));
            return catelog;
        }
    }

    /**
     * Saves where reading stopped: the chapter's position, and the chapter as the book's current
     * one.
     */
    public static void saveReadPosition(Context context, CatelogInfo catelog) {
        ContentValues pos = new ContentValues();
        pos.put("currentPos", catelog.currentPos);
        // update changes only existing rows: if the chapter was never inserted, its position is
        // not saved, while the book is still updated below.
        db(context).update("catelog", pos, "bookid = ? AND catelogid = ?", new String[]{catelog.bookid, catelog.catelogid});
        ContentValues book = new ContentValues();
        book.put("currentCatelogId", catelog.catelogid);
        // A fresh time puts this book first in the time-ordered queries.
        book.put("time", String.valueOf(System.currentTimeMillis()));
        db(context).update("book", book, "bookid = ?", new String[]{catelog.bookid});
    }

    public static HttpCacheInfo getHttpCacheInfo(Context context, String key) {
        // key is the primary key, so this finds one cached response or returns null.
        try (Cursor c = db(context).query("httpcache", null, "key = ?", new String[]{key}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            HttpCacheInfo info = new HttpCacheInfo();
            info.key = key;
            info.response = c.getString(c.getColumnIndexOrThrow("response"));
            return info;
        }
    }

    public static void putHttpCacheInfo(Context context, HttpCacheInfo info) {
        ContentValues values = new ContentValues();
        values.put("key", info.key);
        values.put("response", info.response);
        // A response stored under an existing key replaces the old one.
        db(context).insertWithOnConflict("httpcache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The shelf's books whose name holds the keyword.
     */
    public static ArrayList<BookInfo> searchBooks(Context context, String keyword) {
        // instr is a case-sensitive substring test that gives a 1-based position, so any value
        // above 0 means the name contains the keyword; results keep the newest-first order.
        return queryBooks(context, "instr(bookname, ?) > 0", new String[]{keyword});
    }
}
