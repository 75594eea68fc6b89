/*
 * Gson model of a search reply: a status, a message, and a data array whose elements are read as
 * Data. Because data starts null and stays null when the key is missing, callers must check
 * getData() before iterating over it.
 */
package com.app.velvifen.viewObjects.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Here data is the list of items itself.
 */
public class SearchWallpaperResponseVo {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Data> data = null;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Adds nothing to HomePageResponseVo.LiveWallpaper, so every search item has exactly the
     * fields Gson fills for that type.
     */
    public static class Data extends HomePageResponseVo.LiveWallpaper {
    }
}
