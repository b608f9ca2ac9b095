/*
 * Shows a coupon's redemptions as a paged list and, through a bottom sheet, the price breakdown of
 * a single redemption. onCreate injects the presenter and attaches this activity as its view,
 * builds the toolbar and the sheet, reads the coupon code from the intent, then sets up the list,
 * which requests the first page. Scrolling to the last row asks the presenter for the next page,
 * but only while it is not loading and reports more data. Pages come back through
 * onCouponRedemptionsLoaded, and showCouponUsage fills the sheet's cached views and opens it.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails

import android.view.MenuItem
import android.view.View
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.valmera.app.utils.ShareUtils

import com.google.android.material.bottomsheet.BottomSheetDialog

import couponusage.CouponUsageAdapter
import couponusage.CouponUsagePresenter
import couponusage.CouponUsageView

import kotlinx.android.synthetic.main.coupon_usage_details.*

import javax.inject.Inject

class CouponUsageDetails : BaseActivity(), CouponUsageView,
    CouponUsageAdapter.CouponUsageAdapterListener {

    @Inject
    lateinit var presenter: CouponUsagePresenter<CouponUsageView>

    /**
     * Set only from the intent in onCreate; it stays null if the extra is absent and is passed to
     * the presenter as is.
     */
    var couponCode: String? = null
        private set
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var adapter: CouponUsageAdapter? = null
    private var coursePriceView: TextView? = null
    private var discountView: TextView? = null
    private var amountPaidView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_usage_details)
        // Must run before setupRecyclerView, which uses the presenter to fetch the first page.
        injectDependencies()
        setupToolbar()
        // Built before any redemption can be shown, so that showCouponUsage finds the sheet and
        // its text views already in place.
        setupBottomSheet()
        // Read before setupRecyclerView because the first fetch there sends this code.
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        setupRecyclerView()
    }

    fun injectDependencies() {
        getActivityComponent().inject(this)
        presenter.attachView(this)
    }

    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.coupon_usage_details))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(co.valmera.radiance.R.id.recyclerView)
        adapter = CouponUsageAdapter(this, this)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // true marks the first page, whose result replaces the list instead of appending to it.
        presenter.fetchCouponRedemptions(true, couponCode)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
                val lastVisiblePosition: Int = layoutManager.findLastVisibleItemPosition()
                // Load the next page once the last item becomes visible
                lastVisiblePosition.let {
                    // With 20 rows loaded, the last visible position 19 gives 19 + 1 == 20, which
                    // triggers a fetch. If the adapter is null, itemCount is null and the test
                    // fails.
                    if (lastVisiblePosition + 1 == recyclerView.adapter?.itemCount) {
                        // Without this check, each scroll event at the bottom could start another
                        // request for the same page, and paging would not stop at the end of the
                        // data.
                        if (!presenter.isLoading() && presenter.hasMoreData()) {
                            presenter.fetchCouponRedemptions(false, couponCode)
                        }
                    }
                }
            }
        })
    }

    fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        // Inflated once; the three amount views are kept in fields so later calls only change
        // their text.
        val dialogView = layoutInflater.inflate(R.layout.layout_coupon_usage_detail_bottom_sheet, null)
        bottomSheetDialog?.setContentView(dialogView)
        val tvDone: Button? = dialogView.findViewById(R.id.tvDone)
        val tvCross: ImageView? = dialogView.findViewById(R.id.tvCross)
        coursePriceView = dialogView.findViewById(R.id.tvCoursePrice)
        discountView = dialogView.findViewById(R.id.tvCouponDiscount)
        amountPaidView = dialogView.findViewById(R.id.tvAmountPaid)
        // The Done button and the cross icon both just dismiss the sheet.
        tvDone?.setOnClickListener { dismissSheetFromDone(it) }
        tvCross?.setOnClickListener { dismissSheetFromCross(it) }
    }

    private fun dismissSheetFromDone(view: View) {
        bottomSheetDialog?.dismiss()
    }

    private fun dismissSheetFromCross(view: View) {
        bottomSheetDialog?.dismiss()
    }

    override fun onCouponRedemptionsLoaded(
        firstPage: Boolean,
        couponRedemptionBaseModel: CouponRedemptionBaseModel?
    ) {
        // The first page sets the header and the empty state; later pages only append rows.
        if (firstPage) {
            // A missing body, data object or total counts as 0, so the empty state is shown and
            // the list is hidden.
            val redemptionCount = couponRedemptionBaseModel?.getData()?.getTotal() ?: 0
            if (redemptionCount == 0) {
                emptyState.visibility = View.VISIBLE
                redeemList.visibility = View.GONE
            } else {
                emptyState.visibility = View.GONE
                redeemList.visibility = View.VISIBLE
                tv_description.text = getString(R.string.code_coupon, couponCode)
                // Shows the same total that decided between the empty state and the list.
                tv_title.text =
                    getString(R.string.code_usage, couponRedemptionBaseModel?.getData()?.getTotal())
            }
            adapter?.setItems(couponRedemptionBaseModel?.getData()?.getNews())
        } else {
            adapter?.addItems(couponRedemptionBaseModel?.getData()?.getNews())
        }
    }

    override fun showCouponUsage(couponRedemptionModel: CouponRedemptionModel?) {
        // A null redemption leaves the sheet closed and its previous values untouched.
        if (couponRedemptionModel == null) return
        coursePriceView?.text = ShareUtils.getInstance().formatAmount(
            couponRedemptionModel.getCoursePrice().toString()
        )
        // The " - " prefix shows the discount as a deduction from the course price.
        discountView?.text = " - " + ShareUtils.getInstance().formatAmount(
            couponRedemptionModel.getDiscount().toString()
        )
        amountPaidView?.text = ShareUtils.getInstance().formatAmount(
            couponRedemptionModel.getAmountPaid().toString()
        )
        bottomSheetDialog?.show()
    }

    companion object
}
