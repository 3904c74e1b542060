package app.milestone

/** Ordinals are milestone indexes (User.milestoneIndex). */
internal enum class Milestone { Milestone1, Milestone2, Milestone3, Milestone4 }
