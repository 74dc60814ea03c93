/*
 * Holds app-wide constants: numeric codes for languages, build stages and free/full editions, plus
 * ad identifiers and preference key names. Two statics, VERSION_TYPE and LANGUAGE_TYPE, are
 * mutable, and the setter methods overwrite them with one of the codes above. They are plain
 * assignments shared by every caller in the process, so the last call wins, and the setters
 * themselves do not store the choice anywhere.
 */
package it.nm;

public class Config {

    public static final int ENGLISH1_LANGUAGE = 0;
    public static final int ENGLISH2_LANGUAGE = 1;
    public static final int INDIA_LANGUAGE = 2;
    public static final int SPANISH_LANGUAGE = 3;
    public static final int ITALIAN1_LANGUAGE = 4;
    public static final int ITALIAN2_LANGUAGE = 5;
    public static final int ENGLISH3_LANGUAGE = 6;

    public static final int SVILLUPPO_PROGRAMMAZIONE = 0;
    public static final int SVILLUPPO_RELEASE = 1;
    public static final int SVILLUPPO_AlPHA = 2;
    public static final int SVILLUPPO_BETA = 3;
    /**
     * Picks the build stage from the four codes above; it is currently 0,
     * SVILLUPPO_PROGRAMMAZIONE.
     */
    public static final int SVILUPPO_TYPE = SVILLUPPO_PROGRAMMAZIONE;

    public static final String NUMBER_VERSION = "2.0";
    public static final String ID_ADS ="YOUR_ADMOB_APP_ID";
    public static final String ID_ADS_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public final static String ID_ADS_VIDEO = "YOUR_ADMOB_VIDEO_UNIT_ID";
    public static final String ID_ADS_INTER_TEST ="ca-app-pub-3940256099942544/1033173712";
    /**
     * Not final: PreferencesManager opens its store under this name, so reassigning it before a
     * manager is created points that manager at a different store.
     */
    public static String KEY_PREFERENCES = "it.nm.torrentsearch";
    public static final String INTERNAL_TORRENT_NAME_FILE = "t.torrent";


    /**
     * Starts at 1, equal to FULL_VERSION, until setFreeVersion runs.
     */
    public static int VERSION_TYPE = 1;
    public static final int FREE_VERSION = 0;
    public static final int FULL_VERSION = 1;

    /**
     * Starts at ENGLISH2_LANGUAGE (1); each language setter below overwrites it with its own code.
     */
    public static int LANGUAGE_TYPE = ENGLISH2_LANGUAGE;


    public static void setFreeVersion() {
        VERSION_TYPE = FREE_VERSION;
    }

    public static void setFullVersion() {
        VERSION_TYPE = FULL_VERSION;
    }

    public static void setEnglish1Language() {
        LANGUAGE_TYPE = ENGLISH1_LANGUAGE;
    }

    public static void setEnglish2Language() {
        LANGUAGE_TYPE = ENGLISH2_LANGUAGE;
    }

    public static void setEnglish3Language() {
        LANGUAGE_TYPE = ENGLISH3_LANGUAGE;
    }

    public static void setIndiaLanguage() {
        LANGUAGE_TYPE = INDIA_LANGUAGE;
    }

    public static void setSpanishLanguage() {
        LANGUAGE_TYPE = SPANISH_LANGUAGE;
    }
    public static void setItalian1Language() {
        LANGUAGE_TYPE = ITALIAN1_LANGUAGE;
    }

    public static void setItalian2Language() {
        LANGUAGE_TYPE = ITALIAN2_LANGUAGE;
    }



    public static final String FB_ADS_BANNER = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String FB_ADS_INTERSTITIAL  = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String base64EncodedPublicKey ="";

    public static final String SHARED_PREFERENCES_VERSION = "version2.0";
    public static final String SHARED_PREFERENCES_BUG= "bug2.0";
    public static final String SHARED_PREFERENCES_FAVORITE = "favorite";
    public static final String SHARED_PREFERENCES_LANGUAGE = "language";

    /**
     * Milliseconds: 15 * 60 * 1000 = 900000, fifteen minutes, computed in int arithmetic well
     * within range and then widened to long.
     */
    public final static long REWARDED_VIDEO_DELAY = 15 * 60 * 1000;



}
