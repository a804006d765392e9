/*
 * Carries a service response's status code and two error texts, read and written as one int
 * followed by two UTF strings in that order.
 */
package de.dalvorio.mQuest.mese.persist;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;


public class ServiceResponseHeaderData
{
	public int resonseCode;
	public String errorMessage;
	public String errorMessageDetailed;

	public ServiceResponseHeaderData()
	{
		// The code stays -1 until it is read or set.
		resonseCode = -1;
		errorMessage = "";
		errorMessageDetailed = "";
	}

	public void internalizeObject(DataInput din) throws IOException
	{

		if (din == null)
		{
			throw new IllegalArgumentException("in stream cannot be null");
		}

		resonseCode = din.readInt();
		errorMessage = din.readUTF();
		errorMessageDetailed = din.readUTF();

	}

	public void externalizeObject(DataOutputStream dout) throws IOException
	{
		if (dout == null)
		{
			throw new IllegalArgumentException("out stream cannot be null");
		}

		dout.writeInt(resonseCode);
		dout.writeUTF(errorMessage);
		dout.writeUTF(errorMessageDetailed);
	}

	@Override
	public String toString()
	{
		return super.toString();
	}

}
