/*
 * Holds a session id and four display flags as strings, each with a plain getter and setter.
 * Values are stored exactly as given, and nothing limits them to a fixed set, so callers choose
 * the string form the server expects. The four flag names match the JSON keys read back in
 * SettingReponseVo.Datum.
 */
package com.app.velvifen.viewObjects.request;

public class SettingUpdateRequestVo {
    private String display_patwa_wallpaper;

    public String getDisplay_patwa_wallpaper() {
        return display_patwa_wallpaper;
    }

    public void setDisplay_patwa_wallpaper(String display_patwa_wallpaper) {
        this.display_patwa_wallpaper = display_patwa_wallpaper;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getDisplay_live_wallpaper() {
        return display_live_wallpaper;
    }

    public void setDisplay_live_wallpaper(String display_live_wallpaper) {
        this.display_live_wallpaper = display_live_wallpaper;
    }

    public String getDisplay_photo_wallpaper() {
        return display_photo_wallpaper;
    }

    public void setDisplay_photo_wallpaper(String display_photo_wallpaper) {
        this.display_photo_wallpaper = display_photo_wallpaper;
    }

    public String getDisplay_inspiration_wallpaper() {
        return display_inspiration_wallpaper;
    }

    public void setDisplay_inspiration_wallpaper(String display_inspiration_wallpaper) {
        this.display_inspiration_wallpaper = display_inspiration_wallpaper;
    }

    /**
     * The fields are declared below the accessors, which is fine in Java because members resolve
     * by name anywhere in the class.
     */
    private String session_id;
    private String display_live_wallpaper;
    private String display_photo_wallpaper;
    private String display_inspiration_wallpaper;

}
