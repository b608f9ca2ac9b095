/*
 * Activity extension properties for the coupon usage screen: an empty-state layout, a LinearLayout
 * named for the redeem list, and title and description TextViews, each found by id on every read.
 */
package kotlinx.android.synthetic.main.coupon_usage_details

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R

// The views of coupon_usage_details.xml, as the Kotlin Android Extensions plugin would have generated them.
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.emptyState: LinearLayout get() = findViewById(R.id.emptyState)
val Activity.redeemList: LinearLayout get() = findViewById(R.id.redeemList)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_description: TextView get() = findViewById(R.id.tv_description)
