/*
 * Runs one HTTP GET, POST or PUT on an Android background thread, optionally behind OAuth, and
 * hands the JSON reply to a TaskListener as a typed object or a raw string. The static side keeps
 * one shared Oauth record: initialize loads it, and login, refreshToken and registerAccount update
 * it and save it back to preferences. Each doX method first passes ensureAuthorized, builds its
 * URL with buildUrl, classifies the body with classifyResponse and sets success, error and the
 * returned value. onPostExecute then reports to the listener only while success is true.
 * initialize must run before any OAuth work, since those paths read the static oauth and context.
 */
package com.brametor.android.core.http;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brametor.android.core.auth.ClientCredentials;
import com.brametor.android.core.auth.TokenResponse;
import com.brametor.android.core.service.AccountHelper;
import com.brametor.android.core.service.ConfigAPI;
import com.brametor.android.core.service.ItsOnService;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.parental.model.Oauth;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.slf4j.Logger;

public class HttpTask extends AsyncTask<Void, Integer, Object> {
	/**
	 * Shared by every task and static method; it is null until initialize runs, and login,
	 * refreshToken and registerAccount change it in place before saving it.
	 */
	public static Oauth oauth;
	private static String passwordGrant = "password";

	private static String refreshTokenGrant = "refresh_token";
	
	/**
	 * Used only to load, reset and save the Oauth preferences.
	 */
	private static Context context;
	/**
	 * Built once, on the first call to getGson.
	 */
	private static Gson gson;

	private String url;
	private HttpMethod method;
	private Object payload;
	private Class<?> responseType;
	/**
	 * When true, an accepted body is parsed into responseType with Gson; when false, the body is
	 * returned as a String.
	 */
	private boolean typed;
	private TaskListener listener;

	/**
	 * These are kept as fields so onCancelled can abort whichever request this task created.
	 */
	private HttpGet getRequest = null;
	private HttpPost postRequest = null;
	private HttpPut putRequest = null;

	// Result of the request, handed over in onPostExecute
	private Object result = null;

	private Class<?> payloadType;
	
	/**
	 * A non-null error at onPostExecute sends the listener to taskException instead of
	 * taskSuccess.
	 */
	private Exception error;

	/**
	 * Starts true. A reply that leads to sign-out sets it false, and then onPostExecute calls no
	 * listener method at all.
	 */
	private boolean success = true;
	
	/**
	 * 
	 * Variable indicate the result type
	 */
	public static int resultValid = 1;
	/**
	 * Codes from classifyResponse: resultValid (declared above) when the body has a non-empty
	 * error field, resultEmpty when it has none or is empty, resultInvalid when it does not parse
	 * as ErrorResponse, and resultNotOauth when OAuth is off.
	 */
	public static int resultEmpty = 2;
	public static int resultInvalid = 3;
	public static int resultNotOauth = 4;

	static final Logger log = LoggerFactory.getLogger(HttpTask.class);

	/**
	 * Runs on the worker thread. A method other than GET, POST or PUT leaves result null, and the
	 * value returned here is what onPostExecute receives.
	 */
	@Override protected Object doInBackground(Void... params) 
	{
		//Call the request function according to the HttpMethod specified.
		if (this.method ==  HttpMethod.GET )
		{  
		   this.result = doGet();
		}
		else  if (this.method ==  HttpMethod.POST )
		{  
			this.result = doPost();
		}
		else  if (this.method ==  HttpMethod.PUT )
		{  
		    this.result = doPut();
		}
		
		return this.result;
	}
	
	@Override protected void onProgressUpdate(Integer... progress) {
		// Progress is not reported to the listener.
	}

