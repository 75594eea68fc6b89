package com.app.velvifen.viewObjects.response;

/**
 * Gson model for the update_profile reply: status, message and the user's data, as in the login reply.
 */
public class UpdateProfileResponseVo extends LoginResponseVo {
}
