/*
 * Posts a RefreshToken as JSON to /oauth/token at Constants.BASE_URL through Retrofit 1 and hands
 * the parsed User, or a RetrofitError, to the Callback.
 */
package com.garnolio.icommunityqrcode.apis;

import com.garnolio.icommunityqrcode.models.RefreshToken;
import com.garnolio.icommunityqrcode.models.User;
import com.garnolio.icommunityqrcode.utility.Constants;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.POST;

public class AccountSettingsApis {

    interface AccountSettingsService {
        @POST("/oauth/token")
        void refreshToken(@Body RefreshToken refreshToken, Callback<User> callback);
    }

    /**
     * ask the API for a new access_token
     */
    public static void refreshToken(RefreshToken refreshToken, Callback<User> callback) {
        // A void method with a Callback makes Retrofit send asynchronously; the callback runs
        // later on the main thread.
        new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build()
                .create(AccountSettingsService.class).refreshToken(refreshToken, callback);
    }
}
