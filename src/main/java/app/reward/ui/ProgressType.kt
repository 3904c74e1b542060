/*
 * Lists the two progress styles; their names fill milestone video URLs.
 */
package app.reward.ui

enum class ProgressType { ProgressBar, ProgressPill }
