/*
 * Parses the text form of an X.509 certificate, one "Label: value" line at a time, into string
 * fields while the object is being built. The lines of the extensions section are gathered and
 * passed to ObtenerExtensiones. That method stores one ExtensionASNCert per numbered extension,
 * feeds subject-alternative-name lines to SubjectAlternativeName with the OID-name table, and
 * rebuilds a CRL distribution point DN into crl. The getters only return what was stored, and any
 * value not found stays "".
 */
package es.seltedor.x509.certificados.fnmt;

import es.seltedor.x509.utiles.Log;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Clase que se encarga de obtener los datos de un X509 de una forma más sencilla.
 *
 */
public class CertificadoASN implements ICertificadoASN
{
	String Cert; // Texto plano de toda la información del certificado
	/**
	 * Passed on to SubjectAlternativeName with each alternative-name line.
	 */
	Hashtable OIDName; // Tabla Hash que relaciona OID con sus respectivos nombres
	 
	// Se crean variables privadas para una más fácil manipulación de los datos.
	String version;
	String subject;
	String sigAlgoritmos;
	String key;
	String validity;
	String issuer;
	String serialNumber;
	String Algoritm;
	String signature;
	Vector certExt;
	SubjectAlternativeName SubAltName;
	String crl;
	int numExt;
	String sepCRL = "0...U....";
	String comodin = "ññ";
	
	// Se crea el constructor general.
	public CertificadoASN (String Cert, Hashtable OIDName)
	{
		this.Cert=Cert;
		this.OIDName=OIDName;
		version = "";
		subject = "";
		sigAlgoritmos = "";
		key = "";
		validity = "";
		issuer = "";
		serialNumber = "";
		Algoritm = "";
		signature = "";
		SubAltName = new SubjectAlternativeName();
		crl = "";
		certExt = new Vector();
		numExt = 0;
		// Runs last, so every field already holds its default before parsing.
		ObtenerCert();
	}
	
	public void ObtenerCert ()
	{
		String resto = "";
		boolean extensiones = false;
		
		Log.debug ("==================> " + this.getClass().getName() + ".ObtenerCert() String del que se obtienen datos aux: " + Cert);
		// The first matching label decides each trimmed line. Because extensiones is set before
		// the append check, the "Certificate Extensions:" header itself goes into resto, and
		// ObtenerExtensiones reads the extension count from it.
		StringTokenizer st = new StringTokenizer(Cert,"\n");
		String tok;
		while (st.hasMoreTokens())
		{
			tok = st.nextToken().trim();

			if (tok.startsWith("Version:"))
			{
				extensiones = false;
				// Only the text between the first and second colon is kept, untrimmed. "Subject:
				// CN=A" gives " CN=A". Each label must be followed by a value, or the second
				// nextToken throws.
				StringTokenizer st2 = new StringTokenizer (tok,":");
				if (st2.hasMoreTokens())
				{
					st2.nextToken();
					version = st2.nextToken();
				}
			}
			else if ((tok.startsWith("Subject:")) || (tok.startsWith("SubjectDN:")))
			{
				extensiones = false;
				StringTokenizer st2 = new StringTokenizer (tok,":");
				if (st2.hasMoreTokens())
				{
					st2.nextToken();
					subject = st2.nextToken();
				}
			}
			else if (tok.startsWith("Signature Algorithm"))
			{
				extensiones = false;
				StringTokenizer st2 = new StringTokenizer (tok,":");
				if (st2.hasMoreTokens())
				{
					st2.nextToken();
					sigAlgoritmos = st2.nextToken();
				}
			}
			else if (tok.startsWith("Key:"))
			{
				extensiones = false;
				StringTokenizer st2 = new StringTokenizer (tok,":");
				if (st2.hasMoreTokens())
				{
					st2.nextToken();
					key = st2.nextToken();
				}
			}
			else if (tok.startsWith("Validity:"))
			{
				extensiones = false;
				StringTokenizer st2 = new StringTokenizer (tok,"[");
				if (st2.hasMoreTokens())
				{
					st2.nextToken();
					// This consumes the next line as the end of the range and drops its last
					// character. "Validity: [From: X," plus "To: Y]" gives "From: X,To: Y".
					String auxVal = st2.nextToken() + st.nextToken().trim();
					validity = auxVal.substring(0,auxVal.length()-1);
				}		
			}
			else if ((tok.startsWith("Issuer:")) || (tok.startsWith("IssuerDN:")))
			{
				extensiones = false;
				StringTokenizer st2 = new StringTokenizer (tok,":");
				if (st2.hasMoreTokens())
				{
					st2.nextToken();
					issuer = st2.nextToken();
				}		
			}
			else if (tok.startsWith("SerialNumber:"))
			{
				extensiones = false;
				StringTokenizer st2 = new StringTokenizer (tok,":");
				if (st2.hasMoreTokens())
				{
					st2.nextToken();
					String sNAux = st2.nextToken().trim();
					// The outer characters are dropped, so "[ 0123abcd ]" becomes "0123abcd".
					serialNumber = sNAux.substring (1,sNAux.length()-1).trim();
				}		
			}
			else if (tok.startsWith("Certificate Extensions:"))
			{
				extensiones = true;
			}
			else if (tok.startsWith("Algorithm:"))
			{
				extensiones = false;
				StringTokenizer st2 = new StringTokenizer (tok,":");
				if (st2.hasMoreTokens())
				{
					st2.nextToken();
					Algoritm = st2.nextToken();
				}		
			}
			else if (tok.startsWith("Signature:"))
			{
				// Ends collection of extension lines; the signature field itself stays "".
				extensiones = false;
			}
			
			if (extensiones)
			{
				resto += "\n" + tok;
			}
		}
		ObtenerExtensiones(resto);
	} // ObtenerCert
	
