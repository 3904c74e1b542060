package app.fonts

import app.features.Features

/**
 * Declares no members; everything it offers comes from Features.
 */
class AppFontProvider : Features
