/*
 * Performs a social-login call and publishes the server's answer. setRequest flattens the
 * SocialLoginRequestVO into a map for getSocialLogin. The asynchronous callback reads the whole
 * body, parses it leniently into SocialLoginResponseVO, stores it and sets it on the LiveData
 * returned by getResponse.
 */
package com.app.velvifen.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.SocialLoginRequestVO;
import com.app.velvifen.viewObjects.response.SocialLoginResponseVO;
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

public class SocialLoginViewModel extends ViewModel {

    private SocialLoginRequestVO mRequestVO;
    private SocialLoginResponseVO mResponseVO;
    /**
     * Created in the constructor, so it is non-null for the whole life of the object.
     */
    private MutableLiveData<SocialLoginResponseVO> mDataObserver;

    public SocialLoginViewModel(SocialLoginRequestVO mRequestVO) {
        this.mRequestVO = mRequestVO;
        this.mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        webServices.getSocialLogin(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken< HashMap<String , Object>>(){}.getType())).enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    // The body text goes straight into the parser without being kept, since
                    // nothing else here uses it.
                    JsonReader jsonReader = new JsonReader(new StringReader(response.body().string()));
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, SocialLoginResponseVO.class);
                    mDataObserver.setValue(mResponseVO);
                } catch (IOException e) {
                    // An IOException only prints a stack trace. No value reaches observers, and
                    // the base handler still runs afterwards.
                    e.printStackTrace();
                }
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<SocialLoginResponseVO> getResponse(){
        return mDataObserver;
    }
}
