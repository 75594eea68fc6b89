/*
 * Runs a wallpaper search-filter request and hands the parsed result to observers. The request
 * object is flattened to a map for searchFilter. The asynchronous reply is read as text, parsed
 * with a lenient reader into SearchWallpaperResponseVo and set on mDataObserver. Each call to
 * setRequest issues a new request, and its reply replaces the previous value.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.SearchWallpaperRequestVo;
import com.app.velvifen.viewObjects.response.SearchWallpaperResponseVo;
import com.app.velvifen.webService.WebServiceRequest;
import com.app.velvifen.webService.WebServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SearchWallpaperViewModel extends ViewModel {
    private SearchWallpaperRequestVo mRequestVO;
    /**
     * Holds the latest parsed reply, which is also the value most recently given to observers.
     */
    private SearchWallpaperResponseVo mResponseVO;
    private MutableLiveData<SearchWallpaperResponseVo> mDataObserver;

    public SearchWallpaperViewModel(SearchWallpaperRequestVo mRequestVO) {
        this.mRequestVO=mRequestVO;
        this.mDataObserver=new MutableLiveData<>();
    }

    public void setRequest(){
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        webServices.searchFilter(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken< HashMap<String , Object>>(){}.getType())).enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    String body = response.body().string();
                    JsonReader jsonReader = new JsonReader(new StringReader(body));
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, SearchWallpaperResponseVo.class);
                    // LiveData.setValue delivers the value synchronously to active observers and
                    // must be called on the main thread.
                    mDataObserver.setValue(mResponseVO);

                    Log.e("getFullRes", body);

                } catch (IOException e) {
                    Log.e("getResponse",e.toString());
                }
                // The base WebServiceRequest handling runs after parsing, whether or not reading
                // the body failed.
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<SearchWallpaperResponseVo> getResponse(){
        return mDataObserver;
    }
}
