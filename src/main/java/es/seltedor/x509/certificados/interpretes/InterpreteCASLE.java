/*
 * Stores the validity dates and the company, CIF, name, NIF and email that AtributosCASLE parses
 * from the subject DN string; the getters hand these fields back as they are, and each returns
 * null if setCertificado has not been called yet.
 */
package es.seltedor.x509.certificados.interpretes;

import es.seltedor.x509.certificados.CASLE.AtributosCASLE;

import java.security.cert.X509Certificate;
import java.util.Date;

public class InterpreteCASLE implements Interprete{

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

		// The subject DN is passed as plain text from getSubjectDN().getName(); all field
		// extraction happens inside AtributosCASLE.
		AtributosCASLE at = new AtributosCASLE(certificado.getSubjectDN().getName());

		this.empresa = at.getNombreEmpresa();
		this.cifEmpresa = at.getCifEmpresa();
		this.nombre = at.getNombre();
		this.apellido1 = "";
		// Both surnames are fixed to empty strings, so callers find the full name in nombre.
		this.apellido2 = "";
		this.nif = at.getNif();
		this.email = at.getEmail();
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
		// False because no separate surname fields are filled.
		return false;
	}

}
