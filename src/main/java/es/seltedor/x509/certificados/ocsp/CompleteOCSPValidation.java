package es.seltedor.x509.certificados.ocsp;

import es.mityc.javasign.certificate.CertStatusException;
import es.mityc.javasign.certificate.ICertStatusRecoverer;

import java.security.cert.X509Certificate;

/**
 * Valida por OCSP el certificado CERTIFICATE_TO_CHECK contra el servidor OCSP_RESPONDER.
 */
public class CompleteOCSPValidation extends BaseOCSPValidation {

	// Certificado a validar
	public static X509Certificate CERTIFICATE_TO_CHECK;
	// URL del servidor OCSP
	public static String OCSP_RESPONDER;

	protected X509Certificate getCertificateToCheck() {
		return CERTIFICATE_TO_CHECK;
	}

	protected String getOCSPResponder() {
		return OCSP_RESPONDER;
	}

	protected String doOCSPValidation(X509Certificate cert, ICertStatusRecoverer certStatusRecoverer) throws CertStatusException {
		int estado = certStatusRecoverer.getCertStatus(cert);
		if (estado == ICertStatusRecoverer.GOOD)
			return "OK";
		else if (estado == ICertStatusRecoverer.REVOKED)
			return "REVOCADO";
		return "DESCONOCIDO";
	}

	/**
	 * Ejecuta la validación OCSP.
	 * @return "OK" si el certificado es válido, "REVOCADO" o "DESCONOCIDO" en otro caso.
	 */
	public static String ejecutar() throws Exception {
		return new CompleteOCSPValidation().execute();
	}
}
