package es.seltedor.x509;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Emite certificados y CRL de prueba con las CA de stubs/ac.
 */
public class CertificadosPrueba {

	public static final long DIA = 24L * 3600 * 1000;

	/** Par de claves de todos los titulares de prueba */
	public static final KeyPair TITULAR;

	static {
		Security.addProvider(new BouncyCastleProvider());
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(1024);
			TITULAR = kpg.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Certificado de una CA de stubs/ac, por su nombre de fichero sin extensión */
	public static X509Certificate ca(String nombre) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
				Files.readAllBytes(new File("stubs/ac/es/seltedor/x509/certificados/certificadosCA/" + nombre + ".pem").toPath())));
	}

	/** Clave privada (PKCS#8 PEM) de una CA de stubs/ac */
	public static PrivateKey clave(String nombre) throws Exception {
		String pem = new String(Files.readAllBytes(new File("stubs/ac/claves/" + nombre + ".key").toPath()), "US-ASCII");
		String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64)));
	}

	/**
	 * Emite un certificado del titular de prueba, leído después por el JDK.
	 * @param ca CA emisora (nombre de fichero en stubs/ac), o null para uno autofirmado
	 * @param sujeto DN en formato RFC 2253
	 * @param desde inicio de la validez, en días desde hoy
	 * @param hasta fin de la validez, en días desde hoy
	 * @param extensiones pares OID, valor
	 */
	public static X509Certificate emite(String ca, String sujeto, long serie, int desde, int hasta, Object... extensiones) throws Exception {
		X509V3CertificateGenerator g = new X509V3CertificateGenerator();
		g.setSerialNumber(BigInteger.valueOf(serie));
		g.setIssuerDN(ca == null ? new X500Principal(sujeto) : ca(ca).getSubjectX500Principal());
		g.setSubjectDN(new X500Principal(sujeto));
		g.setNotBefore(new Date(System.currentTimeMillis() + desde * DIA));
		g.setNotAfter(new Date(System.currentTimeMillis() + hasta * DIA));
		g.setPublicKey(TITULAR.getPublic());
		g.setSignatureAlgorithm("SHA256WithRSAEncryption");
		for (int i = 0; i < extensiones.length; i += 2)
			g.addExtension((String) extensiones[i], false, (DEREncodable) extensiones[i + 1]);
		return lee(g.generate(ca == null ? TITULAR.getPrivate() : clave(ca), "BC").getEncoded(), null);
	}

	/**
	 * Certificado FNMT Clase 2 de JUAN PEREZ GARCIA, NIF 12345678Z, con su nombre alternativo
	 * y con la CRL CN=CRL1, OU=FNMT Clase 2 CA, O=FNMT, C=ES como punto de distribución.
	 */
	public static X509Certificate fnmtClase2(long serie) throws Exception {
		return fnmtClase2(serie, new GeneralName(new X509Name("C=ES,O=FNMT,OU=FNMT Clase 2 CA,CN=CRL1")));
	}

	/** Certificado FNMT Clase 2 como el anterior, con otro punto de distribución de la CRL */
	public static X509Certificate fnmtClase2(long serie, GeneralName puntoCRL) throws Exception {
		Vector oids = new Vector();
		Vector valores = new Vector();
		String[] datos = {"JUAN", "PEREZ", "GARCIA", "12345678Z"};
		for (int i = 0; i < datos.length; i++) {
			oids.add(new DERObjectIdentifier("1.3.6.1.4.1.5734.1." + (i + 1)));
			valores.add(datos[i]);
		}
		GeneralNames san = new GeneralNames(new DERSequence(new ASN1Encodable[] {
				new GeneralName(GeneralName.rfc822Name, "juan.perez@example.com"), new GeneralName(new X509Name(oids, valores))}));
		CRLDistPoint dp = new CRLDistPoint(new DistributionPoint[] {
				new DistributionPoint(new DistributionPointName(DistributionPointName.FULL_NAME, new GeneralNames(puntoCRL)), null, null)});
		return emite("fnmt", "CN=NOMBRE PEREZ GARCIA JUAN - NIF 12345678Z, OU=FNMT Clase 2 CA, O=FNMT, C=ES", serie, -1, 365,
				"2.5.29.17", san, "2.5.29.31", dp);
	}

	/** Vuelve a leer un certificado con el proveedor indicado ("BC"), o con el del JDK si es null */
	public static X509Certificate lee(byte[] der, String proveedor) throws Exception {
		CertificateFactory cf = proveedor == null ? CertificateFactory.getInstance("X.509") : CertificateFactory.getInstance("X.509", proveedor);
		return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der));
	}

	/** Guarda un certificado (DER) en un fichero temporal y devuelve su ruta */
	public static String guarda(X509Certificate certificado) throws Exception {
		File f = File.createTempFile("cert", ".cer");
		f.deleteOnExit();
		Files.write(f.toPath(), certificado.getEncoded());
		return f.getPath();
	}

	/** CRL de la CA con un certificado revocado, por el motivo indicado, en la fecha indicada */
	public static X509CRL crl(String ca, BigInteger revocado, Date fecha, int motivo) throws Exception {
		X509V2CRLGenerator g = new X509V2CRLGenerator();
		g.setIssuerDN(ca(ca).getSubjectX500Principal());
		g.setThisUpdate(new Date());
		g.setNextUpdate(new Date(System.currentTimeMillis() + DIA));
		g.setSignatureAlgorithm("SHA256WithRSAEncryption");
		g.addCRLEntry(revocado, fecha, motivo);
		return g.generate(clave(ca), "BC");
	}
}
