/*
 * Fetches the privacy policy and exposes the parsed PrivacyPolicyRespnseVo through LiveData.
 * Unlike the other models it sends no request object: getPrivacyPolicy is called with no
 * arguments. The public no-argument constructor lets the default ViewModelProvider factory create
 * it. The callback parses the body leniently, stores the result in mResponseVO and sets it on
 * mDataObserver for observers of getResponse.
 */
package com.app.velvifen.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.velvifen.utils.AppNetworkModule;
import com.app.velvifen.viewObjects.response.PrivacyPolicyRespnseVo;
import com.app.velvifen.webService.WebServiceRequest;
import com.app.velvifen.webService.WebServices;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PrivacyPolicyViewModel extends ViewModel {

    // this is the data that we will fetch asynchronously
    private MutableLiveData<PrivacyPolicyRespnseVo> mDataObserver;
    private PrivacyPolicyRespnseVo mResponseVO;

    public PrivacyPolicyViewModel() {
        mDataObserver = new MutableLiveData<>();
    }

    public void setRequest() {
        Gson gson = new Gson();

        new AppNetworkModule()
                .providesRetrofitClient()
                .create(WebServices.class)
                .getPrivacyPolicy()
                .enqueue(new WebServiceRequest() {
                    @Override
                    protected Response<ResponseBody> handleResponse(Response<ResponseBody> responseObject) {

                        try {
                            // The body is consumed straight into the reader and is neither kept
                            // nor logged, unlike in the other models.
                            JsonReader jsonReader = new JsonReader(new StringReader(responseObject.body().string()));
                            jsonReader.setLenient(true);

                            mResponseVO = gson.fromJson(jsonReader, PrivacyPolicyRespnseVo.class);
                            mDataObserver.setValue(mResponseVO);

                        } catch (IOException e) {
                            // On a read failure the stack trace is printed and the LiveData keeps
                            // its previous value.
                            e.printStackTrace();
                        }
                        return super.handleResponse(responseObject);
                    }
                });

    }

    public LiveData<PrivacyPolicyRespnseVo> getResponse() {
        return mDataObserver;
    }

}
