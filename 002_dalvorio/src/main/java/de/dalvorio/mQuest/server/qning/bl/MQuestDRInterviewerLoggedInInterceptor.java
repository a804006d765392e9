package de.dalvorio.mQuest.server.qning.bl;

import de.dalvorio.mQuest.server.QSVersion;
import de.dalvorio.mQuest.server.security.QSPrincipal;

import java.security.Principal;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import org.apache.log4j.Logger;
import org.jboss.security.RunAsIdentity;
import org.jboss.security.SecurityContextAssociation;

public class MQuestDRInterviewerLoggedInInterceptor {

  private static Logger logger = Logger.getLogger(MQuestDRInterviewerLoggedInInterceptor.class);

  /**
   * Interceptor assigned by the annotation "@Interceptors" for the
   * SessionBean. The run-as role is set to MQUEST_DR_ROLE, the
   * role used for mquest data repository access.
   */
  @AroundInvoke
  public Object setRunAsIdentity(InvocationContext invocation) throws Exception {

    // determine existing Principal
    Principal currentPrincipal = SecurityContextAssociation.getPrincipal();

    // The caller's principal is captured before the try so the finally block can restore it. Every
    // intercepted call runs as mandator "default" with MQUEST_DR_ROLE, whoever the caller is.
    try {

      if (logger.isDebugEnabled()) {
        logger.debug("setRole of: " + invocation.getMethod().getName());
      }

      String mandator = "default";

      Principal principal = new QSPrincipal(false, mandator, "", QSVersion.applFullVersionID, null);

      RunAsIdentity jbossRunAsIdentity = new RunAsIdentity("MQUEST_DR_ROLE", principal.getName());
      SecurityContextAssociation.pushRunAsIdentity(jbossRunAsIdentity);

      // "logging in" as interviewer
      SecurityContextAssociation.setPrincipal(principal);
      return invocation.proceed();
    } finally {
      // resume old principal
      SecurityContextAssociation.setPrincipal(currentPrincipal);
      // Pops the identity pushed above so later calls on this thread do not keep MQUEST_DR_ROLE.
      SecurityContextAssociation.popRunAsIdentity();
    }
  }
}
