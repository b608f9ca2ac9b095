/*
 * Displays a coupon help screen made of four steps, each with a down and an up arrow that expand
 * or collapse that step's info section. onCreate sets the coupon_help layout first, because the
 * synthetic view references used afterwards resolve against it. It then injects and attaches the
 * presenter, sets up the toolbar and finally wires the arrows.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHelp

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import couponhelp.Presenter
import javax.inject.Inject
import kotlinx.android.synthetic.main.coupon_help.*

class CouponHelp : BaseActivity() {

    // Filled by activityComponent.inject in setupPresenter; because it is lateinit, reading it
    // before that throws.
    @Inject
    lateinit var presenter: Presenter<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_help)
        setupPresenter()
        setupToolbar()

        // Every step follows the same pattern: the tapped arrow hides itself and shows its
        // partner. The down arrow shows the info layout and the up arrow hides it, so after the
        // first tap exactly one arrow per step is visible.
        stepOneArrowDown.setOnClickListener {
            stepOneArrowDown.visibility = View.GONE
            stepOneArrowUp.visibility  = View.VISIBLE
            ll_stepOneInfo.visibility = View.VISIBLE
        }

        stepOneArrowUp.setOnClickListener {
            stepOneArrowUp.visibility  = View.GONE
            stepOneArrowDown.visibility = View.VISIBLE
            ll_stepOneInfo.visibility = View.GONE
        }

        stepTwoArrowDown.setOnClickListener {
            stepTwoArrowDown.visibility = View.GONE
            stepTwoArrowUp.visibility  = View.VISIBLE
            ll_stepTwoInfo.visibility = View.VISIBLE
        }

        stepTwoArrowUp.setOnClickListener{
            stepTwoArrowUp.visibility  = View.GONE
            stepTwoArrowDown.visibility = View.VISIBLE
            ll_stepTwoInfo.visibility = View.GONE
        }

        stepThreeArrowDown.setOnClickListener {
            stepThreeArrowDown.visibility = View.GONE
            stepThreeArrowUp.visibility  = View.VISIBLE
            ll_stepThreeInfo.visibility = View.VISIBLE
        }

        stepThreeArrowUp.setOnClickListener{
            stepThreeArrowUp.visibility  = View.GONE
            stepThreeArrowDown.visibility = View.VISIBLE
            ll_stepThreeInfo.visibility = View.GONE
        }

        stepFourArrowDown.setOnClickListener {
            stepFourArrowDown.visibility = View.GONE
            stepFourArrowUp.visibility  = View.VISIBLE
            ll_stepFourInfo.visibility = View.VISIBLE
        }

        stepFourArrowUp.setOnClickListener{
            stepFourArrowUp.visibility  = View.GONE
            stepFourArrowDown.visibility = View.VISIBLE
            ll_stepFourInfo.visibility = View.GONE
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupPresenter() {
        // Injection has to come before attachView, which is called on the injected presenter.
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        // Once the toolbar is the support action bar, its navigation icon acts as the up button,
        // and taps reach onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.information)
    }
}
