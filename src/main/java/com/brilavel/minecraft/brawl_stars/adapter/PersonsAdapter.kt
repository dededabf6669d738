/*
 * Shows GamePerson items as images in a RecyclerView, reports taps to a listener and narrows the
 * list by a search text. The first list given to submitList is kept as the search source. The
 * filter matches personName case-insensitively against that source and hands the result back
 * through submitList, where ListAdapter diffs it against the shown list. Items count as the same
 * when their names match, and as unchanged only when they are the same instance.
 */
package com.brilavel.minecraft.brawl_stars.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brilavel.minecraft.brawl_stars.FilesManager
import com.brilavel.minecraft.brawl_stars.R
import com.brilavel.minecraft.brawl_stars.data.GamePerson
import com.brilavel.minecraft.brawl_stars.inflate

class PersonsAdapter(private val listener: PersonsAdapter.ItemClickListener) : ListAdapter<GamePerson, PersonsAdapter.ViewHolder>(CALLBACK), Filterable {

    private var unfilteredList: List<GamePerson>? = null

    companion object {
        private val CALLBACK: DiffUtil.ItemCallback<GamePerson> = object : DiffUtil.ItemCallback<GamePerson>() {
            override fun areItemsTheSame(oldItem: GamePerson, newItem: GamePerson): Boolean {
                // The name is the identity key, so two persons sharing a name are treated as one
                // item when diffing.
                return oldItem.name == newItem.name
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: GamePerson, newItem: GamePerson): Boolean {
                // Reference equality: a new instance with identical fields still counts as changed
                // and is rebound.
                return oldItem === newItem
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(item: GamePerson, position: Int)
    }

    class ViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView){
        @SuppressLint("UseCompatLoadingForDrawables")
        fun bind(item: GamePerson, position: Int, listener: PersonsAdapter.ItemClickListener){
            containerView.setOnClickListener {
                // Reads the position at tap time rather than the bound one, so moves after binding
                // are reflected; it is NO_POSITION (-1) if the item was removed.
                listener.onItemClick(item, bindingAdapterPosition)
            }
            val image = containerView.findViewById<ImageView>(R.id.image)
            image.setImageDrawable(FilesManager.getDrawable(containerView.context, item))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_person))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position, listener)
    }

    // The first submitted list is kept as the source for filtering
    override fun submitList(list: MutableList<GamePerson>?) {
        // Only captures while no source is held, so filter results fed back through submitList
        // never replace the search source.
        if (unfilteredList == null){
            this.unfilteredList = list
        }
        super.submitList(list)
    }

    override fun getFilter(): Filter {
        return object : Filter(){
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Both sides are lowercased, so a query "COL" matches a personName "Colt".
                val searchText = constraint.toString().lowercase()
                val filterResults: FilterResults = FilterResults()
                // A blank query, including one of only spaces, restores the full source list.
                if (searchText.isNotBlank()){
                    filterResults.values = unfilteredList?.let {list ->
                        list.filter {
                            it.personName.lowercase().contains(searchText)
                        }
                    }
                }else{
                    filterResults.values = unfilteredList
                }
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                submitList(results.values as MutableList<GamePerson>?)
            }

        }
    }

}
