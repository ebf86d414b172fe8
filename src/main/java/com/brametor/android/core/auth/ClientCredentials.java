package com.brametor.android.core.auth;

/**
 *   Wrapper around the client id and the client secret.
 */
public class ClientCredentials
{
    /**
     * The class has no setters and no constructor arguments, so both getters return null until the
     * fields are filled from outside.
     */
    @com.google.gson.annotations.SerializedName("client_id")
    private String clientId;

    @com.google.gson.annotations.SerializedName("client_secret")
    private String clientSecret;

    /**
     * Gets the Client Id
     * @return The Client Id
     */
    public final String getClientId()
    {
        return clientId;
    }

    /**
     * @return The Client Secret
     */
    public final String getClientSecret()
    {
        return clientSecret;
    }
}