	/**
	 * typed is given explicitly here; the next two constructors with no listener need setListener
	 * before execute if callbacks are wanted.
	 */
	public HttpTask(HttpMethod method, String url, TaskListener listener,
			Class<?> responseType, boolean typed) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.responseType = responseType;
		this.typed = typed;
	}

	public HttpTask(HttpMethod method, String url, TaskListener listener,
			Object payload, Class<?> payloadType, Class<?> responseType,
			boolean typed) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.payloadType = payloadType;
		this.payload = payload;
		this.responseType = responseType;
		this.typed = typed;
	}

	public HttpTask(HttpMethod method, String url, Class<?> responseType) {
		this.method = method;
		this.url = url;
		this.responseType = responseType;
		// Untyped exactly when no response class is given, so the caller gets the raw body string.
		this.typed = responseType != null;
	}

	public HttpTask(HttpMethod method, String url, Object payload,
			Class<?> responseType) {
		this.method = method;
		this.url = url;
		this.payloadType = payload != null ? payload.getClass() : null;
		this.payload = payload;
		this.responseType = responseType;
		this.typed = responseType != null;
	}

	/**
	 * Must run before login, registerAccount or any request made while OAuth is on.
	 */
	public static void initialize(Context context) {

		oauth = Oauth.loadFromPref(context);
		HttpTask.context = context;
		
	}

	/** A POST carrying the parameters as its form body, so the password never stands in a URL. */
	private static HttpPost formPost(String url, Map<String, Object> params) {
		// Starting from an empty base, substring(1) drops the leading character that
		// appendQueryParams puts before the first pair, so the body starts with the first
		// name=value pair.
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(CatalogUtils.appendQueryParams("", params).substring(1),
				ContentType.APPLICATION_FORM_URLENCODED));
		return post;
	}

	/**
	 * Builds the password-grant token request; any exception yields null, and login then returns
	 * false without touching oauth.
	 */
	private static HttpPost requestAccessToken(String email, String password) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("grant_type", passwordGrant);
			params.put("client_id", oauth.clientId);
			params.put("client_secret", oauth.clientSecret);
			params.put("username", URLEncoder.encode(email));
			params.put("password", URLEncoder.encode(password));
			return formPost(ConfigAPI.OAUTH_BASE_ACCESS_TOKEN_URL, params);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Both device_identity and description take CatalogUtils.sharedText. Any exception yields
	 * null, and registerAccount then returns false.
	 */
	private static HttpPost requestRegistration(String email, String password) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", URLEncoder.encode(email));
			params.put("password", URLEncoder.encode(password));
			params.put("device_identity", CatalogUtils.sharedText);
			params.put("description", CatalogUtils.sharedText);
			return formPost(ConfigAPI.OAUTH_BASE_REGISTER_TOKEN_URL, params);
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Must be set before execute for the listener to receive taskStart.
	 */
	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the UI thread, before doInBackground starts.
	 */
	@Override protected void onPreExecute() {
		super.onPreExecute();

		// Make callback to listener
		if (this.listener != null) {
			this.listener.taskStart(this);
		}
	}

/**
 * This method is use only for Gets requests to server. Also this method checks all necessary condition to handle 
 * Account not found for email, Caltalog Session Timeout & OAUth issue.
 */
	private Object doGet() 
	{
		Object obj = null;
		// If authorization fails, obj stays null and success stays true, so the listener gets
		// taskException with "Authorization failed".
		if (ensureAuthorized()) {
			HttpClient httpclient = createHttpClient();

			this.getRequest = new HttpGet(buildUrl());
			try {

				HttpResponse response = httpclient.execute(this.getRequest);

				HttpEntity entity = response.getEntity();
				Gson gson = getGson();
				// The body is read before the status is checked because both branches test its
				// text.
				String resultBody = CatalogUtils.readStream(entity.getContent());

				int statusCode = response.getStatusLine().getStatusCode();

				// Non-200 with "Account not found for email" signs out and returns Boolean false
				// with success false; the finally block still runs and shuts the client down
				// again.
				if (statusCode != HttpStatus.SC_OK) {
					if (resultBody
							.contains("Account not found for email")) {
						httpclient.getConnectionManager().shutdown();
						signOut(true);
						this.success = false;
						obj = Boolean.valueOf(false);
						return obj;
					} else {
						// resultValid signs out silently; resultInvalid or resultNotOauth report
						// an empty Exception; resultEmpty reports an Exception carrying the body.
						// obj is null in every case.
						int result = classifyResponse(resultBody);
						if (result == resultValid) {
							this.success = false;
							signOut(true);

						} else if (result == resultInvalid
								|| result == resultNotOauth) {
							this.success = true;
							this.error = new Exception();
						} else {
							this.error = new Exception(resultBody);
						}
						obj = null;

					}

				} else


				if (!resultBody.contains("Account not found for email")) {

					// Example: with OAuth on, a typed request whose 200 body is {"error":"x"}
					// gives resultValid, so the user is signed out, obj stays null and the
					// listener is skipped.
					int result = classifyResponse(resultBody);
					// An untyped request always gets the body string, even when it has an error
					// field.
					if (result == resultEmpty || result == resultNotOauth || !typed) {

						obj = typed ? gson.fromJson(resultBody, responseType)
								: new String(resultBody);

					} else if (result == resultValid) {
						this.success = false;
						signOut(true);

					} else if (result == resultInvalid) {
						this.success = true;
						this.error = new Exception();
					}
				} else {

					httpclient.getConnectionManager().shutdown();
					this.success = false;
					signOut(true);
					obj = Boolean.valueOf(false);

				}

			} catch (Exception e) {

				// Network and Gson parse failures land here; success stays true and obj null, so
				// the listener gets taskException.
				this.error = e;

				Log.e("Control Service DOGET Error", e.toString());

			} finally {
				try {
					// Each request builds its own client, so it is shut down after every path.
					httpclient.getConnectionManager().shutdown();
				} catch (Exception ex) {
					Log.e("Control Service DOGET Error", ex.toString());
				}

			}
		} else {
			this.error = new Exception("Authorization failed");
		}
		return obj;

	}

	/**
	 * DateDeserializer handles Date when reading; the format string applies when Dates are
	 * written, since the registered adapter takes over only deserialization.
	 */
	public static Gson getGson() {
		if (gson == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());

			gson = gsonBuilder.create();
		}
		return gson;
	}


