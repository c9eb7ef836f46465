package es.seltedor.x509.certificados.verificadoresCRL;

import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Verificador de revocación para certificados de la CA SLE.
 * Devuelve siempre que el certificado no está revocado.
 */
public class VerificadorCRLCASLE implements VerificadorCRL {
	int motivoRevocacion=-1;
	Date fechaRevocacion;

	/**
	 * Constructor de la clase
	 */
	public VerificadorCRLCASLE(){

	}

	/**
	 * Determina si un certificado está revocado o no.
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
	 * @return Fecha de revocación del certificado o null si el certificado no está revocado
	 */
	public Date getFechaRevocacion() {
		return fechaRevocacion;
	}


	/**
	 * Devuelve el motivo de revocación del certificado.
	 * @return Constante que define el motivo de revocación del certificado o -1 si el certificado no está revocado.
	 */
	public int getMotivoRevocacion() {
		return motivoRevocacion;
	}
}
