/*
 * Carries one social id string; the getter returns null until the setter runs.
 */
package com.app.velvifen.viewObjects.request;

public class CheckSocialRequestVo {
     private String social_id;

    public String getSocial_id() {
        return social_id;
    }

    public void setSocial_id(String social_id) {
        this.social_id = social_id;
    }
}
