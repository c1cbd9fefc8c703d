/*
 * Music-video share payload that extends LzTextKeyShare with track metadata, two music URLs and
 * three thumbnail sources. Each is held in a plain field whose setter stores the value unchanged,
 * with no validation or conversion.
 */
package com.zentezo.component.share.lzsharebase.bean;

import android.graphics.Bitmap;

public final class LzMusicVideoKeyShare extends LzTextKeyShare {
    private String albumName;
    /**
     * A plain int with no unit fixed here; it is 0 until set, and no range check applies.
     */
    private int duration;
    /**
     * A third image source beside thumbBitmap and thumbPath; all three are stored independently
     * and none takes precedence in this class.
     */
    private String hdAlbumThumbFilePath;
    private String identification;
    /**
     * A raw long that stays 0 until set; any epoch or unit convention belongs to the code that
     * sets and reads it.
     */
    private long issueDate;
    /**
     * Kept separate from musicUrl; neither setter copies into the other, so a caller that needs
     * both values must set both.
     */
    private String musicDataUrl;
    private String musicGenre;
    private String musicUrl;
    private String singerName;
    private String songLyric;
    /**
     * Holding a Bitmap here keeps its pixel memory reachable for as long as this payload object is
     * reachable.
     */
    private Bitmap thumbBitmap;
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

    public final void setThumbBitmap(Bitmap bitmap) {
        this.thumbBitmap = bitmap;
    }

    public final void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
