// Stand-in for the Kakao SDK v1 (a sign-in service, not served here): the signed-in user's profile.
package com.kakao.usermgmt.response;

import java.util.Map;

/**
 * Holds a user id, a properties map and an optional account whose profile carries only a thumbnail
 * image URL.
 */
public class MeV2Response {
    private final long id;
    private final Map<String, String> properties;
    private final UserAccount kakaoAccount;

    public MeV2Response(long id, Map<String, String> properties, UserAccount kakaoAccount) {
        this.id = id;
        this.properties = properties;
        this.kakaoAccount = kakaoAccount;
    }

    public long getId() {
        return id;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public UserAccount getKakaoAccount() {
        return kakaoAccount;
    }

    public static class UserAccount {
        private final Profile profile;

        public UserAccount(Profile profile) {
            this.profile = profile;
        }

        public Profile getProfile() {
            return profile;
        }
    }

    public static class Profile {
        private final String thumbnailImageUrl;

        public Profile(String thumbnailImageUrl) {
            this.thumbnailImageUrl = thumbnailImageUrl;
        }

        public String getThumbnailImageUrl() {
            return thumbnailImageUrl;
        }
    }
}
