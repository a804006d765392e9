// Stand-in for the Quest server's HTTP invoker web app (/http-invoker-service), which is not part of
// this code base: it answers 008's HTTPInvocationHandler by calling the registered service objects.
package de.dalvorio.stubs.questserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.dalvorio.httpinvoker.common.HTTPInvokerInvocationTO;
import de.dalvorio.httpinvoker.common.HTTPInvokerResponseTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.MarshalledObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NameNotFoundException;

/**
 * Handles <code>POST .../invoke</code>: reads the marshalled invocation, calls the method of the service
 * registered under its JNDI path and answers the marshalled return value, or the thrown exception
 * serialized as octet stream with status 500.
 */
public class HttpInvokerEndpoint implements HttpHandler {

	/**
	 * Checks an invocation before it is dispatched, e.g. its security context.
	 */
	public interface InvocationGuard {
		/** @throws Exception to refuse the invocation; it is handed to the caller */
		void check(HTTPInvokerInvocationTO invocation) throws Exception;
	}

	private static final String OCTET_STREAM = "application/octet-stream";

	private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
	private final InvocationGuard guard;

	public HttpInvokerEndpoint(InvocationGuard guard) {
		this.guard = guard;
	}

	/** Serves the service under the JNDI path the clients ask for. */
	public void register(String jndiPath, Object service) {
		services.put(jndiPath, service);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		HTTPInvokerInvocationTO invocation;
		try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
			invocation = (HTTPInvokerInvocationTO) ((MarshalledObject<?>) in.readObject()).get();
		} catch (Exception e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			return;
		}
		Object result;
		try {
			result = invoke(invocation);
		} catch (Throwable t) {
			send(exchange, 500, OCTET_STREAM, serialize(t));
			return;
		}
		HTTPInvokerResponseTO response = new HTTPInvokerResponseTO();
		response.setResponse(result);
		send(exchange, 200, OCTET_STREAM, serialize(new MarshalledObject<Object>(response)));
	}

	private Object invoke(HTTPInvokerInvocationTO invocation) throws Throwable {
		if (guard != null) {
			guard.check(invocation);
		}
		Object service = services.get(invocation.getJndiPath());
		if (service == null) {
			throw new NameNotFoundException(invocation.getJndiPath());
		}
		Method method = service.getClass().getMethod(invocation.getMethodName(), invocation.getArgumentTypes());
		method.setAccessible(true);
		try {
			return method.invoke(service, invocation.getArgs());
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static byte[] serialize(Object o) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
