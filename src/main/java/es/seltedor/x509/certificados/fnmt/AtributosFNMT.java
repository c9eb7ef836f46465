package es.seltedor.x509.certificados.fnmt;

import java.util.Hashtable;

/**
 * Clase que encapsula los atributos complejos de la FNMT necesarios
 * para validar el certificado.
 *
 */
public class AtributosFNMT
{

	public static final String ISSUER_DN_FNMT_AC_USUARIOS = "C=ES,O=FNMT-RCM,OU=Ceres,CN=AC FNMT Usuarios";
	
	/**
	 * Dado el nombre del atributo devuelve el OID asociado.
	 * @param nombre - nombre del atributo el cual se quiere obtener el OID.
	 * @return String - de valor igual al OID que es asociado a <code>nombre</code>, devuelve
	 * 					<code>null</code> en caso de no encontrar una equivalencia valida para 
	 * 					<code>nombre</code>.
	 */
	static public String oidAtributo(String nombre)
	{
		String OID;
		Hashtable atributos;
		// The whole table is rebuilt on every call.
		atributos = tablaAtributosCertificado();
		// An unknown name gives null. A null name throws NullPointerException, because Hashtable
		// rejects null keys.
		OID = (String) atributos.get(nombre);
		return OID;
	}
	
	/**
	 * Obtiene la tabla de todos los OID que sirven para identificar los atributos complejos
	 * incluidos en un certificado con la siguiente estructura {clave,valor} donde:
	 * clave = OID de un atributo del certificado
	 * valor = Nombre del atributo asociado al OID.
	 * @return Hashtable - tabla Hash que relaciona los OID de los atributos con sus respectivos nombres.
	 */
	 
	// NOTA: SI SE PRODUCE UNA EVENTUALIDAD RESPECTO A LA INCORPORACIÓN DE UN 
	// NUEVO ATRIBUTO. ESTE DEBE SER COLOCADO EN LA TABLA AQUÍ.
	
	static public Hashtable tablaOIDCertificado()
	{
		// This table and tablaAtributosCertificado must stay exact inverses. A new attribute has
		// to be added to both, or the lookup in one direction fails.
		Hashtable tac= new Hashtable();
		tac.put("1.3.6.1.4.1.5734.1.1","fnmtNombre");
		tac.put("1.3.6.1.4.1.5734.1.2","fnmtApellido1");
		tac.put("1.3.6.1.4.1.5734.1.3","fnmtApellido2");
		tac.put("1.3.6.1.4.1.5734.1.4","fnmtNif");
		tac.put("1.3.6.1.4.1.5734.1.5","fnmtReprCargo");
		tac.put("1.3.6.1.4.1.5734.1.6","fnmtReprEntidad");
		tac.put("1.3.6.1.4.1.5734.1.7","fnmtReprCIF");
		tac.put("1.3.6.1.4.1.5734.1.8","fnmtDescripcion");
		tac.put("1.3.6.1.4.1.5734.1.9","fnmtIdentificador");
		tac.put("1.3.6.1.4.1.5734.1.10","fnmtPropNombre");
		tac.put("1.3.6.1.4.1.5734.1.11","fnmtPropApellido1");
		tac.put("1.3.6.1.4.1.5734.1.12","fnmtPropApellido2");
		tac.put("1.3.6.1.4.1.5734.1.13","fnmtPropNif");
		tac.put("1.3.6.1.4.1.5734.1.14","fnmtPropEntidad");
		tac.put("1.3.6.1.4.1.5734.1.15","fnmtPropCif");
		tac.put("1.3.6.1.4.1.5734.1.16","fnmtRespNombre");
		tac.put("1.3.6.1.4.1.5734.1.17","fnmtRespApellido1");
		tac.put("1.3.6.1.4.1.5734.1.18","fnmtRespApellido2");
		tac.put("1.3.6.1.4.1.5734.1.19","fnmtRespNif");
		tac.put("1.3.6.1.4.1.5734.1.20","fnmtHash1");
		tac.put("1.3.6.1.4.1.5734.1.21","fnmtHash2");
		tac.put("1.3.6.1.4.1.5734.1.22","fnmtBusquedas");
		tac.put("1.3.6.1.4.1.5734.1.23","fnmtIdAlt");
		tac.put("1.3.6.1.4.1.5734.1.24","fnmtNaf");
		// This entry sits under arc 2, not arc 1 like the rest.
		tac.put("1.3.6.1.4.1.5734.2.1","fnmtUsuario");		
		return tac;
	}
	
	/**
	 * Obtiene la tabla de todos los OID que sirven para identificar los atributos complejos
	 * incluidos en un certificado con la siguiente estructura {clave,valor} donde:
	 * clave = Nombre del atributo.
	 * valor = OID de un atributo del certificado asociado a <code>clave</code>
	 * @return Hashtable - tabla Hash que relaciona los OID de los atributos con sus respectivos nombres.
	 */
	 
	// NOTA: SI SE PRODUCE UNA EVENTUALIDAD RESPECTO A LA INCORPORACIÓN DE UN 
	// NUEVO ATRIBUTO. ESTE DEBE SER COLOCADO EN LA TABLA AQUÍ.
	
	static public Hashtable tablaAtributosCertificado()
	{
		// Inverse of tablaOIDCertificado; keep every pair mirrored there.
		Hashtable tac= new Hashtable();
		tac.put("fnmtNombre","1.3.6.1.4.1.5734.1.1");
		tac.put("fnmtApellido1","1.3.6.1.4.1.5734.1.2");
		tac.put("fnmtApellido2","1.3.6.1.4.1.5734.1.3");
		tac.put("fnmtNif","1.3.6.1.4.1.5734.1.4");
		tac.put("fnmtReprCargo","1.3.6.1.4.1.5734.1.5");
		tac.put("fnmtReprEntidad","1.3.6.1.4.1.5734.1.6");
		tac.put("fnmtReprCIF","1.3.6.1.4.1.5734.1.7");
		tac.put("fnmtDescripcion","1.3.6.1.4.1.5734.1.8");
		tac.put("fnmtIdentificador","1.3.6.1.4.1.5734.1.9");
		tac.put("fnmtPropNombre","1.3.6.1.4.1.5734.1.10");
		tac.put("fnmtPropApellido1","1.3.6.1.4.1.5734.1.11");
		tac.put("fnmtPropApellido2","1.3.6.1.4.1.5734.1.12");
		tac.put("fnmtPropNif","1.3.6.1.4.1.5734.1.13");
		tac.put("fnmtPropEntidad","1.3.6.1.4.1.5734.1.14");
		tac.put("fnmtPropCif","1.3.6.1.4.1.5734.1.15");
		tac.put("fnmtRespNombre","1.3.6.1.4.1.5734.1.16");
		tac.put("fnmtRespApellido1","1.3.6.1.4.1.5734.1.17");
		tac.put("fnmtRespApellido2","1.3.6.1.4.1.5734.1.18");
		tac.put("fnmtRespNif","1.3.6.1.4.1.5734.1.19");
		tac.put("fnmtHash1","1.3.6.1.4.1.5734.1.20");
		tac.put("fnmtHash2","1.3.6.1.4.1.5734.1.21");
		tac.put("fnmtBusquedas","1.3.6.1.4.1.5734.1.22");
		tac.put("fnmtIdAlt","1.3.6.1.4.1.5734.1.23");
		tac.put("fnmtNaf","1.3.6.1.4.1.5734.1.24");
		tac.put("fnmtUsuario","1.3.6.1.4.1.5734.2.1");		
		return tac;
	}
}
