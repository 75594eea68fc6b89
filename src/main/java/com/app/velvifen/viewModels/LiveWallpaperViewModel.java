/*
 * Fetches the live-wallpaper list and exposes the parsed LiveWallpaperResponseVo as LiveData. The
 * constructor stores the request and creates the empty holder. setRequest serializes the request
 * into a field map and sends it through get_live_wallpapers. When the reply comes back, it parses
 * the body, keeps the result in mResponseVO and pushes it to mDataObserver. Unlike the logout,
 * login and payment models, this class is a plain object rather than an AndroidX ViewModel, so
 * nothing retains it across configuration changes unless its owner does.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.LiveWallpaperRequestVo;
import com.app.velvifen.viewObjects.response.LiveWallpaperResponseVo;
import com.app.velvifen.webService.WebServiceRequest;
import com.app.velvifen.webService.WebServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class LiveWallpaperViewModel {

    // this is the data that we will fetch asynchronously
    private MutableLiveData<LiveWallpaperResponseVo> mDataObserver;
    private LiveWallpaperRequestVo mRequestVO;
    private LiveWallpaperResponseVo mResponseVO;

    public LiveWallpaperViewModel(LiveWallpaperRequestVo req) {
        mRequestVO = req;
        mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        Gson gson = new Gson();

        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .get_live_wallpapers(gson.<Map<String, Object>>fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
                }.getType()))
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            String body = responseObject.body().string();
                            JsonReader jsonReader = new JsonReader(new StringReader(body));
                            jsonReader.setLenient(true);

                            // Gson fills a LiveWallpaperResponseVo from the reader; JSON names
                            // with no matching field are skipped, and fields absent from the JSON
                            // keep their defaults.
                            mResponseVO = gson.fromJson(jsonReader, LiveWallpaperResponseVo.class);
                            mDataObserver.setValue(mResponseVO);
                            Log.e("getFullRes", body);
                        } catch (IOException e) {
                            Log.e("getResponse", e.toString());
                        }
                        return super.handleResponse(responseObject);
                    }
                });
    }

    public LiveData<LiveWallpaperResponseVo> getResponse() {
        return mDataObserver;
    }
}
