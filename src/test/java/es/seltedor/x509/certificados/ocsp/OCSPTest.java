package es.seltedor.x509.certificados.ocsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.seltedor.x509.CertificadosPrueba;
import es.seltedor.x509.certificados.Verificador;
import es.seltedor.x509.certificados.validacion.ValidacionCertificado;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

/**
 * Consultas OCSP al servidor "openssl ocsp" en el puerto 80 (stubs/hosts le apunta los nombres
 * de los servidores OCSP de la FNMT y del DNIe).
 */
public class OCSPTest {

	private static final String USUARIOS = "CN=PEREZ GARCIA JUAN - 12345678Z, GIVENNAME=JUAN, SURNAME=PEREZ, SERIALNUMBER=IDCES-12345678Z, C=ES";
	private static final String DNIE = "CN=GARCIA PEREZ\\, JUAN (FIRMA), SERIALNUMBER=00000000T, GIVENNAME=JUAN, SURNAME=GARCIA, C=ES";

	/**
	 * Arranca el servidor OCSP de la CA, que da por válidos y por revocados los certificados indicados,
	 * y no conoce otros.
	 */
	private static Process servidorOCSP(String ca, X509Certificate[] validos, X509Certificate[] revocados) throws Exception {
		StringBuilder indice = new StringBuilder();
		for (X509Certificate c : validos)
			indice.append("V\t491231235959Z\t\t").append(serie(c)).append("\tunknown\t/CN=valido\n");
		for (X509Certificate c : revocados)
			indice.append("R\t491231235959Z\t251201000000Z,keyCompromise\t").append(serie(c)).append("\tunknown\t/CN=revocado\n");
		File fichero = File.createTempFile("index", ".txt");
		fichero.deleteOnExit();
		Files.write(fichero.toPath(), indice.toString().getBytes("US-ASCII"));
		String pem = "stubs/ac/es/seltedor/x509/certificados/certificadosCA/" + ca + ".pem";
		File salida = File.createTempFile("ocsp", ".log");
		salida.deleteOnExit();
		Process p = new ProcessBuilder("openssl", "ocsp", "-index", fichero.getPath(), "-port", "80", "-rsigner", pem,
				"-rkey", "stubs/ac/claves/" + ca + ".key", "-CA", pem).redirectErrorStream(true).redirectOutput(salida).start();
		// Escucha cuando lo dice (una conexión de prueba sin petición lo deja en un bucle)
		for (int i = 0; i < 100 && !new String(Files.readAllBytes(salida.toPath()), "US-ASCII").contains("waiting"); i++)
			Thread.sleep(100);
		return p;
	}

	/** Número de serie como lo escribe OpenSSL en su índice */
	private static String serie(X509Certificate c) {
		String hex = c.getSerialNumber().toString(16).toUpperCase();
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}

	private static void para(Process p) throws Exception {
		p.destroy();
		p.waitFor();
	}

	private static int causa(X509Certificate certificado) throws Exception {
		Verificador v = new Verificador();
		v.setCertificado(CertificadosPrueba.guarda(certificado));
		v.esCertificadoValido();
		return v.getCausaInvalidez();
	}

	/** Firma CMS separada, en base64, del documento, con un firmante por certificado */
	private static String firma(byte[] documento, X509Certificate... firmantes) throws Exception {
		CMSSignedDataGenerator g = new CMSSignedDataGenerator();
		for (X509Certificate firmante : firmantes)
			g.addSigner(CertificadosPrueba.TITULAR.getPrivate(), firmante, CMSSignedDataGenerator.DIGEST_SHA256);
		g.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(firmantes)), "BC"));
		return new String(Base64.encode(g.generate(new CMSProcessableByteArray(documento), false, "BC").getEncoded()), "US-ASCII");
	}

	private static File documento(String texto) throws Exception {
		File f = File.createTempFile("documento", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), texto.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void verificadorConsultaElOCSPDeLaFNMT() throws Exception {
		X509Certificate valido = CertificadosPrueba.emite("AC_FNMT_Usuarios", USUARIOS, 5001, -1, 30);
		X509Certificate revocado = CertificadosPrueba.emite("AC_FNMT_Usuarios", USUARIOS, 5002, -1, 30);
		Process p = servidorOCSP("AC_FNMT_Usuarios", new X509Certificate[] {valido}, new X509Certificate[] {revocado});
		try {
			assertEquals(Verificador.CERTIFICADO_VALIDO, causa(valido));
			assertEquals(Verificador.CERTIFICADO_REVOCADO, causa(revocado));
		} finally {
			para(p);
		}
	}

	@Test
	public void verificadorSinRespuestaOCSPNoPuedeComprobar() throws Exception {
		X509Certificate certificado = CertificadosPrueba.emite("AC_FNMT_Usuarios", USUARIOS, 5003, -1, 30);
		// El servidor no conoce el certificado
		Process p = servidorOCSP("AC_FNMT_Usuarios", new X509Certificate[0], new X509Certificate[0]);
		try {
			assertEquals(Verificador.NO_SE_PUDO_COMPROBAR_CRL, causa(certificado));
		} finally {
			para(p);
		}
		// No hay servidor
		assertEquals(Verificador.NO_SE_PUDO_COMPROBAR_CRL, causa(certificado));
	}

	@Test
	public void verificaLaFirmaYElEstadoDelFirmante() throws Exception {
		ValidacionCertificado validacion = new ValidacionCertificado();
		byte[] texto = "Solicitud firmada".getBytes("UTF-8");
		File documento = documento("Solicitud firmada");

		// FNMT: sin consulta OCSP
		X509Certificate fnmt = CertificadosPrueba.fnmtClase2(5004);
		assertTrue(validacion.esCertificadoFNMT(fnmt));
		assertFalse(validacion.esCertificadoDniElectronico(fnmt));
		assertTrue(validacion.verificarFirma(documento, firma(texto, fnmt)));

		// DNIe: consulta OCSP en servidor_ocsp (el revocado lleva el número de serie menor, para ir
		// primero en el SET de firmantes)
		X509Certificate valido = CertificadosPrueba.emite("dnie_001", DNIE, 5006, -1, 30);
		X509Certificate revocado = CertificadosPrueba.emite("dnie_001", DNIE, 5005, -1, 30);
		assertTrue(validacion.esCertificadoDniElectronico(valido));
		assertFalse(validacion.esCertificadoFNMT(valido));
		Process p = servidorOCSP("dnie_001", new X509Certificate[] {valido}, new X509Certificate[] {revocado});
		try {
			assertTrue(validacion.verificarFirma(documento, firma(texto, valido)));
			assertFalse(validacion.verificarFirma(documento, firma(texto, revocado)));
			// Con dos firmantes, basta uno revocado (el primero) para rechazar la firma
			assertFalse(validacion.verificarFirma(documento, firma(texto, revocado, valido)));
		} finally {
			para(p);
		}
	}

	@Test
	public void rechazaLaFirmaDeOtroDocumento() throws Exception {
		X509Certificate fnmt = CertificadosPrueba.fnmtClase2(5007);
		String firma = firma("Solicitud firmada".getBytes("UTF-8"), fnmt);
		assertFalse(new ValidacionCertificado().verificarFirma(documento("Solicitud cambiada"), firma));
	}
}
