package de.dalvorio.mQuest.server.security;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;

import javax.ejb.EJBContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.jboss.security.SecurityContextAssociation;

/**
 * Connects QS principals and credentials to JBoss's thread-bound SecurityContextAssociation.
 * getPrincipal reads the associated principal first. If there is none, it looks up the EJBContext
 * caller principal through JNDI. Either way it rebuilds a QSPrincipal from the principal's name.
 * setLoginData stores the login data's principal and its plain password as the credential. A
 * missing principal, a failed lookup or a non-String credential throws an UncheckedException with
 * LOGIN_ERROR.
 */
public class QSSecurityAssociation {
    private static Logger logger = Logger.getLogger(QSSecurityAssociation.class);

    public static IQSPrincipal getPrincipal() {
        if (SecurityContextAssociation.getPrincipal() != null) {
            // Rebuilding from the name turns any Principal into a QSPrincipal; a name not in
            // QSPrincipal's format gives empty fields.
            return new QSPrincipal(SecurityContextAssociation.getPrincipal().getName());
        } else {
            // feststellen ob es getCallerPrincipal gibt -> wenn ja dann wird security von seitens des containers verwendet
            try {
                EJBContext context = (EJBContext) InitialContext.doLookup("java:comp/EJBContext");
                if (context != null && context.getCallerPrincipal() != null) {
                    return new QSPrincipal(context.getCallerPrincipal().getName());
                } else {
                    logger.info("Login-principal is not provided");
                    throw new UncheckedException(QSErrorKeys.LOGIN_ERROR, null, new Object[0]);
                }

            } catch (NamingException e) {
                logger.error(e);
                throw new UncheckedException(QSErrorKeys.LOGIN_ERROR, null, new Object[0]);
            }
        }
    }

    public static void setPrincipal(IQSPrincipal principal) {
        SecurityContextAssociation.setPrincipal(principal);
    }

    public static void setCredential(Object credential) {
        SecurityContextAssociation.setCredential(credential);
    }

    public static void setLoginData(AbstractLoginData loginData) {
        QSSecurityAssociation.setPrincipal(loginData.getQSPrincipal());
        // The plain password becomes the credential that getCredential later returns.
        QSSecurityAssociation.setCredential(loginData.getPassword());
    }

    public static String getCredential() {
        Object credential = SecurityContextAssociation.getCredential();
        // A null credential fails this check too, so it throws rather than returning null.
        if (credential instanceof String) {
            return (String) credential;
        } else {
            logger.info("Login-credential is not of type String");
            throw new UncheckedException(QSErrorKeys.LOGIN_ERROR, null, new Object[0]);
        }
    }


}
