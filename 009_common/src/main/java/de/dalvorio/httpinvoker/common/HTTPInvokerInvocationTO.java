/*
 * Packages one remote call (JNDI path, method name, arguments and their types) with the caller's
 * security context for Java serialization. Custom writeObject and readObject carry the context as
 * a principal plus credential and rebuild it on arrival.
 */
package de.dalvorio.httpinvoker.common;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.Principal;

import org.jboss.security.SecurityContext;
import org.jboss.security.SecurityContextFactory;

/**
 * data transfer object representing a single invocation
 * 
 * 
 *
 */
public class HTTPInvokerInvocationTO implements Serializable {

	private static final long serialVersionUID = -1178204359624636256L;
	private String jndiPath;
	private String methodName;
	private Object[] args;
	private Class<?>[] argumentTypes;
	/**
	 * Travels as its principal and credential: PicketBox's context classes refer to
	 * java.security.acl.Group, which Java 14 dropped, so they can't be serialized any more.
	 */
	private transient SecurityContext securityContext;

	
	public String getJndiPath() {
		return jndiPath;
	}

	public void setJndiPath(String jndiPath) {
		this.jndiPath = jndiPath;
	}

	public String getMethodName() {
		return methodName;
	}
	
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	public Object[] getArgs() {
		return args;
	}
	
	/**
	 * Stored as given, with no check that its length matches the argument types.
	 */
	public void setArgs(Object [] args) {
		this.args = args;
	}

	public void setArgumentTypes(Class<?>[] argumentTypes) {
		this.argumentTypes = argumentTypes;
	}
	
	public Class<?>[] getArgumentTypes() {
		return this.argumentTypes;
	}

	public SecurityContext getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(final SecurityContext securityContext) {
		this.securityContext = securityContext;
	}	

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// A null context still writes two nulls, so the reader always consumes exactly two extra
		// objects.
		out.writeObject(securityContext == null ? null : securityContext.getUtil().getUserPrincipal());
		out.writeObject(securityContext == null ? null : securityContext.getUtil().getCredential());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Reads must follow the write order: principal first, then credential.
		Principal principal = (Principal) in.readObject();
		Object credential = in.readObject();
		// A null principal leaves the context null, even if a credential was sent.
		if (principal != null) {
			try {
				// Rebuilt under the domain name "other", with null passed for the third parameter.
				securityContext = SecurityContextFactory.createSecurityContext(principal, credential, null, "other");
			} catch (Exception e) {
				// A factory failure aborts deserialization instead of yielding an object without a
				// context.
				throw new InvalidObjectException(e.toString());
			}
		}
	}
}
