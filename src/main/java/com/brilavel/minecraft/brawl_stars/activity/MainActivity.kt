/*
 * Hosts the app's navigation drawer and toolbar, and around them handles ad consent, banner and
 * interstitial ads, Firebase analytics, side-menu links and a rating prompt. onCreate wires these
 * in order: consent request, analytics, toolbar, EventBus registration, banner, first interstitial
 * load, navigation setup, side menu, then the rating check. Other screens reach it only through
 * EventBus: ShowInterstitialEvent and ShowRewardEvent lead to showInterstitial, and AnalyticEvent
 * is mapped to Firebase event names. The shared mInterstitialAd field is filled by load callbacks
 * and cleared when an ad shows or a load fails, and each show, dismissal or failure starts a new
 * load.
 */
package com.brilavel.minecraft.brawl_stars.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.collection.arraySetOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.brilavel.minecraft.brawl_stars.PreferenceManager
import com.brilavel.minecraft.brawl_stars.R
import com.brilavel.minecraft.brawl_stars.databinding.ActivityMainBinding
import com.brilavel.minecraft.brawl_stars.events.AnalyticEvent
import com.brilavel.minecraft.brawl_stars.events.CanBeEditedEvent
import com.brilavel.minecraft.brawl_stars.events.ShowInterstitialEvent
import com.brilavel.minecraft.brawl_stars.events.ShowRewardEvent
import hotchemi.android.rate.AppRate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Null until a load succeeds and again after the ad shows or a load fails; showInterstitial
     * reads it to choose between showing the ad and the no-ad fallback.
     */
    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // requestConsentInfoUpdate answers asynchronously, so the ad requests made a few lines
        // below are sent without waiting for the consent result.
        initConsent()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Paired with unregister in onDestroy; only while registered do the @Subscribe methods
        // receive posted events.
        EventBus.getDefault().register(this)

        initBanner()
        // Loads an interstitial now so that one may be ready when the first ShowInterstitialEvent
        // or ShowRewardEvent arrives.
        loadInterstitialRequest()

        val drawerLayout: DrawerLayout = binding.drawerLayout
        val navView: NavigationView = binding.navView
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            arraySetOf(
                R.id.nav_home, R.id.nav_favorite
            ), drawerLayout
        )
        // With nav_home and nav_favorite as top-level destinations, the toolbar shows the drawer
        // icon there and an up arrow on every other destination.
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        // Runs after setupWithNavController; each click listener returns false, so the click is
        // not consumed and the menu goes on with its normal handling.
        initSideMenu(navView, drawerLayout)


        checkRating()

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /*
    * Menu
    * */
    private fun initSideMenu(navView: NavigationView, drawerLayout: DrawerLayout) {
        // Items are taken by position, so indexes 3 to 6 must stay rate, more apps, privacy and
        // share in the menu resource; reordering the menu changes which item does what.
        val rateItem = navView.menu.getItem(3)
        rateItem.setOnMenuItemClickListener {
            onRateClick()
            drawerLayout.closeDrawers()
            false
        }
        val moreAppsItem = navView.menu.getItem(4)
        moreAppsItem.setOnMenuItemClickListener {
            // The market scheme needs a store app; without one startActivity throws
            // ActivityNotFoundException and the same search is opened as a web URL instead.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:ExampleDev")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")
                    )
                )
            }

            drawerLayout.closeDrawers()
            false
        }
        val privacyItem = navView.menu.getItem(5)
        privacyItem.setOnMenuItemClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy")))
            drawerLayout.closeDrawers()
            false
        }
        val shareItem = navView.menu.getItem(6)
        shareItem.setOnMenuItemClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            // share_text and app_name are joined with no separator, so any spacing must come from
            // the strings; the link ends with this app's own packageName, e.g.
            // details?id=com.brilavel.minecraft.brawl_stars.
            intent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.share_text) + getString(R.string.app_name)
                        + " https://play.google.com/store/apps/details?id=" + packageName
            )
            intent.type = "text/plain"
            // createChooser makes the system show the app picker on every share, titled with
            // share_title, instead of reusing a default target.
            startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
            drawerLayout.closeDrawers()
            false
        }
    }

    /**
     * Opens this app's store page, trying the store app first and falling back to the web page
     * when no activity can handle the market URL.
     */
    private fun onRateClick() {
        val appPackageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /*
     * AD
     */
    private fun initBanner() {
        // The banner is built in code and put into adsLayout; its size and unit id must be set
        // before loadAd is called.
        val mAdView = AdView(this)
        val adsLayout = findViewById<LinearLayoutCompat>(R.id.adsLayout)
        adsLayout.addView(mAdView)

        mAdView.apply {
            setAdSize(AdSize.BANNER)

            adUnitId = "YOUR_BANNER_AD_UNIT_ID"

            // Both callbacks only call super, so a failed banner load is not retried.
            adListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                }
            }
        }

        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

    }

    @Subscribe
    fun onShowInterstitialEvent(event: ShowInterstitialEvent) {
        // No follow-up action: if no ad is ready, nothing is shown and a reload may be scheduled.
        showInterstitial()
    }

    @Subscribe
    fun onShowRewardEvent(event: ShowRewardEvent) {
        // Handlers without a thread mode run on the posting thread, and showing an ad touches the
        // UI, so post ShowRewardEvent from the main thread. CanBeEditedEvent is posted after
        // the ad closes or fails to show, or at once when no ad is loaded.
        showInterstitial {
            EventBus.getDefault().post(CanBeEditedEvent())
        }

    }

    /**
     * onClosed runs after the ad is dismissed, after it fails to show, or at once when no ad is
     * ready; a successful show alone does not run it. The callback is set before show so it
     * receives this show's events.
     */
    private fun showInterstitial(onClosed: () -> Unit = {}) {
        mInterstitialAd?.let { mInterstitialAd ->
            mInterstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d(TAG, "Ad was dismissed.")

                    // A load was also started in onAdShowedFullScreenContent; whichever load
                    // finishes last ends up in mInterstitialAd.
                    loadInterstitialRequest()

                    onClosed.invoke()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    Log.d(TAG, "Ad failed to show.")
                    loadInterstitialRequest()
                    onClosed.invoke()
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    Log.d(TAG, "Ad showed fullscreen content.")
                    // The lambda parameter shadows the field, so the qualified name is needed to
                    // clear the field itself rather than the local reference.
                    this@MainActivity.mInterstitialAd = null
                    loadInterstitialRequest()
                }
            }

            mInterstitialAd.show(this)
        } ?: run {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")

            // Waits 5000 ms on the main thread and loads only if the field is still null, so a
            // load already in flight that succeeds in that time avoids a second request.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    if (mInterstitialAd == null) {
                        loadInterstitialRequest()
                    }
                },
                5000
            )
            // Called right away, before the delayed check, so callers such as the reward flow go
            // on without an ad.
            onClosed.invoke()
        }
    }


    private fun loadInterstitialRequest() {
        // The bundle is filled by PreferenceManager.updateConsentStatus and passed to the AdMob
        // adapter with the request.
        val extras = Bundle()
        PreferenceManager(this).updateConsentStatus(extras)
        val adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        // Loading is asynchronous; the result only becomes available through the callbacks below,
        // which set or clear the shared field.
        InterstitialAd.load(
            this,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    // No retry is made here; a later showInterstitial call with no ad schedules
                    // the next attempt.
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                }
            }
        )
    }

    /*
     *    Analytics
     */

    @Subscribe
    fun onAnalyticEvent(event: AnalyticEvent) {
        // Matches event.action against the companion constants; an action with no branch is
        // ignored. Each constant maps to a Firebase name that may differ, e.g. favorite_delete is
        // logged as FAVORITE_REMOVE. The three color actions carry no parameters; the rest send
        // event.item as ITEM_NAME.
        when (event.action) {
            ACTION_OPEN -> {
                firebaseAnalytics.logEvent("OPEN_PERSON") {
                    param(FirebaseAnalytics.Param.ITEM_NAME, event.item)
                }
            }
            ACTION_EDIT_OPEN -> {
                firebaseAnalytics.logEvent("OPEN_IN_EDITOR") {
                    param(FirebaseAnalytics.Param.ITEM_NAME, event.item)
                }
            }
            ACTION_SELECT_PART -> {
                firebaseAnalytics.logEvent("SELECT_PART") {
                    param(FirebaseAnalytics.Param.ITEM_NAME, event.item)
                }
            }
            ACTION_EDIT_SAVE -> {
                firebaseAnalytics.logEvent("SAVED_FROM_EDITOR") {
                    param(FirebaseAnalytics.Param.ITEM_NAME, event.item)
                }
            }
            ACTION_SAVE_GAME -> {
                firebaseAnalytics.logEvent("SAVE_GAME") {
                    param(FirebaseAnalytics.Param.ITEM_NAME, event.item)
                }
            }
            ACTION_SAVE_GALLERY -> {
                firebaseAnalytics.logEvent("SAVE_GALLERY") {
                    param(FirebaseAnalytics.Param.ITEM_NAME, event.item)
                }
            }
            ACTION_PICK_COLOR -> {
                firebaseAnalytics.logEvent("PICK_COLOR", null)
            }
            ACTION_ERASE -> {
                firebaseAnalytics.logEvent("ERASE_COLOR", null)
            }
            ACTION_FAVORITE_ADD -> {
                firebaseAnalytics.logEvent("FAVORITE_ADD") {
                    param(FirebaseAnalytics.Param.ITEM_NAME, event.item)
                }
            }
            ACTION_FAVORITE_DELETE -> {
                firebaseAnalytics.logEvent("FAVORITE_REMOVE") {
                    param(FirebaseAnalytics.Param.ITEM_NAME, event.item)
                }
            }
            ACTION_SELECT_COLOR -> {
                firebaseAnalytics.logEvent("SELECT_COLOR", null)
            }
        }
    }

    private fun checkRating() {
        // The dialog becomes eligible after at least 3 counted launches with no install-age wait,
        // and "later" asks again after 2 days; since this runs from onCreate, each creation of the
        // activity counts as a launch.
        AppRate.with(this)
            .setInstallDays(0)
            .setLaunchTimes(3)
            .setRemindInterval(2)
            .setShowLaterButton(true)
            .setDebug(false)
            .setOnClickButtonListener { which -> Log.d(MainActivity::class.java.name, which.toString()) }
            .monitor()
        AppRate.showRateDialogIfMeetsConditions(this)
    }

    /**
     * Holds the most recently loaded consent form, set in loadConsentForm.
     */
    private var mConsentForm: ConsentForm? = null

    private fun initConsent() {


        // Builds the consent request with the AdMob app id and without tagging the user as under
        // the age of consent.
        val params = ConsentRequestParameters.Builder()
        params.setAdMobAppId("YOUR_ADMOB_APP_ID")
        params.setTagForUnderAgeOfConsent(false)

        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            params.build(),
            {
                // The consent information state was updated.
                // You are now ready to check if a consent form is available.
                if (consentInformation.isConsentFormAvailable) {
                    // A form is loaded only when the update succeeds and reports one is available;
                    // on error nothing is shown.
                    loadConsentForm()
                }
            },
            {
                // Errors are ignored.
            })
    }

    private fun loadConsentForm() {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
            this,
            { consentForm ->
                this.mConsentForm = consentForm
                // The form is shown as soon as it loads; its dismiss listener is empty, so nothing
                // in this class reacts to the user's choice.
                if (consentForm != null) {
                    consentForm.show(
                        this
                    ) { }
                }
            },
            {
                // Errors are ignored.
            }
        )
    }

    /**
     * TAG labels the log lines; the action constants are the AnalyticEvent.action values that
     * onAnalyticEvent recognizes.
     */
    companion object {
        const val TAG = "MainActivity"
        const val ACTION_OPEN = "open"
        const val ACTION_EDIT_OPEN = "edit_open"
        const val ACTION_SELECT_PART = "select_part"
        const val ACTION_EDIT_SAVE = "edit_save"
        const val ACTION_ERASE = "erase_color"
        const val ACTION_PICK_COLOR = "pick_color"
        const val ACTION_SAVE_GALLERY = "save_gallery"
        const val ACTION_SAVE_GAME = "save_game"
        const val ACTION_FAVORITE_ADD = "favorite_add"
        const val ACTION_FAVORITE_DELETE = "favorite_delete"
        const val ACTION_SELECT_COLOR = "select_color"
    }

}
