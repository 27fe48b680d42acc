/*
 * Defines the fixed race stations. Each has a short key, the exercise id sent with segments, and a
 * display name.
 */
package app.cyletix.shared.model

/**
 * The eight race stations in race order. [Station.key] is also the PM5 machine type of the erg
 * stations (ski, row).
 */
object Stations {
    data class Station(val key: String, val exerciseId: String, val name: String)

    /**
     * SimEngine builds its plan from this order, so reordering the entries reorders the race.
     */
    val ALL: List<Station> = listOf(
        Station("ski", "ski_erg", "SkiErg"),
        Station("sledpush", "sled_push", "Sled Push"),
        Station("sledpull", "sled_pull", "Sled Pull"),
        Station("burpee", "burpee_broad_jump", "Burpee BJ"),
        Station("row", "rowing", "Rowing"),
        Station("farmers", "farmers_carry", "Farmers"),
        Station("lunges", "sandbag_lunges", "Lunges"),
        Station("wallballs", "wall_balls", "Wall Balls"),
    )

    /**
     * Returns null for an unknown key. Matching is exact and case-sensitive.
     */
    fun byKey(key: String): Station? = ALL.firstOrNull { it.key == key }
}
