/*
 * Fetches categories. setRequest turns the request object into a map and sends it through
 * WebServices.get_categories. The handler parses the body into CategoriesResponseVo and publishes
 * it on the LiveData returned by getResponse. Callers observe that LiveData; each setRequest makes
 * a new call and replaces the last value.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.CategoriesRequestVo;
import com.app.velvifen.viewObjects.response.CategoriesResponseVo;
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

public class CategoriesViewModel extends ViewModel {
    private CategoriesRequestVo mRequestVO;
    private CategoriesResponseVo mResponseVO;
    private MutableLiveData<CategoriesResponseVo> mDataObserver;

    public CategoriesViewModel(CategoriesRequestVo mRequestVO) {
        this.mRequestVO = mRequestVO;
        this.mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        WebServices webServices = new AppNetworkModule().providesRetrofitClient().create(WebServices.class);
        // The round trip through JSON turns the request object's fields into a string-keyed map; a
        // numeric field comes back as a Double, so 5 becomes 5.0.
        webServices.get_categories(new Gson().fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
        }.getType())).enqueue(new WebServiceRequest() {
            @Override
            protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
                Gson mGson = new Gson();
                try {
                    JsonReader jsonReader = new JsonReader(new StringReader(response.body().string()));
                    // Lenient parsing accepts slightly malformed JSON, such as unquoted names,
                    // instead of throwing.
                    jsonReader.setLenient(true);
                    mResponseVO = mGson.fromJson(jsonReader, CategoriesResponseVo.class);
                    // Runs on the main thread because AppNetworkModule posts callbacks there,
                    // which setValue requires.
                    mDataObserver.setValue(mResponseVO);
                } catch (IOException e) {
                    // A body that cannot be read is only logged, so observers receive nothing for
                    // this request.
                    Log.e("getResponse", e.toString());
                }
                return super.handleResponse(response);
            }
        });
    }

    public LiveData<CategoriesResponseVo> getResponse() {
        return mDataObserver;
    }
}
