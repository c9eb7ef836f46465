/*
 * Copies the certificate's validity dates, plus the company, CIF, name, NIF and email parsed from
 * the subject DN string by AtributosCALugo, into fields that the getters return as stored; until
 * setCertificado runs, every getter except isNombreSeparado returns null.
 */
package es.seltedor.x509.certificados.interpretes;

import es.seltedor.x509.certificados.CALugo.AtributosCALugo;

import java.security.cert.X509Certificate;
import java.util.Date;

public class InterpreteCALugo implements Interprete{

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

		// The DN is taken as text from getSubjectDN().getName(), and all parsing is left to
		// AtributosCALugo.
		AtributosCALugo at = new AtributosCALugo(certificado.getSubjectDN().getName());
		
		this.empresa = at.getNombreEmpresa();
		this.cifEmpresa = at.getCifEmpresa();
		this.nombre = at.getNombre();
		// Surnames are always empty strings; the full name is kept in nombre alone.
		this.apellido1 = "";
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
		// False since the name is not split into surnames.
		return false;
	}

}
