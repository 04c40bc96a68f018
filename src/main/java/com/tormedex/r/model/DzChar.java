package com.tormedex.r.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.tormedex.r.core.BVConfig;

public class DzChar {

    public long endPosition;// 这个字专在这本书里面的结束位置
    /**
     * Width and height are stored apart from rect; the page-overflow checks use rect.top plus
     * height rather than rect.bottom.
     */
    public float width; // 字的宽
    public float height;// 字的高
    public RectF rect;// 字的位置

    public char ch;// 这个字
    public float fontAscent; // 这个字的字体基线
    public int charSize;// 字体大小

    public int type;// 文字类型
    public String path;// 文字属于哪个章节
    public Bitmap bitmap; // 这个字的图片
    public boolean isLined;// 这个字的是否被笔记


    // 文件开始类型
    public final static int TYPE_DZ_FILE_START = 1;
    public final static int TYPE_NORMAL_FILE_START = 2;
    public final static int TYPE_PAGE_START = 3;
    public final static int TYPE_DZ_TITLE = 4;
    public final static int TYPE_DZ_TITLE_LINE = 5;
    public final static int TYPE_PARAGRAPH_START = 6;
    public final static int TYPE_PARAGRAPH_END = 7;
    public final static int TYPE_IMAGE = 8;
    public final static int TYPE_TEXT = 9;
    public final static int TYPE_TEXT_EAT = 10;


    /**
     * A new char gets an empty rect and type 0, which matches none of the TYPE_ constants until
     * the caller sets one.
     */
    public DzChar(char ch, String content_url) {
        this.ch = ch;
        this.path = content_url;
        rect = new RectF();
    }

    /**
     * // 是普通文字类型
     *
     * @return boolean
     */
    public boolean isNormalText() {
        // Title, paragraph-start and plain text chars count as readable text; markers, images and
        // eaten chars are left out of page text.
        return type == TYPE_DZ_TITLE || type == TYPE_PARAGRAPH_START
                || type == TYPE_TEXT;
    }

    /**
     * 有效内容区判断时候超出页码
     *
     * @param rectf {@link RectF}
     * @return true or false
     */

    public boolean isOutPage(RectF rectf) {

        // This is true only when the char's bottom edge, taken as rect.top plus height, goes past
        // the area's bottom. A char ending exactly on the bottom still fits.
        if ((rect.top + height) > rectf.bottom) {// 字底<区域底
            return true;
        }
        return false;
    }

    /**
     * 有效内容区判断时候超出页码
     *
     * @param rectf  {@link RectF}
     * @param offset 偏移高度
     * @return true or false
     */
    public boolean isOutPage(RectF rectf, float offset) {

        // This is the upward check: the char is out when its top, shifted up by offset, lies above
        // the area's top. With top 50, offset 20 and area top 40, 30 < 40 gives true.
        if ((rect.top - offset) < rectf.top) {// 字上<区域上
            return true;
        }
        return false;
    }

    /**
     * // 是段落结束字
     *
     * @return boolean
     */
    public boolean isEndChar() {
        // The check is on a single char, so the two-char ellipsis is matched one "…" at a time.
        // Both ASCII and full-width end marks count.
        return (".!?。！？”\"…").contains(String.valueOf(ch));
    }

    /**
     * 是标题字
     */
    public boolean isTitleChar() {
        return type == TYPE_DZ_TITLE;
    }

    /**
     * 不用显示的特殊字符
     *
     * @param c char
     * @return true or false
     */
    public static boolean isUnShowChar(char c) {

        // Codes 0 to 31 and 127 (DEL) are control characters. Tab, CR and LF fall in this range
        // too, so they count as unshown.
        if (c < 32) {
            return true;
        }

        if (c == 127) {
            return true;
        }
        return false;


    }

    /**
     * 需要吃的字符
     *
     * @param c char
     * @return true or false
     */
    public static boolean isEatChar(char c) {

        // Eaten chars are every unshown char plus the ASCII space, the full-width ideographic
        // space and the no-break space U+00A0.
        if (isUnShowChar(c)) {
            return true;
        }

        if (c == ' ') {
            return true;
        }

        if (c == '　') {
            return true;
        }

        if (c == '\u00A0') {
            return true;
        }

        return false;
    }

    /**
     * 图片类型字符
     *
     * @param c char
     * @return true or false
     */
    public static boolean isImageChar(char c) {

        // The range U+F000 to U+F8FF lies in the Private Use Area, so it does not clash with
        // ordinary text. The marker chars U+E000 to U+E002 below fall outside it and are never
        // taken as images.
        if (c >= '\uf000' && c <= '\uf8ff') {
            return true;
        }
        return false;

    }

    /**
     * 是否是换行符
     *
     * @param c char
     * @return true or false
     */
    public static boolean isParagraphEnd(char c) {
        // CR and LF are each tested alone, so a CRLF pair is seen as two paragraph ends.
        if (c == '\r' || c == '\n') {
            return true;
        }
        return false;
    }


    /**
     * 行首不能是的字符
     *
     * @param c chr
     * @return true or false
     */
    public static boolean isInvalidFirstChar(char c) {

        // These are punctuation marks that must not begin a line. Both ASCII and full-width forms
        // are listed.
        return (",.!?:;，。！？：；、”》").contains(String.valueOf(c));
    }


    /**
     * 章节头向上的空心字
     *
     * @param startRt
     * @return
     */
    public static DzChar getDzStartChar(RectF startRt, String content_url) {
        DzChar dzChar = new DzChar('\ue001', content_url);// 起始位置
        // Unlike the other start markers, the top comes from BVConfig.titleTopBlank, not from
        // startRt.top.
        dzChar.rect.top = BVConfig.titleTopBlank;
        dzChar.rect.left = startRt.left;
        // The rect is zero-sized, with right equal to left and bottom equal to top, so the marker
        // takes no space.
        dzChar.rect.right = dzChar.rect.left;
        dzChar.rect.bottom = dzChar.rect.top;
        dzChar.type = TYPE_DZ_FILE_START;
        dzChar.charSize = 0;
        dzChar.endPosition = 0;
        return dzChar;
    }


    /**
     * 普通txt文件开头向下的空心字
     *
     * @param startRt
     * @return
     */
    public static DzChar getNormalStartChar(RectF startRt, String content_url) {
        DzChar dzChar = new DzChar('\ue002', content_url);// 起始位置
        dzChar.rect.top = startRt.top;
        dzChar.rect.left = startRt.left;
        dzChar.rect.right = dzChar.rect.left;
        dzChar.rect.bottom = dzChar.rect.top;
        dzChar.charSize = 0;
        dzChar.endPosition = 0;
        dzChar.type = TYPE_NORMAL_FILE_START;
        return dzChar;
    }

    /**
     * 分页的开始字符
     *
     * @param startRt           起始位置
     * @param content_url       章节文件名
     * @param document_position 章节中的位置
     * @return
     */
    public static DzChar getPageStartChar(RectF startRt, String content_url, long document_position) {
        DzChar dzChar = new DzChar('\ue000', content_url);// 起始位置
        dzChar.rect.top = startRt.top;
        dzChar.rect.left = startRt.left;
        dzChar.rect.right = dzChar.rect.left;
        dzChar.rect.bottom = dzChar.rect.top;
        dzChar.charSize = 0;
        // Only the page-start marker carries a real position; the two file-start markers always
        // use 0.
        dzChar.endPosition = document_position;
        dzChar.type = TYPE_PAGE_START;
        return dzChar;
    }


}
