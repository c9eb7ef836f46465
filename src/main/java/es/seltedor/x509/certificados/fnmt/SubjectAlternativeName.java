/*
 * Collects data from the text lines of a subject alternative name extension: an e-mail address and
 * a table of named attributes. Each line given to ObtenerDatos is split on commas. "RFC822Name:"
 * entries set email, and "OID.x=value" entries are stored under the name OIDName gives for x.
 * Repeated calls add to the same table, which lets CertificadoASNTipo2 feed it one line at a time.
 */
package es.seltedor.x509.certificados.fnmt;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class SubjectAlternativeName extends ExtensionASNCert
{
    String email;
    Hashtable AtrbFNMT=null;
    
    public SubjectAlternativeName()
    {        
        email="";   
        AtrbFNMT=new Hashtable();
    }
    public SubjectAlternativeName(String SAName, Hashtable OIDName)
    {       
        email="";
        AtrbFNMT=new Hashtable();
        ObtenerDatos(SAName,OIDName);
    }
    
    void ObtenerDatos(String SAName, Hashtable OIDName)
    {
        String aux="";        
        String sOID="";
        int tamanyo=0;
        int index1=0;
        int index2=0;        
        
        StringTokenizer st=new StringTokenizer(SAName,",");                            
        while (st.hasMoreTokens())
        {   
            aux=st.nextToken().trim();                           
            index1=index2=0;
            
            // On the last comma-separated piece, everything from the first "]" is cut off, so the
            // bracket closing the extension does not end up in a value.
            if (!st.hasMoreTokens())
            {
                int index3=aux.indexOf("]");
                if (index3 !=-1)
                {
                    aux=aux.substring(0,index3).trim();                        
                }                
            }
            tamanyo=aux.length();
            if ((index1=aux.indexOf("RFC822Name:"))>=0)
            {                        
                // 11 is the length of "RFC822Name:"; a later e-mail entry overwrites an earlier
                // one.
                email=aux.substring(index1+11,tamanyo).trim();                                            
            }
            else if ((index1=aux.indexOf("OID."))>=0)
            {
                if((index2=aux.indexOf("="))>0)
                {
                    // For "OID.1.2.3=ABC", index1+4 skips "OID." and sOID becomes "1.2.3". An OID
                    // missing from OIDName is dropped, and a name seen twice keeps the last value.
                    sOID=aux.substring(index1+4,index2);
                    if (OIDName.containsKey(sOID))
                    {                                                        
                        AtrbFNMT.put((String)OIDName.get(sOID),aux.substring(index2+1,tamanyo).trim());                            
                    }                        
                }
            }
        }   
    }
    public String Email()
    {
        return email;
    }
    public Hashtable AtrbFNMT()
    {
        return AtrbFNMT;
    }
    
}
