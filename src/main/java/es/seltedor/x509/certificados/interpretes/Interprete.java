/*
 * Contract for pulling validity dates and holder data out of an X509Certificate: setCertificado
 * must run first, then the getters return the extracted values.
 */
package es.seltedor.x509.certificados.interpretes;

import java.security.cert.X509Certificate;
import java.util.Date;

public interface Interprete {
	public void setCertificado(X509Certificate certificado);
	public Date getFechaInicio();
	public Date getFechaCaducidad();
	public String getEmpresa();
	public String getCifEmpresa();
	public String getNombre();
	public String getApellido1();
	public String getApellido2();
	public String getNif();
	public String getEmail();
	public boolean isNombreSeparado();
}
