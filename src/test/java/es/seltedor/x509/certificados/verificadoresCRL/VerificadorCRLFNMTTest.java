package es.seltedor.x509.certificados.verificadoresCRL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.seltedor.x509.CertificadosPrueba;
import es.seltedor.x509.certificados.Verificador;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Date;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SimpleBindRequest;

/**
 * Revocación de los certificados FNMT Clase 2 por la CRL del directorio LDAP de la FNMT, que aquí
 * es el directorio en memoria de UnboundID en 127.0.0.1:389 (stubs/hosts apunta a él el nombre del servidor).
 */
public class VerificadorCRLFNMTTest {

	/** Arranca el directorio con la CRL CN=CRL1, OU=FNMT Clase 2 CA, O=FNMT, C=ES */
	private static InMemoryDirectoryServer directorio(byte[] crl) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("C=ES");
		// A null schema turns off schema checking, so the cRLDistributionPoint class and the
		// ;binary attribute are accepted without being defined.
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 389, null));
		// Acepta el bind simple de la librería como anónimo, sin conocer sus credenciales
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
				request.setRequest(new SimpleBindRequest());
			}
		});
		InMemoryDirectoryServer servidor = new InMemoryDirectoryServer(config);
		// Entries go in from the root down, because an LDAP directory rejects an entry whose
		// parent does not exist yet.
		servidor.add("dn: C=ES", "objectClass: country", "c: ES");
		servidor.add("dn: O=FNMT,C=ES", "objectClass: organization", "o: FNMT");
		servidor.add("dn: OU=FNMT Clase 2 CA,O=FNMT,C=ES", "objectClass: organizationalUnit", "ou: FNMT Clase 2 CA");
		Entry entrada = new Entry("CN=CRL1,OU=FNMT Clase 2 CA,O=FNMT,C=ES");
		entrada.addAttribute("objectClass", "cRLDistributionPoint");
		entrada.addAttribute("cn", "CRL1");
		// Stores the DER-encoded CRL as raw bytes under the ;binary attribute option.
		entrada.addAttribute("certificateRevocationList;binary", crl);
		servidor.add(entrada);
		// Listening starts only after every entry is added, so a client never sees a partial tree.
		servidor.startListening();
		return servidor;
	}

	@Test
	public void compruebaLaRevocacionEnLaCRLDelDirectorio() throws Exception {
		// Truncates to whole seconds before subtracting DIA, since CRL dates keep no milliseconds;
		// with now = 1700000000123 ms, this gives 1700000000000 ms, which lets the equality check
		// below hold.
		Date fecha = new Date(System.currentTimeMillis() / 1000 * 1000 - CertificadosPrueba.DIA);
		// The CRL revokes only serial 3002, with reason CLAVE_COMPROMETIDA.
		InMemoryDirectoryServer servidor = directorio(
				CertificadosPrueba.crl("fnmt", BigInteger.valueOf(3002), fecha, VerificadorCRL.CLAVE_COMPROMETIDA).getEncoded());
		try {
			Verificador v = new Verificador();
			// Serial 3001 is not on the CRL, so it must pass.
			v.setCertificado(CertificadosPrueba.guarda(CertificadosPrueba.fnmtClase2(3001)));
			assertTrue(v.esCertificadoValido());
			assertEquals(Verificador.CERTIFICADO_VALIDO, v.getCausaInvalidez());

			v = new Verificador();
			v.setCertificado(CertificadosPrueba.guarda(CertificadosPrueba.fnmtClase2(3002)));
			assertFalse(v.esCertificadoValido());
			assertEquals(Verificador.CERTIFICADO_REVOCADO, v.getCausaInvalidez());
			// The date comes back from the encoded CRL and equals fecha only because of the
			// truncation above.
			assertEquals(fecha, v.getFechaRevocacion());
			assertEquals(VerificadorCRL.CLAVE_COMPROMETIDA, v.getMotivoRevocacion());
		} finally {
			// Passing true also closes open client connections before releasing port 389.
			servidor.shutDown(true);
		}
	}

	@Test
	public void sinDirectorioNoSePuedeComprobarLaCRL() throws Exception {
		Verificador v = new Verificador();
		v.setCertificado(CertificadosPrueba.guarda(CertificadosPrueba.fnmtClase2(3003)));
		// With nothing listening, the CRL cannot be fetched, and the certificate is reported
		// invalid rather than assumed valid.
		assertFalse(v.esCertificadoValido());
		assertEquals(Verificador.NO_SE_PUDO_COMPROBAR_CRL, v.getCausaInvalidez());
	}
}
