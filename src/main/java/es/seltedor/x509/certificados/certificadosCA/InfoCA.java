/*
 * Holds one entry of the certification authority list built by CAReconocida. The entry stores its
 * index, its production flag, the classpath path of its PEM certificate, and the class names of
 * its interpreter and CRL verifier. The constructor fills these through the setters, and the
 * parsed certificate is attached afterwards.
 */
package es.seltedor.x509.certificados.certificadosCA;

import java.security.cert.X509Certificate;

public class InfoCA {
	private int indice;
	/**
	 * In production mode CAReconocida loads only entries where this is true.
	 */
	private boolean produccion;
	/**
	 * A class-loader resource path; if it cannot be resolved, the entry is left out of the list.
	 */
	private String recurso;
	private String interprete;
	private String verificadorCRL;
	/**
	 * Stays null until CAReconocida reads the resource and calls setCertificado.
	 */
	private X509Certificate certificado;
	
	public InfoCA(
			int indice,
			boolean produccion,
			String interprete,
			String verificadorCRL,
			String recurso){
		setIndice(indice);
		setProduccion(produccion);
		setInterprete(interprete);
		setVerificadorCRL(verificadorCRL);
		setRecurso(recurso);
	}//constructor
	public int getIndice() {
		return indice;
	}
	public void setIndice(int indice) {
		this.indice = indice;
	}
	public boolean isProduccion() {
		return produccion;
	}
	public void setProduccion(boolean produccion) {
		this.produccion = produccion;
	}
	public String getRecurso() {
		return recurso;
	}
	public void setRecurso(String recurso) {
		this.recurso = recurso;
	}
	public String getInterprete() {
		return interprete;
	}
	public void setInterprete(String interprete) {
		this.interprete = interprete;
	}
	public String getVerificadorCRL() {
		return verificadorCRL;
	}
	public void setVerificadorCRL(String verificadorCRL) {
		this.verificadorCRL = verificadorCRL;
	}
	public X509Certificate getCertificado() {
		return certificado;
	}
	public void setCertificado(X509Certificate certificado) {
		this.certificado = certificado;
	}	
}//clase
