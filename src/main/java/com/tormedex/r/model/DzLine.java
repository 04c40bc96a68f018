/*
 * Describes a span of book positions that can be sent through Android Parcels and compared.
 * contains checks a DzChar by its endPosition only, and isEqual checks the two positions only, so
 * two spans with different showText or noteText still count as equal.
 */
package com.tormedex.r.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A span of book positions, holding a displayed string and a note string.
 */
public class DzLine implements Parcelable, Cloneable {
    public long startPos;// 开始位置
    public long endPos; // 结束位置
    public String noteText; // 解析的书签的字符串
    public String showText; // 显示的字符串


    public DzLine(long startPos, long endPos, String showText, String noteText) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.showText = showText;
        this.noteText = noteText;
    }

    /**
     * Reads fields in the same order writeToParcel writes them (startPos, endPos, showText,
     * noteText), so both methods must change together.
     */
    protected DzLine(Parcel in) {
        startPos = in.readLong();
        endPos = in.readLong();
        showText = in.readString();
        noteText = in.readString();
    }



    public static final Creator<DzLine> CREATOR = new Creator<DzLine>() {
        @Override
        public DzLine createFromParcel(Parcel in) {
            return new DzLine(in);
        }

        @Override
        public DzLine[] newArray(int size) {
            return new DzLine[size];
        }
    };


    /**
     * 判断点是否在这里面
     *
     * @param ch DzChar
     * @return
     */
    public boolean contains(DzChar ch) {
        // Both bounds are inclusive: with startPos 10 and endPos 20, a char ending at 10 or 20 is
        // inside, and one ending at 21 is not.
        if (ch.endPosition < startPos || ch.endPosition > endPos) {
            return false;
        }
        return true;
    }

    /**
     * 判断这两个数据是否一样
     *
     * @param line
     * @return
     */
    public boolean isEqual(DzLine line) {

        if (startPos != line.startPos) {
            return false;
        }
        if (endPos != line.endPos) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startPos);
        dest.writeLong(endPos);
        dest.writeString(showText);
        dest.writeString(noteText);
    }
}