/**
 * This method is use only for post requests to server. Also this method checks all necessary condition to handle 
 * Account not found for email, Caltalog Session Timeout & OAUth issue.
 */
	private Object doPost() 
	{
		Object obj = null;

		if (ensureAuthorized()) {
			HttpClient httpclient = createHttpClient();
			this.postRequest = new HttpPost(buildUrl());
			try {

				Gson gson = getGson();

				String payloadString = null;

				// A null payload is written by Gson as the text null.
				payloadString = gson.toJson(this.payload);

				StringEntity se = new StringEntity(payloadString, "UTF-8");
				se.setContentType("application/json");
				this.postRequest.setEntity(se);

				HttpResponse response = httpclient.execute(this.postRequest);

				int statusCode = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// Unlike GET, a non-200 reply returns the body as a String, and error is
				// overwritten with an Exception holding it, even after the empty Exception set
				// just above. After a resultValid sign-out, success is false, so no listener call
				// is made.
				if (statusCode != HttpStatus.SC_OK) {

					String resultBody = CatalogUtils.readStream(entity.getContent());

					if (resultBody
							.contains("Account not found for email")) {
						httpclient.getConnectionManager().shutdown();
						signOut(true);
						this.success = false;
						obj = Boolean.valueOf(false);
						return obj;
					} else {
						int result = classifyResponse(resultBody);
						if (result == resultValid) {
							this.success = false;
							signOut(true);

						} else if (result == resultInvalid
								|| result == resultNotOauth) {
							this.success = true;
							this.error = new Exception();
						}

						obj = new String(resultBody);
						this.error = new Exception(resultBody);
						return obj;
					}
				}
				
				String resultBody = CatalogUtils.readStream(entity.getContent());

				if (!resultBody.contains("Account not found for email")) {

					int result = classifyResponse(resultBody);
					// The same acceptance rule as GET; here success is also set explicitly on the
					// parsed path.
					if (result == resultEmpty || result == resultNotOauth || !typed) {

						obj = typed ? gson.fromJson(resultBody, responseType)
								: new String(resultBody);
						this.success = true;
					} else if (result == resultValid) {
						signOut(true);
						this.success = false;

					} else if (result == resultInvalid) {
						this.success = true;
						this.error = new Exception();
					}

				} else {
					httpclient.getConnectionManager().shutdown();
					signOut(true);
					this.success = false;
					obj = Boolean.valueOf(false);

				}
			} catch (Exception e) {
				this.error = e;
				Log.e("Control Service DOPOST Error", e.toString());

			} finally {

				try {
					httpclient.getConnectionManager().shutdown();
				} catch (Exception ex) {
					Log.e("Control Service DOPOST Error", ex.toString());
				}
			}
		
		} else {
			this.error = new Exception("Authorization failed");
		}
		return obj;

	}

