/*
 * Shows ResumePDF items as image tiles with a checkbox, where a tap leaves only the tapped item
 * selected. ListAdapter holds the list, and DiffCallback decides which rows change when a new list
 * is submitted. Each ViewHolder loads the item's image from app assets and shows its price in
 * points unless the adapter is in free mode. On a tap it clears every other selection, rebinds all
 * rows and passes the item to the callback.
 */
package com.brarevik.mod.cveditor.reports.resume

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brarevik.mod.cveditor.R
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer
import com.brarevik.mod.cveditor.databinding.ItemListResumePdfBinding
import com.brarevik.mod.cveditor.reports.resume.data.ResumePDF
import com.dravolin.base.core.extension.inflater

/**
 * When isForFree is true no price label is shown. callback gets the tapped item after its
 * is_selected flag is already true.
 */
class PDFAdapter(
    val isForFree: Boolean = false,
    val callback: (model: ResumePDF) -> Unit
) : ListAdapter<ResumePDF, PDFAdapter.ViewHolder>(DiffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemListResumePdfBinding.inflate(parent.inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class ViewHolder(private val binding: ItemListResumePdfBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ResumePDF) {
            if (item.img_url.startsWith("asset:///")) {
                binding.image.setImageURI(item.img_url)
            } else {
                binding.image.setImageURI("asset:///" + item.img_url)
            }
            // Mirror the preview image when the app language is English
            if(AppContainer.getInstance(binding.image.context).sp.isAppLanguageEnglish()){
                binding.image.rotationY = 180F
            }
            binding.checkBox.isChecked = item.is_selected
            // For pints 5, the plural quantity and the format argument are both 5. The text is
            // only set when the label will be visible.
            if (!isForFree && item.pints > 0) {
                with(binding.txtPrice) {
                    text = context.resources.getQuantityString(
                        R.plurals.number_of_points,
                        item.pints,
                        item.pints
                    )
                }
            }
            binding.txtPrice.isVisible = !isForFree && item.pints > 0
            binding.back.setOnClickListener {
                // The items are changed in place rather than through submitList, so
                // notifyDataSetChanged rebinds every row to clear the old checkbox before the
                // callback runs.
                currentList.forEach {
                    it.is_selected = false
                }
                item.is_selected = true
                notifyDataSetChanged()
                callback.invoke(item)
            }
        }
    }

    /**
     * Rows match by id alone. The template and background lists both use ids 1 to 8, so ids are
     * only distinct within one list.
     */
    object DiffCallback : DiffUtil.ItemCallback<ResumePDF>() {
        override fun areItemsTheSame(oldItem: ResumePDF, newItem: ResumePDF): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ResumePDF, newItem: ResumePDF): Boolean {
            return oldItem.img_url == newItem.img_url && oldItem.type == newItem.type && oldItem.is_selected == newItem.is_selected && oldItem.pints == newItem.pints
        }
    }
}
