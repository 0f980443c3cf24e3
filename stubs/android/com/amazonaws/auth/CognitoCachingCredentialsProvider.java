// Stand-in for the AWS SDK's Cognito credentials (a sign-in service, not had here): gives this
// install a plain identity id, kept in its preferences.
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

import java.util.UUID;

public class CognitoCachingCredentialsProvider {
    private final SharedPreferences prefs;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.prefs = context.getSharedPreferences("CognitoIdentity", Context.MODE_PRIVATE);
        this.region = region;
    }

    public String getIdentityId() {
        String id = prefs.getString("identityId", null);
        if (id == null) {
            id = region.getName() + ":" + UUID.randomUUID();
            prefs.edit().putString("identityId", id).apply();
        }
        return id;
    }
}
