/*
 * Activity extension properties for the SMS recharge layout's views. Each one calls findViewById
 * again on every read, so nothing is cached, and a repeated read searches the view tree each time.
 * A property finds its view only once the activity's content view holds that id.
 */
package kotlinx.android.synthetic.main.activity_sms_recharge

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R

/**
 * A toolbar property with this name also exists in other synthetic packages. The import decides
 * which one a file uses, though all of them look up R.id.toolbar.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tv_sms_left_text: TextView get() = findViewById(R.id.tv_sms_left_text)
val Activity.tv_sms_left: TextView get() = findViewById(R.id.tv_sms_left)
val Activity.tv_min_sms: TextView get() = findViewById(R.id.tv_min_sms)
val Activity.tv_min_sms_2x: TextView get() = findViewById(R.id.tv_min_sms_2x)
val Activity.tv_min_sms_5x: TextView get() = findViewById(R.id.tv_min_sms_5x)
val Activity.tv_sms_units: TextView get() = findViewById(R.id.tv_sms_units)
val Activity.tv_clear: TextView get() = findViewById(R.id.tv_clear)
val Activity.totalText: TextView get() = findViewById(R.id.totalText)
val Activity.tv_total_sms: TextView get() = findViewById(R.id.tv_total_sms)
val Activity.tv_subtotal_sms: TextView get() = findViewById(R.id.tv_subtotal_sms)
val Activity.llGst: LinearLayout get() = findViewById(R.id.llGst)
val Activity.gstText: TextView get() = findViewById(R.id.gstText)
val Activity.tv_gst_sms: TextView get() = findViewById(R.id.tv_gst_sms)
val Activity.tv_price: TextView get() = findViewById(R.id.tv_price)
val Activity.tv_note: TextView get() = findViewById(R.id.tv_note)
val Activity.btn_pay: Button get() = findViewById(R.id.btn_pay)
