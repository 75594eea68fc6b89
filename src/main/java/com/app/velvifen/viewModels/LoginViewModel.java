/*
 * Sends login details and delivers the parsed LoginResponseVo to observers. setRequest turns the
 * held LoginRequestVo into a map of its serialized fields, calls getLoginApi on a newly built
 * Retrofit client and enqueues it, so the method returns before any reply. The callback reads the
 * body, parses it leniently, saves it in mResponseVO and sets it on mDataObserver. getResponse
 * exposes the same holder typed as LiveData, so observers cannot set values.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.LoginRequestVo;
import com.app.velvifen.viewObjects.response.LoginResponseVo;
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

public class LoginViewModel extends ViewModel {

    // this is the data that we will fetch asynchronously
    private MutableLiveData<LoginResponseVo> mDataObserver;
    /**
     * Held by reference and serialized anew on each setRequest call, so one instance can be sent
     * again after its fields change.
     */
    private LoginRequestVo mRequestVO;
    private LoginResponseVo mResponseVO;

    public LoginViewModel(LoginRequestVo req) {
        mRequestVO = req;
        mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        Gson gson = new Gson();

        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .getLoginApi(gson.<Map<String, Object>>fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
                }.getType()))
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            // The body is read into a String once, because the stream behind it
                            // cannot be read a second time.
                            String body = responseObject.body().string();
                            JsonReader jsonReader = new JsonReader(new StringReader(body));
                            jsonReader.setLenient(true);

                            mResponseVO = gson.fromJson(jsonReader, LoginResponseVo.class);
                            mDataObserver.setValue(mResponseVO);
                            Log.e("getFullRes", body);
                        } catch (IOException e) {
                            Log.e("getResponse", e.toString());
                        }
                        return super.handleResponse(responseObject);
                    }
                });
    }

    public LiveData<LoginResponseVo> getResponse() {
        return mDataObserver;
    }
}
