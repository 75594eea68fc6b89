/*
 * Sends a SettingUpdateRequestVo through get_settings_update and exposes the server's reply. It is
 * a plain class rather than a lifecycle ViewModel. setRequest maps the request to key/value pairs.
 * The callback reads the body once, parses it leniently into SettingUpdateResponseVo, stores it,
 * publishes it to observers and then logs the raw text.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.SettingUpdateRequestVo;
import com.app.velvifen.viewObjects.response.SettingUpdateResponseVo;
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

public class settingUpdateVIewModel {

    private SettingUpdateResponseVo mResponseVO;
    private SettingUpdateRequestVo mRequestVO;
    /**
     * Created once in the constructor and reused by every setRequest call, so observers see the
     * replies to all requests made through this instance.
     */
    private MutableLiveData<SettingUpdateResponseVo> mDataObserver;

    public settingUpdateVIewModel(SettingUpdateRequestVo settingRequestVo) {
        this.mRequestVO=settingRequestVo;
        this.mDataObserver=new MutableLiveData<>();

    }

    public void setRequest(){
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        // Each call builds a new Retrofit service. The request fields go through a JSON-to-HashMap
        // round trip, so null fields are left out of the map.
        webServices.get_settings_update(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken< HashMap<String , Object>>(){}.getType())).enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    String body = response.body().string();
                    JsonReader jsonReader = new JsonReader(new StringReader(body));
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, SettingUpdateResponseVo.class);
                    mDataObserver.setValue(mResponseVO);

                    Log.e("getFullRes", body);

                } catch (IOException e) {
                    // On an IOException the LiveData keeps its previous value.
                    Log.e("getResponse",e.toString());
                }
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<SettingUpdateResponseVo> getResponse(){
        return mDataObserver;
    }
}
