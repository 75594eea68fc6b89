/*
 * Sends a payment request through payApi and publishes the parsed PaymentResponseVo through
 * LiveData. Construction stores the request and creates an empty holder, so getResponse returns a
 * LiveData with no value until a reply has been parsed. setRequest serializes the request into a
 * field map at call time and enqueues the call. The callback parses the body, stores it in
 * mResponseVO and sets it on mDataObserver.
 */
package com.app.velvifen.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.request.PaymentRequestVo;
import com.app.velvifen.viewObjects.response.PaymentResponseVo;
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

public class PaymentViewModel extends ViewModel {

    // this is the data that we will fetch asynchronously
    private MutableLiveData<PaymentResponseVo> mDataObserver;
    private PaymentRequestVo mRequestVO;
    private PaymentResponseVo mResponseVO;

    public PaymentViewModel(PaymentRequestVo req) {
        mRequestVO = req;
        mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        Gson gson = new Gson();

        // Two Gson passes flatten the request: toJson gives its JSON text, and fromJson reads that
        // back as a HashMap keyed by the serialized field names. That map is what is passed to
        // payApi.
        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .payApi(gson.<Map<String, Object>>fromJson(new Gson().toJson(mRequestVO), new TypeToken<HashMap<String, Object>>() {
                }.getType()))
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            String body = responseObject.body().string();
                            JsonReader jsonReader = new JsonReader(new StringReader(body));
                            jsonReader.setLenient(true);

                            mResponseVO = gson.fromJson(jsonReader, PaymentResponseVo.class);
                            mDataObserver.setValue(mResponseVO);
                            Log.e("getFullRes", body);
                        } catch (IOException e) {
                            // Reading errors are only logged; mDataObserver is not updated, so
                            // observers keep whatever value they had before.
                            Log.e("getResponse", e.toString());
                        }
                        return super.handleResponse(responseObject);
                    }
                });
    }

    public LiveData<PaymentResponseVo> getResponse() {
        return mDataObserver;
    }
}
