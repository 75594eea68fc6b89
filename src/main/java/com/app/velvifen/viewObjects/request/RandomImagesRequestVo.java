package com.app.velvifen.viewObjects.request;

public class RandomImagesRequestVo {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
