package es.seltedor.x509.certificados.factorias;

import es.seltedor.x509.certificados.certificadosCA.InfoCA;
import es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRL;
import es.seltedor.x509.utiles.Log;

public class FactoriaVerificadores
{
	/**
	 * Método general que devuelve el verificador de CRL indicado en la información de la CA
	 * @param infoCA La información de la CA con el nombre de la clase del verificador
	 * @return El verificador de CRL, o null si no se pudo crear
	 */
	public static VerificadorCRL getVerificador( InfoCA infoCA )
	{
		// Se crea el objeto del tipo seleccionado
		try
		{
			// The class name comes from the CA data. The class needs an accessible no-argument
			// constructor.
			Class clase = Class.forName(infoCA.getVerificadorCRL());
			// A class that is not a VerificadorCRL throws ClassCastException, which is not caught
			// here.
			return (VerificadorCRL)clase.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			Log.error("No se encontró la clase " + infoCA.getVerificadorCRL() + ": " + e.getMessage());
		}
		catch (InstantiationException e)
		{
			Log.error("No se pudo crear el verificador " + infoCA.getVerificadorCRL() + ": " + e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			Log.error("No se pudo crear el verificador " + infoCA.getVerificadorCRL() + ": " + e.getMessage());
		}
		// All three failures are logged and end here, so callers must check for null.
		return null;
	} // getVerificador
}
