package es.seltedor.x509.certificados.fnmt;

import es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLException;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.CharacterCodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Clase que obtiene la CRL de la FNMT.
 *
 */
public class CRLFNMT
{
	/**
	 * Devuelve la CRL en forma de X509CRL, obtenida del LDAP de la FNMT o por su URL HTTP.
	 * @return X509CRL - representación de una CRL perteneciente a la FNMT, y contenida en
	 * 					 un objeto X509CRL.
	 */
	public static X509CRL ObtenerX509CRL(String crlDP) throws VerificadorCRLException
	{
		X509CRL miX509crl=null;
		byte[] CRL;

	    try
		{
	    	// Any failure in either branch, including a null crlDP, is wrapped as
	    	// VerificadorCRLException code 110.
	    	CertificateFactory cf = CertificateFactory.getInstance("X.509");
	    
	    	// The check is case-insensitive and matches "HTTP" anywhere in the string. Anything
	    	// without it is treated as an LDAP object name.
	    	if (crlDP.toUpperCase().indexOf("HTTP",0) == -1)
	    	{
	    		// El DP de la CRL no es una URL HTTP
	    		// Recuperamos la CRL de la FNMT de su LDAP
	    		// Puede ser descargada en formato hexadecimal-ASCII/binario
	    		CRL = LeerAtributoLDAP (crlDP, "certificateRevocationList");
		    	ByteArrayInputStream bais = new ByteArrayInputStream(CRL);
		    	miX509crl = (X509CRL) cf.generateCRL(bais);
	    	}
	    	else
	    	{
	    		// Descargamos de la CRL por su URL HTTP
	    		URL sURL = new URL(crlDP);
	    		URLConnection miURLConnection = sURL.openConnection();
	    		miURLConnection.connect();
	    		// The stream is handed straight to the parser, so the server must return DER or
	    		// PEM CRL bytes.
	    		miX509crl = (X509CRL) cf.generateCRL(miURLConnection.getInputStream());
	    	}
		}
		catch (Exception e)
		{
			throw new VerificadorCRLException (VerificadorCRLException.ERROR_OBTENIENDO_CRL, e.getMessage());
		}
		
		return miX509crl;
	} // ObtenerX509CRL
	
	/**
	 * Realiza la conexión con el directorio LDAP y leer un atributo contenido en un objeto LDAP.
	 * @param nombreObjeto - Es el nombre del objeto que contenido en el directorio LDAP
	 * @param nombreAtributo - Nombre del atributo contenido en <code>objeto</code>
	 * @return un array de bytes con el valor del atributo
	 * @throws VerificadorCRLException
	 */
	private static byte[] LeerAtributoLDAP (String nombreObjeto, String nombreAtributo) throws VerificadorCRLException
	{
	    Hashtable env;
		DirContext ctx=null;
		Attributes avals=null;
		Attribute aval=null;
		byte[] val=null;
		String url;
		ResourceBundle parametros;
		
		try
		{
			parametros = ResourceBundle.getBundle("es/seltedor/x509/certificados/fnmt/fnmt");
			ParametrosFNMT pFNMT = new ParametrosFNMT();
			// The call at index 0 comes before any LDAP setup. Indices 1 to 3 supply the
			// authentication mode, principal and credentials.
			pFNMT.decodifica(0);
			
		  	env = new Hashtable();
		  	
		  	// A continuación se indican los parámetros necesarios para establecer la conexión
		  	// al directorio LDAP.
		  	url = "ldap://"+parametros.getString("Server")+":"+parametros.getString("Port");
		  	
		   	env.put(Context.INITIAL_CONTEXT_FACTORY, parametros.getString("InitialContext"));
		  	env.put(Context.PROVIDER_URL, url);
		  	env.put(Context.REFERRAL,parametros.getString("Referral"));
		  	env.put(Context.SECURITY_AUTHENTICATION, pFNMT.decodifica(1));
	      	env.put(Context.SECURITY_PRINCIPAL,pFNMT.decodifica(2));
	      	env.put(Context.SECURITY_CREDENTIALS,pFNMT.decodifica(3));

		   	ctx = new InitialDirContext(env);
		  	avals = ctx.getAttributes(nombreObjeto);
		  	
		  	// Esto nos da acceso a obtener los bytes del atributo.
	      	if (parametros.getString("CodCRL").toUpperCase().equals("HEX"))
		  	{
	      		// Descargamos la CRL en formato Binario/ASCII hexadecimal
		  		aval = avals.get(nombreAtributo);
		  		// If the entry lacks the attribute, aval is null and this line throws
		  		// NullPointerException.
		  		val = (byte[]) aval.get();
		  		String saval = new String (val);

		  		// Convertimos la CRL información en Binario/ASCII hexadecimal en binario
		  		String saval2 = saval.substring(5,saval.length());
		  		val = DecodificaASCIIHEX(saval2);
		  	}
	      	else
	      	{
	      		// Descargamos la CRL en formato Binario
		  		aval = avals.get(nombreAtributo+";binary");
		  		val = (byte[]) aval.get();
	      	}
	      	
		}
		catch (NamingException e)
		{
			throw new VerificadorCRLException (VerificadorCRLException.ERROR_OBTENIENDO_CRL, e.getMessage());
		}
		catch (CharacterCodingException e)
		{
			throw new VerificadorCRLException (VerificadorCRLException.ERROR_OBTENIENDO_CRL, e.getMessage());
		}
		return val;
	} // LeerAtributoLDAP	
	
