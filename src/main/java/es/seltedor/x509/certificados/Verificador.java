package es.seltedor.x509.certificados;

import es.seltedor.x509.certificados.certificadosCA.CAReconocida;
import es.seltedor.x509.certificados.certificadosCA.InfoCA;
import es.seltedor.x509.certificados.factorias.FactoriaVerificadores;
import es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRL;
import es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLException;
import es.seltedor.x509.utiles.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Verifica que un certificado es válido.
 */
public class Verificador {
	
	/**
	 * Constante que indica que aún no se ha verificado el certificado.
	 */
	public static final int CERTIFICADO_SIN_VERIFICAR=10;

	/**
	 * Constante que indica que todo es válido y se puede usar.
	 */
	public static final int CERTIFICADO_VALIDO=0;

	/**
	 * No se indicó el certificado.
	 */
	public static final int NO_SE_INDICO_CERTIFICADO=100;
	
	/**
	 * No se pudo obtener el certificado
	 */
	public static final int NO_SE_PUDO_OBTENER_CERTIFICADO=110;

	/**
	 * El certificado no pertence a una CA reconocida.
	 */
	public static final int CERTIFICADO_NO_PERTENCE_CA_RECONOCIDA=120;

	/**
	 * No se pudo verificar el estado de la CRL
	 */
	public static final int NO_SE_PUDO_COMPROBAR_CRL=130;
	
	/**
	 * La fecha de inicio del certificado indica que todavía no es válido.
	 */
	public static final int CERTIFICADO_AUN_NO_VALIDO=200;
	
	/**
	 * La fecha de caducidad del certificado indica que no es válido.
	 */
	public static final int CERTIFICADO_CADUCADO=210;
	
	/**
	 * El certificado aparece en la CRL como que ha sido revocado.
	 */
	public static final int CERTIFICADO_REVOCADO=220;
	
	/**
	 * Lista con las CA registradas como reconocidas.
	 */
	private Vector CAs;
	
	/**
	 * El certificado a analizar.
	 */
	private X509Certificate certificado;
	
	/**
	 * Causa por la que el certificado no es válido:
	 * 0: Es válido
	 * 100: No se indico el certificado a verificar
	 * 110: No se pudo obtener el certificado
	 * 120. El certificado no pertence a una CA reconocida.
	 * 130: No se pudo verificar el estado de la CRL
	 * 200: La fecha de inicio del certificado indica que todavía no es válido.
	 * 210: La fecha de caducidad del certificado indica que no es válido.
	 * 220: El certificado aparece en la CRL como que ha sido revocado.
	 */
	private int causaInvalidez=NO_SE_INDICO_CERTIFICADO;
	
	/**
	 * ¿Se debe usar la configuración de producción o no?
	 */
	private boolean modoProduccion=true;
	
	/**
	 * ¿Se debe comprobar la CRL?
	 */
	private boolean comprobarCRL=true;
	
	/**
	 * Fecha de revocación. Si el certificado no fue revocado, vale null.
	 */
	private Date fechaRevocacion;
	
	/**
	 * Motivo de revocación: Vale el código del motivo de revocación indicado en la CRL.<br>
	 * Si el certificado no fue revocado, vale -1.
	 */
	private int motivoRevocacion=-1;
	
	/**
	 * Establece el certificado del usuario a partir de la petición.
	 * @param request Petición que trae el certificado del cliente.
	 */
	public void setCertificado(HttpServletRequest request){
		// Suponemos que el certificado nos será entregado por el servlet container

		//Descubrimos el certificado a usar.
		X509Certificate certificados[] = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");

		if(certificados==null) {
			certificado=null;
			causaInvalidez=NO_SE_PUDO_OBTENER_CERTIFICADO;
			return;
		}
		if(certificados[0]!=null){
			this.certificado=certificados[0];
			causaInvalidez=CERTIFICADO_SIN_VERIFICAR;
			return;
		}else{
			certificado=null;
			causaInvalidez=NO_SE_PUDO_OBTENER_CERTIFICADO;
			return;
		}
	}
	
