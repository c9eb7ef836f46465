/*
 * Reads the validity dates from the certificate, and the holder's name and NIF from the subject DN
 * string via AtributosACPA. It stores them in fields that the getters return unchanged, so
 * setCertificado must be called before any getter returns data.
 */
package es.seltedor.x509.certificados.interpretes;

import es.seltedor.x509.certificados.ACPA.AtributosACPA;

import java.security.cert.X509Certificate;
import java.util.Date;

public class InterpreteACPA implements Interprete{

	private Date fechaInicio;
	private Date fechaCaducidad;
	private String empresa;
	private String cifEmpresa;
	private String nombre;
	private String apellido1;
	private String apellido2;
	private String nif;
	private String email;

	@Override
	public void setCertificado(X509Certificate certificado) {

		fechaInicio = certificado.getNotBefore();
		fechaCaducidad = certificado.getNotAfter();

		AtributosACPA at = new AtributosACPA(certificado.getSubjectDN().getName());
		
		// Company stays null while its CIF and both surnames are set to empty strings, and email
		// is never assigned here, so getEmail returns null.
		this.empresa = null;
		this.cifEmpresa = "";
		this.nombre = at.getNombre();
		this.apellido1 = "";
		this.apellido2 = "";
		this.nif = at.getNIF();
	}

	@Override
	public Date getFechaInicio() {
		return fechaInicio;
	}

	@Override
	public Date getFechaCaducidad() {
		return fechaCaducidad;
	}

	@Override
	public String getEmpresa() {
		return empresa;
	}

	@Override
	public String getCifEmpresa() {
		return cifEmpresa;
	}

	@Override
	public String getNombre() {
		return nombre;
	}

	@Override
	public String getApellido1() {
		return apellido1;
	}

	@Override
	public String getApellido2() {
		return apellido2;
	}

	@Override
	public String getNif() {
		return nif;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public boolean isNombreSeparado() {
		// False because the whole name sits in nombre, with the surnames left empty.
		return false;
	}

}
