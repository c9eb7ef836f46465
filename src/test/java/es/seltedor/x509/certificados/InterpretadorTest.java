/*
 * Tests for Interpretador, which picks holder fields out of certificates from several issuing CAs.
 * Sample certificates are loaded from stubs/ac or issued on the fly by CertificadosPrueba, valid
 * from one day ago to 30 days ahead. Each test feeds a certificate in a given DN or
 * alternative-name layout and checks the name, NIF, email or company it yields. The tests also
 * cover the two ASN parsers of the FNMT package and the error raised for an issuer with no
 * interpreter.
 */
package es.seltedor.x509.certificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.seltedor.x509.CertificadosPrueba;
import es.seltedor.x509.certificados.dnie.AtributosDNIe;
import es.seltedor.x509.certificados.fnmt.AtributosFNMT;
import es.seltedor.x509.certificados.fnmt.CertificadoASN;
import es.seltedor.x509.certificados.fnmt.CertificadoASNTipo2;
import es.seltedor.x509.certificados.fnmt.ExtensionASNCert;
import es.seltedor.x509.certificados.fnmt.ICertificadoASN;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import org.bouncycastle.asn1.x509.GeneralName;
import org.junit.Test;

public class InterpretadorTest {

	@Test
	public void leeElCertificadoDeMuestra() throws Exception {
		FileInputStream fis = new FileInputStream("stubs/ac/usuario_dnie.pem");
		X509Certificate dnie = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(fis);
		fis.close();
		Interpretador i = new Interpretador(dnie);
		assertEquals("JUAN GARCIA PEREZ", i.getNombre());
		assertEquals("00000000T", i.getNif());
		assertEquals(dnie.getNotBefore(), i.getFechaInicio());
		assertEquals(dnie.getNotAfter(), i.getFechaCaducidad());
		StringBuilder huella = new StringBuilder();
		// The expected fingerprint is the SHA-1 of the DER encoding as uppercase hex, two digits
		// per byte with no separator; a byte 0x0A gives "0A", not "A".
		for (byte b : MessageDigest.getInstance("SHA-1").digest(dnie.getEncoded()))
			huella.append(String.format("%02X", b));
		assertEquals(huella.toString(), i.getHuellaDigital());
	}

	@Test
	public void leeElNombreDelDNIeSinComillas() throws Exception {
		// The name is built as the given name followed by the CN: "JUAN" plus "GARCIA PEREZ".
		Interpretador i = new Interpretador(CertificadosPrueba.emite("dnie_001",
				"CN=GARCIA PEREZ, SERIALNUMBER=00000000T, GIVENNAME=JUAN, C=ES", 1008, -1, 30));
		assertEquals("JUAN GARCIA PEREZ", i.getNombre());
		// AtributosDNIe still reads the name from a DN string whose CN opens a quote that is never
		// closed.
		assertEquals("JUAN GARCIA PEREZ", new AtributosDNIe("CN=\"GARCIA PEREZ, G=JUAN").getNombre());
	}

	@Test
	public void leeTodasLasExtensiones() throws Exception {
		X509Certificate ca = CertificadosPrueba.ca("fnmt");
		Hashtable tabla = AtributosFNMT.tablaOIDCertificado();
		// Both parsers read the same text form of the CA certificate, and each must find every
		// extension the JDK lists.
		for (ICertificadoASN casn : new ICertificadoASN[] {new CertificadoASN(ca.toString(), tabla), new CertificadoASNTipo2(ca.toString(), tabla)}) {
			Vector extensiones = casn.certExtensiones();
			assertEquals(ca.getCriticalExtensionOIDs().size() + ca.getNonCriticalExtensionOIDs().size(), extensiones.size());
			for (Object e : extensiones) {
				ExtensionASNCert extension = (ExtensionASNCert) e;
				// The OID is trimmed before the lookup, so surrounding spaces cannot turn a
				// critical extension into a non-critical one.
				assertEquals(ca.getCriticalExtensionOIDs().contains(extension.getOID().trim()), extension.getCritical());
			}
		}
	}

	@Test
	public void leeUnCertificadoFNMTConLaCRLEnUnaURI() throws Exception {
		// The CRL distribution point is a URI here instead of a directory name, and the holder
		// data must still be found.
		X509Certificate clase2 = CertificadosPrueba.fnmtClase2(1009,
				new GeneralName(GeneralName.uniformResourceIdentifier, "http://www.cert.fnmt.es/crl/CRL1.crl"));
		Interpretador i = new Interpretador(clase2);
		assertEquals("JUAN", i.getNombre());
		assertEquals("12345678Z", i.getNif());
	}

