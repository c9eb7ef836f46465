/*
 * Parses a certificate subject DN string into holder fields. The constructor splits the DN into
 * attributes, takes the surnames, given name and NIF from a comma-separated CN, and reads the
 * email address. The getters then return what was parsed.
 */
package es.seltedor.x509.certificados.CALugo;

import es.seltedor.x509.utiles.Log;

public class AtributosCALugo {
	private String CN;
	private String nombre;
	private String nif;
	private String tipo;
	private String nombreEmpresa;
	private String cifEmpresa;
	private String email;
	
	public AtributosCALugo(String sujeto){
		Log.info("Sujeto:"+sujeto);
		CN=null;
		nombre=null;
		nif=null;
		tipo=null;
		email=null;
		// The separator is a comma followed by one whitespace character, so commas inside the CN
		// with no space after them stay in one token: "CN=A,B,C, EMAILADDRESS=x" gives "CN=A,B,C"
		// and "EMAILADDRESS=x".
		String [] tokens = sujeto.split(",\\s");
		for (int i=0;i<tokens.length;i++)
		{
			if (tokens[i].startsWith("CN="))
			{
        // Se procesan los datos del campo CN
				CN = tokens[i].substring(3);
        String []atributos = CN.split(",");
        // With fewer than three parts, nombre and nif stay null. Parts after the third are
        // ignored.
        if(atributos.length >= 3)
        {
          // Se quitan las comillas que puedan rodear cada valor
          String apellidos = atributos[0];
          if(apellidos.startsWith("\"")) { apellidos = apellidos.substring(1); }
          if(apellidos.endsWith("\"")) { apellidos = apellidos.substring(0,apellidos.length() - 1); }
          // The given name goes before the surnames. For "\"A\",B,\"C\"" this gives nombre "B A"
          // and nif "C".
          nombre = atributos[1] + " " + apellidos;
          if(nombre.startsWith("\"")) { nombre = nombre.substring(1); }
          if(nombre.endsWith("\"")) { nombre = nombre.substring(0,nombre.length() - 1); }
          nif = atributos[2];
          if(nif.startsWith("\"")) { nif = nif.substring(1); }
          if(nif.endsWith("\"")) { nif = nif.substring(0,nif.length() - 1); }
        }
        else
        {
          Log.error("El campo CN no tiene los valores de apellido y DNI");
        }
			}
			
      // EMAILADDRESS
			if(tokens[i].startsWith("EMAILADDRESS="))
			{
        // Si el campo no trae valor, el email queda vacio
				if(tokens[i].trim().length() > 13)
				{
					email=tokens[i].substring(13).trim();
				}
				else
				{
					email = "";
				}
			}
		}
	}
	
	
	
	public String getCN() { return CN; }
	public String getNombre() { return nombre; }
	public String getNif() { return nif; }
	public String getTipo() { return tipo; }
	public String getNombreEmpresa() { return nombreEmpresa; }
	public String getCifEmpresa() { return cifEmpresa; }
	public String getEmail() { return email; }
	
}
