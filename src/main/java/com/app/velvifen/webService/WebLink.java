/*
 * Collects the server base URL and the relative endpoint paths as string constants. The paths are
 * package-private and are used in the annotations of WebServices; annotation values must be
 * compile-time constants, which is why each one is a static final String. None of the paths has a
 * leading slash.
 */
package com.app.velvifen.webService;

public class WebLink {
    /**
     * Retrofit requires a base URL that ends in a slash, and relative paths such as login are
     * resolved after its last segment.
     */
    public static final String BASE_URL = "https://wallpaper-host.example/api/";


    static final String LOGIN_URL = "login";
    static final String LOGOUT_URL = "logout";
    static final String REGISTER_URL = "register";
    static final String UPDATE_PROFILE_URL = "update_profile";
    static final String Home_Page = "home_page";
    static final String PRIVACY_POLICY_URL = "privacy_policy";
    static final String TERMS_CONDITION_URL = "terms_condition";
    static final String SEARCH_WALLPAPER = "search_wllpaper";
    static final String random_wallpapers = "random_wallpapers";
    static final String free_wallpaper = "free_wallpaper";
    static final String live_wallpapers = "live_wallpapers";
    static final String password_reset = "password_reset";
    static final String SOCIAL_LOGIN = "social_login";
    static final String check_social="check_social";
    static final String categories="categories";
    static final String category_wallpaper="category_wallpaper";
    static final String flag_url="flag";
    static final String paymentFlagUpdate="paymentFlagUpdate";
    static final String PAYMENT_URL="payment";
    static final String setInfavorite = "mark_favorite_wallpaper";
    static final String getfavorite = "get_favourite_wallpapers";
    static final String setDownloadImage="download_hit";
    static final String settings = "settings";
    static final String settings_update = "settings_update";
    static final String top_pics = "top_pics";



}
