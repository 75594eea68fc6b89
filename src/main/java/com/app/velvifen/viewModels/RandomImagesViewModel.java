/*
 * Fetches random images and delivers the parsed RandomImagesResponseVo in one of two ways.
 * setRequest pushes the result into mDataObserver for observers of getResponse.
 * setInterfaceRequest sends the same request but hands the result to the getResponse callback
 * given to the two-argument constructor, leaving the LiveData untouched. Both paths serialize the
 * held request into a field map, call getRandomImages on a newly built Retrofit client, parse the
 * body leniently and store it in mResponseVO.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.RandomImagesRequestVo;
import com.app.velvifen.viewObjects.response.RandomImagesResponseVo;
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

public class RandomImagesViewModel extends ViewModel {

    // this is the data that we will fetch asynchronously
    private MutableLiveData<RandomImagesResponseVo> mDataObserver;
    private RandomImagesRequestVo mRequestVO;
    private RandomImagesResponseVo mResponseVO;
    /**
     * Callback used only by setInterfaceRequest; it stays null when the one-argument constructor
     * is used.
     */
    private getResponse randomResponse;

    public RandomImagesViewModel(RandomImagesRequestVo req) {
        mRequestVO = req;
        mDataObserver = new MutableLiveData<>();
    }

    /**
     * Use this constructor when results should go to a callback, since setInterfaceRequest calls
     * the randomResponse set here.
     */
    public RandomImagesViewModel(RandomImagesRequestVo req, getResponse response) {
        mRequestVO = req;
        mDataObserver = new MutableLiveData<>();
        this.randomResponse = response;
    }

    /**
     * Receives each parsed reply from setInterfaceRequest, on whatever thread runs handleResponse.
     */
    public interface getResponse {
        public void getData(RandomImagesResponseVo response);
    }

    public void setRequest() {
        Gson gson = new Gson();

        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .getRandomImages(gson.<Map<String, Object>>fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
                }.getType()))
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            String body = responseObject.body().string();
                            JsonReader jsonReader = new JsonReader(new StringReader(body));
                            jsonReader.setLenient(true);

                            // mResponseVO is shared by both request paths, so it holds whichever
                            // reply was parsed last.
                            mResponseVO = gson.fromJson(jsonReader, RandomImagesResponseVo.class);
                            mDataObserver.setValue(mResponseVO);
                            Log.e("getFullRes", body);
                        } catch (IOException e) {
                            Log.e("getResponse", e.toString());
                        }
                        return super.handleResponse(responseObject);
                    }
                });
    }

    /**
     * Sends the same request as setRequest, but the reply goes to randomResponse instead of
     * mDataObserver, so LiveData observers are not notified by this path.
     */
    public void setInterfaceRequest() {
        Gson gson = new Gson();

        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .getRandomImages(gson.<Map<String, Object>>fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
                }.getType()))
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            String body = responseObject.body().string();
                            JsonReader jsonReader = new JsonReader(new StringReader(body));
                            jsonReader.setLenient(true);

                            mResponseVO = gson.fromJson(jsonReader, RandomImagesResponseVo.class);
                            // Reached only after the body was read and parsed; an IOException
                            // skips it, and the callback then gets no call at all.
                            randomResponse.getData(mResponseVO);
                            Log.e("getFullRes", body);
                        } catch (IOException e) {
                            Log.e("getResponse", e.toString());
                        }
                        return super.handleResponse(responseObject);
                    }
                });
    }

    /**
     * The returned holder is filled only by setRequest, never by setInterfaceRequest.
     */
    public LiveData<RandomImagesResponseVo> getResponse() {
        return mDataObserver;
    }
}
