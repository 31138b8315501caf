/*
 * Holds integer event ids, one per screen or action, numbered 0 to 22 in declaration order with no
 * gaps.
 */
package com.jalrevex.moodtmobile.defines;

public class AppDefines {

    public static final int EVENT_ID_SPLASH_SCREEN = 0;
    public static final int EVENT_ID_LOGIN_SCREEN = 1;
    public static final int EVENT_ID_LOGIN_MAIN_SCREEN = 2;
    public static final int EVENT_ID_LOGIN_WITH_FACEBOOK = 3;
    public static final int EVENT_ID_LOGIN_WITH_TWITTER = 4;
    public static final int EVENT_ID_REGISTRATION_SCREEN = 5;
    public static final int EVENT_ID_TUOTRIAL_SCREEN = 6;
    public static final int EVENT_ID_MUSIC_METER_MAIN_SCREEN = 7;
    public static final int EVENT_ID_MUSIC_METER_SCREEN = 8;
    public static final int EVENT_ID_TOP_SPOTS_SCREEN = 9;
    public static final int EVENT_ID_SUPPORT_SCREEN = 10;
    public static final int EVENT_ID_TERMS_AND_CONDITION_SCREEN = 11;
    public static final int EVENT_ID_HOW_APP_WORKS_SCREEN = 12;
    public static final int EVENT_ID_MUSIC_PLAYER_SCREEN = 13;
    /**
     * From this id on, the numbering no longer lines up with ViewFactory's screen ids. Here 14 is
     * the MS music player, but in ViewFactory 14 is EXIT. The playlist, mix and password ids there
     * sit two lower, so MOOD_PLAYLIST is 17 here and 15 there. The same int therefore names
     * different screens in the two classes.
     */
    public static final int EVENT_ID_MS_MUSIC_PLAYER_SCREEN = 14;
    public static final int EVENT_ID_BASE_ACTIVITY_APP_WORKS = 15;
    public static final int EVENT_ID_EXIT = 16;
    public static final int EVENT_ID_MOOD_PLAYLIST_SCREEN = 17;
    public static final int EVENT_ID_RETAIL_PLAYLIST_SCREEN = 18;
    public static final int EVENT_ID_CREATE_MIX_SCREEN = 19;
    public static final int EVENT_ID_MY_MIXES_SCREEN = 20;
    public static final int EVENT_ID_FORGET_PASSWARD_SCREEN = 21;
    public static final int EVENT_ID_CHANGE_PASSWARD_SCREEN = 22;

}
