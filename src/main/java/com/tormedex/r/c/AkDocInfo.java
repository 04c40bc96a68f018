package com.tormedex.r.c;

/**
 * The reading record: which chapter file is open and at what position.
 */
public class AkDocInfo {
    public String bookId;
    public String chapterId;
    public String path;
    /**
     * A char index into the chapter's decoded text, where the current page starts.
     */
    public long position;
}
