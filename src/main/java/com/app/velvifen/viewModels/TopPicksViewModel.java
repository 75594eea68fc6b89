/*
 * Requests top-picks data for the parameters in a TopPicksRequestVo and shares the reply through
 * LiveData. It is a plain class rather than a lifecycle ViewModel. The expected order is
 * construct, observe getResponse, then call setRequest. The callback parses the text body into
 * TopPicksResponseVo, keeps it in mResponseVO and publishes it.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.TopPicksRequestVo;
import com.app.velvifen.viewObjects.response.TopPicksResponseVo;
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

public class TopPicksViewModel {
    private TopPicksRequestVo mRequestVO;
    private TopPicksResponseVo mResponseVO;
    private MutableLiveData<TopPicksResponseVo> mDataObserver;

    public TopPicksViewModel(TopPicksRequestVo mRequestVO) {
        this.mRequestVO = mRequestVO;
        this.mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        // get_topPicks receives the request as a map. After the Gson round trip, integer fields
        // arrive as doubles, so a value of 10 becomes 10.0.
        webServices.get_topPicks(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken< HashMap<String , Object>>(){}.getType())).enqueue(new WebServiceRequest(){
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    // Kept as a String because a response body can be consumed only once and is
                    // used twice below.
                    String body = response.body().string();
                    JsonReader jsonReader = new JsonReader(new StringReader(body));
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader,TopPicksResponseVo.class);
                    mDataObserver.setValue(mResponseVO);

                    Log.e("getFullRes", body);

                } catch (IOException e) {
                    // Failures are only logged under the tag getResponse, and observers are not
                    // told.
                    Log.e("getResponse",e.toString());
                }
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<TopPicksResponseVo> getResponse(){
        return mDataObserver;
    }
}
