package es.seltedor.x509.certificados.verificadoresCRL;

import es.seltedor.x509.certificados.certificadosCA.CAReconocida;
import es.seltedor.x509.certificados.certificadosCA.InfoCA;
import es.seltedor.x509.certificados.fnmt.AtributosFNMT;
import es.seltedor.x509.certificados.fnmt.CRLFNMT;
import es.seltedor.x509.certificados.fnmt.CertificadoASN;
import es.seltedor.x509.certificados.ocsp.ClienteOCSP;
import es.seltedor.x509.utiles.Log;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import org.bouncycastle.ocsp.OCSPException;

/**
 * Verifica un certificado de la FNMT.
 */
public class VerificadorCRLFNMT implements VerificadorCRL
{
	static final String URL_OCSP="http://ocspusu.cert.fnmt.es/ocspusu/OcspResponder";
	int motivoRevocacion=-1;
	Date fechaRevocacion;


	/**
	 * Determina si un certificado de la FNMT está revocado o no.
	 * @param certificado Certificado a verificar
	 * @return true si está revocado, false en caso contrario.
	 * @throws es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLException
	 */
	public boolean estaRevocado(X509Certificate certificado) throws VerificadorCRLException {
		ResourceBundle parametros;
		parametros=ResourceBundle.getBundle("es/seltedor/x509/certificados/fnmt/fnmt");
		String acceso=parametros.getString("accesoRevocacion");
    	CAReconocida lca=new CAReconocida();

    	if (lca==null)
			throw new VerificadorCRLException(VerificadorCRLException.ERROR_OBTENIENDO_CERTIFICADO, "VerificadorCRLFNMT: La lista de CAs est\u00e1 vac\u00eda");

		// Obtener la información de la CA que dio el certificado
    	InfoCA infoCA=lca.getInfoCACertificado(certificado);
		// Para el certificado de autenticacion de AC Usuarios accedo a traves de ocsp
		if (certificado.getIssuerDN().getName().compareTo("CN=AC FNMT Usuarios, OU=Ceres, O=FNMT-RCM, C=ES")==0)
			return estaRevocadoOCSP(infoCA.getCertificado(),certificado);
		else
			if (acceso.compareTo("ldap")==0)
				return estaRevocadoLDAP(certificado);
			else
					throw new VerificadorCRLException(VerificadorCRLException.ERROR_OBTENIENDO_CRL,"NO SE ENCUENTRA EL METODO PARA COMPROBAR LA VALIDEZ DEL CERTIFICADO");
	}

	/**
	 * Determina si un certificado está revocado o no. Consulta al OCSP de la FNMT.
	 * @param emisor Certificado de la CA que dio el certificado.
	 * @param certificado Certificado a verificar
	 * @return true si está revocado, false en caso contrario.
	 * @throws es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLException
	 */
	private boolean estaRevocadoOCSP(X509Certificate emisor,X509Certificate certificado) throws VerificadorCRLException{
		int res;
		if (certificado==null)
			throw new VerificadorCRLException(VerificadorCRLException.ERROR_OBTENIENDO_CERTIFICADO, "VerificadorCRLFNMT: Parametro no especificado");

		try {
			// Se consulta directamente el OCSP del emisor FNMT
			res=ClienteOCSP.solicitaOCSPRequest(emisor, certificado,URL_OCSP);
			if (res==ClienteOCSP.CERTIFICADO_REVOCADO)
				return true;
			else
				if (res!=ClienteOCSP.CERTIFICADO_VALIDO)
					throw new VerificadorCRLException(VerificadorCRLException.ERROR_OBTENIENDO_CRL,"ERROR OBTENIENDO OCSP: "+res);
			return false;
		}
		catch(OCSPException ex){
			throw new VerificadorCRLException(VerificadorCRLException.ERROR_OBTENIENDO_CRL,"ERROR GESTIONANDO OCSP:"+ex.getMessage());
		}
		catch(IOException ex){
			throw new VerificadorCRLException(VerificadorCRLException.ERROR_OBTENIENDO_CRL,"ERROR GESTIONANDO OCSP:"+ex.getMessage());
		}
		catch(CertificateException ex){
			throw new VerificadorCRLException(VerificadorCRLException.ERROR_OBTENIENDO_CRL,"ERROR GESTIONANDO OCSP:"+ex.getMessage());
		}
	}

	/**
	 * Determina si un certificado de la FNMT está revocado o no.
	 * @param certificado Certificado a verificar
	 * @return true si está revocado, false en caso contrario.
	 * @throws es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLException
	 */
	private boolean estaRevocadoLDAP(X509Certificate certificado) throws VerificadorCRLException{
		if (certificado==null)
			throw new VerificadorCRLException(VerificadorCRLException.ERROR_OBTENIENDO_CERTIFICADO, "VerificadorCRLCAFNMT: Parametro no especificado");

		motivoRevocacion=-1;
		fechaRevocacion=null;

		// Estructura ASN.1 del certificado
		CertificadoASN casn=new CertificadoASN(certificado.toString(),AtributosFNMT.tablaOIDCertificado());

		// Comprobamos si el número de serie del certificado se encuentra en la lista de certificados revocados
		X509CRL crl=CRLFNMT.ObtenerX509CRL(casn.crl());
		X509CRLEntry certRevocado=crl.getRevokedCertificate(certificado.getSerialNumber());

		if (certRevocado==null)
			return false;

		Log.info("El certificado"+certificado.getSerialNumber()+" est\u00e1 revocado.");
		fechaRevocacion=certRevocado.getRevocationDate();

		Set nonCritSet = certRevocado.getNonCriticalExtensionOIDs();
        Iterator i = nonCritSet.iterator();
		while (i.hasNext()){
		   String oid = (String)i.next();
           // 2.5.29.21: extension reasonCode de la entrada de CRL
           if (oid.equals("2.5.29.21")){
			   byte []codRevocacion=certRevocado.getExtensionValue(oid);
			   if (codRevocacion!=null)
					motivoRevocacion = codRevocacion[codRevocacion.length-1];
		   }
		}

		return true;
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