/**
 * This method is use only for put requests to server. Also this method checks all necessary condition to handle 
 * Account not found for email, Caltalog Session Timeout & OAUth issue.
 */
	private Object doPut() 
	{
		Object obj = null;

		if (ensureAuthorized()) {
			HttpClient httpclient = createHttpClient();

			this.putRequest = new HttpPut(buildUrl());

			try {

				Gson gson = getGson();

				String payloadString = null;

				payloadString = gson.toJson(this.payload);

				StringEntity se = new StringEntity(payloadString, "UTF-8");
				se.setContentType("application/json");
				this.putRequest.setEntity(se);

				HttpResponse response = httpclient.execute(this.putRequest);

				HttpEntity entity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();

				// The same handling as POST with the branches swapped: a 200 reply that is not
				// resultEmpty, resultNotOauth or resultValid (that is, resultInvalid) gets an
				// empty Exception.
				if (statusCode == HttpStatus.SC_OK) {
					String resultBody = CatalogUtils.readStream(entity.getContent());
					if (!resultBody
							.contains("Account not found for email")) {

						int result = classifyResponse(resultBody);
						if (result == resultEmpty || result == resultNotOauth || !typed) {

							obj = typed ? gson.fromJson(resultBody, responseType)
									: new String(resultBody);
							this.success = true;
						} else if (result == resultValid) {
							this.success = false;
							signOut(true);

						} else {
							this.success = true;
							this.error = new Exception();
						}
					} else {

						httpclient.getConnectionManager().shutdown();

						this.success = false;
						signOut(true);

						obj = Boolean.valueOf(false);
						return obj;

					}
				} else {
					String resultBody = CatalogUtils.readStream(entity.getContent());

					if (resultBody
							.contains("Account not found for email")) {
						httpclient.getConnectionManager().shutdown();
						this.success = false;
						signOut(true);
						obj = Boolean.valueOf(false);
						return obj;

					} else {
						// resultInvalid and resultNotOauth only set success true here, since error
						// is set to the body right after.
						int result = classifyResponse(resultBody);
						if (result == resultValid) {
							this.success = false;
							signOut(true);

						} else if (result == resultInvalid
								|| result == resultNotOauth) {
							this.success = true;
						}

						obj = new String(resultBody);
						this.error = new Exception(resultBody);
						return obj;
					}
				}
			} catch (Exception e) {
				this.error = e;
				Log.e("Control Service DOPUT Error", e.toString());

			} finally {

				try {
					httpclient.getConnectionManager().shutdown();
				} catch (Exception ex) {
					Log.e("Control Service DOPUT Error", ex.toString());
				}

			}
		} else {
			this.error = new Exception("Authorization failed");
		}
		return obj;

	}
	
	/**
	 * This method builds the service url: it inserts the account token, or
	 * appends the OAuth access token as a query parameter.
	 */
	private String buildUrl() {
		String url;
		String accountToken;
		// Without OAuth, the "/%s/" segment takes the account token, so "/api/%s/items" with token
		// abc becomes "/api/abc/items". A null token gives "/api//items".
		if (!ConfigAPI.getInstance().isOauth()) {
			String url_temp = this.url;
			accountToken = AccountHelper.getAccountToken();
			if (accountToken == null) {
				accountToken = "";
			}

			url = url_temp.replace("/%s/", "/" + accountToken + "/");
		} else {
			url = this.url;
			// The token is added only once an email is stored. The separator is followed by
			// "&access_token=", so "/items" becomes "/items?&access_token=T".
			if ((oauth != null) && (oauth.email != null)) {
				if (url.indexOf("?") > 0) {
					url += "&";
				} else {
					url += "?";
				}
				url += "&access_token=" + oauth.token;

			}
		}
		return url;
	}