	@Test
	public void leeLosCertificadosDeLaFNMT() throws Exception {
		X509Certificate clase2 = CertificadosPrueba.fnmtClase2(1001);
		Interpretador i = new Interpretador(clase2);
		// Name, first surname, second surname and NIF come from the alternative-name attributes
		// 1.3.6.1.4.1.5734.1.1 to .4 that fnmtClase2 fills in that order.
		assertEquals("JUAN", i.getNombre());
		assertEquals("PEREZ", i.getApellido1());
		assertEquals("GARCIA", i.getApellido2());
		assertEquals("12345678Z", i.getNif());
		assertEquals("juan.perez@example.com", i.getEmail());

		// Leído por BC, como el de una firma CMS, no hay atributos del nombre alternativo: se lee el CN
		i = new Interpretador(CertificadosPrueba.lee(clase2.getEncoded(), "BC"));
		assertEquals("PEREZ GARCIA JUAN", i.getNombre());
		assertEquals("12345678Z", i.getNif());

		X509Certificate usuarios = CertificadosPrueba.emite("AC_FNMT_Usuarios",
				"CN=PEREZ GARCIA JUAN - 12345678Z, GIVENNAME=JUAN, SURNAME=PEREZ, SERIALNUMBER=IDCES-12345678Z, C=ES", 1002, -1, 30);
		// For this CA the name and surname come from GIVENNAME and SURNAME, and the NIF comes from
		// SERIALNUMBER with its "IDCES-" prefix removed.
		i = new Interpretador(CertificadosPrueba.lee(usuarios.getEncoded(), "BC"));
		assertEquals("JUAN", i.getNombre());
		assertEquals("PEREZ", i.getApellido1());
		assertEquals("12345678Z", i.getNif());
	}

	@Test
	public void leeLosCertificadosDeACPACASLEyCALugo() throws Exception {
		// The name is the CN text between "NOMBRE " and " -", and the NIF is what follows "NIF ".
		Interpretador i = new Interpretador(CertificadosPrueba.emite("ACPA", "CN=NOMBRE JUAN PEREZ - NIF 12345678Z, O=ACPA, C=ES", 1003, -1, 30));
		assertEquals("JUAN PEREZ", i.getNombre());
		assertEquals("12345678Z", i.getNif());

		i = new Interpretador(CertificadosPrueba.emite("casle",
				"EMAILADDRESS=juan@empresa.example, CN=NOMBRE JUAN PEREZ - NIF 12345678Z, O=EMPRESA SL - CIF B12345678, C=ES", 1004, -1, 30));
		assertEquals("JUAN PEREZ", i.getNombre());
		assertEquals("12345678Z", i.getNif());
		// The company and its CIF are split out of O at " - CIF ", the same way the CN is split.
		assertEquals("EMPRESA SL", i.getEmpresa());
		assertEquals("B12345678", i.getCifEmpresa());
		assertEquals("juan@empresa.example", i.getEmail());

		// Un CN sin " -" es el nombre entero
		i = new Interpretador(CertificadosPrueba.emite("casle", "CN=JUAN PEREZ, O=EMPRESA SL, C=ES", 1005, -1, 30));
		assertEquals("JUAN PEREZ", i.getNombre());
		assertEquals("", i.getNif());

		// The CN holds escaped commas, "PEREZ GARCIA,JUAN,12345678Z". The name is rebuilt as given
		// name then surnames, and the third part is the NIF.
		i = new Interpretador(CertificadosPrueba.emite("CALugo", "EMAILADDRESS=juan@lugo.example, CN=PEREZ GARCIA\\,JUAN\\,12345678Z, C=ES", 1006, -1, 30));
		assertEquals("JUAN PEREZ GARCIA", i.getNombre());
		assertEquals("12345678Z", i.getNif());
		assertEquals("juan@lugo.example", i.getEmail());
	}

	@Test
	public void rechazaUnCertificadoDeCADesconocida() throws Exception {
		X509Certificate desconocido = CertificadosPrueba.emite(null, "CN=CA DESCONOCIDA, C=ES", 1007, -1, 30);
		try {
			new Interpretador(desconocido);
			// Reached only if the constructor accepts a self-signed certificate from an issuer no
			// interpreter knows.
			fail();
		} catch (InterpretadorException e) {
			String texto = ResourceBundle.getBundle("es/seltedor/x509/certificados/i18n").getString("interpretador.NO_HAY_INTERPRETE");
			// The message must be the bundle text for interpretador.NO_HAY_INTERPRETE with the
			// issuer DN filled in.
			assertEquals(MessageFormat.format(texto, desconocido.getIssuerDN().getName()), e.getMessage());
		}
	}
}
