/*
 * Declares seven screens as enum values, from MENU through ERG.
 */
package app.cyletix.wear

enum class Screen { MENU, SIM, ARCHIVE, SETTINGS, GOAL, WOD, ERG }
