package com.app.velvifen.viewObjects.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePageResponseVo {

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

        @SerializedName("topPics")
        @Expose
        private List<TopPic> topPics = null;
        @SerializedName("liveWallpapers")
        @Expose
        private List<LiveWallpaper> liveWallpapers = null;
        @SerializedName("freeWall")
        @Expose
        private List<FreeWall> freeWall = null;
        @SerializedName("category")
        @Expose
        private List<Category> category = null;

        public List<TopPic> getTopPics() {
            return topPics;
        }

        public void setTopPics(List<TopPic> topPics) {
            this.topPics = topPics;
        }

        public List<LiveWallpaper> getLiveWallpapers() {
            return liveWallpapers;
        }

        public void setLiveWallpapers(List<LiveWallpaper> liveWallpapers) {
            this.liveWallpapers = liveWallpapers;
        }

        public List<FreeWall> getFreeWall() {
            return freeWall;
        }

        public void setFreeWall(List<FreeWall> freeWall) {
            this.freeWall = freeWall;
        }

        public List<Category> getCategory() {
            return category;
        }

        public void setCategory(List<Category> category) {
            this.category = category;
        }
    }

    public static class TopPic extends TopPicksResponseVo.TopPic {
    }

    public static class FreeWall extends TopPic {
    }

    public static class LiveWallpaper extends LiveWallpaperResponseVo.LiveWallpaper {
    }

    public static class Category {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("icon")
        @Expose
        private String icon;
        @SerializedName("wallpapers")
        @Expose
        private List<Wallpaper> wallpapers = null;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<Wallpaper> getWallpapers() {
            return wallpapers;
        }

        public void setWallpapers(List<Wallpaper> wallpapers) {
            this.wallpapers = wallpapers;
        }
    }

    public static class Wallpaper extends LiveWallpaper {
    }
}
