/*
 * Loads account server settings once into a single shared instance and hands them out by key
 * through CDI injection. Defaults are set first, and then the properties file in the base
 * directory is loaded over them, so file entries replace defaults. The producer method reads the
 * key from the qualifier at each injection point.
 */
package de.dalvorio.mQuest.accountServer.properties;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;

import org.jboss.logging.Logger;

public class AccountServerProperties implements ASPropertyKeys, ASPropertyDefaults {

  private static final Logger  LOGGER                     = Logger.getLogger(AccountServerProperties.class);
  private static final AccountServerProperties INSTANCE = new AccountServerProperties();
  private static final String ACCOUNT_SERVER_PROPERTIES_FILE = "AccountServer.properties";
  
  private final Properties properties = new Properties();
  
  private void initDefaults() {
     properties.put(QS3_BASE_URL, QS3_BASE_URL_DEFAULT);
  }
  
  private AccountServerProperties() {
    initDefaults();
    String baseDir = null;
    try {
       baseDir = AccountServerConfiguration.getBaseDirName();    
       // When the base directory is unset or invalid it is empty, so the path becomes the
       // separator followed by the file name.
       try (FileInputStream in = new FileInputStream(baseDir + File.separatorChar + ACCOUNT_SERVER_PROPERTIES_FILE)) {
         properties.load(in);
       }
    } catch (Exception e) {
      // A missing or unreadable file leaves only the defaults and is not rethrown.
      LOGGER.warn("Could not find the " + ACCOUNT_SERVER_PROPERTIES_FILE + " file in [" + baseDir + "]. Taking defaults");
    }
  }

  @Produces @ASProperty("")
  public String getASProperty(InjectionPoint ip) {
    ASProperty qualifier = ip.getAnnotated().getAnnotation(ASProperty.class);
    final String propertyKey = qualifier.value();
    // Keys that are absent from both the file and the defaults yield null.
    return INSTANCE.properties.getProperty(propertyKey);
  }
  
}
