/*
 * Requests the home page data and hands the parsed HomePageResponseVo to observers. setRequest
 * converts the stored request into a map, calls gethomepageData on a new Retrofit client and
 * enqueues the call, so it returns at once and the result arrives later in handleResponse. There
 * the body is parsed leniently, saved and set on mDataObserver. Each call to setRequest starts a
 * separate request, and replies overwrite the LiveData value in the order they arrive.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.HomePageRequestVo;
import com.app.velvifen.viewObjects.response.HomePageResponseVo;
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

public class HomePageViewModel {

    // this is the data that we will fetch asynchronously
    private MutableLiveData<HomePageResponseVo> mDataObserver;
    private HomePageRequestVo mRequestVO;
    private HomePageResponseVo mResponseVO;

    public HomePageViewModel(HomePageRequestVo req) {
        mRequestVO = req;
        mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        Gson gson = new Gson();

        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .gethomepageData(gson.<Map<String, Object>>fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
                }.getType()))
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            String body = responseObject.body().string();
                            JsonReader jsonReader = new JsonReader(new StringReader(body));
                            // Lenient mode lets the reader accept JSON that strict parsing
                            // rejects, such as unquoted names or single-quoted strings.
                            jsonReader.setLenient(true);

                            mResponseVO = gson.fromJson(jsonReader, HomePageResponseVo.class);
                            // LiveData.setValue is only allowed on the main thread, so this line
                            // relies on handleResponse being run there.
                            mDataObserver.setValue(mResponseVO);
                            Log.e("getFullRes", body);
                        } catch (IOException e) {
                            Log.e("getResponse", e.toString());
                        }
                        return super.handleResponse(responseObject);
                    }
                });
    }

    public LiveData<HomePageResponseVo> getResponse() {
        return mDataObserver;
    }
}
