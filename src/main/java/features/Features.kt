/*
 * Declares an empty Features interface with DefaultFeatures as its one implementation here.
 */
package features

interface Features

class DefaultFeatures : Features
