package de.dalvorio.core.thread;

import java.util.Vector;

/**
 * This class defines the abstract class CXRunnable.
 * It can be used to execute a run method in a thread. Instead of inheriting the 
 * class runnable you can also inherit from this class. This class supports getting
 * and setting parameters to a special parameter stack and returns some result
 * afterwards. The result or also named return value is pushed on a special stack
 * object. <br/>
 * If a CXRunnable is used within a thread object, the thread object pushes the
 * parameters and pulls the results of the CXRunnable. The CXRunnable subclass has
 * to implement the abstract run method. An internal accessible stack vector
 * handles the parameter according to thread safe coding. 
 */
public abstract class CXRunnable implements Runnable
{
	/**
	 * A vector implements the parameter stack. It's synchronized and supports the
	 * pulling and pushing of parameter to and from the stack.
	 */
	private Vector parameterStack = new Vector();
	/**
	 * This is the equivalent vector for the return values of the run method.
	 * This stack is synchronized.
	 */
	private Vector resultStack = new Vector();
	/**
	 * This is the same vector for the exceptions thrown by the run method.
	 * This stack is synchronized.
	 */
	private Vector exceptionStack = new Vector();
	/**
	 * This method defines the abstract run method to be overriden. During the
	 * implementation this method has to be declared as public.
	 */
	public abstract void run();
	/**
	 * This method returns the result from the stack.
	 * @return Return value from the stack object.
	 */
	public Object getResultFromStack()
	{
		// Results come out first-in, first-out despite the stack name, because remove(0) takes the
		// oldest entry. On an empty stack remove(0) throws ArrayIndexOutOfBoundsException, so
		// check getResultCount first.
		synchronized(resultStack)
		{
			return resultStack.remove(0);
		}
	}
	/**
	 * This method sets a result value to the stack vector.
	 * @param result Result to be set to the stack vector.
	 */
	protected void setResultToStack(Object result)
	{
		// Each vector is locked on itself, the same monitor Vector's own methods use. A count
		// check and a later removal take the lock separately, so with several consumers the count
		// can change in between.
		synchronized(resultStack)
		{
			resultStack.add(result);
		}
	}
	/**
	 * Empties the result stack. 
	 */
	protected void resetResultStack()
	{
		synchronized(resultStack)
		{
			resultStack.clear();
		}
	}
	/**
	 * Returns the number of results within the result stack.
	 * @return Number of results.
	 */
	public int getResultCount()
	{
		synchronized(resultStack)
		{
			return resultStack.size();
		}
	}
	/**
	 * Pulls the first parameter from the parameter stack. This method
	 * is intended to be used by the run method.
	 * @return First object of the parameter stack.
	 */
	public Object getParameterFromStack()
	{
		// Parameters are pulled in the order they were pushed. An empty stack throws
		// ArrayIndexOutOfBoundsException, so compare getParameterCount first.
		synchronized(parameterStack)
		{
			return parameterStack.remove(0);
		}
	}
	/**
	 * Sets a parameter value to the parameter stack. This parameter 
	 * can be pulled by the run method implementation.
	 * @param parameter Parameter value to be pushed to the parameter stack.
	 */
	public void setParameterToStack(Object parameter)
	{
		synchronized(parameterStack)
		{
			parameterStack.add(parameter);
		}
	}
	/**
	 * Empties the parameters stack.
	 */
	protected void resetParameterStack()
	{
		synchronized(parameterStack)
		{
			parameterStack.clear();
		}
	}
	/**
	 * Returns the size of the actual parameter stack object.
	 * @return Returns the size of the actual parameter stack object.
	 */
	public int getParameterCount()
	{
		synchronized(parameterStack)
		{
			return parameterStack.size();
		}		
	}
	/**
	 * This method removes and returns the first exception of the exception
	 * stack. This method has been implemented thread safe.
	 * @return The first exception of the exception stack.
	 */
	public Object getExceptionFromStack()
	{
		// Exceptions use the same first-in, first-out order, and an empty stack throws
		// ArrayIndexOutOfBoundsException. Entries are plain Objects, so the caller casts.
		synchronized(exceptionStack)
		{
			return exceptionStack.remove(0);
		}		
	}
	/**
	 * This method sets an exception to the exception stack.
	 * @param exception Exception to be set to the exception stack.
	 */
	protected void setExceptionToStack(Object exception)
	{		
		synchronized(exceptionStack)
		{
			exceptionStack.add(exception);
		}		
	}
	/**
	 * This method resets the exception stack.
	 */
	protected void resetExceptionStack()
	{
		synchronized(exceptionStack)
		{
			exceptionStack.clear();
		}		
	}
	/**
	 * Returns the actual number of exceptions within the exception stack.
	 * @return Number of exceptions.
	 */
	public int getExceptionCount()
	{
		synchronized(exceptionStack)
		{
			return exceptionStack.size();
		}		
	}
}
