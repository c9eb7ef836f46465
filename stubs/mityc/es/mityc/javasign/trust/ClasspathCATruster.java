// Stand-in for MITyC's javasign library, which no registry serves: only what SeltedorX509Lib calls.
package es.mityc.javasign.trust;

import es.mityc.javasign.certificate.CertStatusException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Trusts the CA certificates (*.pem) found in a classpath folder, in every classpath directory that holds it.
 */
class ClasspathCATruster extends TrustAbstract {
	private final String folder;

	ClasspathCATruster(String folder) {
		this.folder = folder;
	}

	public X509Certificate getIssuer(X509Certificate cert) throws CertStatusException {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Enumeration<URL> dirs = getClass().getClassLoader().getResources(folder);
			while (dirs.hasMoreElements()) {
				URL dir = dirs.nextElement();
				File[] files = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).listFiles() : null;
				for (int i = 0; files != null && i < files.length; i++) {
					if (!files[i].getName().endsWith(".pem"))
						continue;
					InputStream in = new FileInputStream(files[i]);
					X509Certificate ca = (X509Certificate) cf.generateCertificate(in);
					in.close();
					try {
						cert.verify(ca.getPublicKey());
						return ca;
					} catch (Exception notThisOne) {
						// signed by another CA
					}
				}
			}
		} catch (Exception e) {
			throw new CertStatusException("Can't read the trusted CAs: " + e.getMessage());
		}
		throw new CertStatusException("No trusted CA issued " + cert.getSubjectDN().getName());
	}
}
