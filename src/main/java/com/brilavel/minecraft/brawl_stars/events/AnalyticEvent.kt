/*
 * Holds an action name plus an item that defaults to an empty string.
 */
package com.brilavel.minecraft.brawl_stars.events

data class AnalyticEvent(val action: String, val item: String = "")
