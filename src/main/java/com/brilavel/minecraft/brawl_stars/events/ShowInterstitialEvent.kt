/*
 * Carries nothing beyond its type, which is what identifies this event.
 */
package com.brilavel.minecraft.brawl_stars.events

class ShowInterstitialEvent
