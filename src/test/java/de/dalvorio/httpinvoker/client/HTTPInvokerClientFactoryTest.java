package de.dalvorio.httpinvoker.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import de.dalvorio.stubs.questserver.HttpInvokerEndpoint;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HTTPInvokerClientFactoryTest {

	public interface Calculator {
		long add(int a, long b);

		String divide(String name, int divisor);
	}

	private static final String JNDI_PATH = "java:global/test/Calculator";

	private HttpServer server;
	private Calculator calculator;

	@Before
	public void startEndpoint() throws Exception {
		HttpInvokerEndpoint endpoint = new HttpInvokerEndpoint(null);
		endpoint.register(JNDI_PATH, new Calculator() {
			@Override
			public long add(int a, long b) {
				return a + b;
			}

			@Override
			public String divide(String name, int divisor) {
				return name + "=" + (100 / divisor);
			}
		});
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/http-invoker-service/invoke", endpoint);
		server.start();
		calculator = HTTPInvokerClientFactory.createClient(Calculator.class,
				"http://localhost:" + server.getAddress().getPort() + "/http-invoker-service", JNDI_PATH);
	}

	@After
	public void stopEndpoint() {
		server.stop(0);
	}

	@Test
	public void callGoesThroughTheEndpointAndReturnsItsValue() {
		assertEquals(42L, calculator.add(40, 2L));
		assertEquals("x=25", calculator.divide("x", 4));
	}

	@Test
	public void exceptionOfTheServiceIsRethrownToTheCaller() {
		try {
			calculator.divide("x", 0);
			fail("ArithmeticException expected");
		} catch (ArithmeticException expected) {
			// thrown by the service on the server side
		}
	}
}
