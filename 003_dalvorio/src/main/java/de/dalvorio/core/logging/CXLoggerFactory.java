package de.dalvorio.core.logging;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * log4j factory creating CXLoggers that carry the name and IP address of
 * the local host.
 */
public class CXLoggerFactory implements LoggerFactory {

  public Logger makeNewLoggerInstance(String name) {
    String hostName = null;
    String hostIP = null;
    try {
      InetAddress localHost = InetAddress.getLocalHost();
      hostName = localHost.getHostName();
      hostIP = localHost.getHostAddress();
    } catch (UnknownHostException e) {
      // the host fields stay empty
    }
    return new CXLogger(name, hostName, hostIP);
  }
}
