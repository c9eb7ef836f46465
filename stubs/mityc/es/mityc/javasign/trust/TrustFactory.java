// Stand-in for MITyC's javasign library, which no registry serves: only what SeltedorX509Lib calls.
package es.mityc.javasign.trust;

/**
 * Gives the truster registered under a name.
 */
public class TrustFactory {
	private static final TrustFactory INSTANCE = new TrustFactory();

	public static TrustFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the truster named "mityc", or null for any other name
	 */
	public TrustAbstract getTruster(String name) {
		if ("mityc".equals(name))
			return new ClasspathCATruster("es/seltedor/x509/certificados/certificadosCA");
		return null;
	}
}
