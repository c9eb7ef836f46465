package es.seltedor.x509.certificados.certificadosCA;

import es.seltedor.x509.utiles.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**Clase que mantiene una lista de Autoridades de Certificación
 * aceptadas*/
public class CAReconocida {
	/**DN del certificado raíz de la AC de la FNMT*/
  public static final String DN_FNMT="OU=FNMT Clase 2 CA, O=FNMT, C=ES";
  public static final String DN_CADXOSI = "E = info@empresa.example CN = Empresa Ejemplo S.L. (pruebas) OU = Empresa Ejemplo O = Empresa Ejemplo S.L. C = ES";
	/**Lista estática de Autoridades de Certificación soportadas, a 
	 * partir de las cuáles se verificarán los certificados de usuario*/
	private InfoCA[]listaCA = {
		new InfoCA(1,true,"es.seltedor.x509.certificados.interpretes.InterpreteFNMT",
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLFNMT",
      "es/seltedor/x509/certificados/certificadosCA/fnmt.pem")
    ,new InfoCA(2,false,"es.seltedor.x509.certificados.interpretes.InterpreteACPA", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLACPA",
      "es/seltedor/x509/certificados/certificadosCA/ACPA.pem")
    ,new InfoCA(3,false,"es.seltedor.x509.certificados.interpretes.InterpreteCASLE", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLCASLE",
      "es/seltedor/x509/certificados/certificadosCA/casle.pem")
    ,new InfoCA(4,true,"es.seltedor.x509.certificados.interpretes.InterpreteDNIe", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLDNIe",
      "es/seltedor/x509/certificados/certificadosCA/dnie_001.pem")
    ,new InfoCA(5,true,"es.seltedor.x509.certificados.interpretes.InterpreteDNIe", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLDNIe",
      "es/seltedor/x509/certificados/certificadosCA/dnie_002.pem")
    ,new InfoCA(6,true,"es.seltedor.x509.certificados.interpretes.InterpreteDNIe", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLDNIe",
      "es/seltedor/x509/certificados/certificadosCA/dnie_003.pem")
    ,new InfoCA(7,true,"es.seltedor.x509.certificados.interpretes.InterpreteCALugo", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCALugo",
      "es/seltedor/x509/certificados/certificadosCA/CALugo.pem")
    ,new InfoCA(8,true,"es.seltedor.x509.certificados.interpretes.InterpreteFNMT", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLFNMT",
      "es/seltedor/x509/certificados/certificadosCA/AC_Administracion_Publica_SHA256.pem")
    ,new InfoCA(9,true,"es.seltedor.x509.certificados.interpretes.InterpreteFNMT", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLFNMT",
      "es/seltedor/x509/certificados/certificadosCA/AC_APE.pem")
    ,new InfoCA(10,true,"es.seltedor.x509.certificados.interpretes.InterpreteFNMT", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLFNMT",
      "es/seltedor/x509/certificados/certificadosCA/AC_Componentes_Informaticos_SHA256.pem")
    ,new InfoCA(11,true,"es.seltedor.x509.certificados.interpretes.InterpreteFNMT", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLFNMT",
      "es/seltedor/x509/certificados/certificadosCA/AC_FNMT_Usuarios.pem")
    ,new InfoCA(12,true,"es.seltedor.x509.certificados.interpretes.InterpreteFNMT", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLFNMT",
      "es/seltedor/x509/certificados/certificadosCA/AC_Raiz_FNMT-RCM_SHA256.pem")
    ,new InfoCA(13,true,"es.seltedor.x509.certificados.interpretes.InterpreteFNMT", 
      "es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLFNMT",
      "es/seltedor/x509/certificados/certificadosCA/AC_Representacion.pem")
    }; 
	/**Vector con las autoridades de certificación reconocidas como
	 * emisores válidos de certificados de usuario*/
	private Vector CAsReconocidas;
	
	/**Crea el conjunto de CA reconocidas como válidas*/
	public CAReconocida(){
		// With no argument, every CA in the table is loaded, including those not marked for
		// production.
		CAsReconocidas=creaListaCA(false);
	}//constructor

	/**Crea el conjunto de CA reconocidas como válidas, limitándolo
	a las CA de producción si el parámetro vale true*/
	public CAReconocida(boolean modoProduccion){
		CAsReconocidas=creaListaCA(modoProduccion);
	}//constructor

