/*
 * Activity extension properties for the coupon creation form, each a findViewById lookup repeated
 * on every read. The names pair the views into groups. The name, code and two maximum fields each
 * have a separate error TextView. The radio buttons come in public/private and all/specific pairs.
 * The unlimited and per-student checkboxes each have their own TextView label.
 */
package kotlinx.android.synthetic.main.coupon_creation

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R

// The views of coupon_creation.xml, as the Kotlin Android Extensions plugin would have generated them.
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
/**
 * Every property returns whatever view the activity holds at the moment of the call. Nothing is
 * stored, so a recreated activity's properties reach its new views.
 */
val Activity.couponName: EditText get() = findViewById(R.id.couponName)
val Activity.couponNameError: TextView get() = findViewById(R.id.couponNameError)
val Activity.couponCode: EditText get() = findViewById(R.id.couponCode)
val Activity.couponCodeError: TextView get() = findViewById(R.id.couponCodeError)
val Activity.greenTick: ImageView get() = findViewById(R.id.greenTick)
/**
 * These are typed as individual RadioButtons, not a RadioGroup, so their checked state is read
 * button by button.
 */
val Activity.publicCoupon: RadioButton get() = findViewById(R.id.publicCoupon)
val Activity.privateCoupon: RadioButton get() = findViewById(R.id.privateCoupon)
val Activity.ivCouponType: ImageView get() = findViewById(R.id.ivCouponType)
val Activity.assignAll: RadioButton get() = findViewById(R.id.assignAll)
val Activity.assignSpecific: RadioButton get() = findViewById(R.id.assignSpecific)
val Activity.ivCourseSelectionInfo: ImageView get() = findViewById(R.id.ivCourseSelectionInfo)
val Activity.editCodeMaximum: EditText get() = findViewById(R.id.editCodeMaximum)
val Activity.editCodeMaximumError: TextView get() = findViewById(R.id.editCodeMaximumError)
/**
 * The checkbox and its text label are separate views, reached through separate properties.
 */
val Activity.chk_coupon_unlimited: CheckBox get() = findViewById(R.id.chk_coupon_unlimited)
val Activity.tv_chk_coupon_unlimited: TextView get() = findViewById(R.id.tv_chk_coupon_unlimited)
val Activity.rl_usage_per_student_checkbox: RelativeLayout get() = findViewById(R.id.rl_usage_per_student_checkbox)
val Activity.chk_per_student: CheckBox get() = findViewById(R.id.chk_per_student)
val Activity.tv_chk_per_student: TextView get() = findViewById(R.id.tv_chk_per_student)
val Activity.editStudentMaximum: EditText get() = findViewById(R.id.editStudentMaximum)
val Activity.editStudentMaximumError: TextView get() = findViewById(R.id.editStudentMaximumError)
val Activity.toggle: SwitchCompat get() = findViewById(R.id.toggle)
val Activity.button: Button get() = findViewById(R.id.button)
