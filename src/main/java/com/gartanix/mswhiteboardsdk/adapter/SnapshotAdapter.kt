/*
 * Binds snapshot items into fixed-size list cells. Each cell shows an image from a file path or a
 * bitmap, a one-based index, selection padding and a delete button that is routed to the
 * item-child click listener. removeItem drops an entry and rebinds the cells after it so their
 * index labels renumber.
 */
package com.gartanix.mswhiteboardsdk.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.bean.SnapshotModel

class SnapshotAdapter : BaseQuickAdapter<SnapshotModel, BaseViewHolder>(R.layout.list_item_snapshot) {

    private companion object {
        const val THUMBNAIL_FADE_DURATION_MS = 220
    }

    override fun convert(holder: BaseViewHolder, item: SnapshotModel) {
        val context = holder.itemView.context
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = context.resources.getDimension(R.dimen.xm320).toInt()
        layoutParams.height = context.resources.getDimension(R.dimen.xm180).toInt()
        holder.itemView.layoutParams = layoutParams

        val imageView = holder.getView<ImageView>(R.id.imageViewSnapshot)
        // Views are recycled, so any pending Glide load and the old image are cleared first;
        // otherwise a stale request could land on this item.
        Glide.with(context).clear(imageView)
        imageView.setImageDrawable(null)

        // A path takes priority, and a bitmap is used only when there is no path. With neither,
        // the image stays empty.
        if (item.path != null) {
            Glide.with(context)
                .load(item.path)
                .transition(DrawableTransitionOptions.withCrossFade(THUMBNAIL_FADE_DURATION_MS))
                .into(imageView)
        } else if (item.bitmap != null) {
            holder.setImageBitmap(R.id.imageViewSnapshot, item.bitmap)
        }

        if (!item.isSelected) {
            imageView.setPadding(0, 0, 0, 0)
        } else {
            // This value is raw pixels, not converted from dp.
            val paddingInPixels = 8
            imageView.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels)
        }
        imageView.isSelected = item.isSelected

        val textView = holder.getView<TextView>(R.id.textViewIndex)
        // The label is one-based, so position 0 shows as 1.
        textView.text = (holder.adapterPosition + 1).toString()

        val imageDelete = holder.getView<ImageView>(R.id.imageViewDelete)
        imageDelete.setOnClickListener {
            // The position is read at click time, not bind time, so it stays correct after earlier
            // removals.
            onItemChildClickListener?.onItemChildClick(this, imageDelete, holder.adapterPosition)
        }
    }

    fun removeItem(position: Int) {
        // An out-of-range position is ignored.
        if (position in 0 until data.size) {
            data.removeAt(position)
            notifyItemRemoved(position)
            // This rebinds the following items so their shown numbers move down by one.
            notifyItemRangeChanged(position, data.size)
        }
    }

}
