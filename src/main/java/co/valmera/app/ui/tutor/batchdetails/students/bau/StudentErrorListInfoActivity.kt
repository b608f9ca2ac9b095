/*
 * Shows a list of contact errors passed in through the launching intent, with an optional header
 * and footer, and lets the user act on them. onCreate reads the extras, gives the batch code to
 * ContactErrorViewModel, fills the header, count and footer views, binds the list to a
 * RecyclerView and then starts observing the view model's state. The footer button does one of
 * three things, depending on its type: it opens help and support through DeepLinkHelper, asks the
 * view model to update the errors, or goes back. When the state LiveData reports success, the
 * screen returns RESULT_OK to its caller and closes.
 */
package co.valmera.app.ui.tutor.batchdetails.students.bau

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.R
import co.valmera.app.data.model.student.ContactErrorModel
import co.valmera.app.data.model.student.Footer
import co.valmera.app.data.model.student.Header
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Status
import databinding.ActivityStudentErrorListInfoBinding
import network.Resource
import contacterror.ContactErrorViewModel
import contacterror.ContactErrorAdapter
import co.valmera.app.utils.DeepLinkHelper
import extensions.toVisibility

class StudentErrorListInfoActivity : BaseActivity() {

    /**
     * Intent extra keys a caller uses to pass the error list, header, footer and batch code; the
     * presence of the error list decides whether the other three are read at all.
     */
    companion object {
        const val EXTRA_PARAM_ERROR_LIST = "extra_param_error_list"
        const val EXTRA_PARAM_HEADER = "extra_param_header"
        const val EXTRA_PARAM_FOOTER = "extra_param_footer"
        const val EXTRA_PARAM_BATCH_CODE = "extra_param_batch_code"
    }

    lateinit var binding: ActivityStudentErrorListInfoBinding

    lateinit var viewModel: ContactErrorViewModel

    /**
     * Retry requests from BaseActivity are forwarded unchanged to the view model's handleAction.
     */
    override fun onRetry(bundle: Bundle?, errorType: String?) = viewModel.handleAction(bundle, errorType)

    private var adapter: ContactErrorAdapter? = null

    private var errorList: ArrayList<ContactErrorModel>? = null

    private var header: Header? = null

    private var footer: Footer? = null

