/*
 * Reports a wallpaper download to the server through setDownloadedImages and publishes the parsed
 * DownloadHitResponseVo. Unlike the other view models, it also publishes null from
 * handleException. Observers can therefore tell a failed call from a pending one, but they must
 * handle a null value.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.DownloadHitRequestVo;
import com.app.velvifen.viewObjects.response.DownloadHitResponseVo;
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

public class DownloadHitViewModel extends ViewModel {
    private DownloadHitRequestVo mRequestVO;
    private DownloadHitResponseVo mResponseVO;
    private MutableLiveData<DownloadHitResponseVo> mDataObserver;

    public DownloadHitViewModel(DownloadHitRequestVo mRequestVO) {
        this.mRequestVO = mRequestVO;
        this.mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        // Request fields become map entries through a JSON round trip, and numbers turn into
        // Double values.
        webServices.setDownloadedImages(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
        }.getType())).enqueue(new WebServiceRequest() {
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    JsonReader jsonReader = new JsonReader(new StringReader(response.body().string()));
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, DownloadHitResponseVo.class);
                    // Main-thread delivery from AppNetworkModule's executor makes setValue valid
                    // here.
                    mDataObserver.setValue(mResponseVO);
                } catch (IOException e) {
                    // An unreadable body is only logged, so in that case no value is set at all,
                    // not even null.
                    Log.e("getResponse", e.toString());
                }
                return super.handleResponse(response);
            }

            @Override
            protected void handleException() {
                // Observers receive null whenever the base class reports an exception for this
                // call.
                mDataObserver.setValue(null);
            }
        });
    }

    public LiveData<DownloadHitResponseVo> getResponse() {
        return mDataObserver;
    }
}
