// Stand-in for MITyC's javasign library, which no registry serves: only what SeltedorX509Lib calls.
package es.mityc.javasign.certificate;

/**
 * Raised when the status of a certificate can't be recovered.
 */
public class CertStatusException extends Exception {
	public CertStatusException(String message) {
		super(message);
	}
}
