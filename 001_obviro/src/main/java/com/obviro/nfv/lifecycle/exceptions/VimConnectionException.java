/*
 * Checked exception that carries a message and, optionally, the underlying cause, so callers must
 * declare or catch it.
 */
package com.obviro.nfv.lifecycle.exceptions;

public class VimConnectionException extends Exception
{
	private static final long serialVersionUID = 5515887877188757231L;


	public VimConnectionException(String message)
	{
		super(message);
	}

	public VimConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
