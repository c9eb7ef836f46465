package es.seltedor.x509.certificados;

import es.seltedor.x509.certificados.certificadosCA.CAReconocida;
import es.seltedor.x509.certificados.certificadosCA.InfoCA;
import es.seltedor.x509.certificados.factorias.FactoriaInterpretes;
import es.seltedor.x509.certificados.interpretes.Interprete;
import es.seltedor.x509.utiles.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Interpreta el contenido de un certificado X509
 * usando el intérprete correspondiente a la CA que lo emitió.
 */
public class Interpretador {

	/**
	 * Fecha de inicio del certificado X509
	 */
	private Date fechaInicio;
	
	/**
	 * Fecha de caducidad del certificado X509
	 */
	private Date fechaCaducidad;
	
	/**
	 * Nombre de la empresa a la que pertence el certificado
	 */
	private String empresa;

	/**
	 * CIF de la empresa a la que pertence el certificado
	 */
	private String cifEmpresa;

	
	/**
	 * Nombre de pila del titular del certificado
	 */
	private String nombre;

	
	/**
	 * Primer apellido del titular del certificado
	 */
	private String apellido1;	

	/**
	 * Segundo apellido del titular del certificado
	 */
	private String apellido2;	


	/**
	 * NIF/NIE del titular del certificado
	 */
	private String nif;	

	/**
	 * eMail electrónico del titular
	 */
	private String email;	

	
	/**
	 * Apuntador al certificado que interpretará la clase.
	 */
	private X509Certificate certificado;
	
	/**
	 * Log del sistema
	 */
	private Logger log = Logger.getLogger(Interpretador.class);
	
	/**
	 * Construye una instancia de interpretador para el certificado indicado.
	 * @param certificado Apuntador al certificado a decodificar.
	 */
	public Interpretador(X509Certificate certificado) throws InterpretadorException{
	
		CAReconocida lca =new CAReconocida();
		if(lca ==null) throw new InterpretadorException(ResourceBundle.getBundle("es/seltedor/x509/certificados/i18n").getString("interpretador.NO_HAY_CA"));
		
		log.debug(getClass().getName()+"Interpretador(). certificado.toString(): "+certificado.toString());
		InfoCA infoCA=lca.getInfoCACertificado(certificado);
				
		if (infoCA==null) {
			Log.error(getClass().getName()+": No se encontró una CA válida para el certificado "+certificado.getSerialNumber());
			Object[] parametros = {certificado.getIssuerDN().getName()};
			String mensaje=MessageFormat.format(ResourceBundle.getBundle("es/seltedor/x509/certificados/i18n").getString("interpretador.NO_HAY_INTERPRETE"),parametros);
			throw new InterpretadorException(mensaje);
		}
		
		Interprete i=FactoriaInterpretes.getInterprete(infoCA);
		if(i==null){
		    Log.error("No se encontró interprete para "+certificado.getSerialNumber());
		    	Object[] parametros = {certificado.getIssuerDN().getName()};
			String mensaje=MessageFormat.format(ResourceBundle.getBundle("es/seltedor/x509/certificados/i18n").getString("interpretador.NO_HAY_INTERPRETE"),parametros);
		    throw new InterpretadorException(mensaje);
		}
			
		i.setCertificado(certificado);
		fechaInicio	= i.getFechaInicio();
		fechaCaducidad = i.getFechaCaducidad();
		empresa = i.getEmpresa();
		cifEmpresa = i.getCifEmpresa();
		nombre = i.getNombre();
		apellido1 = i.getApellido1();
		apellido2 = i.getApellido2();
		nif = i.getNif();
		email = i.getEmail();
		this.certificado = certificado;
	}
	
	/**
	 * @return apellido1
	 */
	public String getApellido1() {
		return apellido1;
	}

	/**
	 * @return apellido2
	 */
	public String getApellido2() {
		return apellido2;
	}

	/**
	 * @return cifEmpresa
	 */
	public String getCifEmpresa() {
		return cifEmpresa;
	}

	/**
	 * @return empresa
	 */
	public String getEmpresa() {
		return empresa;
	}

	/**
	 * @return fechaCaducidad
	 */
	public Date getFechaCaducidad() {
		return fechaCaducidad;
	}

	/**
	 * @return fechaInicio
	 */
	public Date getFechaInicio() {
		return fechaInicio;
	}

	/**
	 * @return nif
	 */
	public String getNif() {
		return nif;
	}

	/**
	 * @return nombre
	 */
	public String getNombre() {
		return nombre;
	}
	
	/**
	 * @return email
	 */
	public String getEmail() {
		return email;
	}
	
	/**
	 * Calcula y devuelve la huella digital del certificado.
	 * Si no se puede calcular, devolverá null.
	 * @return Hash SHA1 del certificado
	 */
	public String getHuellaDigital() {

		String thumbPrint="";

		if(certificado==null){
			return null;
		}else{
			try{
				  byte[] b = certificado.getEncoded();
				  // COMPUTE RAW HASH USING SHA1
				  MessageDigest md = MessageDigest.getInstance( "SHA1" );
				  md.update( b );
				  byte dig[] = md.digest();

				  // CONVERT THE BYTE ARRAY TO A HEX STRING
				  for( int i=0; i<dig.length; i++ )
				  {
					// convert the byte to hex format
					// apply 0xff to deal Java's missing unsigned data type
					int ib = dig[i]&0xff;
					String str = Integer.toHexString( ib );

					// get 0 to pad the hex value if it's only 1 digit
					if ( str.length() == 1 )
					  thumbPrint+="0";

					// finally append this hex value
					thumbPrint+=str.toUpperCase();
				  }

				return thumbPrint;

				}
				catch( CertificateEncodingException cee )
				{
				  Log.error( "No se pudo calcular el hash: " + cee.getMessage() );
				  return null;
				}
				catch( NoSuchAlgorithmException nsae )
				{
				  Log.error( "No se pudo calcular el hash: " + nsae.getMessage() );
				  return null;
				}
		}
	}
}
