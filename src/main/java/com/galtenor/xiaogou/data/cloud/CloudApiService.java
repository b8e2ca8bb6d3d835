/*
 * Retrofit interface for the auth and voice endpoints. Each method is a Kotlin suspend function
 * seen from Java: it takes a Continuation and returns either the decoded reply or the suspension
 * marker, and these replies are decoded directly rather than inside CollabEnvelope.
 */
package com.galtenor.xiaogou.data.cloud;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CloudApiService {
    @POST("auth/changePassword")
    Object changePassword(@Body CloudChangePasswordRequest cloudChangePasswordRequest, Continuation<? super CloudAuthResponse> continuation);

    @POST("auth/delete")
    Object deleteAccount(@Body CloudDeleteAccountRequest cloudDeleteAccountRequest, Continuation<? super CloudAuthResponse> continuation);

    @POST("auth/login")
    Object login(@Body CloudAuthRequest cloudAuthRequest, Continuation<? super CloudAuthResponse> continuation);

    @POST("voice/parseVoice")
    Object parseVoice(@Body CloudVoiceParseRequest cloudVoiceParseRequest, Continuation<? super CloudVoiceParseResponse> continuation);

    @POST
    Object refreshToken(@Url String url, @Body RefreshTokenRequest refreshTokenRequest, Continuation<? super TokenResponse> continuation);

    @POST("auth/register")
    Object register(@Body CloudAuthRequest cloudAuthRequest, Continuation<? super CloudAuthResponse> continuation);

    @POST
    Object signInCustom(@Url String url, @Body CustomSignInRequest customSignInRequest, Continuation<? super TokenResponse> continuation);
}
