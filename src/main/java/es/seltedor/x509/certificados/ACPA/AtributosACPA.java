package es.seltedor.x509.certificados.ACPA;

import java.util.StringTokenizer;

/**
 * Descompone el atributo Subject DN de un certificado de atributos
 */
public class AtributosACPA {
	
	String CN;
	String nombre;
	String nif;
	String tipo;
	
	
	/**
	 * Descompone los atributos.  Son campos separados por "," con "=" 
	 * @param sujeto Subject DN del certificado
	 */
	public AtributosACPA(String sujeto){
		
		int contadorOU=0;
		StringTokenizer st=new StringTokenizer(sujeto,",");
		String token;
		CN=null;
		nombre=null;
		nif=null;
		tipo=null;
		
		while(st.hasMoreTokens()){
			 token= st.nextToken().trim();
			/* Analizamos el token actual */
			if(token.startsWith("CN=")){
				CN=token.substring(3);

				int posicion=token.indexOf(" - ");
				if(posicion==-1){
					nombre=token.substring(3).trim();
					nif="";
				}else{
					nombre=token.substring(9,posicion).trim();
					nif=token.substring(posicion+6).trim();
				}
			}else if(token.startsWith("OU=")){
				contadorOU++;
				// El tipo viene en la segunda OU
				if(contadorOU==2){
					tipo=token.substring(3).trim();
				}
			}
		}
	}

	/**
	 * @return Returns the cN.
	 */
	public String getCN() {
		return CN;
	}

	/**
	 * @return Returns the nombre.
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @return Returns the nIF.
	 */
	public String getNIF() {
		return nif;
	}

	/**
	 * @return Returns the tipo.
	 */
	public String getTipo() {
		return tipo;
	}

}
