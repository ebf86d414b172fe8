package com.brametor.android.parental.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login and token state kept in the private OAUTH_KEY preferences file; the key constants must
 * stay the same for load and save to match.
 */
public class Oauth {
    public static final String NETWORK_FAIL 	= "NETWORK_FAIL";
    public static final String OAUTH_KEY 		= "OAUTH_ITSON";
    public static final String CLIENT_ID_KEY 		= "CLIENT_ID";
    public String clientId;
    
    public static final String EMAIL_KEY 		= "EMAIL";
    public String email;
    
    public static final String SECRET_KEY 		= "SECRET_KEY";
    public String clientSecret;
    
    public static final String TOKEN_KEY 		= "TOKEN_KEY";
    public String token;
    
    public static final String REFRESH_TOKEN_KEY = "REFRESH_TOKEN_KEY";
    public String refreshToken;
    
    public static final String EXPIRE_KEY = "EXPIRE_TIME";
    public long expireTime;
    
    /**
     * Not saved or loaded, so every loaded instance starts with false.
     */
    public  boolean isTimedOut = false;
    public static String PWD = "PWD";
    public String pwd;
    
    public  boolean networkFailure = false;
    
    /**
     * Reads every stored field; with nothing saved, strings are null, expireTime is 0 and
     * networkFailure is false. The password is never stored, so pwd starts null.
     */
    public static Oauth loadFromPref(Context context) {
    	Oauth ret = new Oauth();
    	
    	SharedPreferences  preferences = context.getSharedPreferences(OAUTH_KEY,
                Context.MODE_PRIVATE);
    	ret.clientId = preferences.getString(CLIENT_ID_KEY, null);
    	ret.email = preferences.getString(EMAIL_KEY, null);
    	ret.clientSecret = preferences.getString(SECRET_KEY, null);
    	ret.token = preferences.getString(TOKEN_KEY, null);
    	ret.refreshToken = preferences.getString(REFRESH_TOKEN_KEY, null);
    	ret.expireTime = preferences.getLong(EXPIRE_KEY, 0);
    	ret.networkFailure = preferences.getBoolean(NETWORK_FAIL, false);
    	
    	return ret;
    	
    }
    
    /**
     * Writes every field but the password, including null strings, and commits synchronously on
     * the calling thread.
     */
    public void saveToPref(Context context) {

        SharedPreferences  preferences = context.getSharedPreferences(OAUTH_KEY,
                Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CLIENT_ID_KEY, this.clientId);
        editor.putString(EMAIL_KEY, this.email);
        editor.putString(SECRET_KEY, this.clientSecret);
        editor.putString(TOKEN_KEY, this.token);
        editor.putString(REFRESH_TOKEN_KEY, this.refreshToken);
        editor.putLong(EXPIRE_KEY, this.expireTime);
        // The password stays in memory only; a copy stored by an earlier save is removed.
        editor.remove(PWD);
        editor.putBoolean(NETWORK_FAIL, networkFailure);
        editor.commit();
    }
    
    /**
     * Removes every entry in the file, so a later load returns all defaults.
     */
    public static void reset(Context context) {
        SharedPreferences  preferences = context.getSharedPreferences(OAUTH_KEY,
                Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit(); 
    }
}
