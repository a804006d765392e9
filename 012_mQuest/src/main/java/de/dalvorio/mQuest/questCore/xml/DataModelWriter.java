/*
 * Marshals a JAXB object as indented XML to a stream, with optional validation against the shared
 * schema, and removes the UTF-8 byte sequence EF BF BF from the output. The constructor creates
 * one formatted marshaller from the inherited context. Each call to write sets the schema and
 * escape handler again and wraps the caller's stream in the filtering inner stream that the
 * marshaller writes through. Any failure becomes a MarshalException.
 */
package de.dalvorio.mQuest.questCore.xml;

import com.sun.xml.bind.marshaller.CharacterEscapeHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Category;

public class DataModelWriter extends AbstractDataModelIO implements IDataModelWriter {

	protected static Category category = Category.getInstance(DataModelWriter.class.getName());
	protected Marshaller marshaller;

	public DataModelWriter() {
		if (context != null) {
			try {
				marshaller = context.createMarshaller();
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			} catch (JAXBException e) {
				category.error("error creating marshaller", e);
			}
		} else {
			category.error("context can not be null");
		}
	}

	@Override
	public void write(OutputStream out, Object jaxbElement,
			boolean validate) throws MarshalException {
		if (marshaller != null) {
			try {
				if (validate)
					marshaller.setSchema(validationSchema);
				else
					/* Passing null instructs Unmarshallers and Validators not to perform XML Validation. */
					marshaller.setSchema(null);
				// A new wrapper is made per call, so held-back bytes never carry over from one
				// write to the next.
				OutputStream delegate = new FilteredOutputStreamDelegator(out);
				// The escape handler is registered under the CharacterEscapeHandler class name as
				// the property key and is given the UTF-8 charset name.
				marshaller.setProperty(CharacterEscapeHandler.class.getName(), new XMLEscapeHandler(StandardCharsets.UTF_8.name()));
				marshaller.marshal(jaxbElement, delegate);
			} catch (Exception e){
				category.error("error during marshal or validation", e);
				throw new MarshalException(e);
			}
		} else {
			throw new MarshalException("marshaller can not be null");
		}
	}
	
	/**
	 * Output stream delegator that filters the specific character 'U+FFFF' from an
	 * string contained in an output stream. 
	 *
	 */
	private class FilteredOutputStreamDelegator extends OutputStream {

		private final OutputStream delegate;

		public FilteredOutputStreamDelegator(OutputStream delegate) {
			
			this.delegate = delegate;
		}

		/* number of held back bytes of a possible EF BF BF sequence from single byte writes */
		private int pending = 0;

		/**
		 * Single bytes pass through a small state machine. EF is held back (pending 1), a
		 * following BF raises pending to 2, and a second BF drops all three. Any other byte first
		 * releases whatever is held. Input EF BF 41 comes out unchanged; input EF EF BF BF comes
		 * out as just the first EF.
		 */
		public void write(int b) throws IOException {
			// -17 and -65 are the signed byte values of 0xEF and 0xBF.
			byte v = (byte) b;
			if (pending == 1 && v == -65) {
				pending = 2;
				return;
			}
			if (pending == 2 && v == -65) {
				pending = 0;
				return;
			}
			writePending();
			if (v == -17) {
				pending = 1;
			} else {
				this.delegate.write(b);
			}
		}

		private void writePending() throws IOException {
			if (pending > 0)
				this.delegate.write(0xEF);
			if (pending > 1)
				this.delegate.write(0xBF);
			pending = 0;
		}

		/**
		 * Held bytes are released before closing (and in flush) so a trailing EF or EF BF is
		 * written, not lost.
		 */
		public void close() throws IOException {
			writePending();
			this.delegate.close();
		}

		/**
		 * equals, hashCode and toString all forward to the wrapped stream.
		 */
		public boolean equals(Object obj) {
			return this.delegate.equals(obj);
		}

		public void flush() throws IOException {
			writePending();
			this.delegate.flush();
		}

		public int hashCode() {
			return this.delegate.hashCode();
		}

		public String toString() {
			return this.delegate.toString();
		}

		/**
		 * Bytes held from single-byte writes are released first to keep the output order. The
		 * range is copied only when an EF byte is found; otherwise it is forwarded untouched.
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			writePending();
			if(isCharacterMaxIncludedInArray(b)){
				byte[] buffer = new byte[len];

				// Example: off 0 and len 5 with bytes 41 EF BF BF 42 gives buffer 41 42 and newLen
				// 2.
				int newLen = copyAllExceptCharacterMaxToNewArray(b, buffer, off, len);
				
				byte[] newBuffer = copyBufferToNewSizeMatchingArray(buffer, newLen);
				this.delegate.write(newBuffer, 0, newLen);
			} else {
				this.delegate.write(b, off, len);
			}
		}

		/**
		 * The check looks at every element of b, regardless of off and len, and stops at the first
		 * EF.
		 */
		private boolean isCharacterMaxIncludedInArray(byte[] b) {
			boolean searchForCharacterMax = false;
			for(int i = 0; i<b.length;i++){
				/* 0xEF is the lead byte of the UTF-8 encoding of U+FFFF */
				if(b[i]==-17){
					searchForCharacterMax = true;
					break;
				}
			}
			return searchForCharacterMax;
		}

		private int copyAllExceptCharacterMaxToNewArray(byte[] src, byte[] dest, int off, int len) {
			int newLen = 0;
			int i = off;
			// The bound off+len > i+2 keeps the three-byte look-ahead inside the range, so a
			// sequence cut off at the range end is copied as is. After a match, i advances by two
			// and the loop increment moves past the final BF.
			for(; i<off+len;i++){
				/* skip the three byte UTF-8 sequence EF BF BF, which encodes U+FFFF */
				 
				if(off+len > (i+2) && src[i]==-17 && src[i+1]==-65 && src[i+2]==-65){
					i = i+2;
				} else {
					dest[newLen++] = src[i];
				}
			}
			return newLen;
		}

		/**
		 * Trims the buffer to newLen bytes. The buffer was sized to len, the most the copy can
		 * produce.
		 */
		private byte[] copyBufferToNewSizeMatchingArray(byte[] buffer, int len) {
			byte[] newBuffer = new byte[len];
			for(int i = 0; i<len; i++){
				newBuffer[i] = buffer[i];
			}
			return newBuffer;
		}

		/**
		 * Routes through the range overload so that whole-array writes are filtered too.
		 */
		public void write(byte[] b) throws IOException {
			write(b, 0, b.length);
		}
	}
}
