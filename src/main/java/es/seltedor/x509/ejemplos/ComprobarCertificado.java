/*
 * Command-line check of one certificate file. The file is parsed with the JDK factory and handed
 * to Interpretador, whose holder fields are printed. The same path then goes to Verificador, whose
 * verdict and numeric cause are printed with the text AsistenteCertificados gives for that cause.
 * When a document and a base64 signature file follow, ValidacionCertificado checks the signature
 * over the document.
 */
package es.seltedor.x509.ejemplos;

import es.seltedor.x509.certificados.Interpretador;
import es.seltedor.x509.certificados.Verificador;
import es.seltedor.x509.certificados.asistentes.AsistenteCertificados;
import es.seltedor.x509.certificados.validacion.ValidacionCertificado;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Ejemplo de uso de la librería: lee los datos del titular de un certificado, comprueba
 * si es válido y, si se indican un documento y su firma, verifica la firma.
 * Uso: ComprobarCertificado certificado.pem [documento firma.b64]
 */
public class ComprobarCertificado {

	public static void main(String[] args) throws Exception {
		// Only one or three arguments are accepted, since two would leave a document without its
		// signature; any other count prints usage and exits with status 2.
		if (args.length != 1 && args.length != 3) {
			System.err.println("Uso: ComprobarCertificado certificado [documento fichero_firma_base64]");
			System.exit(2);
		}

		// Datos del titular
		FileInputStream fis = new FileInputStream(args[0]);
		// The JDK X.509 factory reads both PEM and DER, so the file may use either encoding.
		X509Certificate certificado = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(fis);
		fis.close();
		Interpretador interpretador = new Interpretador(certificado);
		System.out.println("Nombre:          " + interpretador.getNombre());
		System.out.println("Apellido 1:      " + interpretador.getApellido1());
		System.out.println("Apellido 2:      " + interpretador.getApellido2());
		System.out.println("NIF:             " + interpretador.getNif());
		System.out.println("Email:           " + interpretador.getEmail());
		System.out.println("Empresa:         " + interpretador.getEmpresa());
		System.out.println("CIF empresa:     " + interpretador.getCifEmpresa());
		System.out.println("Fecha inicio:    " + interpretador.getFechaInicio());
		System.out.println("Fecha caducidad: " + interpretador.getFechaCaducidad());
		System.out.println("Huella digital:  " + interpretador.getHuellaDigital());

		// Validez del certificado
		Verificador verificador = new Verificador();
		// Verificador gets the path rather than the parsed certificate and reads the file again
		// itself.
		verificador.setCertificado(args[0]);
		boolean valido = verificador.esCertificadoValido();
		System.out.println("Válido:          " + valido + " (" + verificador.getCausaInvalidez() + ": "
				+ AsistenteCertificados.literalCausaInvalidez(verificador.getCausaInvalidez()) + ")");
		// Revocation date and reason only mean something when the cause is revocation, so they are
		// printed just in that case.
		if (verificador.getCausaInvalidez() == Verificador.CERTIFICADO_REVOCADO) {
			System.out.println("Revocado el:     " + verificador.getFechaRevocacion());
			System.out.println("Motivo:          " + AsistenteCertificados.literalMotivoRevocacion(verificador.getMotivoRevocacion()));
		}

		// Firma del documento
		if (args.length == 3) {
			// The signature file holds base64 text, read as ASCII and passed as a String; the
			// document goes in as a File.
			String firma = new String(Files.readAllBytes(Paths.get(args[2])), "US-ASCII");
			boolean firmaValida = new ValidacionCertificado().verificarFirma(new File(args[1]), firma);
			System.out.println("Firma válida:    " + firmaValida);
		}
	}
}
