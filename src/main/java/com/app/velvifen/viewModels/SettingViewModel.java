/*
 * Fetches settings using the fields of a SettingRequestVo and exposes the reply as LiveData. It is
 * a plain class rather than a lifecycle ViewModel, so whoever creates it decides how long it and
 * its LiveData live. setRequest converts the request to a map and calls get_settings
 * asynchronously. The callback then parses the body into SettingReponseVo before publishing it.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.SettingRequestVo;
import com.app.velvifen.viewObjects.response.SettingReponseVo;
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

public class SettingViewModel {
    private SettingRequestVo mRequestVO;
    private SettingReponseVo mResponseVO;
    private MutableLiveData<SettingReponseVo> mDataObserver;

    public SettingViewModel(SettingRequestVo settingRequestVo) {
        this.mRequestVO=settingRequestVo;
        this.mDataObserver=new MutableLiveData<>();

    }

    public void setRequest(){
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        // Serializing to JSON and reading back as a HashMap copies each non-null field under its
        // JSON name, and nested objects become nested maps.
        webServices.get_settings(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken< HashMap<String , Object>>(){}.getType())).enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    String body = response.body().string();
                    JsonReader jsonReader = new JsonReader(new StringReader(body));
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, SettingReponseVo.class);
                    mDataObserver.setValue(mResponseVO);

                    // The log call runs after setValue, so active observers have already handled
                    // the reply by the time the raw body is logged.
                    Log.e("getFullRes", body);

                } catch (IOException e) {
                    Log.e("getResponse",e.toString());
                }
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<SettingReponseVo> getResponse(){
        return mDataObserver;
    }

}
