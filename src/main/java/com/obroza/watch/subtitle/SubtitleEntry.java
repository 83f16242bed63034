package com.obroza.watch.subtitle;

/**
 * One subtitle line: its start time in milliseconds, its text, its language class ("" for .srt)
 * and the row colour.
 */
public class SubtitleEntry {
    private long time;
    private String text;
    private String lang;
    private int color;

    public SubtitleEntry(long time, String text, String lang, int color) {
        this.time = time;
        this.text = text;
        this.lang = lang;
        this.color = color;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public String getLang() {
        return lang;
    }

    public int getColor() {
        return color;
    }

    /**
     * Only the colour changes in place; a text edit replaces the whole entry.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
