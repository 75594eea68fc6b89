/*
 * Sends a user status update via updateUserStatus and exposes the decoded reply. The constructor
 * stores the UpdateFlagRequestVo and creates the LiveData. setRequest flattens the request into a
 * map and enqueues the call. On completion, the body is parsed leniently into
 * UpdateFlagResponseVo, which becomes both mResponseVO and the observed value.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.UpdateFlagRequestVo;
import com.app.velvifen.viewObjects.response.UpdateFlagResponseVo;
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

public class UpdateFlagViewModel extends ViewModel {
    private UpdateFlagRequestVo mRequestVO;
    private UpdateFlagResponseVo mResponseVO;
    /**
     * Holds the most recent reply. A second setRequest replaces it when that request's own
     * response arrives.
     */
    private MutableLiveData<UpdateFlagResponseVo> mDataObserver;

    public UpdateFlagViewModel(UpdateFlagRequestVo mRequestVO){
        this.mRequestVO=mRequestVO;
        this.mDataObserver=new MutableLiveData<>();
    }

    public void setRequest(){
        // AppNetworkModule is instantiated on each call, and this class keeps no client between
        // requests.
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        webServices.updateUserStatus(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken< HashMap<String , Object>>(){}.getType())).enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    String body = response.body().string();
                    JsonReader jsonReader = new JsonReader(new StringReader(body));
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, UpdateFlagResponseVo.class);

                    // setValue notifies active observers at once and must be called on the main
                    // thread.
                    mDataObserver.setValue(mResponseVO);

                    Log.e("getFullRes", body);

                } catch (IOException e) {
                    Log.e("getResponse",e.toString());
                }
                // Control returns to the base handler both after parsing and after a logged read
                // failure.
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<UpdateFlagResponseVo> getResponse(){
        return mDataObserver;
    }
}
