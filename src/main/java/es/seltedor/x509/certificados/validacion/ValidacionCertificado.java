/*
 * Checks a detached CMS signature over a file. verificarFirma wraps the file and passes it to
 * verificaFirmaCMS, which decodes the Base64 signature and verifies each signer with Bouncy
 * Castle. It then accepts the signer according to the issuer tests, which parse the issuer DN text
 * into comma-separated tokens. A DNIe issuer must also pass an OCSP check whose responder comes
 * from the "authentication" bundle, while an FNMT issuer is accepted on the signature alone.
 */
package es.seltedor.x509.certificados.validacion;

import es.seltedor.x509.certificados.ocsp.CompleteOCSPValidation;
import es.seltedor.x509.utiles.Log;

import java.io.File;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.bouncycastle.cms.CMSProcessableFile;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class ValidacionCertificado {
	private final String OU = "OU";
    private final String O = "O";
    private final String COMMA = ",";
    private final String EQUAL = "=";
    private final String DNIE = "DNIE";
    private final String FNMT = "FNMT";

	public boolean verificarFirma(File documento, String firma){
        Log.debug("ValidacionCertificado.verificarFirma ============>");
		CMSProcessableFile datos = new CMSProcessableFile(documento);
		return verificaFirmaCMS(datos,firma);
        }

	/**
	 * Returns true only if there is at least one signer and every signer passes. exito is reset
	 * for each signer, so an issuer that is both DNIe and FNMT, or neither, leaves it false and
	 * breaks the loop. Any exception also yields false.
	 */
	private boolean verificaFirmaCMS(CMSProcessableFile datos,String firma){
		boolean exito = false;
		try{
            Log.debug("ValidacionCertificado.verificarFirmaCMS ============>");
		    byte[] bFirma = Base64.decode(firma);
		    // The "BC" provider must be installed before getCertificatesAndCRLs and verify look it
		    // up by name. addProvider does nothing when a provider with that name is already
		    // present.
		    Security.addProvider(new BouncyCastleProvider());
		    // The document content is passed separately from the signature bytes, so the signature
		    // is handled as detached.
		    CMSSignedData s = new CMSSignedData(datos,bFirma);
		    CertStore certs = s.getCertificatesAndCRLs("Collection", "BC");
		    SignerInformationStore signers = s.getSignerInfos();
		    Collection c = signers.getSigners();
		    Iterator it = c.iterator();
		    while (it.hasNext())
		    {
		       exito = false;
		       SignerInformation signer = (SignerInformation)it.next();
		       Collection certCollection = certs.getCertificates(signer.getSID());
		       Iterator certIt = certCollection.iterator();
		       // Only the first certificate matching the signer identifier is used. If none
		       // matches, next() throws and the method returns false.
		       X509Certificate cert = (X509Certificate)certIt.next();
		       if (signer.verify(cert.getPublicKey(),"BC")) {
		    	   boolean esDNIe = esCertificadoDniElectronico(cert);
		    	   boolean esFNMT = esCertificadoFNMT(cert);
		    	   if (esDNIe && ! esFNMT){
		    		   ResourceBundle bundle = ResourceBundle.getBundle("authentication");
		    		   String servidorOCSP = bundle.getString("servidor_ocsp");
		    		   String salida;
		    		   // CompleteOCSPValidation takes its input through static fields, so the
		    		   // assignments and ejecutar run under the class lock. Other callers that
		    		   // lock the same class can't swap the certificate or responder in between.
		    		   synchronized (CompleteOCSPValidation.class) {
		    			   CompleteOCSPValidation.CERTIFICATE_TO_CHECK = cert;
		    			   CompleteOCSPValidation.OCSP_RESPONDER = servidorOCSP;
		    			   salida = CompleteOCSPValidation.ejecutar();
		    		   }
		    		   // Any OCSP result other than the exact text OK rejects the signer.
		    		   if (salida.equals("OK"))
		    			   exito = true;
		    		   else
		    			   exito = false;
		    	   }
		    	   if (! esDNIe && esFNMT)
		    		   exito = true;
		       }
		       if (!exito)
		          break;
		    }
		}catch (Exception e) {
	        Log.error(" ===================> " + this.getClass().getName() + "verificaFirmaCMS(): " + e.getMessage());
	        e.printStackTrace();
	    }
		return exito;
	}

	/**
	 * Looks for a token that is exactly OU=DNIE. For example, "CN=AC DNIE 001, OU=DNIE, C=ES"
	 * splits into three trimmed tokens, and the second one matches.
	 */
	public boolean esCertificadoDniElectronico(X509Certificate certificate)
    {
        boolean exito = false;
        String name = certificate.getIssuerDN().getName();
        Log.debug("=======================> " + this.getClass().getName()+".esCertificadoDniElectronico() nombre: " + name);
        StringTokenizer st = new StringTokenizer(name,COMMA);
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            Log.debug(this.getClass().getName()+".esCertificadoDniElectronico() token: " + token);
            if (token.startsWith(OU)){
                String[] datos = token.split(EQUAL);
                if (datos[0].equals(OU) && datos[1].equals(DNIE)) {
                    exito = true;
                    break;
                }
            }
        }
        return exito;
    }
    
    
    /**
     * Matches an OU or O attribute whose value starts with FNMT, so "O=FNMT-RCM" counts. OU tokens
     * also pass startsWith(O), and the exact key comparison then tells the two apart.
     */
    public boolean esCertificadoFNMT(X509Certificate certificate)
    {
        boolean exito = false;
        String name = certificate.getIssuerDN().getName();
        Log.debug("=======================> " + this.getClass().getName()+".esCertificadoFNMT() nombre: " + name);
        StringTokenizer st = new StringTokenizer(name,COMMA);
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            Log.debug(this.getClass().getName()+".esCertificadoFNMT() token: " + token);
            if (token.startsWith(OU) || token.startsWith(O)){
                String[] datos = token.split(EQUAL);
                if ((datos[0].equals(OU) && datos[1].startsWith(FNMT)) || (datos[0].equals(O) && datos[1].startsWith(FNMT))) {
                    exito = true;
                    break;
                }
            }
        }
        Log.debug("=======================> " + this.getClass().getName()+".esCertificadoFNMT() devolviendo: " + exito);
        return exito;
    }
}
