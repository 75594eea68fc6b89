/*
 * Sends one registration request and publishes the parsed reply through LiveData. A caller builds
 * it with a request object, observes getResponse, then calls setRequest. The Retrofit callback
 * reads the raw body, parses it leniently into RegisterResponseVo and sets it on the shared
 * MutableLiveData.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.RegisterRequestVo;
import com.app.velvifen.viewObjects.response.RegisterResponseVo;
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

public class RegisterViewModel extends ViewModel {
    private RegisterRequestVo mRequestVO;
    private RegisterResponseVo mResponseVO;
    /**
     * Only the response callback writes here, and getResponse exposes it read-only.
     */
    private MutableLiveData<RegisterResponseVo> mDataObserver;

    public RegisterViewModel(RegisterRequestVo mRequestVO) {
        this.mRequestVO = mRequestVO;
        this.mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        // The request object becomes a String-to-Object map through a JSON round trip. Gson leaves
        // out null fields by default and reads numbers back as Double, so a field holding 3
        // arrives in the map as 3.0.
        webServices.getRegisterApi(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken< HashMap<String , Object>>(){}.getType())).enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    // A response body stream can be read only once, so the text is kept in body
                    // for both parsing and logging.
                    String body = response.body().string();
                    JsonReader jsonReader = new JsonReader(new StringReader(body));
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, RegisterResponseVo.class);
                    mDataObserver.setValue(mResponseVO);

                    Log.e("getFullRes", body);

                } catch (IOException e) {
                    Log.e("getResponse",e.toString());
                }
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<RegisterResponseVo> getResponse(){
        return mDataObserver;
    }
}
