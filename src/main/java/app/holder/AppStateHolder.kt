/*
 * Holds one app-wide mutable UiConfig that theme and text code read.
 */
package app.holder

import ui.config.UiConfig

class AppStateHolder {
    companion object {
        @JvmField
        var settings: UiConfig = UiConfig()
    }
}
