/*
 * Contract for a parser of certificate text: the two Obtener methods do the parsing, and the other
 * methods read back the stored results.
 */
package es.seltedor.x509.certificados.fnmt;

import java.util.Vector;

public interface ICertificadoASN
{

    public void ObtenerCert();    
    public void ObtenerExtensiones(String extensiones);
    public String version();
    public String subject();
    public String sigAlgoritmos();
    public String key();
    public String validity();
    public String issuer();
    public String serialNumber();
    public String Algoritm();
    public String signature();
    public Vector certExtensiones();
    public SubjectAlternativeName SubjectAltName();
    public String crl();
  
    
    
}
