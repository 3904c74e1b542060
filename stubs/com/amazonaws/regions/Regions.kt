// Stand-in for the AWS SDK's Regions: the region the project names.
package com.amazonaws.regions

enum class Regions { US_WEST_2 }
