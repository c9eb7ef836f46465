// Stand-in for MITyC's javasign library, which no registry serves: only what SeltedorX509Lib calls.
package es.mityc.javasign.certificate;

import java.security.cert.X509Certificate;

/**
 * Recovers the revocation status of a certificate.
 */
public interface ICertStatusRecoverer {
	int GOOD = 0;
	int REVOKED = 1;
	int UNKNOWN = 2;

	/**
	 * @return GOOD, REVOKED or UNKNOWN
	 */
	int getCertStatus(X509Certificate cert) throws CertStatusException;
}
