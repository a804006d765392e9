/*
 * Unchecked key-and-payload exception marked as an EJB application exception, so an EJB container
 * passes it to clients as thrown rather than wrapping it.
 */
package de.dalvorio.mQuest.base.exception;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.cxcommons.elf.common.key.ElfKey;

import javax.ejb.ApplicationException;

@ApplicationException
public class QSApplicationException extends UncheckedException {

	private static final long serialVersionUID = 453606726979600107L;

	public QSApplicationException(ElfKey key, Throwable cause, Object... payload) {
		super(key, cause, payload);
	}
}
