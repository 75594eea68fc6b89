/*
 * Uploads profile changes, including a photo, and publishes the server's reply. Unlike the
 * map-based calls, setRequest passes five values from UpdateProfileFileRequestVO to uploadFile as
 * separate arguments: session id, first name, last name, password and photo, in that order. The
 * callback parses the reply into UpdateProfileResponseVo and sets it on the LiveData.
 */
package com.app.velvifen.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.UpdateProfileFileRequestVO;
import com.app.velvifen.viewObjects.response.UpdateProfileResponseVo;
import com.app.velvifen.webService.WebServiceRequest;
import com.app.velvifen.webService.WebServices;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class UpdateProfileFileViewModel extends ViewModel{
    private UpdateProfileFileRequestVO mRequestVO;
    private UpdateProfileResponseVo mResponseVO;
    private MutableLiveData<UpdateProfileResponseVo> mDataObserver;

    public UpdateProfileFileViewModel(UpdateProfileFileRequestVO mRequestVO) {
        this.mRequestVO=mRequestVO;
        this.mDataObserver=new MutableLiveData<>();

    }

    public void setRequest(){
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);

        // mRequestVO must be non-null here because its getters are called directly. The argument
        // order must match the uploadFile declaration.
        webServices.uploadFile(mRequestVO.getSession_id(),mRequestVO.getFirstname(),mRequestVO.getLastname(),mRequestVO.getPassword(),mRequestVO.getPhoto()).enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    JsonReader jsonReader = new JsonReader(new StringReader(response.body().string()));
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, UpdateProfileResponseVo.class);
                    mDataObserver.setValue(mResponseVO);

                } catch (IOException e) {
                    // A failed body read only prints a stack trace, leaving observers without a
                    // value.
                    e.printStackTrace();
                }
                return super.handleResponse(response);
            }
        });
    }

    /**
     * Exposes the mutable holder as read-only LiveData.
     */
    public LiveData<UpdateProfileResponseVo> getResponse(){
        return mDataObserver;
    }
}
