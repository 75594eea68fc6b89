/*
 * Calls the setfavorite endpoint with a favorites-list request and publishes the parsed
 * GetFavoriteListResponseVo through LiveData. The request object is held by reference and is only
 * serialized when setRequest runs, so whatever its fields hold at that moment is what gets sent.
 * In the callback the raw body is parsed, kept in mResponseVO and set on mDataObserver, which
 * getResponse exposes as read-only LiveData.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.GetFavoriteListRequestVo;
import com.app.velvifen.viewObjects.response.GetFavoriteListResponseVo;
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

public class GetFavoriteListViewModel {

    // this is the data that we will fetch asynchronously
    private MutableLiveData<GetFavoriteListResponseVo> mDataObserver;
    private GetFavoriteListRequestVo mRequestVO;
    private GetFavoriteListResponseVo mResponseVO;

    public GetFavoriteListViewModel(GetFavoriteListRequestVo req) {
        mRequestVO = req;
        mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        Gson gson = new Gson();

        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .setfavorite(gson.<Map<String, Object>>fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
                }.getType()))
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            // An OkHttp response body can be read only once, so it is kept in a
                            // String that serves both the parser and the log line.
                            String body = responseObject.body().string();
                            JsonReader jsonReader = new JsonReader(new StringReader(body));
                            jsonReader.setLenient(true);

                            mResponseVO = gson.fromJson(jsonReader, GetFavoriteListResponseVo.class);
                            mDataObserver.setValue(mResponseVO);
                            Log.e("getFullRes", body);
                        } catch (IOException e) {
                            // Only an IOException while reading the body lands here; the LiveData
                            // then keeps its previous value and observers get no new callback.
                            Log.e("getResponse", e.toString());
                        }
                        return super.handleResponse(responseObject);
                    }
                });
    }

    public LiveData<GetFavoriteListResponseVo> getResponse() {
        return mDataObserver;
    }
}
