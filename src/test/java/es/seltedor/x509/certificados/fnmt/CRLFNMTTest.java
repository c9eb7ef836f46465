/*
 * Serves a freshly signed FNMT CRL from a local HTTP server. The test checks that CRLFNMT
 * downloads it unchanged and reports a missing URL with ERROR_OBTENIENDO_CRL.
 */
package es.seltedor.x509.certificados.fnmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.seltedor.x509.CertificadosPrueba;
import es.seltedor.x509.certificados.verificadoresCRL.VerificadorCRLException;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.cert.X509CRL;
import java.util.Date;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class CRLFNMTTest {

	@Test
	public void obtieneLaCRLPorHTTP() throws Exception {
		final X509CRL crl = CertificadosPrueba.crl("fnmt", BigInteger.valueOf(4001), new Date(), 0);
		final byte[] der = crl.getEncoded();
		// Port 0 lets the system choose a free port, which is read back to build the URL.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/fnmt.crl", intercambio -> {
			intercambio.sendResponseHeaders(200, der.length);
			intercambio.getResponseBody().write(der);
			intercambio.close();
		});
		servidor.start();
		String url = "http://127.0.0.1:" + servidor.getAddress().getPort();
		try {
			X509CRL leida = CRLFNMT.ObtenerX509CRL(url + "/fnmt.crl");
			// X509CRL equality compares encodings, so this proves the bytes arrived intact.
			assertEquals(crl, leida);
			try {
				// No context matches this path, so the server answers 404.
				CRLFNMT.ObtenerX509CRL(url + "/no-existe.crl");
				fail();
			} catch (VerificadorCRLException e) {
				assertEquals(VerificadorCRLException.ERROR_OBTENIENDO_CRL, e.getId());
			}
		} finally {
			servidor.stop(0);
		}
	}
}
