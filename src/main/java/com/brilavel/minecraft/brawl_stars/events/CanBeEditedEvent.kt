/*
 * Carries no data; its type alone marks the event.
 */
package com.brilavel.minecraft.brawl_stars.events

class CanBeEditedEvent
