/*
 * Opens the serialized CatelogInfo from the intent in an AkReaderView at the given position,
 * through BaseActivity's initView, initData and setListener sequence. A tap on the reader toggles
 * the mode menu. A mode button hides the menu, stops voice playback and installs a page animation.
 * onPause writes the current position back through BookDbUtils, and onDestroy pauses the animation
 * and releases the voice helper.
 */
package com.tormedex.activity.reader;

import android.os.Bundle;
import android.view.View;

import com.ishugui.R;
import com.tormedex.BaseActivity;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.r.c.AkDocInfo;
import com.tormedex.r.core.AkReaderView;
import com.tormedex.r.voice.ReaderVoiceHelper;
import com.tormedex.reader.animation.CoverAnimation;
import com.tormedex.reader.animation.ScrollAnimation;
import com.tormedex.reader.animation.VoiceHighlightAnimation;
import com.tormedex.utils.BookDbUtils;

/**
 * The reader page: one chapter in an AkReaderView; a tap in its middle shows the menu that
 * switches the page mode. Leaving saves the position.
 */
public class ReaderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The keys ReaderUtils.intoReader fills; package-private so only this package uses them.
     */
    static final String EXTRA_CATELOG = "catelog";
    static final String EXTRA_POS = "pos";

    private AkReaderView readerView;
    private View menu;
    private CatelogInfo catelog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
    }

    @Override
    protected void initView() {
        // initView runs before initData, so readerView is set by the time initData opens the
        // document.
        readerView = findViewById(R.id.readerView);
        menu = findViewById(R.id.reader_menu);
    }

    @Override
    protected void initData() {
        // While swipe back is on, a right swipe from the left edge would finish the page.
        setSwipeBackEnable(false);
        // The extra is required: without it catelog is null and the next line throws.
        catelog = (CatelogInfo) getIntent().getSerializableExtra(EXTRA_CATELOG);
        AkDocInfo doc = new AkDocInfo();
        doc.bookId = catelog.bookid;
        doc.chapterId = catelog.catelogid;
        doc.path = catelog.path;
        // A missing position starts the chapter at 0.
        doc.position = getIntent().getLongExtra(EXTRA_POS, 0);
        readerView.open(doc);
    }

    @Override
    protected void setListener() {
        readerView.setOnClickListener(this);
        findViewById(R.id.mode_cover).setOnClickListener(this);
        findViewById(R.id.mode_scroll).setOnClickListener(this);
        findViewById(R.id.mode_auto).setOnClickListener(this);
        findViewById(R.id.mode_voice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.readerView) {
            menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        // Any mode button hides the menu and stops voice playback before the new animation is set.
        menu.setVisibility(View.GONE);
        ReaderVoiceHelper.getInstance().stop();
        if (id == R.id.mode_cover) {
            readerView.setPageAnimation(new CoverAnimation(readerView));
        } else if (id == R.id.mode_scroll) {
            readerView.setPageAnimation(new ScrollAnimation(readerView, false));
        } else if (id == R.id.mode_auto) {
            // Auto mode is the scroll animation with its flag true; plain scroll passes false.
            readerView.setPageAnimation(new ScrollAnimation(readerView, true));
        } else if (id == R.id.mode_voice) {
            readerView.setPageAnimation(new VoiceHighlightAnimation(readerView));
            // In voice mode the helper is first initialised on the reader, then given the text of
            // page 0.
            ReaderVoiceHelper.getInstance().init(readerView);
            ReaderVoiceHelper.getInstance().addChar(readerView.getPageText(0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved on every pause, not only on exit, so it survives the process being
        // killed in the background.
        catelog.currentPos = readerView.getCurrentPosition();
        BookDbUtils.saveReadPosition(this, catelog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readerView.getPageAnimation().pause();
        ReaderVoiceHelper.getInstance().release();
    }
}
