package com.app.velvifen.viewObjects.request;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds the multipart parts of update_profile as they go to WebServices.uploadFile; photo stays
 * null when no picture was picked.
 */
public class UpdateProfileFileRequestVO {
    private RequestBody session_id;
    private RequestBody firstname;
    private RequestBody lastname;
    private RequestBody password;
    private MultipartBody.Part photo;

    public RequestBody getSession_id() {
        return session_id;
    }

    public void setSession_id(RequestBody session_id) {
        this.session_id = session_id;
    }

    public RequestBody getFirstname() {
        return firstname;
    }

    public void setFirstname(RequestBody firstname) {
        this.firstname = firstname;
    }

    public RequestBody getLastname() {
        return lastname;
    }

    public void setLastname(RequestBody lastname) {
        this.lastname = lastname;
    }

    public RequestBody getPassword() {
        return password;
    }

    public void setPassword(RequestBody password) {
        this.password = password;
    }

    public MultipartBody.Part getPhoto() {
        return photo;
    }

    public void setPhoto(MultipartBody.Part photo) {
        this.photo = photo;
    }
}
