package app.cyletix.shared.sync

/**
 * Contrato Data Layer entre el reloj y la tablet. Un único origen
 * de verdad para paths + claves.
 */
object WearPaths {
    // tablet → reloj: el "set activo" para el timer.
    const val WOD_PATH = "/cyletix/wod"
    // reloj → tablet: prefijo de la ruta de una sesión.
    const val SESSION_PATH_PREFIX = "/cyletix/session/"
    // reloj → tablet: prefijo de la señal de FIN de WOD.
    const val WOD_DONE_PREFIX = "/cyletix/wod-done/"

    // Claves DataMap del payload del set activo.
    const val KEY_PAYLOAD = "payload"
    /**
     * These key strings are shared by watch and tablet; renaming one side breaks reading the
     * other's data.
     */
    const val KEY_UPDATED = "client_updated_at"
    const val KEY_WOD_ELAPSED_MS = "elapsed_ms"
}
