/*
 * Checks that AsistenteCertificados maps each invalidity cause and each revocation reason to its
 * text in the i18n bundle, under the keys invalidez.* and revocacion.*.
 */
package es.seltedor.x509.certificados.asistentes;

import static org.junit.Assert.assertEquals;

import java.util.ResourceBundle;

import org.junit.Test;

public class AsistenteCertificadosTest {

	private final ResourceBundle textos = ResourceBundle.getBundle("es/seltedor/x509/certificados/i18n");

	@Test
	public void daElTextoDeCadaCausaDeInvalidez() {
		int[] codigos = {0, 10, 100, 110, 120, 130, 200, 210, 220};
		String[] claves = {"CERTIFICADO_VALIDO", "CERTIFICADO_SIN_VERIFICAR", "NO_SE_INDICO_CERTIFICADO", "NO_SE_PUDO_OBTENER_CERTIFICADO",
				"CERTIFICADO_NO_PERTENCE_CA_RECONOCIDA", "NO_SE_PUDO_COMPROBAR_CRL", "CERTIFICADO_AUN_NO_VALIDO", "CERTIFICADO_CADUCADO",
				"CERTIFICADO_REVOCADO"};
		for (int i = 0; i < codigos.length; i++)
			assertEquals(textos.getString("invalidez." + claves[i]), AsistenteCertificados.literalCausaInvalidez(codigos[i]));
		// A cause with no text, such as 105, comes back as its decimal number.
		assertEquals("105", AsistenteCertificados.literalCausaInvalidez(105));
	}

	@Test
	public void daElTextoDeCadaMotivoDeRevocacion() {
		String[] claves = {"MOTIVO_NO_ESPECIFICADO", "CLAVE_COMPROMETIDA", "CA_COMPROMETIDA", "CAMBIO_INFORMACION_SUJETO",
				"CERTIFICADO_REEMPLAZADO", "PROPOSITO_INVALIDO", "CERTIFICADO_SUSPENDIDO", "CRL_PREVIA", "PRIVILEGIO_RETIRADO", "AA_COMPROMETIDA"};
		// Reason codes 0 to 9 match the keys in the order listed.
		for (int codigo = 0; codigo < claves.length; codigo++)
			assertEquals(textos.getString("revocacion." + claves[codigo]), AsistenteCertificados.literalMotivoRevocacion(codigo));
		// Codes outside that range, above or negative, come back as their number.
		assertEquals("12", AsistenteCertificados.literalMotivoRevocacion(12));
		assertEquals("-1", AsistenteCertificados.literalMotivoRevocacion(-1));
	}
}
