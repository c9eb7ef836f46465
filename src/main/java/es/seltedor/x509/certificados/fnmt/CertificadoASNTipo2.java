/*
 * Turns a multi-line text rendering of an X.509 certificate into separate string fields plus a
 * list of extensions. The constructor stores the text and the OID-to-name table, resets every
 * field, then calls ObtenerCert. ObtenerCert reads the text line by line, fills the header fields
 * from lines such as "Issuer:", and gathers the lines from "Certificate Extensions:" up to the
 * next recognised label. That block goes to ObtenerExtensiones, which builds ExtensionASNCert
 * entries, feeds subject alternative name lines to SubAltName with the same OIDName table, and
 * stores the CRL distribution point in crl. The getters only return what these two passes stored.
 */
package es.seltedor.x509.certificados.fnmt;

import es.seltedor.x509.utiles.Log;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CertificadoASNTipo2 implements ICertificadoASN
{
    String Cert;
    
    String version;
    String subject;
    String sigAlgoritmos;
    String key;
    String validity;
    String issuer;
    
    String serialNumber;
    
    String Algoritm;
    String signature;
    
    Vector certExt;
    
    SubjectAlternativeName SubAltName;
    String crl;
    
    /**
     * Extension count read from the "Certificate Extensions: N" line; while it is zero,
     * ObtenerExtensiones ignores every other line.
     */
    int numExt;
    /**
     * Maps OID strings to attribute names; passed unchanged to SubjectAlternativeName, which keeps
     * only OIDs found here.
     */
    Hashtable OIDName;    
            
    String sepCRL="0...U....";
    String comodin="\u00f1\u00f1";
    //Constructor
    public CertificadoASNTipo2(String Cert,Hashtable OIDName)
    {
        this.Cert=Cert;
        this.OIDName=OIDName;
        version="";
        subject="";
        sigAlgoritmos="";
        key="";
        validity="";
        issuer="";
        serialNumber="";
        Algoritm="";
        signature="";
        SubAltName=new SubjectAlternativeName();
        crl="";
        
        certExt=new Vector();    
        numExt=0;
        
        // Parsing runs inside the constructor, so every field must be initialised above before
        // this call, and a malformed line makes construction throw.
        ObtenerCert();
    }
    public void ObtenerCert()
    {        
        // True while inside the extension block; each recognised label below resets it to false,
        // so the block ends at the first such line, for example "Signature:".
        boolean extensiones=false;       
        
        String resto="";
        Log.debug("==================> "+this.getClass().getName()+".ObtenerCert() String del que se obtienen datos aux: "+Cert);
        // Lines are trimmed before matching, so indentation does not matter; the tokenizer yields
        // no empty lines.
        StringTokenizer st=new StringTokenizer(Cert,"\n");        
        while (st.hasMoreTokens())
        {
            String tok=st.nextToken().trim();
            if (tok.startsWith("Version:"))
            {                                
                extensiones=false;
                StringTokenizer st2=new StringTokenizer(tok, ":");
                if(st2.hasMoreTokens())
                {
                    st2.nextToken();
                    // Only the text between the first and second colon is kept, untrimmed:
                    // "Version: V3" yields " V3", and a value containing a colon is cut there. A
                    // label with nothing after it makes the second nextToken throw
                    // NoSuchElementException.
                    version=st2.nextToken();
                }                                   
            }
            else if (tok.startsWith("Subject:") || tok.startsWith("SubjectDN:"))
            {                
                extensiones=false;
                StringTokenizer st2=new StringTokenizer(tok, ":");
                if(st2.hasMoreTokens())
                {
                    st2.nextToken();
                    subject=st2.nextToken();
                }                                                
            }
            else if (tok.startsWith("Signature Algorithm"))
            {
                extensiones=false;
                StringTokenizer st2=new StringTokenizer(tok, ":");
                if(st2.hasMoreTokens())
                {
                    st2.nextToken();
                    sigAlgoritmos=st2.nextToken();
                }                                
            }
            else if (tok.startsWith("Key:"))
            {
                extensiones=false;
                StringTokenizer st2=new StringTokenizer(tok, ":");
                if(st2.hasMoreTokens())
                {
                    st2.nextToken();
                    key=st2.nextToken();
                }                                
            }
            else if (tok.startsWith("Validity:"))
            {
                extensiones=false;
                StringTokenizer st2=new StringTokenizer(tok, "[");
                if(st2.hasMoreTokens())
                {                                    
                    st2.nextToken();
                    // The validity spans two lines: the text after the first "[" is joined with
                    // the next line, consumed from st here, and the closing "]" is cut off.
                    // "Validity: [From: A," followed by "To: B]" gives "From: A,To: B".
                    String auxVal=st2.nextToken()+st.nextToken().trim();
                    validity=auxVal.substring(0,auxVal.length()-1);
                }
            }                            
            else if (tok.startsWith("Issuer:") || tok.startsWith("IssuerDN:"))
            {
                extensiones=false;
                StringTokenizer st2=new StringTokenizer(tok, ":");
                if(st2.hasMoreTokens())
                {                    
                    st2.nextToken();
                    issuer=st2.nextToken();
                }                
            }
            
            else if (tok.startsWith("SerialNumber:"))
            {
                extensiones=false;
                StringTokenizer st2=new StringTokenizer(tok, ":");
                if(st2.hasMoreTokens())
                {
                    st2.nextToken();
                    String sNAux=st2.nextToken().trim();
                    // The value is expected in brackets: "SerialNumber: [ 3a 5f ]" gives "[ 3a 5f
                    // ]", then the first and last characters are removed and the rest trimmed to
                    // "3a 5f".
                    serialNumber=(sNAux.substring(1,sNAux.length()-1)).trim();
                }                                
            }            
            else if (tok.startsWith("Certificate Extensions:"))
            {
                // The label line itself is captured too, because the append below runs after the
                // flag is set; ObtenerExtensiones reads the extension count from it.
                extensiones=true;
            }

            else if (tok.startsWith("Algorithm:"))
            {
                extensiones=false;
                StringTokenizer st2=new StringTokenizer(tok, ":");
                if(st2.hasMoreTokens())
                {
                    st2.nextToken();
                    Algoritm=st2.nextToken();
                }
            }
            else if (tok.startsWith("Signature:"))
            {
                // Ends the extension block; the signature text itself is not stored.
                extensiones=false;                
            }
            
            
            if (extensiones)
            {                
                resto=resto+"\n"+tok;
            }
                
        }    
        // Runs even when no extension block was found; an empty string leaves certExt empty.
        ObtenerExtensiones(resto);
    }
    
    /**
     * Walks the captured block as a small state machine: a "[i]" header sets OID and criticality,
     * the next line supplies Name, and later lines are handled by OID until the next header.
     */
    public void ObtenerExtensiones(String extensiones)
    {   
        Vector aux= new Vector();
        StringTokenizer st=new StringTokenizer(extensiones,"\n");                        
        
        int i=1;
        String OID="";
        String Crit="";
        String Name="";
        String Value="";
        boolean critical = false;
        
        // One-line pushback: the CRL reader below may read the next header before it knows its
        // section has ended, so it stores that line here for the loop to process next.
        String leidoToken = "";
        
        while (st.hasMoreTokens())
        {   
            //Asignacion de token
            String tok="";
            if (!leidoToken.equals(""))
            {
                tok=leidoToken;
                leidoToken = "";
            }
            else
            {
              tok=st.nextToken().trim();                
            }                        
            
            if (tok.startsWith("Certificate Extensions"))
            {
                StringTokenizer st2=new StringTokenizer(tok, ":");
                if(st2.hasMoreTokens())
                {
                    st2.nextToken();                     
                    String auxnumE=st2.nextToken().trim();                                                            
                    // A count that is not an integer makes parseInt throw NumberFormatException.
                    numExt=Integer.parseInt(auxnumE);
                    
                }                    
            }            
            else if (numExt>0)
            {
                // Headers must arrive numbered "[1]", "[2]" and so on in order; i is the next
                // expected number. The pending extension is added to the list when the next
                // header appears, and the last one after the loop.
                if (tok.startsWith("["+i+"]"))
                { 
                    if(!Name.equals(""))
                    {                                                
                        ExtensionASNCert auxExt=new ExtensionASNCert(Name,Value,OID,critical);                                                
                        //Introducir extension en el Vector
                        aux.add(auxExt);                                
                        OID="";
                        Crit="";
                        Name="";
                        Value="";        
                        critical=false;
                        
                    }                                        
                    i++;
                    
                    int posOI=tok.indexOf("ObjectId");                                    
                    int posC=tok.indexOf("Criticality");                    
                    OID=tok.substring(posOI+9,posC-1);
                    Crit=tok.substring(posC+12,tok.length());
                    critical=Crit.trim().equals("true");
                                                
                }
                else if (Name.equals(""))
                {
                    // The first line after a header names the extension: "SubjectAlternativeName
                    // [" gives "SubjectAlternativeName"; a line that is only "[" has no tokens and
                    // becomes "unknown".
                    StringTokenizer staux=new StringTokenizer(tok, "[");
                    if(staux.hasMoreTokens())
                    {                        
                        Name=staux.nextToken().trim();                        
                    }
                    else
                    {
                        Name="unknown";
                    }                                 
                }
                else
                {
                    // Every further line of a subject alternative name extension is passed on, so
                    // its entries accumulate in the one SubAltName object.
                    if (OID.trim().equals("2.5.29.17"))
                    {
                        if(SubAltName == null)
                        {
                            SubAltName=new SubjectAlternativeName(tok,OIDName);
                        }
                        else
                        {
                            SubAltName.ObtenerDatos(tok,OIDName);
                        }
                    }
                    else if (OID.trim().equals("2.5.29.31"))
                    {                                                      
                        //Extraemos ubicación de la CRL
                        boolean salir=false;
                        String CN="";
                        String OU="";
                        String C="";
                        String O="";
                        
                        // Reads lines directly from st, bypassing the pushback. It stops at an
                        // empty line, a lone "]", or a line that opens with "[" without closing
                        // it, such as the next "[i]:" header, which is kept in leidoToken. Because
                        // salir is also set after any other line, at most one bracketed DN line is
                        // examined.
                        while (st.hasMoreTokens() && !salir)
                        {   
                            String aux3=st.nextToken();
                            if (aux3.equals("") || aux3.equals("]") || (aux3.startsWith("[") && !aux3.endsWith("]") ))
                            {
                                salir=true;                                
                                if (aux3.startsWith("["))
                                {
                                    leidoToken=aux3;
                                }
                                else
                                {
                                    leidoToken="";                               
                                }
                            }
                            else
                            {                                
                                // Drops the surrounding brackets, so "[CN=CRL1, OU=Unit, O=Org,
                                // C=ES]" becomes "CN=CRL1, OU=Unit, O=Org, C=ES".
                                aux3=aux3.substring(1,aux3.length()-1);
                                // The DN must list CN, OU, O, C in that order. The substrings drop
                                // "CN=" and "OU=" (3 chars) and "O=" and "C=" (2 chars); a line
                                // with fewer than four comma fields, such as a URI, is skipped.
                                StringTokenizer st4=new StringTokenizer(aux3, ",");                                
                                if (st4.countTokens()>=4)
                                {
                                    String t4=st4.nextToken();
                                    CN=t4.trim().substring(3);
                                    t4=st4.nextToken();
                                    OU=t4.trim().substring(3);
                                    t4=st4.nextToken();
                                    O=t4.trim().substring(2);
                                    t4=st4.nextToken();
                                    C=t4.trim().substring(2);
                                }
                                salir=true;                            
                                
                            }                                   
                        }      
                        // OU is included only when non-empty; if no DN line was parsed, all four
                        // parts stay empty and crl keeps its earlier value.
                        if (!OU.equals(""))
                        {
                            crl="CN="+CN+", OU="+OU+", O="+O+", C="+C;                            
                        }
                        else if(!O.equals(""))
                        {
                            crl="CN="+CN+", O="+O+", C="+C;                            
                        }
                    }                    
                }
                    
            }                        
        }                    
        // Flushes the pending extension, which otherwise would only be added when another header
        // followed it.
        if(!Name.equals(""))
        {
            ExtensionASNCert auxExt=new ExtensionASNCert(Name,Value,OID,critical);
            //Introducir la última extension en el Vector
            aux.add(auxExt);
        }
        // Replaces the list as a whole instead of appending, so a second call drops earlier
        // entries.
        certExt=aux;        
        
    }        
        
 
    
    public String version()
    {
        return version;
    }
    public String subject()
    {
        return subject;
    }
    public String sigAlgoritmos()
    {
        return sigAlgoritmos;
    }
    public String key()
    {
        return key;
    }
    public String validity()
    {
        return validity;
    }
    public String issuer()
    {
        return issuer;
    }
    public String serialNumber()
    {
        return serialNumber;
    }
    public String Algoritm()
    {
        return Algoritm;
    }
    public String signature()
    {
        return signature;
    }
    /**
     * Returns the internal Vector itself, so a caller's changes alter this object's list.
     */
    public Vector certExtensiones()
    {
        return certExt;
    }
    public SubjectAlternativeName SubjectAltName()
    {
        return SubAltName;
    }
    public String crl()
    {
        return crl;
    }
    
}
