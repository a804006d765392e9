/*
 * Opens and authenticates a socket session with the quest server for a named service method, and
 * reports every failure as a CXNetException carrying a numeric code. Subclasses call
 * initSocketConnection, which re-encrypts the password, connects either out to the host or by
 * accepting one local connection, writes a request header to dout and reads the reply header
 * through checkResponse. The socket, the streams and the optional server socket are shared fields.
 * While socket, dout and din are all set, further init calls reuse the open session without
 * sending another header, and closeConnection clears them so the next call connects anew.
 */
package de.dalvorio.mQuest.io;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.mese.security.CXVernam;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.businesslogic.exception.CXNetException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.mese.persist.ServiceRequestHeaderData;
import de.dalvorio.mQuest.mese.persist.ServiceResponseHeaderData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;

public class SocketAdaptorProxy {

	protected static final int SOCKET_TIMEOUT = 30000;

	static Category cat = Category.getInstance("de.dalvorio.mQuest.me.base.net.SocketServiceProxy");
	public static final String MEDIA_SERVICE = "de.dalvorio.mQuest.services.MediaUploadService";
	public static final String RESULTS_UPLOAD_SERVICE = "de.dalvorio.mQuest.services.ResultsUploadService";

	private Socket socket = null;

	/** Writing of data to the server via socket */
	protected DataOutputStream dout;

	/** Reading of data from the server via socket */
	protected DataInputStream din;

	private ServerSocket serverSocket;


	/**
	 * Builds the auth header from the given credentials and opens the session. On failure it
	 * closes whatever was opened before rethrowing, so a half-open socket is not left in the
	 * fields. The private overload turns every Throwable into CXNetException, so this one catch
	 * covers all connect and handshake failures. The password conversion runs before the try, so a
	 * decrypt failure throws 9001 before any socket exists.
	 */
	protected void initSocketConnection(String questServerHost,
										int mediaPort,
										boolean useSSL,
										String mandator,
										String questServerUser,
										String questServerPW,
										String serviceIdent,
										String serviceMethod,
										int sleepTime,
										boolean android_adb) throws CXNetException {
			ServiceRequestHeaderData authData = new ServiceRequestHeaderData();
			authData.mandator = mandator;
			authData.serviceUser = questServerUser;
			authData.servicePassword = convertCxStringEncoderPassToCxVernamPass(questServerPW);

			try {
				initSocketConnection(questServerHost, mediaPort, useSSL, authData, serviceIdent, serviceMethod, sleepTime, android_adb);
			} catch (CXNetException e) {
				closeConnection();
				throw e;
			}
	}

	/**
	 * Decrypts the stored password with the factory's string encoder and re-encrypts the plain
	 * text with CXVernam for the header; a GeneralSecurityException from decryption becomes
	 * CXNetException 9001.
	 */
	private String convertCxStringEncoderPassToCxVernamPass(final String cxStringEncoderPass) throws CXNetException {
		String decryptedPass;

		try {
			decryptedPass = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(cxStringEncoderPass);
		} catch (GeneralSecurityException e) {
			throw new CXNetException(9001);
		}

		return CXVernam.getInstance().passwortEncryptByteString(decryptedPass);
	}


	/**
	 * Normally connects out to the resolved host through the environment factory. When andorid_adb
	 * is set it instead listens on the loopback address at mediaPort and waits at most 5000 ms for
	 * one incoming connection; if none arrives, accept throws a SocketTimeoutException. Either way
	 * sleepTime becomes the read timeout and the data streams are wrapped around the socket.
	 */
	private void initSocket(String questServerHost, int mediaPort, int sleepTime, boolean useSSL, boolean andorid_adb) throws IOException {
		if (!andorid_adb) {
			InetAddress host = InetAddress.getByName(questServerHost);
			socket = AbstractEnvAdaptorFactory.getInstance().getSocket(host, mediaPort, sleepTime, useSSL);
		} else {
			serverSocket = new ServerSocket(mediaPort, 0, InetAddress.getByName(null));
			serverSocket.setSoTimeout(5000);
			socket = serverSocket.accept();
		}

		socket.setSoTimeout(sleepTime);
		dout = new DataOutputStream(socket.getOutputStream());
		din = new DataInputStream(socket.getInputStream());

		// Only the accepting side greets the peer with this UTF string, ahead of the request
		// header written by the caller.
		if (andorid_adb) {
			dout.writeUTF("ready to go!");
		}
	}

