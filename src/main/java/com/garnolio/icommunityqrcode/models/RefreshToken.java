/*
 * Request body for a token refresh; Retrofit's Gson converter serializes the private fields by
 * name, so names like grant_type are the JSON keys the server reads, and fields left unset stay
 * null and are left out of the JSON.
 */
package com.garnolio.icommunityqrcode.models;

public class RefreshToken {
    private String client_id;
    private String client_secret;
    private String grant_type;
    private String refresh_token;
    private String device_token;
    private String platform;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
