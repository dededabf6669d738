/*
 * Empty class whose type alone identifies the event; it holds no fields.
 */
package com.brilavel.minecraft.brawl_stars.events

class FavUpdateEvent
