/*
 * Builds a single TextView in code and sets it as the whole content. The text comes from a lookup
 * of the bookId extra in the shelf database.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tormedex.database.bean.BookInfo;
import com.tormedex.utils.BookDbUtils;

/**
 * Shows a book: its name when it is on the shelf, else its id.
 */
public class BookDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bookId = getIntent().getStringExtra("bookId");
        BookInfo book = BookDbUtils.findBook(this, bookId);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setTextSize(20);
        text.setTextColor(0xFF212121);
        // When findBook returns null, the id is shown after a fixed label, so id 42 shows the
        // label and then 42. A missing extra shows "null", by Java string concatenation.
        text.setText(book != null ? book.bookname : "书籍 " + bookId);
        setContentView(text);
    }
}
