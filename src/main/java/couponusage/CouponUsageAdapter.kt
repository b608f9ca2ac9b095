/*
 * Shows a coupon's redemptions as a list: setItems replaces every row and redraws, while addItems
 * appends a page and animates only the new rows. Each row shows the student's name and the amount
 * as ShareUtils formats it, and a tap hands that row's model to the listener.
 */
package couponusage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.valmera.app.utils.ShareUtils

/** Redemption rows, each with who used the coupon and what was paid; a tap opens its details. */
class CouponUsageAdapter(
    private val context: Context,
    private val listener: CouponUsageAdapterListener
) : RecyclerView.Adapter<CouponUsageAdapter.ViewHolder>() {
    /**
     * The adapter's own list: addAll copies the elements in, so adding to or removing from a
     * caller's list later does not change the rows.
     */
    private val items = ArrayList<CouponRedemptionModel>()

    interface CouponUsageAdapterListener {
        fun showCouponUsage(couponRedemptionModel: CouponRedemptionModel?)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_student_name)
        val amount: TextView = view.findViewById(R.id.tv_amount_paid)
    }

    fun setItems(list: List<CouponRedemptionModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addItems(list: List<CouponRedemptionModel>?) {
        // A null or empty page returns before any notify, so no zero-length insert is ever
        // reported.
        if (list.isNullOrEmpty()) return
        // The insert starts at the old size: 10 rows plus a page of 5 reports positions 10 to 14.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_usage, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.studentName
        holder.amount.text = ShareUtils.getInstance().formatAmount(item.amountPaid.toString())
        holder.itemView.setOnClickListener { listener.showCouponUsage(item) }
    }

    override fun getItemCount() = items.size
}
