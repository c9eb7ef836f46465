// Stand-in for MITyC's javasign library, which no registry serves: only what SeltedorX509Lib calls.
package es.mityc.javasign.trust;

import es.mityc.javasign.certificate.CertStatusException;

import java.security.cert.X509Certificate;

/**
 * A set of trusted CA certificates.
 */
public abstract class TrustAbstract {
	/**
	 * @return the trusted CA certificate that signed cert
	 * @throws CertStatusException when no trusted CA signed it
	 */
	public abstract X509Certificate getIssuer(X509Certificate cert) throws CertStatusException;
}
