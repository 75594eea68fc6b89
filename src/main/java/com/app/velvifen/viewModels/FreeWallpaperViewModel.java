/*
 * Sends a free-wallpaper request and publishes the parsed reply through LiveData. The constructor
 * keeps the request object. setRequest serializes it at call time and posts it through
 * get_free_wallpapers on a newly built Retrofit client. The callback parses the body into a
 * TopPicksResponseVo, stores it in mResponseVO and sets it on mDataObserver. Callers observe
 * getResponse and then call setRequest; LiveData replays its latest value, so an observer added
 * after the reply still sees it.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.TopPicksRequestVo;
import com.app.velvifen.viewObjects.response.TopPicksResponseVo;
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

public class FreeWallpaperViewModel {

    // this is the data that we will fetch asynchronously
    private MutableLiveData<TopPicksResponseVo> mDataObserver;
    private TopPicksRequestVo mRequestVO;
    private TopPicksResponseVo mResponseVO;

    public FreeWallpaperViewModel(TopPicksRequestVo req) {
        mRequestVO = req;
        mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        Gson gson = new Gson();

        // Gson turns the request object into JSON text and reads it back as a map of serialized
        // field names to values. By Gson's defaults, null fields are left out and numbers come
        // back as Double, so an int field holding 2 goes into the map as 2.0.
        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .get_free_wallpapers(gson.<Map<String, Object>>fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
                }.getType()))
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            String body = responseObject.body().string();
                            JsonReader jsonReader = new JsonReader(new StringReader(body));
                            jsonReader.setLenient(true);

                            mResponseVO = gson.fromJson(jsonReader, TopPicksResponseVo.class);
                            mDataObserver.setValue(mResponseVO);
                            Log.e("getFullRes", body);
                        } catch (IOException e) {
                            Log.e("getResponse", e.toString());
                        }
                        return super.handleResponse(responseObject);
                    }
                });
    }

    public LiveData<TopPicksResponseVo> getResponse() {
        return mDataObserver;
    }
}
