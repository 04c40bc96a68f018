/*
 * Speaks the reader's text sentence by sentence through TextToSpeech and keeps the reader
 * redrawing so it can show the current sentence. addChar splits a page's chars into queued
 * sentences, and speakCurrent sends the one at index. Each finished or failed utterance posts next
 * to the main thread, which moves on, queues the following page's text when the queue runs out, or
 * ends the chapter. An index of -1 marks the idle state that addChar, next and stop all test.
 */
package com.tormedex.r.voice;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.tormedex.r.core.AkReaderView;
import com.tormedex.r.model.DzChar;
import com.tormedex.r.model.VoiceLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the reader's text aloud with TextToSpeech, one sentence (VoiceLine) at a time. The
 * sentence being read is the reader's current voice line; at the end of a page the reader turns
 * to the next one and reading goes on.
 */
public class ReaderVoiceHelper implements TextToSpeech.OnInitListener {

    private static final ReaderVoiceHelper INSTANCE = new ReaderVoiceHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<VoiceLine> lines = new ArrayList<>();
    private TextToSpeech tts;
    private boolean ready;
    private AkReaderView readerView;
    /**
     * -1 while idle; otherwise the position in lines of the sentence being spoken.
     */
    private int index = -1;
    private int utterances;

    public static ReaderVoiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the engine only once, on the application context; a later call only replaces the
     * reader view.
     */
    public synchronized void init(AkReaderView view) {
        readerView = view;
        if (tts == null) {
            tts = new TextToSpeech(view.getContext().getApplicationContext(), this);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String id) {
                }

                @Override
                public void onDone(final String id) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            next();
                        }
                    });
                }

                @Override
                public void onError(String id) {
                    // An error is treated as a finished sentence, so reading skips it instead of
                    // stalling.
                    onDone(id);
                }
            });
        }
    }

    @Override
    public synchronized void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        // Sentences queued before the engine was ready start speaking here.
        speakCurrent();
    }

    public synchronized VoiceLine getCurrentLine() {
        return index >= 0 && index < lines.size() ? lines.get(index) : null;
    }

    /**
     * Queues the chars as sentences, each ending at an end mark and the marks right after it;
     * reading starts when idle.
     */
    public synchronized void addChar(ArrayList<DzChar> chars) {
        VoiceLine line = new VoiceLine();
        for (int i = 0; i < chars.size(); i++) {
            DzChar ch = chars.get(i);
            line.list.add(ch);
            // A sentence closes at the last of a run of end marks, so "?!" keeps both marks in one
            // sentence; a tail with no end mark still becomes a sentence below.
            if (ch.isEndChar() && (i + 1 == chars.size() || !chars.get(i + 1).isEndChar())) {
                lines.add(line);
                line = new VoiceLine();
            }
        }
        if (!line.list.isEmpty()) {
            lines.add(line);
        }
        // Only an idle helper starts speaking; while reading, new sentences just join the queue.
        if (index < 0 && !lines.isEmpty()) {
            index = 0;
            speakCurrent();
        }
    }

    private void speakCurrent() {
        VoiceLine line = getCurrentLine();
        if (ready && line != null) {
            // QUEUE_FLUSH drops anything still queued in the engine, and the counter gives each
            // utterance its own id.
            tts.speak(line.getText(), TextToSpeech.QUEUE_FLUSH, null, "voice" + (++utterances));
        }
        if (readerView != null) {
            readerView.postInvalidate();
        }
    }

    private synchronized void next() {
        // After stop or release have reset the index, a late completion callback ends here instead
        // of restarting reading.
        if (index < 0) {
            return;
        }
        index++;
        if (index < lines.size()) {
            speakCurrent();
            return;
        }
        lines.clear();
        index = -1;
        // When a next page exists, the reader turns to it and its text is queued; because index is
        // -1 again, addChar starts speaking at once.
        if (readerView.getPageManage().hasPage(2)) {
            readerView.readNextPage();
            addChar(readerView.getPageText(0));
        } else {
            readerView.onChapterEnd(true);
            readerView.postInvalidate();
        }
    }

    /**
     * Stops reading and lets go of the engine and the reader, which is being left.
     */
    public synchronized void release() {
        stop();
        if (tts != null) {
            tts.shutdown();
        }
        tts = null;
        ready = false;
        readerView = null;
    }

    public synchronized void stop() {
        lines.clear();
        index = -1;
        if (tts != null) {
            tts.stop();
        }
        if (readerView != null) {
            readerView.postInvalidate();
        }
    }
}
