/*
 * Holds the same two string fields as AddFavoriteListReqestVo, a session id and a wallpaper id,
 * with no validation; unset fields read as null.
 */
package com.app.velvifen.viewObjects.request;

public class DownloadHitRequestVo {


    private String session_id;

    private String wallpaper_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getWallpaper_id() {
        return wallpaper_id;
    }

    public void setWallpaper_id(String wallpaper_id) {
        this.wallpaper_id = wallpaper_id;
    }
}
