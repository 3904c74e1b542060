/*
 * Declares AppFontProvider as a Features type with no members of its own.
 */
package app.fonts

import features.Features

class AppFontProvider : Features