	/**
	 * Realiza la conversión desde ASCII Hex a binario.
	 * @param CadAH - Cadena en ASCII HEX la cual como su nombre lo indica esta compuesta solo por digitos
	 * 				  que van desde el 0 al 9 y 6 letras que van desde la A a la F.
	 * @return CadBin - Cadena binaria el cual se crea a partir de la cadena de ASCII HEX solicitaddo.
	 * @throws CharacterCodingException - En caso de que el argumento <code>CadAH</code> contenga 
	 * algún caracter diferente a los descritos anteriormente.
	 */
	private static byte[] DecodificaASCIIHEX (String CadAH) throws CharacterCodingException
	{
		// Input must have even length. With an odd length, charAt(i+1) throws
		// StringIndexOutOfBoundsException, which is not a CharacterCodingException.
		char[] sASCII = new char[2];
		int len = CadAH.length()/2;
		byte[] CadBin = new byte[len];
		byte[] bin;
		int j=0;
		
		for (int i=0;i<CadAH.length();i+=2)
		{
			// Se van tomando los caracteres 2 en 2.
			sASCII[0] = CadAH.charAt(i);
			sASCII[1] = CadAH.charAt(i+1);
			// Se convierte el caracter ASCII Hex al correspondiente valor décimal.
			for (j=0;j<2;j++)
			{
				// Offsets turn 'a' to 10 (97-87), 'A' to 10 (65-55) and '0' to 0 (48-48).
				if ((sASCII[j]>= 'a') && (sASCII[j]<='f'))
					sASCII[j]-=87;
				else if ((sASCII[j]>='A') && (sASCII[j]<= 'F'))
					sASCII[j]-=55;
				else if ((sASCII[j] >= '0') && (sASCII[j]<='9'))
					sASCII[j]-=48;
				else
					throw new CharacterCodingException();
			}
			// Se realiza el desplazamiento de bits (<<4) y la conversión del formato int 
			// a byte.
			String sAux2 = String.valueOf(sASCII[0]);
			byte[] bAux;
			bin = sAux2.getBytes();
			bin[0] <<= 4;
			sAux2 = String.valueOf(sASCII[1]);
			bAux= sAux2.getBytes();
			bin[0]|=bAux[0];
			CadBin[i/2]=bin[0];
		}
		return CadBin;
	} // DecodificaASCIIHEX
}
