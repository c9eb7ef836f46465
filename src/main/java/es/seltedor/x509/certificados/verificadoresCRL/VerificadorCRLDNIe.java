package es.seltedor.x509.certificados.verificadoresCRL;

import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Verifica un certificado de DNI electrónico.
 * Devuelve siempre que el certificado no está revocado.
 */
public class VerificadorCRLDNIe implements VerificadorCRL{

	/**
	 * Constructor de la clase
	 */
	public VerificadorCRLDNIe(){

	}

	/**
	 * Determina si un certificado de DNI Electrónico está revocado o no.
	 * @param certificado Certificado a verificar
	 * @return true si está revocado, false en caso contrario.
	 * @throws es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLException
	 */
	public boolean estaRevocado(X509Certificate certificado) throws VerificadorCRLException{
		if (certificado==null)
			throw new VerificadorCRLException(VerificadorCRLException.ERROR_OBTENIENDO_CERTIFICADO, "VerificadorCRLCADXOSI: Parametro no especificado");

		return false;
	}

	/**
	 * Devuelve la fecha de revocación del certificado
	 * @return Siempre null
	 */
	public Date getFechaRevocacion() {
		return null;
	}


	/**
	 * Devuelve el motivo de revocación del certificado.
	 * @return Siempre MOTIVO_NO_ESPECIFICADO
	 */
	public int getMotivoRevocacion() {
		return MOTIVO_NO_ESPECIFICADO;
	}
}
