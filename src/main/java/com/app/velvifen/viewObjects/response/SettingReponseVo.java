/*
 * Models a settings reply for Gson: a numeric status, a message, and a list of Datum entries that
 * each hold the four display flags as strings. @SerializedName binds each snake_case JSON key to a
 * camelCase field, so renaming a Java field does not change the wire format, but changing the
 * annotation value does.
 */
package com.app.velvifen.viewObjects.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingReponseVo {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Starts as null and stays null when the reply has no data key, so check it before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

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

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }


    /**
     * Datum is an inner, non-static class, so creating one outside deserialization needs an
     * enclosing SettingReponseVo instance, as in outer.new Datum().
     */
    public class Datum {

        @SerializedName("display_patwa_wallpaper")
        @Expose
        private String displayPatwaWallpaper;
        @SerializedName("display_live_wallpaper")
        @Expose
        private String displayLiveWallpaper;
        @SerializedName("display_photo_wallpaper")
        @Expose
        private String displayPhotoWallpaper;
        @SerializedName("display_inspiration_wallpaper")
        @Expose
        private String displayInspirationWallpaper;

        public String getDisplayPatwaWallpaper() {
            return displayPatwaWallpaper;
        }

        public void setDisplayPatwaWallpaper(String displayPatwaWallpaper) {
            this.displayPatwaWallpaper = displayPatwaWallpaper;
        }

        public String getDisplayLiveWallpaper() {
            return displayLiveWallpaper;
        }

        public void setDisplayLiveWallpaper(String displayLiveWallpaper) {
            this.displayLiveWallpaper = displayLiveWallpaper;
        }

        public String getDisplayPhotoWallpaper() {
            return displayPhotoWallpaper;
        }

        public void setDisplayPhotoWallpaper(String displayPhotoWallpaper) {
            this.displayPhotoWallpaper = displayPhotoWallpaper;
        }

        public String getDisplayInspirationWallpaper() {
            return displayInspirationWallpaper;
        }

        public void setDisplayInspirationWallpaper(String displayInspirationWallpaper) {
            this.displayInspirationWallpaper = displayInspirationWallpaper;
        }

    }
}
