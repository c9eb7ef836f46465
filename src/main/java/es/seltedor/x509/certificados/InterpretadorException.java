package es.seltedor.x509.certificados;

/**
 * Excepción lanzada cuando ocurre un error en la clase Interpretador.
 * @see es.seltedor.x509.certificados.Interpretador
 */
public class InterpretadorException extends Exception{
    public InterpretadorException(String msg){
        super(msg);
    }
}
