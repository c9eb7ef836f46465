package es.seltedor.x509.certificados.factorias;

import es.seltedor.x509.certificados.certificadosCA.InfoCA;
import es.seltedor.x509.certificados.interpretes.Interprete;
import es.seltedor.x509.utiles.Log;

public class FactoriaInterpretes
{
	/**
	 * Método general que devuelve el intérprete indicado en la información de la CA
	 * @param infoCA La información de la CA con el nombre de la clase del intérprete
	 * @return El intérprete, o null si no se pudo crear
	 */
	public static Interprete getInterprete( InfoCA infoCA )
	{
		// Se crea el objeto del tipo seleccionado
		try
		{
			// The class name comes from the CA data. The class needs an accessible no-argument
			// constructor.
			Class clase = Class.forName(infoCA.getInterprete());
			// A class that is not an Interprete throws ClassCastException, which is not caught
			// here.
			return (Interprete)clase.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			Log.error("No se encontró la clase " + infoCA.getInterprete() + ": " + e.getMessage());
		}
		catch (InstantiationException e)
		{
			Log.error("No se pudo crear el interprete " + infoCA.getInterprete() + ": " + e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			Log.error("No se pudo crear el interprete " + infoCA.getInterprete() + ": " + e.getMessage());
		}
		// All three failures are logged and end here, so callers must check for null.
		return null;
	} // getInterprete
}
