/*
 * Builds one OkHttp client for the sync REST service and hands out request builders aimed at its
 * base address. Each call made with the client passes two interceptors in the order they were
 * added: the first adds either a participation-key query parameter or Basic credentials, plus the
 * current session token if one is held; the second reads the session token header from each
 * response and stores it. That stored token is the one state both interceptors share, so each
 * request carries the token from the most recent response. Callers build a request with
 * getRequestBuilderForHttpClient and execute it with getOkHttpClient.
 */
package de.dalvorio.mQuest.rest.io;

import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class RestSyncClient {

	public static final MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType
			.parse("text/plain");

	public static final MediaType MEDIA_TYPE_OCTET_STREAM = MediaType
			.parse("application/octet-stream");

	public static final MediaType MEDIA_TYPE_JSON = MediaType
			.parse("application/json; charset=utf-8");

	private OkHttpClient okHttpClient;

	/**
	 * Starts as the constructor argument and is replaced after every response; while it is null no
	 * token header is sent.
	 */
	private String sessionToken;

	private String serverAddress;
	
	private String userAgentValue;

	public RestSyncClient(int timeout, String serverAddress, String username,
			String mandator, String password, String selectedProfile,
			String protocol, String sessionToken, String participationKey)
			throws IOException {

		this.sessionToken = sessionToken;
		// Service names are appended as is, so "svc" ends up at serverAddress +
		// "/SyncService/svc".
		this.serverAddress = serverAddress + "/SyncService/";
		// Computed once here; every request built later reuses this value.
		this.userAgentValue = SyncProxyControl.getUserAgentHeader();
		Interceptor authInterceptor = getAuthInterceptor(selectedProfile,
				mandator, username, password, participationKey);
		AuthCacheResponseInterceptor authCacheResponseInterceptor = new AuthCacheResponseInterceptor();

		List<Protocol> protocols = new ArrayList<Protocol>();
		// Only HTTP/1.1 is offered, so no HTTP/2 negotiation takes place.
		protocols.add(Protocol.HTTP_1_1);

		OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
				.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS).protocols(
						protocols).addInterceptor(authInterceptor).addInterceptor(authCacheResponseInterceptor);

		// Any other value, including "HTTPS" in another letter case, leaves OkHttp's default
		// socket factory and hostname checks in place; a null protocol throws a
		// NullPointerException here.
		if (protocol.equals("https")) {
			SSLSocketFactory sslSocketFactory = AbstractEnvAdaptorFactory
					.getInstance().getHTTPSSocketFactory();
			HostnameVerifier hostnameVerifier = getHostnameVerifier();
			okHttpClientBuilder.sslSocketFactory(sslSocketFactory)
					.hostnameVerifier(hostnameVerifier);
		}

		okHttpClient = okHttpClientBuilder.build();
	}

	public Request.Builder getRequestBuilderForHttpClient(String service) {
		return new Request.Builder().addHeader(
				SyncProxyControl.APP_VERSION_INFO_HEADER_KEY,
				MQuestVersionStrings.applVersionID).addHeader(
				SyncProxyControl.USER_AGENT_HEADER_KEY, userAgentValue).url(
				serverAddress + service);
	}

	private Interceptor getAuthInterceptor(final String selectedProfile,
			final String mandator, final String username,
			final String password, final String participationKey) {

		Interceptor authInterceptor = new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request.Builder requestBuilder = null;
				// The participation_key profile authenticates by query parameter only; every other
				// profile sends Basic credentials.
				if ("participation_key".equals(selectedProfile)) {
					HttpUrl httpUrl = chain.request().url().newBuilder()
							.addQueryParameter(
									SyncProxyControl.PARTICIPATION_KEY_PARAM,
									participationKey).build();
					requestBuilder = chain.request().newBuilder().url(httpUrl);
				} else {
					// Escaping '@' in both parts keeps the joining '@' as the only literal one,
					// e.g. user "a@b" and mandator "m" give "a&#64;b@m".
					String usernameMandator = SyncProxyControl
							.escapeAtCharacter(username)
							+ "@"
							+ SyncProxyControl.escapeAtCharacter(mandator);
					String credential = Credentials.basic(usernameMandator,
							password);
					requestBuilder = chain.request().newBuilder().addHeader(
							SyncProxyControl.AUTHORIZATION_HEADER_KEY,
							credential);
				}
				// Read at request time, so it reflects the token stored by the latest response.
				if (sessionToken != null) {
					requestBuilder
							.addHeader(SyncProxyControl.SESSION_TOKEN_HEADER_KEY,
									sessionToken);
				}

				return chain.proceed(requestBuilder.build());
			}
		};
		return authInterceptor;
	}

	private class AuthCacheResponseInterceptor implements Interceptor {

		@Override
		public Response intercept(Chain chain) throws IOException {
			Response originalResponse = chain.proceed(chain.request());
			String sessionIdHeader = originalResponse
					.header(SyncProxyControl.SESSION_TOKEN_HEADER_KEY);
			// A response without the header clears the token, so the next request goes out without
			// one.
			sessionToken = sessionIdHeader == null ? null : sessionIdHeader;
			return originalResponse;
		}
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	private HostnameVerifier getHostnameVerifier() {
		HostnameVerifier hostnameVerifier = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				// Looks up the JVM default on each check, so a default installed after this client
				// was built still applies.
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(
						hostname, session);
			}
		};

		return hostnameVerifier;
	}
}
