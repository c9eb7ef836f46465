package es.seltedor.x509.certificados.verificadoresCRL;

import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Interfaz para las clases que verifiquen si un certificado está revocado o no
 */
public abstract interface VerificadorCRL {
	public static final int MOTIVO_NO_ESPECIFICADO=0;
	public static final int CLAVE_COMPROMETIDA=1;
	public static final int CA_COMPROMETIDA=2;
	public static final int CAMBIO_INFORMACION_SUJETO=3;
	public static final int CERTIFICADO_REEMPLAZADO=4;
	public static final int PROPOSITO_INVALIDO=5;
	public static final int CERTIFICADO_SUSPENDIDO=6;
	public static final int CRL_PREVIA=7;
	public static final int PRIVILEGIO_RETIRADO=8;
	public static final int AA_COMPROMETIDA=9;

	/**
	 * Determina si un certificado está revocado o no.
	 * @param certificado Certificado a verificar
	 * @return true si está revocado, false en caso contrario.
	 * @throws es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLException
	 */
	public abstract boolean estaRevocado(X509Certificate certificado) throws VerificadorCRLException;
	/**
	 * Devuelve la fecha de revocación del certificado
	 * @return Fecha de revocacion
	 */
	public abstract Date getFechaRevocacion();

	/**
	 * Devuelve el motivo de revocación del certificado
	 * @return Motivo de revocacion
	 */
	public abstract int getMotivoRevocacion();
}
