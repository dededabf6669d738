/*
 * Has no properties, so receivers can only tell it by its type.
 */
package com.brilavel.minecraft.brawl_stars.events

class GoToEditEvent
