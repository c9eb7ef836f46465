/*
 * Plain holder for one parsed certificate extension, with its name, OID, value text and
 * criticality flag; CertificadoASNTipo2 creates it and SubjectAlternativeName extends it.
 */
package es.seltedor.x509.certificados.fnmt;

public class ExtensionASNCert
{
    String name;
    String oid;    
    String value;
    boolean critical;
    
    /**
     * Starts with empty strings rather than null, so a default instance returns empty strings
     * until set.
     */
    public ExtensionASNCert()
    {
        name="";
        value="";
        oid="";
        critical=false;
    }
    /**
     * Arguments come as name, value, oid, critical, unlike the field order; swapping value and oid
     * still compiles, since both are strings.
     */
    public ExtensionASNCert(String name,String value,String oid,boolean critical)
    {
        this.name=name;
        this.value=value;
        this.oid=oid;
        this.critical=critical;
    }
    
    public void setName(String name)
    {
        this.name=name;
    }
    public void setValue(String valor)
    {
        this.value=valor;
    }
    public void setOID(String oid)
    {
        this.oid=oid;
    }
    public void setCritical(boolean critical)
    {
        this.critical=critical;
    }
    
    public String getName()
    {
        return this.name;
    }   
    public String getValue()
    {
        return this.value;
    }
    public String getOID()
    {
        return this.oid;
    }   
    public boolean getCritical()
    {
        return this.critical;
    }    
    
   
}
