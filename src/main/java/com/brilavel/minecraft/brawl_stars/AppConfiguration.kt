/*
 * Holds compile-time string constants for ad unit and app identifiers, a privacy policy address
 * and a developer name.
 */
package com.brilavel.minecraft.brawl_stars

object AppConfiguration {
    const val BANNER_ID: String = "ADMOB_BANNER_UNIT_ID"
    const val INTERSTITIAL_ID: String = "ADMOB_INTERSTITIAL_UNIT_ID"
    const val REWARD_ID: String = "ADMOB_REWARD_UNIT_ID"
    const val APP_ID: String = "ADMOB_APP_ID"
    const val POLICY_PATH: String = "https://privacy.example/policy"
    const val DEVELOPER_NAME: String = "Northwind Studio"
}
