package es.seltedor.x509.certificados.ocsp;

import es.mityc.javasign.certificate.CertStatusException;
import es.mityc.javasign.certificate.ICertStatusRecoverer;
import es.mityc.javasign.certificate.ocsp.OCSPLiveConsultant;
import es.mityc.javasign.trust.TrustAbstract;
import es.mityc.javasign.trust.TrustFactory;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

/**
 * Subclasses supply the certificate, the responder URL and the validation call. execute sets up
 * the proxy, truster and OCSPLiveConsultant around them.
 */
public abstract class BaseOCSPValidation {

	private Logger log = Logger.getLogger(BaseOCSPValidation.class);

	// Nombre del truster que se quiere usar. Obligatorio
	public static final String TRUSTER_NAME = "mityc";
	// Indicador de utilización de proxy. [true|false]
	public static final Boolean USE_PROXY = false;
	// Indicador de uso de autenticación para el proxy (Sólo si USE_PROXY es true) [true|false]
	public static final Boolean IS_PROXY_AUTH = false;
	// Usuario del proxy (Sólo si USE_PROXY y IS_PROXY_AUTH son true)
	public static final String PROXY_USER = "";
	// Password del proxy (Sólo si USE_PROXY y IS_PROXY_AUTH son true)
	public static final String PROXY_PASSWORD = "";
	// Nombre o IP del proxy (Sólo si USE_PROXY es true)
	public static final String PROXY_SERVER  = "";
	// Puerto del proxy (Sólo si USE_PROXY es true)
	public static final Integer PROXY_PORT = null;

	protected abstract X509Certificate getCertificateToCheck();
	protected abstract String getOCSPResponder();
	protected abstract String doOCSPValidation(X509Certificate cert, ICertStatusRecoverer certStatusRecoverer) throws CertStatusException;

	/* Método a invocar para la ejecución de la petición OCSP */
	protected String execute() throws Exception {

		String salida = null;
		try {
			
			//Configuración de parámetros de conexión
			configureConnection();
			
			//Obtención certificado a validar
			X509Certificate cert = getCertificateToCheck();
			
			//Obtención URL servidor OCSP
			String ocspServer = getOCSPResponder();
			
			//Creación truster
			TrustAbstract truster = TrustFactory.getInstance().getTruster(TRUSTER_NAME);
			// With no truster, execution stops before any OCSP request is sent.
			if (truster == null) { //En el caso de que no haya truster definido no se puede ejecutar el ejemplo
				log.debug("No se ha encontrado el validador de confianza por lo que el ejemplo no se puede ejecutar");
				throw new CertStatusException("No se ha encontrado el validador de confianza por lo que el ejemplo no se puede ejecutar");
			}		
	
			//Creación del objeto de validación
			ICertStatusRecoverer certStatusRecoverer = new OCSPLiveConsultant(ocspServer, truster);

			//Ejecución de la petición al servicio OCSP
			salida = doOCSPValidation(cert, certStatusRecoverer);
					
			return salida;
			
		} catch (CertStatusException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/* Configura la conexión a realizar por el framework. */
	private void configureConnection() {
		
		// Proxy settings are JVM-wide system properties and the default Authenticator. They affect
		// every HTTP connection in the process. With USE_PROXY false, nothing is changed.
		if (USE_PROXY) {
			System.setProperty( "http.proxyHost", PROXY_SERVER);
			// PROXY_PORT must be set before USE_PROXY is enabled, because intValue on null throws
			// NullPointerException.
			System.setProperty( "http.proxyPort", Integer.toString(PROXY_PORT.intValue()));
			if (IS_PROXY_AUTH) {
				Authenticator.setDefault(
						new Authenticator() {
							protected PasswordAuthentication getPasswordAuthentication() { 
								return new PasswordAuthentication(
										PROXY_USER, 
										PROXY_PASSWORD.toCharArray());
							}
						}
				);
			} else {
				// This clears any default Authenticator for the whole process, including one set
				// elsewhere.
				Authenticator.setDefault(null);
			}
		}
	}	
}
