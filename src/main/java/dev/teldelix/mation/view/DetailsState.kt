/*
 * Defines the catalog entry type and the state shared between the catalog, the details screen and
 * its actions, kept for the whole process.
 */
package dev.teldelix.mation.view

import dev.teldelix.mation.view.details.InstallProgressJob

/** A mod of the catalog, which lists it by title. */
class Mod(val title: String, val html: String, val link: String) {
    /**
     * ArrayAdapter labels each catalog row with this.
     */
    override fun toString() = title
}

/** The mod that the details screen shows. */
object DetailsState {
    var mod: Mod? = null
    var isDownloading = false
    var installJob: InstallProgressJob? = null
    /** The downloaded file, which Play opens. */
    var file: String? = null
}
