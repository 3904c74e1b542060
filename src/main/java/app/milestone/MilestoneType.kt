/*
 * Lists the milestone variants; each constant's value string equals its own name.
 */
package app.milestone

internal enum class MilestoneType(val value: String) {
    Milestone1("Milestone1"),
    Milestone1Alternate("Milestone1Alternate"),
    Milestone2("Milestone2"),
    Milestone2Alternate("Milestone2Alternate"),
    Milestone3("Milestone3"),
    Milestone4("Milestone4")
}
