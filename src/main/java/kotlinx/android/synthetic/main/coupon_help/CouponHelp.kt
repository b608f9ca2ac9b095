/*
 * Activity extension properties for the coupon help screen's four steps. Each step has a down
 * arrow, an up arrow and an info LinearLayout, all found by id on every read.
 */
package kotlinx.android.synthetic.main.coupon_help

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R

// The views of coupon_help.xml, as the Kotlin Android Extensions plugin would have generated them.
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
/**
 * Nothing ties a step's three views together. Code that changes a step has to reach each of its
 * arrows and its info layout through its own property.
 */
val Activity.stepOneArrowDown: ImageView get() = findViewById(R.id.stepOneArrowDown)
val Activity.stepOneArrowUp: ImageView get() = findViewById(R.id.stepOneArrowUp)
val Activity.ll_stepOneInfo: LinearLayout get() = findViewById(R.id.ll_stepOneInfo)
val Activity.stepTwoArrowDown: ImageView get() = findViewById(R.id.stepTwoArrowDown)
val Activity.stepTwoArrowUp: ImageView get() = findViewById(R.id.stepTwoArrowUp)
val Activity.ll_stepTwoInfo: LinearLayout get() = findViewById(R.id.ll_stepTwoInfo)
val Activity.stepThreeArrowDown: ImageView get() = findViewById(R.id.stepThreeArrowDown)
val Activity.stepThreeArrowUp: ImageView get() = findViewById(R.id.stepThreeArrowUp)
val Activity.ll_stepThreeInfo: LinearLayout get() = findViewById(R.id.ll_stepThreeInfo)
val Activity.stepFourArrowDown: ImageView get() = findViewById(R.id.stepFourArrowDown)
val Activity.stepFourArrowUp: ImageView get() = findViewById(R.id.stepFourArrowUp)
val Activity.ll_stepFourInfo: LinearLayout get() = findViewById(R.id.ll_stepFourInfo)
