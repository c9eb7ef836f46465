/*
 * Prints timestamped, level-tagged messages to standard output, filtered by one shared static
 * threshold. setNivelTraza changes the threshold, and each logging method compares it with its own
 * level constant before calling mensaje, which formats and prints the line.
 */
package es.seltedor.x509.utiles;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Log {

  private static final int NIVEL_TRAZA_INFO = 10;
  
  public static final int NIVEL_TRAZA_ERROR = 15;
  
  public static final int NIVEL_TRAZA_DEBUG = 20;
  
  public static final int NIVEL_TRAZA_TRACE = 30;
  
  /**
   * Starts at DEBUG (20), so error and debug messages print and trace stays hidden until the level
   * is raised to TRACE (30).
   */
  private static int nivelTraza = Log.NIVEL_TRAZA_DEBUG;
  
  /**
   * Only the ERROR, DEBUG and TRACE levels are accepted; any other value is reported and ignored.
   */
  public static void setNivelTraza(final int nivel) {
    switch (nivel) {
      case NIVEL_TRAZA_ERROR:
        // The confirmation goes straight through mensaje, so it prints whatever the current level
        // is.
        mensaje("INFO", "Fijando nivel de traza a ERROR");
        nivelTraza = nivel;
      break;
      case NIVEL_TRAZA_DEBUG:
        mensaje("INFO", "Fijando nivel de traza a DEBUG");
        nivelTraza = nivel;
      break;
      case NIVEL_TRAZA_TRACE:
        mensaje("INFO", "Fijando nivel de traza a TRACE");
        nivelTraza = nivel;
      break;
      default:
        mensaje("ERROR", "Intento de fijaci\u00f3n de nivel de traza no permitido: " + nivel);
      break;
    }
  }
  
  /**
   * No threshold check, so info messages print at every level.
   */
  public static void info(final String mensaje) {
    mensaje("INFO", mensaje);
  }
  
  public static void trace(final String mensaje) {
    if (nivelTraza >= NIVEL_TRAZA_TRACE) {
      mensaje("TRACE", mensaje);
    }
  }
  
  public static void debug(final String mensaje) {
    if (nivelTraza >= NIVEL_TRAZA_DEBUG) {
      mensaje("DEBUG", mensaje);
    }
  }
  
  public static void error(final String mensaje) {
    // ERROR (15) is the lowest level the threshold can take, so this check passes at every level.
    if (nivelTraza >= NIVEL_TRAZA_ERROR) {
      mensaje("ERROR", mensaje);
    }
  }
  
  private static void mensaje(final String tipo, final String mensaje) {
    // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
    // threads.
    SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Calendar ahora = Calendar.getInstance();
    System.out.println(formateador.format(ahora.getTime()) + " <SeltedorX509Lib> <" + tipo + "> " + mensaje);
  }
}
