package com.app.velvifen.viewObjects.request;

public class UpdateFlagRequestVo {
    private String session_id;
    private String status;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