	/**
	 * Lee el certificado a usar desde un fichero en disco.
	 * @param pathFichero El nombre del fichero con el certificado.
	 */
	public void setCertificado(String pathFichero){
		try{
			certificado=null;
			FileInputStream certCAfich = new FileInputStream(pathFichero);
			BufferedInputStream bis = new BufferedInputStream(certCAfich);						
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
	
		    certificado=(X509Certificate)cf.generateCertificate(bis);
		    causaInvalidez=CERTIFICADO_SIN_VERIFICAR;
		    
		} catch ( FileNotFoundException e ) {
			causaInvalidez=NO_SE_PUDO_OBTENER_CERTIFICADO;
			Log.error("setCertificado("+pathFichero+") :"+e.getMessage());
			Log.error(e.getClass().getName());
		}catch ( CertificateException e ) {
			causaInvalidez=NO_SE_PUDO_OBTENER_CERTIFICADO;
			System.out.println("setCertificado("+pathFichero+") :"+e.getMessage());
			System.out.println(e.getClass().getName());
		}

	}
	
	/**
	 * Devuelve si el certificado del usuario es válido
	 * @return El certificado se puede usar
	 */
	public boolean esCertificadoValido(){

		//Si el certificado es nulo, no es válido
		try{
			
			if(certificado==null) return false;
			CAReconocida lca=new CAReconocida(modoProduccion);
			if(lca==null){
				Log.error("La lista de CAs está vacía.");
				causaInvalidez=CERTIFICADO_NO_PERTENCE_CA_RECONOCIDA;
				return false;
			}
			
			InfoCA infoCA=lca.getInfoCACertificado(certificado);
			
			if (infoCA==null) {
				Log.error("El certificado con NS "+certificado.getSerialNumber()+" no pertenece a una CA reconocida.");
				causaInvalidez=CERTIFICADO_NO_PERTENCE_CA_RECONOCIDA;
				return false;
			}

			//Compruebo que no este caducado y sea válido.
			certificado.checkValidity();
			
			if(comprobarCRL){
				VerificadorCRL vr=FactoriaVerificadores.getVerificador(infoCA);
				if(vr==null){
					Log.error("No se pudo obtener el verificador para el certificado con NS "+certificado.getSerialNumber());
					causaInvalidez=CERTIFICADO_SIN_VERIFICAR;
					return false;
				}
				if(vr.estaRevocado(certificado)){
					Log.info("El certificado con NS "+certificado.getSerialNumber()+" está revocado dende "+vr.getFechaRevocacion()+" por causa "+vr.getMotivoRevocacion());

					//Guardamos si tenemos los datos.
					fechaRevocacion=vr.getFechaRevocacion();
					motivoRevocacion=vr.getMotivoRevocacion();
					causaInvalidez=CERTIFICADO_REVOCADO;

					return false;
				}else{
					causaInvalidez=CERTIFICADO_VALIDO;
					return true;
				}
			}else{
				Log.info("No se ha comprobado la CRL para el certificado con NS "+certificado.getSerialNumber());
				return true;
			}

		}catch(VerificadorCRLException e){
			
			// Traduce el código de error del verificador de CRL a la causa de invalidez
			switch (e.getId()){

				case VerificadorCRLException.ERROR_OBTENIENDO_CERTIFICADO:
					causaInvalidez=NO_SE_PUDO_OBTENER_CERTIFICADO;
					break;
					
				case VerificadorCRLException.ERROR_OBTENIENDO_CRL:
					causaInvalidez=NO_SE_PUDO_COMPROBAR_CRL;
					break;

				default:
					break;
			}

		}catch(CertificateExpiredException e){
			causaInvalidez=CERTIFICADO_CADUCADO;
			
		}catch(CertificateNotYetValidException e){
			causaInvalidez=CERTIFICADO_AUN_NO_VALIDO;
			
		}catch(CertificateException e){
			causaInvalidez=NO_SE_PUDO_OBTENER_CERTIFICADO;
			Log.error("esCertificadoValido() :"+e.getMessage());
		}

		return false;
		
	}

