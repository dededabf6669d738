package com.brilavel.minecraft.brawl_stars.events

/**
 * Empty event class; the type itself is the whole signal sent.
 */
class ShowRewardEvent
