/*
 * Calls getCheckSocial with the CheckSocialRequestVo flattened into a map, then publishes the
 * parsed CheckSocialResponseVo on getResponse's LiveData. The caller builds the view model with
 * the request, calls setRequest and observes the LiveData. A value arrives only if the body can be
 * read.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.CheckSocialRequestVo;
import com.app.velvifen.viewObjects.response.CheckSocialResponseVo;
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

public class CheckSocialViewModel extends ViewModel {
    private CheckSocialRequestVo mRequestVO;
    private CheckSocialResponseVo mResponseVO;
    private MutableLiveData<CheckSocialResponseVo> mDataObserver;

    public CheckSocialViewModel(CheckSocialRequestVo mRequestVO) {
        this.mRequestVO = mRequestVO;
        this.mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        // The request object goes to JSON and back as a HashMap<String, Object>, so its field
        // names become the map's keys.
        webServices.getCheckSocial(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
        }.getType())).enqueue(new WebServiceRequest() {
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    JsonReader jsonReader = new JsonReader(new StringReader(response.body().string()));
                    jsonReader.setLenient(true);
                    // A fresh Gson parses each reply, and the result is also kept in mResponseVO.
                    mResponseVO = mGson.fromJson(jsonReader, CheckSocialResponseVo.class);
                    // Delivered on the main thread, where setValue must run.
                    mDataObserver.setValue(mResponseVO);
                } catch (IOException e) {
                    // On a read failure only a log line is written, and the LiveData keeps its
                    // previous value.
                    Log.e("getResponse", e.toString());
                }
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<CheckSocialResponseVo> getResponse() {
        return mDataObserver;
    }
}
