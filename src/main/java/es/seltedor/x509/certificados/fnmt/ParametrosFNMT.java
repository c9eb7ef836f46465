/*
 * Holds a set of hex strings and turns one back into text per call by XOR-ing bytes, using a seed
 * that changes with every call.
 */
package es.seltedor.x509.certificados.fnmt;

public class ParametrosFNMT{

private String semilla="Xentidade Exemplo";
private String aviso="Versión para uso exclusivo de la Xentidade Exemplo";
private int index=0;
private String[] cadenas={"1B7E1A731778583919553C5E3B493D5C2F0F4C234D3E4B27533C4E2B587808691B7A5A2A58374E2B483C53731772523E5F7F27523C4829096D08286F0E620B680160",
                                        "422B46365A3F",
                                        "57390430063F083B",
                                        "653C546252625665"};


public byte semilla() { return (byte) semilla.charAt(0); }

public static byte valorHexadecimal(String cadena, int indice) {
return (byte) Integer.parseInt(cadena.substring(indice, indice + 2), 16);
}

public static byte valorHexadecimalAnterior(String cadena, int indice) {
return (byte) Integer.parseInt(cadena.substring(indice - 2, indice), 16);
}

/**
 * The first byte is XOR-ed with the first character of semilla, and semilla is then replaced by
 * this hex string, so results depend on call order: only the first call uses the initial seed.
 */
public String decodifica(int indice) {
String cadena = cadenas[indice];
byte[] resultado = new byte[cadena.length() / 2];
resultado[0] = (byte) (valorHexadecimal(cadena, 0) ^ semilla());
semilla = cadena; // recordamos la última cadena como semilla
for (int i = 1; i < resultado.length; i++) {
// Each later byte is XOR-ed with the preceding encoded byte, not the decoded one.
resultado[i] = (byte) (valorHexadecimal(cadena, 2 * i) ^ valorHexadecimalAnterior(cadena, 2*i));
}
return new String(resultado);
}


}
