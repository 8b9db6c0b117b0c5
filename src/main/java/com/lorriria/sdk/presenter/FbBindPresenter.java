/*
 * Facebook 绑定记录的回调：只记录结果。
 */
package com.lorriria.sdk.presenter;

import android.util.Log;

import com.lorriria.sdk.bean.ModoBaseJson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FbBindPresenter {
    private static final String TAG = "FbBindPresenter";

    /**
     * One shared callback for every recordFbBind call; it keeps no state, so reusing it across
     * calls is fine.
     */
    public static Callback<ModoBaseJson> fbcallback = new Callback<ModoBaseJson>() {
        @Override
        public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
            // Any HTTP status, 500 included, lands here and is only logged; the body is never
            // read.
            Log.i(TAG, "recordFbBind " + response.code());
        }

        @Override
        public void onFailure(Call<ModoBaseJson> call, Throwable t) {
            Log.e(TAG, "recordFbBind fail " + t);
        }
    };
}
