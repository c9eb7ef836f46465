/*
 * Takes the validity dates from the certificate, and the name and NIF from the subject
 * X500Principal text parsed by AtributosDNIe. The getters return these stored values, or fixed
 * results for the fields this holder type lacks.
 */
package es.seltedor.x509.certificados.interpretes;

import es.seltedor.x509.certificados.dnie.AtributosDNIe;

import java.security.cert.X509Certificate;
import java.util.Date;

public class InterpreteDNIe implements Interprete{

	private String apellido1;
	private String apellido2;
	private String nombre;
	private Date fechaInicio;
	private Date fechaCaducidad;
	private String nif;


	@Override
	public String getApellido1() {
		// Returns an empty string whatever the certificate holds; the full name comes from
		// getNombre.
		return "";
	}

	@Override
	public String getApellido2() {
		return "";
	}

	@Override
	public String getCifEmpresa() {
		// Company, CIF and email are null here, unlike the empty strings returned for the
		// surnames.
		return null;
	}

	@Override
	public String getEmail() {
		return null;
	}

	@Override
	public String getEmpresa() {
		return null;
	}

	@Override
	public Date getFechaCaducidad() { return fechaCaducidad;
	}

	@Override
	public Date getFechaInicio() {
		return fechaInicio;
	}

	@Override
	public String getNif() {
		return nif;
	}

	@Override
	public String getNombre() {
		return nombre;
	}

	@Override
	public boolean isNombreSeparado() {
		return false;
	}


	@Override
	public void setCertificado(X509Certificate certificado) {

		fechaInicio = certificado.getNotBefore();
		
		fechaCaducidad = certificado.getNotAfter();
		
		//datos adicionales
		AtributosDNIe atributos = new AtributosDNIe(certificado.getSubjectX500Principal().toString());
		this.nombre = atributos.getNombre();
		this.nif = atributos.getNif();
	}

}
