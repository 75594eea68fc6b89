package com.app.velvifen.viewObjects.response;

/**
 * Gson model for the social_login reply: the same shape as the login reply.
 */
public class SocialLoginResponseVO extends LoginResponseVo {
}
