/*
 * Parses a certificate subject string once, in the constructor: it splits the string at commas and
 * takes the surname from CN, the given name from GIVENNAME or G, and the NIF from SERIALNUMBER or
 * NÚMERO DE SERIE. The getters only return the stored values. The subject must not be null,
 * because StringTokenizer would throw.
 */
package es.seltedor.x509.certificados.dnie;

import java.util.StringTokenizer;

/**
 * Extrae y devuelve atributos de subjects de certificados DNIe
 * 
 *
 */
public class AtributosDNIe
{
	private String CN="";
	private String nombre="";
	private String nif="";
	private String tipo="";
	private String nombreEmpresa="";
	private String cifEmpresa="";
	private String email="";
	/**
	 * Starts false. Any token containing "(FIRMA)" sets it and any token containing
	 * "AUTENTICACIÓN" clears it, so the last matching token decides.
	 */
	private boolean firma=false;

	// ----------------------------------------------------------------------------------
	// Constructor que recibe el subject del certificado
	// ----------------------------------------------------------------------------------
	public AtributosDNIe(String subject)
	{
		// Every comma splits, so a quoted CN such as CN="GARCIA LOPEZ, JUAN" arrives in pieces.
		// Only the first piece starts with CN=, which is why its leading quote is stripped below.
		StringTokenizer subjectTokenizer = new StringTokenizer(subject,",");
		String token;
		String apellidos="";
		// This local shadows the field, which is set only after the loop.
		String nombre="";
		while (subjectTokenizer.hasMoreTokens())
		{
			token = subjectTokenizer.nextToken().trim();
			if (token.startsWith("CN="))
			{
				apellidos = token.substring(3);
				if (apellidos.startsWith("\""))
				{
					apellidos = apellidos.substring(1);
				}
			}
			if (token.startsWith("GIVENNAME="))
			{
				nombre = token.substring(10);
			}
			if (token.startsWith("G="))
			{
				nombre = token.substring(2);
			}
			if (token.startsWith("SERIALNUMBER="))
			{
				nif = token.substring(13);
			}
			if (token.startsWith("NÚMERO DE SERIE="))
			{
				nif = token.substring(16);
			}
			if (token.indexOf("(FIRMA)")!=-1)
			{
				firma=true;
			}
			if (token.indexOf("AUTENTICACIÓN")!=-1)
			{
				firma=false;
			}
		}
		// For example, GIVENNAME=JUAN and CN=GARCIA LOPEZ give "JUAN GARCIA LOPEZ". With no given
		// name, the result starts with a space.
		this.nombre=nombre+ " " + apellidos;
	} // AtributosDNIe

	// ----------------------------------------------------------------------------------
	// Métodos get para cada uno de los atributos
	// ----------------------------------------------------------------------------------
	public String getNombre()
	{
		return nombre;
	}
	public String getNif()
	{
		return nif;
	}
	public String getNombreEmpresa()
	{
		return nombreEmpresa;	
	}
	public String getCifEmpresa()
	{
		return cifEmpresa;
	}
	public String getEmail()
	{
		return email;
	}
}