	private void initSocketConnection(
			String questServerHost,
			int mediaPort,
			boolean useSSL,
			ServiceRequestHeaderData authData,
			String serviceIdent,
			String serviceMethod,
			int sleepTime,
			boolean android_adb) throws CXNetException {
		// Skips all work when a session is already open, so the header is sent only once per
		// connection.
		if (socket == null || dout == null || din == null) {
			try {
				initSocket(questServerHost, mediaPort, sleepTime, useSSL, android_adb);				
				//>> Send the authorization data
				authData.mQuestAppVersion = MQuestVersionInfo.applFullVersionID;
				authData.mQuestClientServerProtocolVersion = MQuestVersionStrings.CLIENT_SERVER_PROTOCOL_VERSION_ID;
				authData.serviceIdentifier = serviceIdent;
				authData.serviceMethod = serviceMethod;

				authData.language = AbstractQuestioningBaseFactory
						.getInstance()
						.getMQuestPropertiesDAO()
						.getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true);

				// The header goes out first, then checkResponse blocks, up to the socket read
				// timeout, for the server's reply header.
				authData.externalizeObject(dout);
				checkResponse();
			} catch (ConnectException e) {
				throw new CXNetException(9001);
			} catch (CXNetException cxnetex) {
				throw cxnetex;
			} catch (UnknownHostException e) {
				cat.error("Error opening the socket", e);
				throw new CXNetException(9001);
			} catch (SSLException e) {
				cat.error("Error using the SSL certificate", e);
				throw new CXNetException(9006);
			} catch (IOException e) {
				cat.error("Error writing to stream", e);
				
				// A timed-out handshake is recognised only by this exact message text and maps to
				// 9007; every other IOException maps to 9003.
				if ("SSL handshake timed out".equals(e.getMessage())) {
					throw new CXNetException(9007);
				} else {
					throw new CXNetException(9003);
				}
			} catch (Throwable e) {
				throw new CXNetException(9001);
			}
		}
	}

	/**
	 * Closes both streams quietly and the socket, logging a close failure rather than throwing,
	 * and nulls the streams and socket so the next initSocketConnection reconnects. The socket and
	 * server socket are null-checked, so it can run when nothing was opened.
	 */
	protected void closeConnection() {
		IOUtils.closeQuietly(dout);
		IOUtils.closeQuietly(din);
				
		dout = null;
		din = null;

		if (socket != null) {
			try {
				socket.close();

			} catch (IOException e) {
				cat.error("doMediaSynchronisationService: Could close the socket.", e);
			}
		}

		socket = null;

		if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					cat.error("Could close the socketserver.", e);
				}
			}
	}


	/**
	 * Reads one ServiceResponseHeaderData from din. A non-zero code becomes CXNetException 9004
	 * carrying the server's code, and a read failure becomes 9003 with server-side number 2004.
	 * Does nothing when no socket or input stream is open.
	 */
	protected void checkResponse() throws CXNetException {
		if (socket != null && din != null) {
			try {
				ServiceResponseHeaderData responseHeaderData = new ServiceResponseHeaderData();
				responseHeaderData.internalizeObject(din);
				// 0 means no error
				if (responseHeaderData.resonseCode != 0) {
					CXNetException ex = new CXNetException(9004);
					ex.setServerSideExceptionNumber(responseHeaderData.resonseCode);
					throw ex;
				}
			} catch (CXNetException cxnetex) {
				// just throw
				throw cxnetex;
			} catch (IOException e) {
				cat.error("Could read response of socket", e);

				CXNetException ex = new CXNetException(9003);
				int questClientADMServerExcetionId = 2004;
				ex.setServerSideExceptionNumber(questClientADMServerExcetionId);

				throw ex;
			}
		}
	}
}
