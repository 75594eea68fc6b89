/*
 * An empty class, so an instance carries no data at all.
 */
package com.app.velvifen.viewObjects.response;

public class GetFavoriteListResponseVo {
}
