package de.dalvorio.httpinvoker.client;

import java.lang.reflect.Proxy;

/**
 * Factory that can be used to create a proxy for an EJB that is 
 * made available via <code>HTTPInvoker</code>. 
 */
public class HTTPInvokerClientFactory {

	/**
	 * Create a client for invoking the given bean.
	 * @param api           the interface representing the proxy
	 * @param serviceURL    URL under which <code>HTTPInvoker</code> is
	 *                      available
	 * @param jndiPath      JNDI path under which the remote bean is registered
	 * @return proxy for easy invocation
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createClient(Class<T> api, String serviceURL, String jndiPath) {

		return (T) Proxy.newProxyInstance(
			api.getClassLoader(),
			new Class[] { api },
			new HTTPInvocationHandler(serviceURL, jndiPath));
	}
}
