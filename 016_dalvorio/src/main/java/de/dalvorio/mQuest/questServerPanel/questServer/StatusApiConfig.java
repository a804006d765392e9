package de.dalvorio.mQuest.questServerPanel.questServer;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;

/**
 * The server's status call on this machine: the server id answers only once the server is up.
 */
public interface StatusApiConfig {

	@GET("ServiceGateway/cloud/serverId")
	Call<String> getQsId();

	/**
	 * @param port the server's HTTP port on localhost
	 */
	public static StatusApiConfig build(String port) {
		return new Retrofit.Builder()
				.baseUrl("http://localhost:" + port + "/")
				.addConverterFactory(ScalarsConverterFactory.create())
				.build()
				.create(StatusApiConfig.class);
	}
}
