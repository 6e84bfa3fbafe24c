/*
 * Lists background images plus an add tile, tracks which image is selected and reports taps
 * through four callbacks. setData replaces the list, edit mode and selected URL, and works out the
 * selected position by matching URLs. onBindViewHolder draws each tile from that state. Its click
 * listener moves the selection in place and rebinds only the old and new positions. In edit mode,
 * image taps are ignored and delete icons appear on custom items only.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gartanix.mswhiteboardsdk.R

class BackgroundAdapter(
    private val onItemClick: (BgItem) -> Unit,
    private val onDeleteClick: (BgItem.Custom) -> Unit,
    private val onAddClick: () -> Unit,
    private val onLongClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by setData and never edited in place.
     */
    private var items = listOf<BgItem>()
    /**
     * Adapter position of the highlighted tile, or -1 when no item matched.
     */
    private var lastSelectedPos = -1
    private var currentSelectedUrl: String? = null
    /**
     * When true, taps on image tiles do nothing and custom tiles show their delete icon.
     */
    private var isEditMode = false

    init {
        setHasStableIds(true) // 启用稳定 ID
    }

    /**
     * IDs come from the URL's hash code: originalUrl for Normal items and url for Custom items.
     * The add tile always has ID -1. Two items with the same URL therefore share an ID.
     */
    override fun getItemId(position: Int): Long {
        return when (val item = items[position]) {
            is BgItem.Normal -> item.model.originalUrl.hashCode().toLong()

            is BgItem.Custom -> item.model.url.hashCode().toLong()

            is BgItem.Add -> -1L
        }
    }


    fun setData(newItems: List<BgItem>, editMode: Boolean, selectedUrl: String?) {
        Log.i("TAG","设置的初始的url -> $selectedUrl")
        items = newItems
        isEditMode = editMode
        currentSelectedUrl = selectedUrl
        // Matching ignores surrounding spaces, so a selectedUrl of " a.png " selects an item whose
        // url is "a.png". With no match the result is -1 and nothing is highlighted. If
        // selectedUrl is null, the first Add item matches because both sides are null, but
        // AddHolder shows no selection.
        lastSelectedPos = newItems.indexOfFirst {
            val url = when (it) {
                is BgItem.Normal -> it.model.originalUrl
                is BgItem.Custom -> it.model.url
                else -> null
            }
            url?.trim() == selectedUrl?.trim()
        }
        Log.i("TAG","计算出的选中位置 -> $lastSelectedPos")

        // The whole list may have changed, so every row is rebound.
        notifyDataSetChanged()
    }

    /**
     * 1 marks the add tile; onCreateViewHolder inflates the add layout for any type other than 0.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is BgItem.Add -> 1
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val view = inflater.inflate(R.layout.item_bg_image, parent, false)
            ImageHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_add_image, parent, false)
            AddHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is ImageHolder) {

            // originalUrl identifies the item for selection, while the picture shown for a Normal
            // item comes from previewUrl.
            val originalUrl = when (item) {
                is BgItem.Normal -> item.model.originalUrl
                is BgItem.Custom -> item.model.url
                else -> ""
            }

            val urlToLoad = when (item) {
                is BgItem.Normal -> item.model.previewUrl
                is BgItem.Custom -> item.model.url
                else -> ""
            }

            // The view's current drawable is used as the placeholder, with no animation, so a
            // rebound tile keeps its old picture until the new load finishes.
            Glide.with(holder.ivBg)
                .load(urlToLoad)
                .centerCrop()
                .dontAnimate()
                .placeholder(holder.ivBg.drawable)
                .into(holder.ivBg)

            // 绑定选中状态
            holder.ivBg.isSelected = position == lastSelectedPos

            // 绑定编辑模式 UI
            holder.ivDelete.visibility =
                if (isEditMode && item is BgItem.Custom) View.VISIBLE
                else View.GONE

            holder.itemView.setOnClickListener {
                if (isEditMode) return@setOnClickListener
                // The position is read at click time because the one captured at bind can be stale
                // after inserts or removals.
                val pos = holder.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener

                // The old position is kept so both the old and new tiles are rebound to move the
                // highlight; -1 means there is no old tile to refresh.
                val prevPos = lastSelectedPos

                // 更新选中状态
                lastSelectedPos = pos

                currentSelectedUrl = originalUrl

                // 执行回调操作
                onItemClick(item)

                if (prevPos != -1) notifyItemChanged(prevPos)
                notifyItemChanged(pos)


            }

            // Returning true consumes the long press, so the click listener does not also fire.
            holder.itemView.setOnLongClickListener {
                onLongClick()
                true
            }

            // The delete icon is visible only on custom items in edit mode, and the type check
            // still guards the callback.
            holder.ivDelete.setOnClickListener {
                if (item is BgItem.Custom) {
                    onDeleteClick(item)
                }
            }
        } else if (holder is AddHolder) {
            // The add tile only forwards to onAddClick and has no selection state.
            holder.itemView.setOnClickListener { onAddClick() }
        }
    }

    override fun getItemCount(): Int = items.size

    class ImageHolder(v: View) : RecyclerView.ViewHolder(v) {
        val ivBg: ImageView = v.findViewById(R.id.bgImageView)
        val ivDelete: ImageView = v.findViewById(R.id.ivDelete)
    }

    class AddHolder(v: View) : RecyclerView.ViewHolder(v)
}
