/*
 * Extracts validity dates and holder data from FNMT certificates: the issuer DN picks which
 * parser, CertificadoASN or CertificadoASNTipo2, reads the certificate's text form, and fields
 * come first from the FNMT attributes in the SubjectAltName. Only when that attribute table is
 * empty does it fall back to splitting the subject DN on commas, with a different token format for
 * each parser type. Name and surnames are kept apart, which isNombreSeparado reports.
 */
package es.seltedor.x509.certificados.interpretes;

import es.seltedor.x509.certificados.fnmt.AtributosFNMT;
import es.seltedor.x509.certificados.fnmt.CertificadoASN;
import es.seltedor.x509.certificados.fnmt.CertificadoASNTipo2;
import es.seltedor.x509.certificados.fnmt.ICertificadoASN;
import es.seltedor.x509.utiles.Log;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class InterpreteFNMT implements Interprete {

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

		ICertificadoASN casn = null;
		String issuerDN = certificado.getIssuerDN().toString();
		Log.debug("issuerDN: " + issuerDN);
		// Exact string match on the issuer DN; any other issuer, including one formatted
		// differently, goes to CertificadoASN.
		if (issuerDN.equals(AtributosFNMT.ISSUER_DN_FNMT_AC_USUARIOS))
			casn = new CertificadoASNTipo2(certificado.toString(), AtributosFNMT.tablaOIDCertificado());
		else
			casn = new CertificadoASN(certificado.toString(), AtributosFNMT.tablaOIDCertificado());

		// Without a SubjectAltName only the dates change; the other fields keep whatever earlier
		// calls or defaults left in them.
		if (casn.SubjectAltName() != null) {
			email = casn.SubjectAltName().Email();
			Hashtable tablaAtributos = casn.SubjectAltName().AtrbFNMT();
			empresa = (String) tablaAtributos.get("fnmtReprEntidad");
			cifEmpresa = (String) tablaAtributos.get("fnmtReprCIF");
			nombre = (String) tablaAtributos.get("fnmtNombre");
			apellido1 = (String) tablaAtributos.get("fnmtApellido1");
			apellido2 = (String) tablaAtributos.get("fnmtApellido2");
			nif = (String) tablaAtributos.get("fnmtNif");

			// The subject fallback runs only when the attribute table is empty, so any key present
			// there wins.
			if (tablaAtributos == null || tablaAtributos.size() == 0) {
				String subject = casn.subject();
				StringTokenizer token = new StringTokenizer(subject, ",");

				while (token.hasMoreTokens()) {
					String elemento = token.nextToken();

					if (casn instanceof CertificadoASN) {
						if (elemento.startsWith("CN")) {
							// Example: "CN=NOMBRE PEREZ JUAN - NIF 12345678Z" gives nombre "PEREZ
							// JUAN" (from the index of NOMBRE plus 6 up to one before the hyphen,
							// trimmed) and nif "12345678Z"; a CN lacking the hyphen makes
							// substring throw.
							int indiceNombre = elemento.indexOf("NOMBRE");
							int indiceSeparador = elemento.indexOf("-");
							indiceNombre = indiceNombre + 6;
							nombre = elemento.substring(indiceNombre, indiceSeparador - 1).trim();
							apellido1 = "";
							apellido2 = "";
							int indiceNIF = elemento.indexOf("NIF");
							nif = elemento.substring(indiceNIF + 3).trim();
						}
					} else if (casn instanceof CertificadoASNTipo2) {
						if (elemento.trim().startsWith("SERIALNUMBER")) {
							String[] datos = elemento.split("=");
							if ((datos != null) && (datos.length >= 2)) {
								nif = datos[1];
								// Drops the IDCES- prefix: "IDCES-12345678Z" becomes "12345678Z".
								if (datos[1].startsWith("IDCES-")) 
									nif = datos[1].substring(datos[1].indexOf("IDCES-") + 6);
							}
						} else if (elemento.startsWith("GIVENNAME")) {
							String[] datos = elemento.split("=");
							if ((datos != null) && (datos.length >= 2)) {
								nombre = datos[1];
							}
						} else if (elemento.startsWith("SURNAME") && apellido1 == null) {
							String[] datos = elemento.split("=");
							if ((datos != null) && (datos.length >= 2)) {
								apellido1 = datos[1];
							}
						} else if (elemento.startsWith("SURNAME")) { 
							String[] datos = elemento.split("=");
							if ((datos != null) && (datos.length >= 2)) {
								apellido2 = datos[1];
							}
						}
					}

				}
			}

		} else
			Log.debug(" ===================> " + this.getClass().getName() + ". setCertificado() procesado del certificado no valido");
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
		// True because the name and both surnames are stored separately.
		return true;
	}
}