	/**
	 * @return Causa de anulación
	 */
	public int getCausaInvalidez() {
		return causaInvalidez;
	}

	/**
	 * @return El certificado X509
	 */
	public X509Certificate getCertificado() {
		return certificado;
	}

	/**
	 * Indica si se debe comprobar la CRL o no
	 * @return Si se debe comprobar la CRL al determinar si es válido el certificado o no.
	 */
	public boolean isComprobarCRL() {
		return comprobarCRL;
	}

	/**
	 * Establece si se debe comprobar la CRL o no.
	 * @param comprobarCRL El nuevo valor de comprobarCRL.
	 */
	public void setComprobarCRL(boolean comprobarCRL) {
		this.comprobarCRL = comprobarCRL;
	}

	/**
	 * Devuelve la fecha en la que se revocó el certificado.
	 * Si el certificado no fué revocado, o no hemos comprobado la revocación,
	 * esta variable valdrá null.
	 * @return Fecha en la que se revocó el certificado.
	 */
	public Date getFechaRevocacion() {
		return fechaRevocacion;
	}

	/**
	 * Devuelve el motivo de revocación del certificado. Si no está
	 * revocado o no se ha comprobado su estado de revocación, este
	 * campo valdrá -1.  
	 * @return Entero con el motivo de revocación del certificado. 
	 */
	public int getMotivoRevocacion() {
		return motivoRevocacion;
	}

	/**
	 * @return Indica si el sistema está en modo producción, o por
	 * el contrario, en modo pruebas. 
	 */
	public boolean isModoProduccion() {
		return modoProduccion;
	}

	/**
	 * Indica el modo en el que debe funcionar el sistema: Producción o pruebas
	 * @param modoProduccion El nuevo valor para modoProduccion.
	 */
	public void setModoProduccion(boolean modoProduccion) {
		this.modoProduccion = modoProduccion;
	}

	/**
	 * Indica si un certificado ha sido firmado por una CA de la lista.
	 * @param certificadoCliente El certificado a analizar.
	 * @param listaCA Vector con las CAs que pueden ser las emisoras del certificado.
	 * @return Devuelve true si el certificado ha sido firmado por una de las CAs, false en otro caso.
	 */
	private static boolean esCertificadoCA(X509Certificate certificadoCliente, Vector listaCA){

        Enumeration eCA=listaCA.elements();
		while(eCA.hasMoreElements()){
			X509Certificate certCA=(X509Certificate)eCA.nextElement();
				PublicKey PubCA=certCA.getPublicKey();
				try {
					System.out.println("SeltedorX509Lib: Probando "+certCA.getSubjectDN().getName());
					
					certificadoCliente.verify(PubCA);
					System.out.println("SeltedorX509Lib: El certificado fue emitido por "+certCA.getSubjectDN().getName());
					return true;

				} catch (NoSuchAlgorithmException e) {
					System.out.println("SeltedorX509Lib: Algoritmo de firma no soportado.");
					System.out.println(e.getMessage());

				} catch (InvalidKeyException e) {
					System.out.println("SeltedorX509Lib: Clave incorrecta.");
					System.out.println(e.getMessage());
					
				}catch (SignatureException e) {
					System.out.println("SeltedorX509Lib: El certificado no pertenece a la CA.");
					System.out.println(e.getMessage());

				}catch (NoSuchProviderException e) {
					System.out.println("SeltedorX509Lib: No se encontró el proveedor por defacto.");
					System.out.println(e.getMessage());
					
				}catch (CertificateException e){
					System.out.println("SeltedorX509Lib: Error en el certificado.");
					System.out.println(e.getMessage());
				}
		}
		return false;
	}
}
