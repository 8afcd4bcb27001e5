/*
 * Tokens parsed from the refresh answer; field names are its JSON keys.
 */
package com.garnolio.icommunityqrcode.models;

public class User {
    public String access_token;
    public String refresh_token;
}
