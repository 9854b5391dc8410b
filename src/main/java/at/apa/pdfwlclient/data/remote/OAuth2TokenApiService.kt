package at.apa.pdfwlclient.data.remote

import at.apa.pdfwlclient.data.model.api.OAuth2TokenResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The identity provider's token endpoint (OAuth 2 refresh grant). Its URL comes from the abo
 * settings (authRefreshUrl), so every call names it.
 */
interface OAuth2TokenApiService {

    /** POST {authRefreshUrl}, form: grant_type, refresh_token, client_id, client_secret. */
    @FormUrlEncoded
    @POST
    suspend fun renewOAuth2AccessToken(
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Url url: String
    ): OAuth2TokenResponse

    /** POST {authRefreshUrl} with the client's Basic credentials, form: grant_type, refresh_token. */
    @FormUrlEncoded
    @POST
    suspend fun renewOAuth2AccessTokenWithBasicAuthentication(
        @Header("Authorization") basicAuth: String,
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String,
        @Url url: String
    ): OAuth2TokenResponse
}