/**
 * Callee to this method is responsible to pass the result as a input SUbclass of Object class while creating
 * instance of this class.
 */
	public final Object getResult() {
		// Set on the worker thread by doInBackground, and set again in onPostExecute only when
		// success is true.
		return this.result;
	}

	@Override protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// When success is false, the listener hears nothing. Exceptions thrown by the listener are
		// caught and logged so they do not escape.
		if (this.success) {

			this.result = result;
			try {
				if (this.listener != null) {
					if (this.error != null) {
						this.listener.taskException(this, this.error);
					} else {
						this.listener.taskSuccess(this);
					}
				}
			} catch (Exception e) {
				Log.w("DEBUG", "onPostExecute:" + e.toString());

			}
		}
	}

	/**
	 * Aborts the pending request.
	 */
	@Override protected void onCancelled() {

		super.onCancelled();

		// A GET aborts only its HttpGet; any other method aborts whichever of the POST or PUT
		// requests was created.
		if (this.method == HttpMethod.GET) {
			if (this.getRequest != null) {
				this.getRequest.abort();
			}
		} else {
			if (this.postRequest != null) {
				this.postRequest.abort();
			}
			if (this.putRequest != null) {
				this.putRequest.abort();
			}
		}
	}

	/**
	 * This method is use to register a account with its email and password.
	 * 
	 * @return true on success and false on failure.
	 */
	public static boolean registerAccount(String email, String password) {
		// Runs synchronously on the caller's thread and requires initialize to have set oauth.
		boolean successful = false;
		HttpClient httpclient = createHttpClient();
		HttpPost request = requestRegistration(email, password);
		if(request != null) {
			oauth.isTimedOut = false;
			try {
				HttpResponse response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				String resultBody = CatalogUtils.readStream(entity.getContent());
				if (resultBody
						.contains("Account not found for email")) {
					httpclient.getConnectionManager().shutdown();
					signOut(true);
					return successful;
				}
				Gson gson = getGson();
				// The credentials are stored even if empty; true comes back only when both the id
				// and the secret are non-empty.
				ClientCredentials creds = gson.fromJson(resultBody,
						ClientCredentials.class);
				oauth.clientId = creds.getClientId();
				oauth.clientSecret = creds.getClientSecret();
				oauth.isTimedOut = false;
				oauth.pwd = password;
				oauth.networkFailure = false;
				return !TextUtils.isEmpty(creds.getClientId())
						&& !TextUtils.isEmpty(creds.getClientSecret());
			} catch (Exception ex) {
				// On failure, the stored Oauth is reset and then marked with networkFailure and
				// expireTime 0.
				Oauth.reset(context);
				oauth.networkFailure = true;
				oauth.expireTime = 0;
				return false;
			} finally {
				try {
					httpclient.getConnectionManager().shutdown();
				} catch (Exception ex) {
					// If an error has occurred do nothing
				}

				// Saves oauth on every path once a request was built, including the early return
				// above.
				oauth.saveToPref(context);
			}
		}
		return false;
	}

	/**
	 * This method is use to login to service.
	 * 
	 * @param email is the User email.
	 * @param password is the User password for login.
	 * 
	 * @return true on success and false on failure.
	 */
	public static boolean login(String email, String password)
	{

		// Runs synchronously; it is also used by refreshToken as its fallback.
		HttpClient httpclient = createHttpClient();

		HttpPost request = requestAccessToken(email, password);
		if(request == null) {
			return false;
		}
		try {
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			String resultBody = CatalogUtils.readStream(entity.getContent());
			if (resultBody
					.contains("Account not found for email")) {
				httpclient.getConnectionManager().shutdown();
				signOut(true);
				return false;
			}
			Gson gson = getGson();
			TokenResponse tResp = gson.fromJson(resultBody, TokenResponse.class);

			Calendar cal = Calendar.getInstance();
			// Example: expires_in 3600 gives an expiry of now plus 3,600,000 ms.
			Long expireTime = cal.getTimeInMillis() + ((tResp.getExpiresIn()) * 1000L);
			oauth.expireTime = expireTime;
			oauth.token = tResp.getAccessToken();
			oauth.refreshToken = tResp.getRefreshToken();
			oauth.email = email;
			oauth.pwd = password;
			oauth.networkFailure = false;

			httpclient.getConnectionManager().shutdown();
			// oauth fields are updated and saved even when the reply carries an error; only the
			// return value reflects it.
			return (TextUtils.isEmpty(tResp.getError()));
		} catch (Exception ex) {
			oauth.networkFailure = true;
			httpclient.getConnectionManager().shutdown();
			// expireTime 0 makes the next ensureAuthorized call start a refresh.
			oauth.expireTime = 0;
		} finally {
			oauth.saveToPref(context);
		}
		return false;
	}

	/**
	 * Static and synchronized, so refreshes run one at a time across all tasks.
	 */
	private static synchronized boolean refreshToken() {
		HttpClient httpclient = createHttpClient();
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("grant_type", refreshTokenGrant);
		params.put("client_id", oauth.clientId);
		params.put("client_secret", oauth.clientSecret);
		params.put("refresh_token", oauth.refreshToken);
		HttpPost request = formPost(ConfigAPI.OAUTH_BASE_ACCESS_TOKEN_URL, params);
		boolean result = false;
		try {
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			String resultBody = CatalogUtils.readStream(entity.getContent());
			if (resultBody
					.contains("Account not found for email")) {
				signOut(true);
				httpclient.getConnectionManager().shutdown();
				return false;
			}
			Gson gson = getGson();
			int res = classifyResponse(resultBody);
			// resultEmpty means the body parsed with no error field, so the new tokens are taken.
			// Any other code falls back to a full login with the stored email and password, and
			// signs out if that fails.
			if (res == resultEmpty) {

				TokenResponse tResp = gson.fromJson(resultBody,
						TokenResponse.class);
				Calendar cal = Calendar.getInstance();
				Long expireTime = cal.getTimeInMillis() + ((tResp.getExpiresIn()) * 1000L);
				oauth.expireTime = expireTime;
				oauth.token = tResp.getAccessToken();
				oauth.refreshToken = tResp.getRefreshToken();
				result = TextUtils.isEmpty(tResp.getError());
			} else {
				result = login(oauth.email, oauth.pwd);
				if (!result) {
					signOut(true);
				}
			}
			oauth.networkFailure = false;

		} catch (Exception ex) {
			// A failure clears the expiry so the next request tries again.
			oauth.expireTime = 0;
			oauth.networkFailure = true;
			result = false;
		} finally {
			try {
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ex) {
				// If an error has occurred do nothing
			}

			oauth.saveToPref(context);
		}
		return result;
	}

	/**
	 * Example: when expireTime is 0, 0 minus now is at most 0, so refreshToken runs. When OAuth is
	 * off, this always returns true.
	 */
	private static boolean ensureAuthorized() {
		// Refresh the token when OAuth is used and there is no valid token
		return ConfigAPI.getInstance().isOauth()
				&& ((oauth == null) || oauth.expireTime
						- System.currentTimeMillis() <= 0) ? refreshToken()
				: true;

	}

	private static int classifyResponse(String resultBody) {
		// With OAuth off, nothing is parsed.
		if (!ConfigAPI.getInstance().isOauth()) {
			return resultNotOauth;
		}
		ErrorResponse err;
		try {
			// A plain Gson is used here, not getGson. An empty body makes fromJson return null,
			// which counts as resultEmpty.
			Gson gson = new Gson();
			err = gson.fromJson(resultBody, ErrorResponse.class);
		} catch (Exception e) {
			return resultInvalid;
		}

		if (err == null) {
			return resultEmpty;
		} else if (TextUtils.isEmpty(err.getError())) {
			return resultEmpty;
		} else {
			return resultValid;
		}
		
	}

	private static void signOut(boolean backToLogin) {
		try {
			// Uses ItsOnService.myContext rather than the stored context; any exception from
			// getting the helper or sending the sign-out is ignored.
			AccountHelper helper = AccountHelper
					.getInstance(ItsOnService.myContext);
			helper.SendSignOut(true, false, false);
		} catch (Exception ex) {

		}
		
	}

	private static HttpClient createHttpClient() {
		DefaultHttpClient ret;
		try {
			BasicHttpParams params = new BasicHttpParams();

			// Both the connect and read timeouts are 125000 ms (125 s). The ISO-8859-1 default
			// does not affect the JSON bodies, which set UTF-8 explicitly.
			HttpConnectionParams.setConnectionTimeout(params, 125000);
			HttpConnectionParams.setSoTimeout(params, 125000);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);

			ret = new DefaultHttpClient(params);
		} catch (Exception e) {


			// If the full setup throws, a client with only the two timeouts is built instead.
			BasicHttpParams params;
			params = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(params, 125000);
			HttpConnectionParams.setSoTimeout(params, 125000);

			ret = new DefaultHttpClient(params);

		}

		return ret;
	}

}