	/**
	 * Obtiene las extensiones de un certificado y las almacena en un vector de clase
	 * 
	 * 
	 */
	public void ObtenerExtensiones (String extensiones)
	{
		// Built locally and assigned to certExt at the end, replacing any earlier list.
		Vector aux = new Vector();
		
		StringTokenizer st = new StringTokenizer(extensiones,"\n");
		// The number of the next expected "[i]" header. A header out of sequence is handled as an
		// ordinary line.
		int i = 1;
		String OID = "";
		String Crit = "";
		String Name = "";
		String Value = "";
		boolean critical = false;
		// Holds a line read ahead by the CRL loop, so the outer loop processes it next.
		String leidoToken = "";
		
		while (st.hasMoreTokens())
		{
			String tok = "";
			if (!leidoToken.equals(""))
			{
				tok = leidoToken;
				leidoToken="";
			}
			else
				tok = st.nextToken().trim();
			
			if (tok.startsWith("Certificate Extensions"))
			{
				StringTokenizer st2 = new StringTokenizer (tok,":");
				if (st2.hasMoreTokens())
				{
					st2.nextToken();
					String auxnumE = st2.nextToken().trim();
					// Until this is positive, no line is treated as extension data.
					numExt = Integer.parseInt(auxnumE);
				}
			}
			else if (numExt > 0)
			{
				if (tok.startsWith("["+i+"]"))
				{
					// An extension is stored only when the next header or the end of input closes
					// it.
					if (!Name.equals(""))
					{
						// Guardamos la anterior Extensión
						ExtensionASNCert ext = new ExtensionASNCert(Name,Value,OID,critical);
						aux.add(ext);
						OID = "";
						Crit = "";
						Name = "";
						Value = "";
						critical = false;
					}
					i++;
					int posOI = tok.indexOf("ObjectId");
					int posC = tok.indexOf("Criticality");
					OID = tok.substring(posOI+9,posC-1);
					Crit = tok.substring(posC+12, tok.length());
					critical = Crit.trim().equals("true");
				}
				else if (Name.equals(""))
				{
					// The first line after a header names the extension, taken as the text before
					// any "[".
					StringTokenizer staux = new StringTokenizer(tok,"[");
					if (staux.hasMoreTokens())
					{
						Name = staux.nextToken().trim();
					}
					else
						Name = "unknown";
				}
				else
				{
					if (OID.trim().equals("2.5.29.17"))
					{
						if (SubAltName == null)
						{
							SubAltName = new SubjectAlternativeName(tok, OIDName);
						}
						else
						{
							SubAltName.ObtenerDatos (tok, OIDName);
						}
					}
					else if (OID.trim().equals("2.5.29.31"))
					{
						// Reads lines from the shared tokenizer. An empty line, "]", or an opening
						// "[" line stops the loop, and an opening "[" line is kept in leidoToken.
						boolean salir=false;
						String CN = "";
						String OU = "";
						String C = "";
						String O = "";
						while (st.hasMoreTokens() && !salir)
						{
							String aux3 = st.nextToken();
							if (aux3.equals("") || aux3.equals("]") || (aux3.startsWith("[")&&!aux3.endsWith("]")))
							{
								salir = true;
								if (aux3.startsWith("["))
									leidoToken = aux3;
								else
									leidoToken = "";
							}
							else
							{
								// The line must be wrapped in one character at each end and
								// contain CN, OU, O and C in that order. A line with fewer than
								// four parts, such as a URI, is skipped.
								String cadena = aux3.substring(1,aux3.length()-1);
								StringTokenizer st4 = new StringTokenizer(cadena,",");
								// Parts are taken by position, not by label. "[CN=CRL1, OU=AC X,
								// O=ORG, C=ES]" yields CN "CRL1", OU "AC X", O "ORG" and C "ES".
								if (st4.countTokens() >= 4)
								{
									String t4 = st4.nextToken();
									CN = t4.trim().substring(3);
									t4 = st4.nextToken();
									OU = t4.trim().substring(3);
									t4 = st4.nextToken();
									O = t4.trim().substring(2);
									t4 = st4.nextToken();
									C = t4.trim().substring(2);
								}
								// At most one data line is handled per pass. Later lines return
								// here through the outer loop, so the last four-part line sets
								// crl.
								salir=true;
							}
						}
						// The OU is included only when present.
						if (!OU.equals(""))
						{
							crl = "CN=" + CN + ", OU=" + OU + ", O=" + O + ", C=" + C;
						}
						else if (!O.equals(""))
						{
							crl = "CN=" + CN + ", O=" + O + ", C=" + C;
						}
					}
				}
			}
		}
		// The last extension has no following header to close it.
		if (!Name.equals(""))
		{
			// Guardamos la última Extensión
			ExtensionASNCert ext = new ExtensionASNCert(Name,Value,OID,critical);
			aux.add(ext);
		}
		certExt=aux;
	} // ObtenerExtensiones
	
	public String version()
	{
		return version;
	}
	
	public String subject()
	{
		return subject;
	}
	
	public String sigAlgoritmos()
	{
		return sigAlgoritmos;
	}
	
	public String key()
	{
		return key;
	}
	
	public String validity()
	{
		return validity;
	}
	
	public String issuer()
	{
		return issuer;
	}
	
	public String serialNumber()
	{
		return serialNumber;
	}
	
	public String Algoritm()
	{
	return Algoritm;
	}
	
	public String signature()
	{
		return signature;
	}
	
	/**
	 * Returns the stored vector itself.
	 */
	public Vector certExtensiones ()
	{
		return certExt;
	}
	
	public SubjectAlternativeName SubjectAltName ()
	{
		return SubAltName;
	}
	
	public String crl ()
	{
		return crl;
	}
}
