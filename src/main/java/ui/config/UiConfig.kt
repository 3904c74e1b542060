/*
 * Bundles features and theme, each with a default.
 */
package ui.config

import features.DefaultFeatures
import features.Features
import theme.ComposeTheme

data class UiConfig(
  val features: Features = DefaultFeatures(),
  val theme: ComposeTheme = ComposeTheme()
)
