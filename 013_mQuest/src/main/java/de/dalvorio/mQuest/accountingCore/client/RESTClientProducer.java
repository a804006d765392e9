/*
 * Produces the injectable REST client for the cloud management API. The base URL and service
 * credentials arrive as injected parameters, and the proxy settings arrive as injected fields.
 * produceClient hands them to getWebTarget, which normalizes the URL, picks a port and asks
 * RESTClientSSLConnector for a web target. A typed proxy is then built from that target, and any
 * failure on the way yields null rather than an exception.
 */
package de.dalvorio.mQuest.accountingCore.client;

import static de.dalvorio.mQuest.accountServer.properties.ASPropertyKeys.OUTBOUND_PROXY_HOST;
import static de.dalvorio.mQuest.accountServer.properties.ASPropertyKeys.OUTBOUND_PROXY_PASSWORD;
import static de.dalvorio.mQuest.accountServer.properties.ASPropertyKeys.OUTBOUND_PROXY_USER_NAME;
import static de.dalvorio.mQuest.accountServer.properties.ASPropertyKeys.QS3_BASE_URL;
import static de.dalvorio.mQuest.accountServer.properties.ASPropertyKeys.QS3_PASSWORD;
import static de.dalvorio.mQuest.accountServer.properties.ASPropertyKeys.QS3_USER_NAME;

import de.dalvorio.mQuest.accountServer.properties.ASProperty;
import de.dalvorio.mQuest.accountingCore.rest.api.ICXCloudManagmentServiceApi;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;

import org.jboss.logging.Logger;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;

public class RESTClientProducer {

	private static final Logger LOGGER = Logger.getLogger(RESTClientProducer.class);

	private static final int DEFAULT_HTTPS_PORT = 443;
	private static final int DEFAULT_HTTP_PORT = 80;
	private static final String URL_PROTOCOL_PATTERN = "^(?!https?://)(.*)$";
	private static final String DEFAULT_URL_PROTOCOL = "https";

	@Inject
	@ASProperty(OUTBOUND_PROXY_HOST)
	private String proxyHost;

	@Inject
	@ASProperty(OUTBOUND_PROXY_USER_NAME)
	private String proxyUserName;

	@Inject
	@ASProperty(OUTBOUND_PROXY_PASSWORD)
	private String proxyPassword;

	@Produces
	@RestClient
	public ICXCloudManagmentServiceApi produceRESTClient(InjectionPoint ip,
			@ASProperty(QS3_BASE_URL) final String baseUrl, @ASProperty(QS3_USER_NAME) final String qs3UserName,
			@ASProperty(QS3_PASSWORD) final String qs3Password) {
		// The injection point is not used; each injection gets a newly built client.
		return produceClient(ICXCloudManagmentServiceApi.class, baseUrl, qs3UserName, qs3Password);
	}

	/**
	 * Returns null when type or baseUrl is null or the web target cannot be created. baseUrl normally has a default.
	 */
	private <T> T produceClient(Class<T> type, String baseUrl, String username, String password) {
		T client = null;
		if (type != null && baseUrl != null) {
			ResteasyWebTarget webTarget = getWebTarget(baseUrl, username, password);
			if (webTarget != null) {
				client = webTarget.proxy(type);
			}
		}
		return client;
	}

	private ResteasyWebTarget getWebTarget(String baseUrl, String username, String password) {
		String urlWithProtocol = getUrlWithProtocol(baseUrl);
		int port = getPortForUrl(urlWithProtocol);
		ResteasyWebTarget webTarget = null;
		try {
                    webTarget = RESTClientSSLConnector.getWebTarget(urlWithProtocol, port, username, password, proxyHost, proxyUserName, proxyPassword);
		} catch (Exception e) {
                    // Errors such as a malformed proxy URL are logged here and become a null
                    // target, which produceClient turns into a null client.
                    LOGGER.error("Could not create webtarget for [" + baseUrl + "]", e);
		}
		return webTarget;
	}

	// prefixes the default protocol if the URL has none
	private String getUrlWithProtocol(String url) {
		String urlWithProtocol = url.replaceAll(URL_PROTOCOL_PATTERN, DEFAULT_URL_PROTOCOL + "://$1");
		return urlWithProtocol;
	}

	private int getPortForUrl(String url) {
		return url.startsWith(DEFAULT_URL_PROTOCOL) ? DEFAULT_HTTPS_PORT : DEFAULT_HTTP_PORT;
	}

}
