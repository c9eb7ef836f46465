// Stand-in for MITyC's javasign library, which no registry serves: only what SeltedorX509Lib calls.
package es.mityc.javasign.certificate.ocsp;

import es.mityc.javasign.certificate.CertStatusException;
import es.mityc.javasign.certificate.ICertStatusRecoverer;
import es.mityc.javasign.trust.TrustAbstract;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespStatus;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;

/**
 * Asks an OCSP responder, live, for the status of a certificate whose issuer the truster holds.
 */
public class OCSPLiveConsultant implements ICertStatusRecoverer {
	private final String responderURL;
	private final TrustAbstract truster;

	public OCSPLiveConsultant(String responderURL, TrustAbstract truster) {
		this.responderURL = responderURL;
		this.truster = truster;
	}

	public int getCertStatus(X509Certificate cert) throws CertStatusException {
		X509Certificate issuer = truster.getIssuer(cert);
		BasicOCSPResp basic;
		CertificateID id;
		try {
			Security.addProvider(new BouncyCastleProvider());
			id = new CertificateID(CertificateID.HASH_SHA1, issuer, cert.getSerialNumber());
			OCSPReqGenerator generator = new OCSPReqGenerator();
			generator.addRequest(id);
			HttpURLConnection con = (HttpURLConnection) new URL(responderURL).openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/ocsp-request");
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(generator.generate().getEncoded());
			out.close();
			InputStream in = con.getInputStream();
			OCSPResp resp = new OCSPResp(in);
			in.close();
			if (resp.getStatus() != OCSPRespStatus.SUCCESSFUL)
				throw new CertStatusException("OCSP response status " + resp.getStatus());
			basic = (BasicOCSPResp) resp.getResponseObject();
			if (!basic.verify(issuer.getPublicKey(), "BC"))
				throw new CertStatusException("OCSP response not signed by " + issuer.getSubjectDN().getName());
		} catch (CertStatusException e) {
			throw e;
		} catch (Exception e) {
			throw new CertStatusException("OCSP request to " + responderURL + " failed: " + e.getMessage());
		}
		SingleResp[] responses = basic.getResponses();
		for (int i = 0; i < responses.length; i++) {
			if (responses[i].getCertID().equals(id)) {
				Object status = responses[i].getCertStatus();
				if (status == CertificateStatus.GOOD)
					return GOOD;
				if (status instanceof RevokedStatus)
					return REVOKED;
			}
		}
		return UNKNOWN;
	}
}
