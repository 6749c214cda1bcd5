/*
 * Held in memory only, so it restarts at zero each launch.
 */
package dev.teldelix.mation.view.rating

/** Finished installs. */
object RatingCounter {
    var count = 0
}
