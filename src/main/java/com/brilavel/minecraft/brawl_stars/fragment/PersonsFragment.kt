package com.brilavel.minecraft.brawl_stars.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilavel.minecraft.brawl_stars.FilesManager
import com.brilavel.minecraft.brawl_stars.ParentApp
import com.brilavel.minecraft.brawl_stars.PreferenceManager
import com.brilavel.minecraft.brawl_stars.R
import com.brilavel.minecraft.brawl_stars.activity.GamePersonPreviewActivity
import com.brilavel.minecraft.brawl_stars.activity.MainActivity
import com.brilavel.minecraft.brawl_stars.adapter.PersonsAdapter
import com.brilavel.minecraft.brawl_stars.data.GamePerson
import com.brilavel.minecraft.brawl_stars.events.AnalyticEvent
import com.brilavel.minecraft.brawl_stars.events.FavUpdateEvent
import com.brilavel.minecraft.brawl_stars.events.ShowInterstitialEvent
import com.brilavel.minecraft.brawl_stars.hideKeyboard
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The skin grid of both drawer destinations: the argument "favorites" picks the stored favorites
 * instead of every skin. Only the home list has the search field.
 */
class PersonsFragment : Fragment(), PersonsAdapter.ItemClickListener {

    private val adapter = PersonsAdapter(this)
    private val favorites get() = requireArguments().getBoolean("favorites")

    private val preview = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // Every ParentApp.maxShowCounter-th return from a preview shows the interstitial.
        if (result.resultCode == Activity.RESULT_OK && ParentApp.adsInitialized) {
            ParentApp.currentShow++
            if (ParentApp.currentShow >= ParentApp.maxShowCounter) {
                ParentApp.currentShow = 0
                EventBus.getDefault().post(ShowInterstitialEvent())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(!favorites)
        // The favorites list follows changes made on the preview screen, even while it is hidden.
        if (favorites) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (favorites) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.fragment_persons, container, false) as RecyclerView
        list.layoutManager = GridLayoutManager(context, 3)
        list.adapter = adapter
        if (favorites) {
            adapter.submitList(PreferenceManager(requireContext()).loadFavorites())
        } else {
            adapter.submitList(FilesManager.mainData().toMutableList())
        }
        return list
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search, menu)
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                adapter.filter.filter(query)
                searchView.hideKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                adapter.filter.filter(newText)
                return true
            }
        })
    }

    @Subscribe
    fun onFavUpdateEvent(event: FavUpdateEvent) {
        adapter.submitList(PreferenceManager(requireContext()).loadFavorites())
    }

    override fun onItemClick(item: GamePerson, position: Int) {
        EventBus.getDefault().post(AnalyticEvent(MainActivity.ACTION_OPEN, item.resourceName))
        val intent = Intent(requireContext(), GamePersonPreviewActivity::class.java)
        intent.putExtra("character", item)
        preview.launch(intent)
    }
}
