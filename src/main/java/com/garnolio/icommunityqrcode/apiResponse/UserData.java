/*
 * Sign-in data parsed from JSON by field name, so mixed keys such as member_id must match exactly;
 * Utils.saveUserData stores it in preferences.
 */
package com.garnolio.icommunityqrcode.apiResponse;

import java.util.List;

public class UserData {
    public String accessToken;
    public String refreshToken;
    public String name;
    public String communityId;
    public String member_id;
    public String gatePassword;
    public String comm_settings;
    public String gateAction;
    public String gateType;
    public String appType;
    public boolean isRemote;
    public List<String> communities;
}