    private var batchCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStudentErrorListInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, viewModelFactory)[ContactErrorViewModel::class.java]
        // The other extras are read only when an error list is present, so without one the header,
        // footer and batch code all stay null, the header and footer views are hidden and no list
        // is shown.
        if (intent != null && intent.getParcelableArrayListExtra<ContactErrorModel>(EXTRA_PARAM_ERROR_LIST) != null) {
            errorList = intent.getParcelableArrayListExtra(EXTRA_PARAM_ERROR_LIST)
            header = intent.getParcelableExtra(EXTRA_PARAM_HEADER)
            footer = intent.getParcelableExtra(EXTRA_PARAM_FOOTER)
            batchCode = intent.getStringExtra(EXTRA_PARAM_BATCH_CODE)
        }
        // The view model holds the batch code before any footer tap can call updateErrorList, and
        // it receives null when no extras were read.
        viewModel.setBatchCode(batchCode)
        populateViews()
        setupRecyclerView()
        observeViewModel()
    }

    private fun populateViews() {
        setupClickListeners()
        setupToolbar()
        with(binding.headerText) {
            visibility = (header != null).toVisibility()
            if (header != null) {
                setupHeaderText()
            }

        }
        with(binding.errorCountText) {
            text = getString(R.string.error_count, errorList?.size)
        }
        with(binding.footerCta) {
            visibility = (footer != null).toVisibility()
        }
        with(binding.footerContainer) {
            visibility = (footer != null).toVisibility()
        }
        with(binding.footerDescription) {
            // Description visibility follows its own null check, so a footer without a description
            // still shows its container and button.
            visibility = (footer?.description != null).toVisibility()
            text = footer?.description
        }
        footer?.cta1?.text?.let {
            binding.footerCta.text = it
        }
        footer?.cta1?.color?.let {
            // Color.parseColor throws IllegalArgumentException for a string that is neither a
            // #RRGGBB or #AARRGGBB value nor one of its known colour names.
            binding.footerCta.setTextColor(Color.parseColor(it))
        }

    }

    private fun setupClickListeners() {
        binding.footerCta.setOnClickListener {
            onFooterCtaClick(it)
        }
    }

    private fun onFooterCtaClick(view: View?) {
        // A null footer, a null cta1 or any type other than the two listed falls through to
        // onBackPressed.
        when (footer?.cta1?.type) {
            "HELPANDSUPPORT" -> {
                val organisationDetails = viewModel.getOrganizationDetails()
                // The help link opens only when the organisation details carry a non-null
                // help-and-support deeplink; otherwise the tap does nothing.
                organisationDetails?.helpAndSupport?.deeplink?.let {
                    DeepLinkHelper.openDeepLink(
                        this,
                        viewModel.getSession().accessToken,
                        viewModel.getUserDetails().type
                    )
                }
            }

            "UPDATE" -> {
                errorList?.let {
                    // Loading, success and error for this update come back through the state
                    // LiveData handled in onStateChanged.
                    viewModel.updateErrorList(it)
                }
            }

            else -> {
                onBackPressed()
            }
        }
    }

    private fun setupHeaderText() {
        header?.let { headerText ->
            var headerText1 = headerText.text1
            var headerText2 = headerText.text2
            // Both texts must be non-null; if either is missing, the header view keeps its layout
            // text even though it was made visible.
            headerText1?.let { head1 ->
                headerText2?.let { head2 ->
                    if (head1.contains(head2)) {
                        val spannable = SpannableStringBuilder(head1)
                        // Create a ClickableSpan
                        val clickableSpan: ClickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                DeepLinkHelper.openDeepLink(
                                    this@StudentErrorListInfoActivity,
                                    viewModel.getSession().accessToken,
                                    viewModel.getUserDetails().type
                                )
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = true
                                ds.typeface = Typeface.DEFAULT_BOLD
                            }
                        }
                        // Only the first occurrence of text2 is linked: for text1 "Tap here for
                        // help" and text2 "here", indexOf gives 4 and the span covers 4 to 8.
                        spannable.setSpan(
                            clickableSpan,
                            head1.indexOf(head2),
                            head1.indexOf(head2) + head2.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        binding.headerText.text = spannable
                        // LinkMovementMethod lets the ClickableSpan receive taps, and the
                        // transparent highlight stops the pressed span from being tinted.
                        binding.headerText.highlightColor = Color.TRANSPARENT
                        binding.headerText.movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        binding.headerText.text = head1
                    }
                }

            }

        }
    }

    private fun setupRecyclerView() {
        errorList?.let {
            // Without an error list, no adapter is attached and the RecyclerView stays empty.
            adapter = ContactErrorAdapter(it)
            binding.recyclerView.layoutManager = LinearLayoutManager(this)
            binding.recyclerView.adapter = adapter
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        binding.toolbar.setTitleTextColor(resources.getColor(R.color.white))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.add_student)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun observeViewModel() {
        viewModel.getStateLiveData().observe(this) {
            onStateChanged(it)
        }
    }

    /**
     * Success hands the launching intent back with RESULT_OK and closes the screen; error only
     * hides progress, and a null resource or any other status is ignored.
     */
    private fun onStateChanged(resource: Resource<Nothing>?) {
        when (resource?.status) {
            Status.SUCCESS -> {
                hideProgress()
                setResult(RESULT_OK, intent)
                finish()
            }

            Status.ERROR -> {
                hideProgress()
            }

            Status.LOADING -> {
                showProgress()
            }

            else -> {
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow arrives as android.R.id.home and behaves like the back
            // button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
