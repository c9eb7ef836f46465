/*
 * Tests for Verificador, fed either a certificate file path or a servlet request carrying the
 * client chain. Each test runs esCertificadoValido and checks the numeric cause. In
 * AsistenteCertificadosTest, 0 is valid, 110 no certificate obtained, 120 unrecognised CA, 200 not
 * yet valid and 210 expired.
 */
package es.seltedor.x509.certificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.seltedor.x509.CertificadosPrueba;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class VerificadorTest {

	/** Petición del contenedor de servlets con la cadena de certificados del cliente */
	private static HttpServletRequest peticion(final X509Certificate[] cadena) {
		// A dynamic proxy stands in for the request: a call whose first argument is
		// "javax.servlet.request.X509Certificate" returns the given chain, and any other first
		// argument yields null.
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
				(proxy, metodo, args) -> "javax.servlet.request.X509Certificate".equals(args[0]) ? cadena : null);
	}

	/** Causa de invalidez del certificado del fichero indicado */
	private static int causa(String fichero) {
		Verificador v = new Verificador();
		v.setCertificado(fichero);
		// The helper first asserts the certificate is rejected, so it only suits invalid inputs.
		assertFalse(v.esCertificadoValido());
		return v.getCausaInvalidez();
	}

	@Test
	public void aceptaUnCertificadoValidoDeFicheroODePeticion() throws Exception {
		Verificador v = new Verificador();
		v.setCertificado("stubs/ac/usuario_dnie.pem");
		assertTrue(v.esCertificadoValido());
		assertEquals(Verificador.CERTIFICADO_VALIDO, v.getCausaInvalidez());

		X509Certificate lugo = CertificadosPrueba.emite("CALugo", "CN=PEREZ GARCIA\\,JUAN\\,12345678Z, C=ES", 2001, -1, 30);
		v = new Verificador();
		v.setCertificado(peticion(new X509Certificate[] {lugo}));
		assertTrue(v.esCertificadoValido());
		assertEquals(Verificador.CERTIFICADO_VALIDO, v.getCausaInvalidez());
	}

	@Test
	public void indicaLaCausaDeInvalidez() throws Exception {
		String dnie = "CN=GARCIA PEREZ\\, JUAN (AUTENTICACION), SERIALNUMBER=00000000T, GIVENNAME=JUAN, SURNAME=GARCIA, C=ES";
		// A self-signed certificate has no recognised CA, giving 120.
		assertEquals(120, causa(CertificadosPrueba.guarda(CertificadosPrueba.emite(null, "CN=CA DESCONOCIDA, C=ES", 2002, -1, 30))));
		// Validity from 30 days ago to yesterday gives expired, 210; starting tomorrow gives not
		// yet valid, 200.
		assertEquals(210, causa(CertificadosPrueba.guarda(CertificadosPrueba.emite("dnie_001", dnie, 2003, -30, -1))));
		assertEquals(200, causa(CertificadosPrueba.guarda(CertificadosPrueba.emite("dnie_001", dnie, 2004, 1, 30))));
		assertEquals(110, causa("no/existe.pem"));
		File ilegible = File.createTempFile("cert", ".pem");
		ilegible.deleteOnExit();
		Files.write(ilegible.toPath(), "no es un certificado".getBytes("US-ASCII"));
		// A missing file and a file that is not a certificate both give 110.
		assertEquals(110, causa(ilegible.getPath()));

		Verificador v = new Verificador();
		// A request with no chain attribute is handled like a missing file: rejected with 110.
		v.setCertificado(peticion(null));
		assertFalse(v.esCertificadoValido());
		assertEquals(110, v.getCausaInvalidez());
	}

	@Test
	public void aceptaACPAyCASLESoloFueraDeProduccion() throws Exception {
		X509Certificate[] certificados = {
				CertificadosPrueba.emite("ACPA", "CN=NOMBRE JUAN PEREZ - NIF 12345678Z, O=ACPA, C=ES", 2005, -1, 30),
				CertificadosPrueba.emite("casle", "CN=NOMBRE JUAN PEREZ - NIF 12345678Z, O=EMPRESA SL - CIF B12345678, C=ES", 2006, -1, 30)};
		for (X509Certificate certificado : certificados) {
			Verificador v = new Verificador();
			v.setCertificado(CertificadosPrueba.guarda(certificado));
			assertFalse(v.esCertificadoValido());
			assertEquals(120, v.getCausaInvalidez());
			// The same Verificador is evaluated again after leaving production mode, and then
			// accepts these CAs with cause 0.
			v.setModoProduccion(false);
			assertTrue(v.esCertificadoValido());
			assertEquals(0, v.getCausaInvalidez());
		}
	}

	@Test
	public void sinComprobarLaCRLNoConsultaLaRevocacion() throws Exception {
		// Sin directorio LDAP de la FNMT: sólo se comprueban la CA y las fechas
		Verificador v = new Verificador();
		v.setCertificado(CertificadosPrueba.guarda(CertificadosPrueba.fnmtClase2(2007)));
		// With CRL checking off, only the CA and the validity dates decide the result.
		v.setComprobarCRL(false);
		assertTrue(v.esCertificadoValido());
	}
}
