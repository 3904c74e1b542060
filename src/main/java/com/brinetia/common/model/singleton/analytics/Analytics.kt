/*
 * Wraps an AnalyticsConfiguration and exposes all of its members through Kotlin interface
 * delegation to the given instance.
 */
package com.brinetia.common.model.singleton.analytics

import config.AnalyticsConfiguration

class Analytics constructor(configuration: AnalyticsConfiguration) :
    AnalyticsConfiguration by configuration
