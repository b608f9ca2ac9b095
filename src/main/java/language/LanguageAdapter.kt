/*
 * Shows LocaleModel items as plain TextViews built in code rather than inflated from a layout, and
 * passes the tapped item to onClick. DiffUtil treats rows with the same languageCode as the same
 * row, and redraws one only when the two models differ by equals.
 */
package language

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.LocaleModel

/** The languages to pick from, one row each; a tap hands the language on. */
class LanguageAdapter(private val onClick: (LocaleModel) -> Unit) :
    ListAdapter<LocaleModel, LanguageAdapter.Holder>(object : DiffUtil.ItemCallback<LocaleModel>() {
        override fun areItemsTheSame(old: LocaleModel, new: LocaleModel) = old.languageCode == new.languageCode
        override fun areContentsTheSame(old: LocaleModel, new: LocaleModel) = old == new
    }) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * setPadding takes pixels, not dp, so the row's spacing looks smaller on denser screens.
         */
        setPadding(48, 36, 48, 36)
        textSize = 16f
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.text.text = item.language
        // The listener captures the item bound at this moment, so a recycled row reports the item
        // it currently shows.
        holder.text.setOnClickListener { onClick(item) }
    }
}
