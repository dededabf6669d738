/*
 * Stores the favorite GamePerson set in the package-named shared preferences as a JSON array of
 * enum names. Each add or remove posts an analytics event, and updateConsentStatus flags an ad
 * request bundle for non-personalized ads when consent is unsettled.
 */
package com.brilavel.minecraft.brawl_stars

import android.content.Context
import android.os.Bundle

import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.gson.Gson
import com.brilavel.minecraft.brawl_stars.activity.MainActivity
import com.brilavel.minecraft.brawl_stars.data.GamePerson
import com.brilavel.minecraft.brawl_stars.events.AnalyticEvent

import org.greenrobot.eventbus.EventBus

class PreferenceManager(private val context: Context) {

    private val FAVORITES = "favorites_list"

    fun loadFavorites(): ArrayList<GamePerson> {
        val string = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            .getString(FAVORITES, "[]")
        // Gson reads the array as untyped strings; names no longer in GamePerson are dropped by
        // the filter, and results follow enum declaration order, not insertion order.
        val favoriteList = Gson().fromJson(string, ArrayList::class.java)
        return ArrayList(GamePerson.values().filter {
            favoriteList.contains(it.name)
        })
    }

    fun addToFavorite(gamePerson: GamePerson) {
        // The event is posted before the duplicate check, so it fires even when the item is
        // already a favorite.
        EventBus.getDefault()
            .post(AnalyticEvent(MainActivity.ACTION_FAVORITE_ADD, gamePerson.resourceName))
        val favoriteList = loadFavorites()
        if (favoriteList.contains(gamePerson)) return
        favoriteList.add(gamePerson)
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            .edit().putString(FAVORITES, Gson().toJson(favoriteList)).apply()
    }

    fun removeFromFavorite(gamePerson: GamePerson) {
        EventBus.getDefault()
            .post(AnalyticEvent(MainActivity.ACTION_FAVORITE_DELETE, gamePerson.resourceName))
        val favoriteList = loadFavorites()
        favoriteList.remove(gamePerson)
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            .edit().putString(FAVORITES, Gson().toJson(favoriteList)).apply()
    }

    fun updateConsentStatus(bundle: Bundle) {
        val status = UserMessagingPlatform.getConsentInformation(context).consentStatus
        // Any status other than OBTAINED or NOT_REQUIRED, such as REQUIRED or UNKNOWN, sets npa to
        // 1.
        if (status != ConsentInformation.ConsentStatus.OBTAINED && status != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            bundle.putString("npa", "1")
        }
    }
}
