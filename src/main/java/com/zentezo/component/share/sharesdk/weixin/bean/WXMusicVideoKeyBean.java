/*
 * Plain mutable holder for music and video share details and a thumbnail, on top of whatever
 * WXMsgBaseBean adds. Every field starts as null or zero, and each setter stores its value as
 * given, with no validation or conversion.
 */
package com.zentezo.component.share.sharesdk.weixin.bean;

import android.graphics.Bitmap;

public final class WXMusicVideoKeyBean extends WXMsgBaseBean {

    private String albumName;

    private int duration;

    /**
     * Kept apart from thumbPath; nothing here links the two paths or requires either one to be
     * set.
     */
    private String hdAlbumThumbFilePath;

    private String identification;

    /**
     * Stored as a long while duration is an int, and both stay 0 until set.
     */
    private long issueDate;

    private String musicDataUrl;

    private String musicGenre;

    private String musicUrl;

    private String singerName;

    private String songLyric;

    /**
     * The thumbnail can be held as a bitmap, raw bytes or a file path, and each is set on its own.
     * Nothing here checks that only one is set or that they agree.
     */
    private Bitmap thumbBitmap;

    private byte[] thumbData;

    private String thumbPath;

    public final String getAlbumName() {
        return this.albumName;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final String getHdAlbumThumbFilePath() {
        return this.hdAlbumThumbFilePath;
    }

    public final String getIdentification() {
        return this.identification;
    }

    public final long getIssueDate() {
        return this.issueDate;
    }

    public final String getMusicDataUrl() {
        return this.musicDataUrl;
    }

    public final String getMusicGenre() {
        return this.musicGenre;
    }

    public final String getMusicUrl() {
        return this.musicUrl;
    }

    public final String getSingerName() {
        return this.singerName;
    }

    public final String getSongLyric() {
        return this.songLyric;
    }

    public final Bitmap getThumbBitmap() {
        return this.thumbBitmap;
    }

    /**
     * Returns the stored array itself, so a caller that changes its bytes changes this bean's
     * thumbnail too.
     */
    public final byte[] getThumbData() {
        return this.thumbData;
    }

    public final String getThumbPath() {
        return this.thumbPath;
    }

    public final void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setHdAlbumThumbFilePath(String hdAlbumThumbFilePath) {
        this.hdAlbumThumbFilePath = hdAlbumThumbFilePath;
    }

    public final void setIdentification(String identification) {
        this.identification = identification;
    }

    public final void setIssueDate(long issueDate) {
        this.issueDate = issueDate;
    }

    public final void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }

    public final void setMusicGenre(String musicGenre) {
        this.musicGenre = musicGenre;
    }

    public final void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public final void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public final void setSongLyric(String songLyric) {
        this.songLyric = songLyric;
    }

    public final void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later writes to that array show up
     * here.
     */
    public final void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public final void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
