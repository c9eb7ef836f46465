/*
 * Parses a certificate subject DN into holder and company fields. The constructor splits the DN
 * into comma-separated tokens and fills the fields by attribute prefix; the getters return them.
 */
package es.seltedor.x509.certificados.CASLE;

import java.util.StringTokenizer;

public class AtributosCASLE {

	private String CN;
	private String nombre;
	private String nif;
	private String tipo;
	private String nombreEmpresa;
	private String cifEmpresa;
	private String email;
	
	public AtributosCASLE(String sujeto){
		int contadorOU=0;
		int posicion;
		// Every comma separates tokens, including commas inside a value.
		StringTokenizer st = new StringTokenizer(sujeto,",");
		CN=null;
		nombre=null;
		nif=null;
		tipo=null;
        
		while (st.hasMoreTokens()){
			String token = st.nextToken().trim();
			if (token.startsWith("CN=")){
				CN =token.substring(3);
				posicion = token.indexOf(" -");
				if (posicion == -1){
					nombre = token.substring(3).trim();
					// With no " -", the whole CN value becomes nombre and nif is empty.
					nif = "";
				}else{
					// The six characters after "CN=" are skipped, as are the six from " -" onward.
					// "CN=xxxxxxP - yyyQ" gives nombre "P" and nif "Q".
					nombre = token.substring(9,posicion).trim();
					nif = token.substring(posicion+6).trim();
				}
			}
			else if (token.startsWith("OU=")){
				// Only the second OU token sets tipo; the others are counted and dropped.
				contadorOU++;
				if (contadorOU==2){
					tipo = token.substring(3).trim();					
				}				
			}
			else if (token.startsWith("O=")){
				posicion = token.indexOf(" -");
				if (posicion == -1){
					nombreEmpresa = token.substring(2).trim();
					cifEmpresa = "";
				}else{
					nombreEmpresa = token.substring(2,posicion).trim();
					// Uses the same " -" split as the CN, starting after "O=".
					cifEmpresa = token.substring(posicion+6).trim();
				}
			}
			else if (token.startsWith("EMAILADDRESS=")){
				// "EMAILADDRESS=" is 13 characters; a token with nothing after it gives an empty
				// email.
				if (token.trim().length()>13)
				{
					email = token.substring(13).trim();
				}
				else
				{
					email = "";
				}
						
			}

		}
	}
	
	
	
	public String getCN() {
		return CN;
	}
	public String getNombre() {
		return nombre;
	}
	public String getNif() {
		return nif;
	}
	public String getTipo() {
		return tipo;
	}
	public String getNombreEmpresa() {
		return nombreEmpresa;
	}
	public String getCifEmpresa() {
		return cifEmpresa;
	}
	public String getEmail() {
		return email;
	}
	
}
