package com.app.velvifen.viewObjects.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveWallpaperResponseVo {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        @SerializedName("liveWallpapers")
        @Expose
        private List<LiveWallpaper> liveWallpapers = null;

        public List<LiveWallpaper> getLiveWallpapers() {
            return liveWallpapers;
        }

        public void setLiveWallpapers(List<LiveWallpaper> liveWallpapers) {
            this.liveWallpapers = liveWallpapers;
        }
    }

    public static class LiveWallpaper extends TopPicksResponseVo.TopPic {
        @SerializedName("isLive")
        @Expose
        private String isLive;

        public String getIsLive() {
            return isLive;
        }

        public void setIsLive(String isLive) {
            this.isLive = isLive;
        }
    }
}
