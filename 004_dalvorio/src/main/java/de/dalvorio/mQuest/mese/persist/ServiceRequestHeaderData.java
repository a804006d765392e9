/*
 * Holds the header fields of a service request and reads or writes them as nine consecutive UTF
 * strings in field order. Reading stores the password in a converted form, while writing sends
 * servicePassword as it currently stands.
 */
package de.dalvorio.mQuest.mese.persist;

import de.dalvorio.core.mese.security.CXVernam;
import de.dalvorio.core.mese.security.CxStringEncoder;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;


public class ServiceRequestHeaderData
{
	public String mQuestAppVersion;
	public String mQuestClientServerProtocolVersion;
	public String serviceIdentifier;
	public String serviceMethod;

	public String mandator;
	public String serviceUser;
	public String servicePassword;
	public String providingCode;
	public String language;

	/**
	 * Every field starts as an empty string, so a fresh header can be written at once.
	 */
	public ServiceRequestHeaderData()
	{
		mQuestAppVersion = "";
		mQuestClientServerProtocolVersion = "";

		serviceIdentifier = "";
		serviceMethod = "";
		mandator = "";
		serviceUser = "";
		servicePassword = "";
		providingCode = "";
		language = "";
	}

	public void internalizeObject(DataInput din) throws IOException
	{

		if (din == null)
		{
			throw new IllegalArgumentException("in stream cannot be null");
		}

		mQuestAppVersion = din.readUTF();
		mQuestClientServerProtocolVersion = din.readUTF();

		serviceIdentifier = din.readUTF();
		serviceMethod = din.readUTF();

		mandator = din.readUTF();
		serviceUser = din.readUTF();
		// The incoming password passes through CXVernam's passwortDecryptByteString and the result
		// through CxStringEncoder.encrypt before it is stored.
		servicePassword = convertCxVernamPassToCxStringEncoderPass(din.readUTF());
		providingCode = din.readUTF();
		language = din.readUTF();

	}

	private String convertCxVernamPassToCxStringEncoderPass(String cxVernamPassword)
	{
		String decryptedPassword = CXVernam.getInstance().passwortDecryptByteString(cxVernamPassword);
		String cxStringEncoderPassword = new CxStringEncoder().encrypt(decryptedPassword);

		return cxStringEncoderPassword;
	}

	public void externalizeObject(DataOutputStream dout) throws IOException
	{
		if (dout == null)
		{
			throw new IllegalArgumentException("out stream cannot be null");
		}


		// Each null field is set to an empty string on the object itself before writing, since
		// writeUTF cannot take null; the write order must match internalizeObject.
		if (mQuestAppVersion == null)
		{
			mQuestAppVersion = "";
		}
		dout.writeUTF(mQuestAppVersion);
		if (mQuestClientServerProtocolVersion == null)
		{
			mQuestClientServerProtocolVersion = "";
		}
		dout.writeUTF(mQuestClientServerProtocolVersion);

		if (serviceIdentifier == null)
		{
			serviceIdentifier = "";
		}
		dout.writeUTF(serviceIdentifier);
		if (serviceMethod == null)
		{
			serviceMethod = "";
		}
		dout.writeUTF(serviceMethod);

		if (mandator == null)
		{
			mandator = "";
		}
		dout.writeUTF(mandator);
		if (serviceUser == null)
		{
			serviceUser = "";
		}
		dout.writeUTF(serviceUser);
		if (servicePassword == null)
		{
			servicePassword = "";
		}
		dout.writeUTF(servicePassword);
		if (providingCode == null)
		{
			providingCode = "";
		}
		dout.writeUTF(providingCode);

		if (language == null)
		{
			language = "";
		}
		dout.writeUTF(language);

	}

	@Override
	public String toString()
	{
		return super.toString();
	}

}
