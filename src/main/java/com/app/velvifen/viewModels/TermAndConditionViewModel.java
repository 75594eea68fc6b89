/*
 * Loads the terms-and-conditions content, which needs no request parameters, and exposes it as
 * LiveData. setRequest calls getTermAndCondition. The callback parses the body into
 * PrivacyPolicyRespnseVo and sets it for observers.
 */
package com.app.velvifen.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.response.PrivacyPolicyRespnseVo;
import com.app.velvifen.webService.WebServiceRequest;
import com.app.velvifen.webService.WebServices;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TermAndConditionViewModel extends ViewModel {
    private PrivacyPolicyRespnseVo mResponseVO;
    /**
     * Built at field initialization because this class has no constructor, so observers may attach
     * before setRequest is called.
     */
    private MutableLiveData<PrivacyPolicyRespnseVo> mDataObserver = new MutableLiveData<>();

    public void setRequest() {
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        webServices.getTermAndCondition().enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    JsonReader jsonReader = new JsonReader(new StringReader(response.body().string()));
                    jsonReader.setLenient(true);
                    // Because the reader above is lenient, the reply still parses even if the
                    // server sends loosely formed JSON.
                    mResponseVO = mGson.fromJson(jsonReader, PrivacyPolicyRespnseVo.class);
                    mDataObserver.setValue(mResponseVO);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Returning the base result keeps the shared WebServiceRequest handling in place
                // after parsing.
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<PrivacyPolicyRespnseVo> getResponse(){
        return mDataObserver;
    }
}
