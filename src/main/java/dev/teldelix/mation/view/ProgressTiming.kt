/*
 * Adjustable timing for imitated progress; the test fixes durationRange at 40 ms.
 */
package dev.teldelix.mation.view

/** How long one imitated unpack or install takes (ms), and in how many steps. */
object ProgressTiming {
    var durationRange = 3000L..6000L
    var stepRange = 10..20
}
