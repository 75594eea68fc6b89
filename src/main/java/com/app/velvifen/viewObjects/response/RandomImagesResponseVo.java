package com.app.velvifen.viewObjects.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Each list holds the URLs of encrypted image files.
 */
public class RandomImagesResponseVo {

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

        @SerializedName("inspireWallpapers")
        @Expose
        private List<inspireWallpapers> inspireWallpapers = null;
        @SerializedName("liveWallpapers")
        @Expose
        private List<LiveWallpaper> liveWallpapers = null;
        @SerializedName("photoWallpapers")
        @Expose
        private List<photoWallpaper> photoWallpapers = null;
        @SerializedName("patwaWallpapers")
        @Expose
        private List<patwaWallpaper> patwaWallpapers = null;

        public List<inspireWallpapers> getInspireWallpapers() {
            return inspireWallpapers;
        }

        public void setInspireWallpapers(List<inspireWallpapers> inspireWallpapers) {
            this.inspireWallpapers = inspireWallpapers;
        }

        public List<LiveWallpaper> getLiveWallpapers() {
            return liveWallpapers;
        }

        public void setLiveWallpapers(List<LiveWallpaper> liveWallpapers) {
            this.liveWallpapers = liveWallpapers;
        }

        public List<photoWallpaper> getPhotoWallpapers() {
            return photoWallpapers;
        }

        public void setPhotoWallpapers(List<photoWallpaper> photoWallpapers) {
            this.photoWallpapers = photoWallpapers;
        }

        public List<patwaWallpaper> getPatwaWallpapers() {
            return patwaWallpapers;
        }

        public void setPatwaWallpapers(List<patwaWallpaper> patwaWallpapers) {
            this.patwaWallpapers = patwaWallpapers;
        }
    }

    public static class inspireWallpapers {

        @SerializedName("image")
        @Expose
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    public static class LiveWallpaper extends inspireWallpapers {
    }

    public static class photoWallpaper extends inspireWallpapers {
    }

    public static class patwaWallpaper extends inspireWallpapers {
    }
}
