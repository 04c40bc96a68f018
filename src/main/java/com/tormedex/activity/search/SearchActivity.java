/*
 * Searches the shelf for a typed keyword. Each tap of the button clears the results, then lists
 * the names of the books BookDbUtils.searchBooks returns, or a single no-result line. An empty
 * keyword shows a toast instead.
 */
package com.tormedex.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ishugui.R;
import com.tormedex.BaseActivity;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.utils.BookDbUtils;

import java.util.List;

/**
 * Searches the shelf's books by name.
 */
public class SearchActivity extends BaseActivity {

    private EditText input;
    private LinearLayout results;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initView() {
        input = findViewById(R.id.search_input);
        results = findViewById(R.id.search_results);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a keyword of only spaces counts as empty.
                search(input.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // Cleared first, so an empty keyword also leaves no old results on screen.
        results.removeAllViews();
        if (keyword.isEmpty()) {
            Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
            return;
        }
        List<BookInfo> books = BookDbUtils.searchBooks(this, keyword);
        // searchBooks must return a list, not null. An empty list gets only the no-result line,
        // and the loop below adds nothing.
        if (books.isEmpty()) {
            addLine("没有找到相关书籍");
        }
        for (BookInfo book : books) {
            addLine(book.bookname);
        }
    }

    /**
     * Each line is a TextView built in code and appended, so results keep the list's order.
     */
    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextColor(0xFF212121);
        line.setPadding(24, 24, 24, 24);
        results.addView(line);
    }
}
