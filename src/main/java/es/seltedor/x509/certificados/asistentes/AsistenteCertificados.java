package es.seltedor.x509.certificados.asistentes;

import es.seltedor.x509.certificados.Verificador;
import es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRL;

import java.util.ResourceBundle;

/**Clase con métodos de utilidad para trabajar con certificados X.509*/
public class AsistenteCertificados {
	/**Devuelve una cadena informativa con el texto correspondiente
	 * a un código de revocación de un certificado X.509
	 * @param codigo Número correspondiente al código de revocación
	 * cuyo texto se va a obtener
	 * @return El texto deseado*/
	public static String literalMotivoRevocacion(
		int codigo){
		// Each case looks up the bundle for the default locale. A key missing from it throws
		// MissingResourceException. Codes without a case, negatives included, return the decimal
		// number, so 12 gives "12".
		switch (codigo){
			case VerificadorCRL.MOTIVO_NO_ESPECIFICADO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("revocacion.MOTIVO_NO_ESPECIFICADO");
			case VerificadorCRL.CLAVE_COMPROMETIDA:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("revocacion.CLAVE_COMPROMETIDA");
			case VerificadorCRL.CA_COMPROMETIDA:
				return ResourceBundle.getBundle(
					"es/seltedor/x509/certificados/i18n").
					getString("revocacion.CA_COMPROMETIDA");
			case VerificadorCRL.CAMBIO_INFORMACION_SUJETO:
				return ResourceBundle.getBundle(
					"es/seltedor/x509/certificados/i18n").
					getString("revocacion.CAMBIO_INFORMACION_SUJETO");
			case VerificadorCRL.CERTIFICADO_REEMPLAZADO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("revocacion.CERTIFICADO_REEMPLAZADO");
			case VerificadorCRL.PROPOSITO_INVALIDO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("revocacion.PROPOSITO_INVALIDO");
			case VerificadorCRL.CERTIFICADO_SUSPENDIDO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("revocacion.CERTIFICADO_SUSPENDIDO");
			case VerificadorCRL.CRL_PREVIA:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("revocacion.CRL_PREVIA");
			case VerificadorCRL.PRIVILEGIO_RETIRADO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("revocacion.PRIVILEGIO_RETIRADO");
			case VerificadorCRL.AA_COMPROMETIDA:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("revocacion.AA_COMPROMETIDA");
			default:
				return Integer.toString(codigo);
		}
	}//literalMotivoRevocacion
	
	/**Devuelve una cadena informativa con el texto correspondiente
	 * a un código de error en el resultado de la verificación de un
	 * certificado X.509
	 * @param codigo Número correspondiente al código de resultado
	 * cuyo texto se va a obtener
	 * @return El texto deseado*/
	public static String literalCausaInvalidez(
		int codigo){
		// Only these exact values have texts: 0 is valid and 10 is not yet verified. 100 to 130
		// cover a check that could not be completed or a CA that is not recognised. 200 to 220
		// cover the validity period and revocation. Any other value, such as 105, returns its
		// number as text.
		switch (codigo){
			case Verificador.CERTIFICADO_VALIDO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("invalidez.CERTIFICADO_VALIDO");
			case Verificador.CERTIFICADO_SIN_VERIFICAR:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("invalidez.CERTIFICADO_SIN_VERIFICAR");
			case Verificador.NO_SE_INDICO_CERTIFICADO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("invalidez.NO_SE_INDICO_CERTIFICADO");
			case Verificador.NO_SE_PUDO_OBTENER_CERTIFICADO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("invalidez.NO_SE_PUDO_OBTENER_CERTIFICADO");
			case Verificador.CERTIFICADO_NO_PERTENCE_CA_RECONOCIDA:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("invalidez.CERTIFICADO_NO_PERTENCE_CA_RECONOCIDA");
			case Verificador.NO_SE_PUDO_COMPROBAR_CRL:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("invalidez.NO_SE_PUDO_COMPROBAR_CRL");
			case Verificador.CERTIFICADO_AUN_NO_VALIDO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("invalidez.CERTIFICADO_AUN_NO_VALIDO");
			case Verificador.CERTIFICADO_CADUCADO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("invalidez.CERTIFICADO_CADUCADO");
			case Verificador.CERTIFICADO_REVOCADO:
				return ResourceBundle.getBundle(
						"es/seltedor/x509/certificados/i18n").
						getString("invalidez.CERTIFICADO_REVOCADO");
			default:
				return Integer.toString(codigo);
		}
	}//literalCausaInvalidez
}//AsistenteCertificados
