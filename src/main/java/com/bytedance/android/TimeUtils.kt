/*
 * Gives the current time as a new Date on each call.
 */
package com.bytedance.android

import java.util.Date

object TimeUtils {
    fun currentDate() = Date()
}
