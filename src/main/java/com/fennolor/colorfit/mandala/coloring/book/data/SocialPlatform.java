package com.fennolor.colorfit.mandala.coloring.book.data;

/**
 * Pairs each social app's Android package name with a lowercase name that MissionFollow matches
 * case-insensitively against JSON platforms; COMMON carries empty values.
 */
public enum SocialPlatform {

    GOOGLE_PLUS("com.google.android.apps.plus", "google plus"),
    INSTAGRAM("com.instagram.android", "instagram"),
    FACEBOOK("com.facebook.katana", "facebook"),
    TWITTER("com.twitter.android", "twitter"),
    COMMON("", "");

    public final String pkg;
    public final String name;

    SocialPlatform(String pkg, String name) {
        this.pkg = pkg;
        this.name = name;
    }
}
