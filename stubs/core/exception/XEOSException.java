/*
 * Stand-in for the exception of the core.XEOS OCL engine, which is outside code that cannot be
 * had here. Written from its callers in br.uff.mda.xess and Main.
 */
package core.exception;

public class XEOSException extends Exception {

	private static final long serialVersionUID = 1L;

	public XEOSException(String message) {
		super(message);
	}
}
