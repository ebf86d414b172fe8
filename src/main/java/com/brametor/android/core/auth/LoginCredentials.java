package com.brametor.android.core.auth;

/**
 * Holds the login pair sent for a subscriber account. The constructor takes both values as given,
 * with no format, empty or null check.
 */
public final class LoginCredentials
{

    /**
     * This is the password of the subscriber account for login
     */
    @com.google.gson.annotations.SerializedName("password")
    private String password;

    /**
     * This is the email of the subscriber account for login
     */
    @com.google.gson.annotations.SerializedName("email")
    private String email;

    /**
     * Creates a credentials bundle with the given arguments
     * @param postpaidIdentifier The subscriber account user name (email)
     * @param password The subscriber account password
     */
    public LoginCredentials(final String postpaidIdentifier, final String password)
    {
        this.password = password;
        // The postpaid identifier argument is stored in the email field.
        email = postpaidIdentifier;
    }
}
