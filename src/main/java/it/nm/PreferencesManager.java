/*
 * Wraps one private Android SharedPreferences store, named by Config.KEY_PREFERENCES, behind typed
 * reads and writes. Each Preference constant pairs a stored key with a PreferenceType.
 * getSharedPrefence and putSharedPrefence switch on that type to reach the matching private getter
 * or setter, and reads fall back to the type's default when the key is absent. Writes use commit,
 * so they run synchronously and report success. getInstance builds a new manager on every call
 * rather than caching one.
 */
package it.nm;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    public static PreferencesManager getInstance(Context context) {
        return new PreferencesManager(context);
    }

    private SharedPreferences sharedPreferences;

    private PreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(Config.KEY_PREFERENCES, Context.MODE_PRIVATE);
    }


    /**
     * The id is the key string written to the store, so renaming an id leaves values saved under
     * the old key unread.
     */
    public enum Preference {
        LAST_QUERY("last_query", PreferenceType.STRING),
        VERSION("ver", PreferenceType.LONG),
        PRO("w_W", PreferenceType.BOOLEAN),
        ORDER("order", PreferenceType.STRING),
        BETA_PLAY("beta_play", PreferenceType.BOOLEAN);

        private String id;
        private PreferenceType preferenceType;

        Preference( String id, PreferenceType preferenceType) {
            this.id = id;
            this.preferenceType = preferenceType;
        }


    }

    /**
     * Defaults for missing keys: false, -1 for the numeric types, and an empty string. Each boxed
     * default must match the cast in its private getter; LONG holds -1L, so the (Long) cast in
     * getLong succeeds, whereas an Integer -1 there would throw ClassCastException.
     */
    public enum PreferenceType {
        BOOLEAN(false),
        INT(-1),
        LONG(-1L),
        FLOAT(-1f),
        STRING("");

        private Object defaultValue;

        PreferenceType(Object defaultValue) {
            this.defaultValue = defaultValue;
        }


        /**
         * Unchecked cast: T is not verified here, so a mismatched T fails only where the caller
         * uses the result.
         */
        public <T> T getDefaultValue() {
            return (T) defaultValue;
        }

    }

    /**
     * Returns the stored value boxed as T, or the type's default when absent; for example,
     * LAST_QUERY never written yields "" and VERSION yields -1L. The switch covers all five types,
     * so the final null is reached only if a type is added without a case.
     */
    public <T> T getSharedPrefence(PreferencesManager.Preference preference) {
        switch (preference.preferenceType) {
            case BOOLEAN:
                return (T) getBoolean(preference.id);
            case INT:
                return (T) getInt(preference.id);
            case LONG:
                return (T) getLong(preference.id);
            case FLOAT:
                return (T) getFloat(preference.id);
            case STRING:
                return (T) getString(preference.id);
        }
        return null;
    }

    /**
     * val is cast to the boxed type the preference declares, so an Integer passed for VERSION
     * (LONG) throws ClassCastException, and a null val throws NullPointerException on unboxing for
     * the boolean and numeric types. The returned T is the commit result, a Boolean.
     */
    public <T> T putSharedPrefence(PreferencesManager.Preference preference, Object val) {
        switch (preference.preferenceType) {
            case BOOLEAN:
                return (T) putBoolean(preference.id, (Boolean) val);
            case INT:
                return (T) putInt(preference.id, (Integer) val);
            case LONG:
                return (T) putLong(preference.id, (Long) val);
            case FLOAT:
                return (T) putFloat(preference.id, (Float) val);
            case STRING:
                return (T) putString(preference.id, (String) val);
        }
        return null;
    }



    private Boolean getBoolean(String id) {
        return sharedPreferences.getBoolean(id, (Boolean) PreferenceType.BOOLEAN.getDefaultValue());
    }

    private Boolean putBoolean(String id, Boolean value) {
        // Each put opens its own editor and commits it on the calling thread, so two puts are two
        // separate disk writes.
        return sharedPreferences.edit().putBoolean(id, value).commit();
    }

    private Integer getInt(String id) {
        return sharedPreferences.getInt(id, (Integer) PreferenceType.INT.getDefaultValue());
    }

    private Boolean putInt(String id, Integer value) {
        return sharedPreferences.edit().putInt(id, value).commit();
    }

    private Long getLong(String id) {
        return sharedPreferences.getLong(id, (Long) PreferenceType.LONG.getDefaultValue());
    }

    private Boolean putLong(String id, Long value) {
        return sharedPreferences.edit().putLong(id, value).commit();
    }

    private Float getFloat(String id) {
        return sharedPreferences.getFloat(id, (Float) PreferenceType.FLOAT.getDefaultValue());
    }

    private Boolean putFloat(String id, Float value) {
        return sharedPreferences.edit().putFloat(id, value).commit();
    }

    private String getString(String id) {
        return sharedPreferences.getString(id, (String) PreferenceType.STRING.getDefaultValue());
    }

    private Boolean putString(String id, String value) {
        return sharedPreferences.edit().putString(id, value).commit();
    }


}
