package es.seltedor.x509.certificados.ocsp;

import es.seltedor.x509.utiles.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespStatus;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;

/**
 * Cliente OCSP: pregunta a un servidor OCSP por el estado de un certificado.
 */
public class ClienteOCSP {

	/**
	 * El servidor OCSP indica que el certificado está revocado.
	 */
	public static final int CERTIFICADO_REVOCADO=10;

	/**
	 * El servidor OCSP no conoce el estado del certificado.
	 */
	public static final int CERTIFICADO_DESCONOCIDO=11;

	/**
	 * La respuesta no está firmada por el emisor ni por un servidor OCSP autorizado por él.
	 */
	public static final int RESPUESTA_NO_FIRMADA=12;

	/**
	 * El servidor OCSP indica que el certificado es válido.
	 */
	public static final int CERTIFICADO_VALIDO=13;

	/**
	 * Envía una petición OCSP por el certificado y devuelve el estado que indica el servidor.
	 * @param emisor Certificado de la CA que emitió el certificado.
	 * @param certificado Certificado a consultar.
	 * @param url URL del servidor OCSP.
	 * @return CERTIFICADO_VALIDO, CERTIFICADO_REVOCADO, CERTIFICADO_DESCONOCIDO, RESPUESTA_NO_FIRMADA,
	 * o el estado de la respuesta OCSP (1 a 6) si el servidor no la atendió.
	 */
	public static int solicitaOCSPRequest(X509Certificate emisor, X509Certificate certificado, String url) throws OCSPException, IOException, CertificateException {
		Security.addProvider(new BouncyCastleProvider());
		CertificateID id=new CertificateID(CertificateID.HASH_SHA1, emisor, certificado.getSerialNumber());
		OCSPReqGenerator generador=new OCSPReqGenerator();
		generador.addRequest(id);
		byte[] peticion=generador.generate().getEncoded();

		HttpURLConnection conexion=(HttpURLConnection)new URL(url).openConnection();
		conexion.setRequestMethod("POST");
		conexion.setRequestProperty("Content-Type","application/ocsp-request");
		conexion.setDoOutput(true);
		OutputStream os=conexion.getOutputStream();
		os.write(peticion);
		os.close();
		InputStream is=conexion.getInputStream();
		OCSPResp respuesta=new OCSPResp(is);
		is.close();

		if (respuesta.getStatus()!=OCSPRespStatus.SUCCESSFUL){
			Log.error("ClienteOCSP: el servidor "+url+" devolvió el estado "+respuesta.getStatus());
			return respuesta.getStatus();
		}
		BasicOCSPResp respuestaBasica=(BasicOCSPResp)respuesta.getResponseObject();
		if (!estaFirmadaPorEmisor(respuestaBasica,emisor))
			return RESPUESTA_NO_FIRMADA;

		SingleResp[] respuestas=respuestaBasica.getResponses();
		for (int i=0;i<respuestas.length;i++){
			if (respuestas[i].getCertID().equals(id)){
				Object estado=respuestas[i].getCertStatus();
				if (estado==CertificateStatus.GOOD)
					return CERTIFICADO_VALIDO;
				if (estado instanceof RevokedStatus)
					return CERTIFICADO_REVOCADO;
			}
		}
		return CERTIFICADO_DESCONOCIDO;
	}

	/**
	 * Indica si la respuesta la firmó el emisor, o un certificado de servidor OCSP incluido
	 * en la respuesta y emitido por él.
	 */
	private static boolean estaFirmadaPorEmisor(BasicOCSPResp respuesta, X509Certificate emisor) throws OCSPException {
		try{
			if (respuesta.verify(emisor.getPublicKey(),"BC"))
				return true;
			X509Certificate[] certificados=respuesta.getCerts("BC");
			for (int i=0;i<certificados.length;i++){
				try{
					certificados[i].verify(emisor.getPublicKey());
					if (respuesta.verify(certificados[i].getPublicKey(),"BC"))
						return true;
				}catch (GeneralSecurityException e){
					Log.debug("ClienteOCSP: "+certificados[i].getSubjectDN().getName()+" no fue emitido por el emisor");
				}
			}
		}catch (GeneralSecurityException e){
			throw new OCSPException("No se pudo verificar la firma de la respuesta OCSP: "+e.getMessage());
		}
		Log.error("ClienteOCSP: la respuesta OCSP no está firmada por el emisor");
		return false;
	}
}
