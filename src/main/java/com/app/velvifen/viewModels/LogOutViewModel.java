/*
 * Sends the logout request and reports the server's reply through LiveData. It extends AndroidX
 * ViewModel, but its only constructor takes a LogOutRequestVo, so the default ViewModelProvider
 * factory cannot build it; it has to be created directly or through a custom factory. setRequest
 * serializes the request and enqueues getlogout. The callback parses the body into a
 * LogoutRespnseVo that is stored and set on mDataObserver for observers of getResponse.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.LogOutRequestVo;
import com.app.velvifen.viewObjects.response.LogoutRespnseVo;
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

public class LogOutViewModel extends ViewModel {

    // this is the data that we will fetch asynchronously
    private MutableLiveData<LogoutRespnseVo> mDataObserver;
    private LogOutRequestVo mRequestVO;
    private LogoutRespnseVo mResponseVO;

    public LogOutViewModel(LogOutRequestVo req) {
        mRequestVO = req;
        mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        Gson gson = new Gson();

        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .getlogout(gson.<Map<String, Object>>fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
                }.getType()))
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            String body = responseObject.body().string();
                            JsonReader jsonReader = new JsonReader(new StringReader(body));
                            jsonReader.setLenient(true);

                            // The parse result is kept in mResponseVO as well as in the LiveData.
                            // If the body is the JSON literal null, Gson returns null, and null is
                            // what observers receive.
                            mResponseVO = gson.fromJson(jsonReader, LogoutRespnseVo.class);
                            mDataObserver.setValue(mResponseVO);
                            Log.e("getFullRes", body);
                        } catch (IOException e) {
                            Log.e("getResponse", e.toString());
                        }
                        // The response is handed on to the base class after the try block, whether
                        // parsing succeeded or an IOException was logged.
                        return super.handleResponse(responseObject);
                    }
                });
    }

    public LiveData<LogoutRespnseVo> getResponse() {
        return mDataObserver;
    }
}
