package com.app.velvifen.viewObjects.request;

public class ResetPassWordRequestVo {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
