/*
 * Submits a password-reset request built from the object given at construction and exposes the
 * decoded server reply. setRequest starts an asynchronous call. When it completes, the body is
 * parsed into ResetPassWordResponseVo, stored in mResponseVO and pushed to observers of
 * getResponse.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.ResetPassWordRequestVo;
import com.app.velvifen.viewObjects.response.ResetPassWordResponseVo;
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

public class ResetPassWordViewModel extends ViewModel {

    private ResetPassWordRequestVo mRequestVO;
    private ResetPassWordResponseVo mResponseVO;
    private MutableLiveData<ResetPassWordResponseVo> mDataObserver;

    /**
     * The LiveData exists before any request is made, so an observer can attach first and still
     * receive the first reply.
     */
    public ResetPassWordViewModel(ResetPassWordRequestVo mRequestVO){
        this.mRequestVO=mRequestVO;
        this.mDataObserver = new MutableLiveData<>();
    }

    public void setRequest(){
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        // A new Retrofit client and service proxy are created on every call. The anonymous
        // TypeToken captures HashMap<String, Object>, so each of the request's fields becomes a
        // top-level key.
        webServices.resetPassword(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken< HashMap<String , Object>>(){}.getType())).enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    String body = response.body().string();
                    JsonReader jsonReader = new JsonReader(new StringReader(body));
                    // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names,
                    // instead of throwing.
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, ResetPassWordResponseVo.class);
                    mDataObserver.setValue(mResponseVO);

                    Log.e("getFullRes", body);

                } catch (IOException e) {
                    // When the read fails nothing is published, so observers keep their previous
                    // value or have none.
                    Log.e("getResponse",e.toString());
                }
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<ResetPassWordResponseVo> getResponse(){
        return mDataObserver;
    }

}
