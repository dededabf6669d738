/*
 * Robolectric tests of the main screen. Each test calls resetApp and then launches a new
 * MainActivity through its full start-up. The tests cover the home list of 1161 skins, search and
 * favorites filtering, taps into the preview, the banner and the consent dialog. They also cover
 * how consent changes ad requests, the interstitial after every third return from a preview, the
 * editor gate when no interstitial is loaded, the drawer links and the rate dialog. Ads are seen
 * only as log lines: InterstitialAd.load logs under the tag AdRequest and show logs under
 * InterstitialAd. Consent outlives a relaunch because ConsentInformation keeps it in
 * SharedPreferences.
 */
package com.brilavel.minecraft.brawl_stars.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brilavel.minecraft.brawl_stars.PreferenceManager
import com.brilavel.minecraft.brawl_stars.R
import com.brilavel.minecraft.brawl_stars.adapter.PersonsAdapter
import com.brilavel.minecraft.brawl_stars.analyticsLog
import com.brilavel.minecraft.brawl_stars.data.GamePerson
import com.brilavel.minecraft.brawl_stars.events.FavUpdateEvent
import com.brilavel.minecraft.brawl_stars.idleUntil
import com.brilavel.minecraft.brawl_stars.openOverMain
import com.brilavel.minecraft.brawl_stars.render.EditGamePersonActivity
import com.brilavel.minecraft.brawl_stars.resetApp
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = resetApp()

    /**
     * setup() runs create, start, resume and visible, so the toolbar menu, the list and the
     * consent dialog all exist before a test looks for them.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Finds the RecyclerView of the fragment the nav host shows. It is measured and laid out at
     * 1080 x 1920 because a RecyclerView creates child views only during layout, and getChildAt in
     * the tests needs those children.
     */
    private fun shownList(activity: MainActivity): RecyclerView {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView() as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    private fun title(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun startsOnTheHomeListWithBannerAndConsent() {
        val activity = launch()
        assertEquals("Skins", title(activity))
        // 1161 is the full skin count, and the search test uses it again to see that the filter is
        // gone.
        assertEquals(1161, shownList(activity).adapter!!.itemCount)
        assertTrue(activity.findViewById<LinearLayoutCompat>(R.id.adsLayout).getChildAt(0) is AdView)
        // A first launch shows the consent form, because the stored consent status defaults to
        // REQUIRED.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun interstitialRequestsAreNonPersonalisedUntilConsentIsGiven() {
        launch()
        // The first request goes out before any consent, with npa=1 in its AdMob extras, which the
        // log prints in key order.
        assertEquals("load {npa=1}", ShadowLog.getLogsForTag("AdRequest").first().msg)
        // OK stores OBTAINED in the consent SharedPreferences. Idling then runs the dialog's
        // queued dismissal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowLog.clear()
        // After the log is cleared, a second launch reads OBTAINED and sends no extras, which logs
        // as "load {}".
        launch()
        assertEquals("load {}", ShadowLog.getLogsForTag("AdRequest").first().msg)
    }

    @Test
    fun tapOpensThePreviewOfThatSkinAndLogsIt() {
        val activity = launch()
        // The test relies on child 6 of the laid-out list being SKIN_1663055163868 in the list's
        // order.
        shownList(activity).getChildAt(6).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GamePersonPreviewActivity::class.java.name, intent.component!!.className)
        assertEquals(GamePerson.SKIN_1663055163868, intent.getSerializableExtra("character"))
        assertTrue(analyticsLog().contains("OPEN_PERSON {item_name=skin_1663055163868}"))
    }

    @Test
    fun searchFiltersByNameAndBlankBringsAllBack() {
        val activity = launch()
        val adapter = shownList(activity).adapter as PersonsAdapter
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("leon", true)
        // Filtering has not finished when setQuery returns, so the test waits until the count
        // drops below 1161 before checking the results.
        idleUntil { adapter.itemCount < 1161 }
        assertTrue(adapter.itemCount > 0)
        assertTrue(adapter.currentList.all { it.personName.lowercase().contains("leon") })
        // A query of a single space counts as blank and brings back all 1161 skins. Passing false
        // does not submit, so the text change alone must clear the filter.
        search.setQuery(" ", false)
        idleUntil { adapter.itemCount == 1161 }
    }

    @Test
    fun favoritesListsStoredSkinsAndFollowsChanges() {
        val activity = launch()
        // The favorite is stored before the Favorites screen opens, so that screen has to read the
        // stored list when it is shown.
        PreferenceManager(activity).addToFavorite(GamePerson.SKIN_1617809981701)
        activity.drawerMenu().performIdentifierAction(R.id.nav_favorite, 0)
        idleUntil { title(activity) == "Favorites" }
        val adapter = shownList(activity).adapter as PersonsAdapter
        assertEquals(listOf(GamePerson.SKIN_1617809981701), adapter.currentList)
        PreferenceManager(activity).addToFavorite(GamePerson.SKIN_1663055158272)
        // The Favorites screen follows FavUpdateEvent on the default EventBus. After this post the
        // list must grow from 1 to 2 items.
        EventBus.getDefault().post(FavUpdateEvent())
        idleUntil { adapter.itemCount == 2 }
    }

    @Test
    fun everyThirdReturnFromAPreviewShowsTheInterstitial() {
        val activity = launch()
        val list = shownList(activity)
        // Each round opens a preview and returns RESULT_OK. The expected show count is (returns +
        // 1) / 3, which reads 0, 0, 1, 1, 1, 2 over the six rounds. So the ad shows on the 3rd and
        // 6th return only.
        repeat(6) { returns ->
            list.getChildAt(0).performClick()
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, null)
            assertEquals((returns + 1) / 3, ShadowLog.getLogsForTag("InterstitialAd").size)
        }
    }

    @Test
    fun editUnlocksAtOnceWhenNoInterstitialHasLoaded() {
        val activity = launch()
        // Sets mInterstitialAd to null by reflection, as if no interstitial had loaded.
        MainActivity::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }.set(activity, null)
        // The preview is opened over this activity, whose interstitial was just cleared.
        val preview = openOverMain(GamePersonPreviewActivity::class.java, GamePerson.SKIN_1663055163868, activity)
        val edit = preview.findViewById<View>(R.id.btn_edit)
        edit.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // With no ad to show, the OK in the gate dialog still unlocks editing, so the next tap
        // starts the editor.
        shadowOf(Looper.getMainLooper()).idle()
        edit.performClick()
        assertEquals(EditGamePersonActivity::class.java.name, shadowOf(preview).nextStartedActivity?.component?.className)
    }

    @Test
    fun drawerItemsStartTheirIntents() {
        val activity = launch()
        val menu = activity.drawerMenu()
        // Each drawer action starts one intent, which nextStartedActivity returns in order. Rate
        // and more apps open market: links, and privacy opens a web page.
        menu.performIdentifierAction(R.id.nav_rate, 0)
        assertEquals("market://details?id=com.brilavel.minecraft.brawl_stars", shadowOf(activity).nextStartedActivity.dataString)
        menu.performIdentifierAction(R.id.nav_more_apps, 0)
        assertEquals("market://search?q=pub:ExampleDev", shadowOf(activity).nextStartedActivity.dataString)
        menu.performIdentifierAction(R.id.nav_privacy, 0)
        assertEquals("https://policy.example/privacy", shadowOf(activity).nextStartedActivity.dataString)
        menu.performIdentifierAction(R.id.nav_share, 0)
        // Share goes through a chooser that wraps a text intent. The text must begin with the
        // app's name followed by a link.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Try this app: Brawl Skins https://"))
    }

    @Test
    fun rateDialogShowsOnTheThirdLaunch() {
        // The title comes from the rate library's own string resource, so only that library's
        // dialog is counted.
        val rateTitle = RuntimeEnvironment.getApplication().getString(hotchemi.android.rate.R.string.rate_dialog_title)
        fun rateDialogs() = ShadowDialog.getShownDialogs().count { shadowOf(it as AlertDialog).title.toString() == rateTitle }
        // No rate dialog appears on the first two launches and exactly one on the third. So the
        // launch count carries over between launches within one test.
        repeat(2) { launch() }
        assertEquals(0, rateDialogs())
        launch()
        assertEquals(1, rateDialogs())
    }

    private fun MainActivity.drawerMenu() = findViewById<NavigationView>(R.id.nav_view).menu
}
