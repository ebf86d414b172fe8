package com.brametor.android.core.auth;

import com.brametor.android.parental.model.BaseModel;

/**
 * This class represents a wrapper around a token response
 */
public class TokenResponse extends BaseModel
{
    /**
     * Nothing here requires the tokens or the error to be set. A response can carry an error and
     * no tokens.
     */
    @com.google.gson.annotations.SerializedName("access_token")
    private String accessToken;

    @com.google.gson.annotations.SerializedName("refresh_token")
    private String refreshToken;

    /**
     * This is a primitive long, so it reads 0 when absent. A missing lifetime cannot be told apart
     * from a zero lifetime.
     */
    @com.google.gson.annotations.SerializedName("expires_in")
    private long expiresIn;
    
    @com.google.gson.annotations.SerializedName("error")
    private String error;

    /**
     * Used to get the Access Token
     * @return The access token
     */
    public final String getAccessToken()
    {
        return accessToken;
    }

    /**
     * Used to get the Refresh Token
     * @return The refresh token
     */
    public final String getRefreshToken()
    {
        return refreshToken;
    }

    /**
     * The token lifetime
     * @return The length of the token lifetime
     */
    public final long getExpiresIn()
    {
        return expiresIn;
    }

    /**
     * @return The Error message is there is one, null otherwise
     */
    public final String getError()
    {
        return error;
    }
}
