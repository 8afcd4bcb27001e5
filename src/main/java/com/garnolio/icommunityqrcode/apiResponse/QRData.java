/*
 * Holds the fields of a scanned code's JSON, such as {userType:'2',timestamp:'1'}.
 */
package com.garnolio.icommunityqrcode.apiResponse;

public class QRData {
    public String userType;
    public String timestamp;
}