	/**
	 * Devuelve la lista de cas reconocidas por la aplicacion
	 * @return Vector de InfoCA reconocidas, o null si no hay ninguna
	 */
	public Vector getCAsReconocidas(){
		// Callers must check for null: an empty list or a failed load gives null instead of an
		// empty Vector.
		return CAsReconocidas;
	}
	/**Obtiene la CA de la lista que emitió el certificado dado
	 * @param certificado Certificado cuya CA emisora se va a
	 * obtener
	 * @return El objeto InfoCA correspondiente a la CA emisora
	 * del certificado, si se encuentra, y null de otro modo*/
	public InfoCA getInfoCACertificado(X509Certificate certificado){
		if (CAsReconocidas==null)
			return null;
		Enumeration eCA=CAsReconocidas.elements();
		// CAs are tried in table order, and the first whose public key verifies the signature
		// wins. Any exception just moves on to the next CA. Only the signature is checked here,
		// not dates or revocation.
		while (eCA.hasMoreElements()){
			InfoCA infoCA=(InfoCA)eCA.nextElement();
			PublicKey PubCA = infoCA.getCertificado().getPublicKey();
			try{ 
				Log.debug("getCACertificado: probando "+
					infoCA.getCertificado().getIssuerDN().getName());
				// verify throws when this CA's key did not sign the certificate, so reaching the
				// next line means this CA is the issuer.
				certificado.verify(PubCA);
				Log.debug("getCACertificado: El certificado fue emitido por "+
					infoCA.getCertificado().getIssuerDN().getName());
				return infoCA;
			}catch (NoSuchAlgorithmException algoritmoDesconocido){
				Log.debug("getCACertificado: Algoritmo de firma no soportado para "+
					infoCA.getCertificado().getIssuerDN().getName()+
					":"+algoritmoDesconocido.getMessage());
			}catch (InvalidKeyException claveInvalida){
				Log.debug("getCACertificado: Clave incorrecta. "+
					infoCA.getCertificado().getIssuerDN().getName()+
					":"+claveInvalida.getMessage());
			}catch (SignatureException excepcionFirma){
				Log.debug("getCACertificado: El certificado no pertenece a la CA "+
					infoCA.getCertificado().getIssuerDN().getName()+":"+excepcionFirma.getMessage());
			}catch (NoSuchProviderException proveedorDesconocido){
				Log.debug("getCACertificado: No se encontró el proveedor por defecto para "+
					infoCA.getCertificado().getIssuerDN().getName()+":"+proveedorDesconocido.getMessage());
			}catch (CertificateException certificadoIncorrecto){
				// This exception concerns the certificate being checked, so its subject is logged
				// rather than the CA.
				Log.debug("getCACertificado: Error en el certificado. "+
					certificado.getSubjectDN().getName()+":"+certificadoIncorrecto.getMessage());
			}
		}
		return null;//no se encontró la CA emisora
	}//getInfoCACertificado
	
	
	/**Crea un vector con las CA reconocidas, obteniendo éstas de
	 * la lista estática, y fijando sus certificados
	 * @param modoProduccion Si vale true, sólo se añaden las CA
	 * indicadas como de producción; de otro modo se añaden todas
	 * @return Vector de CA reconocidas, o null si queda vacío*/
	private Vector creaListaCA(boolean modoProduccion){
		// Sized for the whole table. In production mode fewer entries may be added.
		Vector listaCAx=new Vector(listaCA.length);
		InputStream is;
		try {
			Log.debug("Creando lista CAs reconocidas...");
			// With no X.509 provider this throws CertificateException, which leaves the list empty
			// and the method returns null.
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			for (int i=0;i<listaCA.length;i++){
				boolean procesar = true;
				// In production mode, entries created with produccion false are left out.
				if (modoProduccion&&(!listaCA[i].isProduccion()))
					procesar=false;
				if (procesar==true){
					Log.debug("Añadiendo CA "+listaCA[i].getRecurso());
					URL urlRecurso=getClass().getClassLoader().getResource(
						listaCA[i].getRecurso());
					// A resource missing from the classpath is skipped without an error, so the
					// result can be shorter than the table.
					if (urlRecurso!=null){
						is=urlRecurso.openStream();
						X509Certificate certCA = (X509Certificate)cf.generateCertificate(is);
						// The certificate is stored in the InfoCA object of this instance's table,
						// the same object added to the result.
						listaCA[i].setCertificado(certCA);
						listaCAx.addElement(listaCA[i]);
					}//if
				}//if
			}//for
		}catch (IOException e) {
			Log.error(e.getMessage());
			// A read failure on any one CA discards every CA already loaded, so the method returns
			// null. The InfoCA objects keep the certificates already set.
			listaCAx.clear();
		} catch (CertificateException e) {
			Log.error(e.getMessage());
			// A parse failure has the same effect: the whole list is dropped.
			listaCAx.clear();
		}//try-catch
		Log.debug("Tamaño lista CA "+listaCAx.size());
		// Empty maps to null, which getInfoCACertificado treats as no recognised CA.
		if (listaCAx.size()==0)
			return null;
		else
			return listaCAx;
	}//creaListaCA
}//CAReconocida
