package de.dalvorio.httpinvoker.common;

import java.io.Serializable;

import org.jboss.security.SecurityContext;

/**
 * data transfer object representing a single invocation
 * 
 * 
 *
 */
public class HTTPInvokerInvocationTO implements Serializable {

	/**
	 * Both ends must hold the same value, or reading the object fails with InvalidClassException.
	 */
	private static final long serialVersionUID = -1178204359624636256L;
	private String jndiPath;
	private String methodName;
	/**
	 * Every non-null argument must be serializable, or writing this object fails.
	 */
	private Object[] args;
	/**
	 * Kept beside the arguments because a null carries no class and primitives arrive boxed.
	 */
	private Class<?>[] argumentTypes;
	private SecurityContext securityContext;

	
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
}
