package es.seltedor.x509.certificados.verificadoresCRL;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Excepcion que se lanzará cuando ocurra un error comprobando si un certificado digital x509v3
 * esta revocado o no.
 */
public class VerificadorCRLException extends Exception {
	public static final int ERROR_OBTENIENDO_CERTIFICADO=100;
	public static final int ERROR_OBTENIENDO_CRL=110;
	public static final int ERROR_ACCEDIENDO_DLL_CRYPTO=120;

	int id;
	String mensaje;
	String pila;

	public VerificadorCRLException(int id, String mensaje) {
		super(mensaje);
		this.id = id;
		this.mensaje = mensaje;

		// Obtener la pila de llamadas a este fallo
		StringWriter sw = new StringWriter();
		printStackTrace(new PrintWriter(sw));
		pila = sw.toString();
	}

	/**
	 * Devuelve el identificador del error producido
	 * @return Identificador del error
	 */
	public int getId() {
		return id;
	}

	/**
	 * Devuelve el mensaje asociado al error
	 * @return Mensaje explicando el error
	 */
	public String getMessage() {
		return mensaje;
	}

	/**
	 * Devuelve la pila de llamadas realizadas cuando sucedio el error
	 * @return Pila de llamadas
	 */
	public String getPila() {
		return pila;
	}
}
