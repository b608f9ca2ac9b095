/*
 * Drives a coupon form that collects a name, a code, a public or private type, a course scope,
 * total and per-student usage limits and visibility, then hands the result to CouponCourseDetails.
 * onCreate decodes a CouponCreateModel draft from the intent as JSON; in edit mode it also decodes
 * a CouponListModel that prefills the form and locks the type and code. Text watchers and checkbox
 * listeners keep the error labels, the "unlimited" states and validationState in step, while in
 * create mode each code edit goes through a PublishSubject to presenter.checkCouponCode, which
 * answers in onCouponCodeAvailable or onCouponCodeTaken. A submit in state 2 writes the form into
 * the draft and starts the next screen for a result, and a RESULT_OK reply finishes this activity
 * as well.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import co.valmera.app.R
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import coupon.CouponCreateView
import coupon.MvpPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.coupon_creation.*

class CreateCoupon : BaseActivity(), CouponCreateView {

    // Decoded from PARAM_COUPON_BUNDLE in onCreate; buildCouponModel writes the form into it and
    // dereferences it with !!, so it must be non-null by the time of a submit.
    var couponDraft: CouponCreateModel? = null

    // Read from PARAM_EDIT_COUPON; when true the form is prefilled, no code watcher is added, and
    // editingCoupon is passed on to the next screen.
    private var editMode: Boolean = false
    private var editingCoupon: CouponListModel? = null
    // Kept in fields so populateForm can detach them while it checks the boxes and then reattach
    // them; when populateForm runs from onCreate they are still null, and the listeners are
    // attached only by the later calls in onCreate.
    private var perStudentListener: CompoundButton.OnCheckedChangeListener? = null
    private var couponUnlimitedListener: CompoundButton.OnCheckedChangeListener? = null

    @Inject
    lateinit var presenter: MvpPresenter<CouponCreateView>

    // Assigned only in openCourseDetails; reading it before the first submit throws
    // UninitializedPropertyAccessException.
    lateinit var submittedCoupon: CouponCreateModel
    private var bottomSheet: BottomSheetDialog? = null
    var bottomSheetView: View? = null
    var validationState = 0 // 1 - required fields not entered, 2- course details page
    // Both are created only in setupCouponCodeWatcher, so in edit mode they stay null and the safe
    // calls skip them.
    var codeSubject: PublishSubject<String>? = null
    var codeDisposable: Disposable? = null
    // Set after the presenter reports the code as in use; while true, updateSubmitButton keeps the
    // button disabled in both states.
    private var codeTaken = false

    // These keys choose which three texts getSheetTexts returns for the shared bottom sheet.
    private val couponTypeInfoKey = "COUPON_TYPE_INFO"
    private val couponMinimumInfoKey = "COUPON_MINIMUM_INFO"


    // gson helper
    val gson = Gson()

    // One watcher is shared by all four inputs; onTextChanged tells them apart by hash code, and
    // afterTextChanged recomputes the submit state after every edit.
    private val formTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // no-op
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The branch taken is the first field whose current text has the same hash code as s;
            // couponCode matches no branch here, so its label is set by the code watcher and the
            // presenter callbacks.
            when (s.hashCode()) {
                couponName.text.hashCode() -> {
                    // This counts the raw length, spaces included, while onSubmitClicked and
                    // updateSubmitButton trim first; for example "ab " hides the label here but is
                    // rejected on submit.
                    if (s!!.length < 3) {
                        couponNameError.visibility = View.VISIBLE
                        couponNameError.text = this@CreateCoupon.getString(R.string.offer_name_atleast_3_char)
                    }
                    else {
                        couponNameError.visibility = View.GONE
                        // The text goes back to the generic required message while the label is
                        // hidden.
                        couponNameError.text = this@CreateCoupon.getString(R.string.field_required)
                    }
                }
                // Typing in a limit field only hides its label; the zero checks run again on
                // submit.
                editCodeMaximum.text.hashCode() -> editCodeMaximumError.visibility = View.GONE
                editStudentMaximum.text.hashCode() -> editStudentMaximumError.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {
            updateSubmitButton()
        }
    }

    private fun printError(e : Throwable){
        e.printStackTrace()
    }

    // Checking puts the localized unlimited word into the total field, locks that field and shows
    // the per-student checkbox. Unchecking restores a total of 1000 and a per-student limit of 1
    // and hides that checkbox. Both paths first make the per-student field editable and uncheck
    // chk_per_student.
    private fun onCouponUnlimitedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        editStudentMaximum.isFocusable = true
        editStudentMaximum.isFocusableInTouchMode = true
        editStudentMaximum.isClickable = true
        // This fires onPerStudentChanged only when the box was checked, and that resets the
        // per-student field to "1" before this method continues.
        chk_per_student.isChecked = false
        couponName.clearFocus()
        couponCode.clearFocus()
        editCodeMaximum.clearFocus()
        editStudentMaximum.clearFocus()
        if (isChecked) {
            // setText fires formTextWatcher, so the submit state is recomputed; updateSubmitButton
            // accepts the unlimited word in any case.
            editCodeMaximum.setText(getString(R.string.unlimited))
            Toast.makeText(this, getString(R.string.usage_set_to_unlimited), Toast.LENGTH_SHORT).show()
            rl_usage_per_student_checkbox.visibility = View.VISIBLE
            chk_per_student.isChecked = false
            editCodeMaximum.isFocusable = false
            editCodeMaximum.isFocusableInTouchMode = false
            editCodeMaximum.isClickable = false
        } else {
            editCodeMaximum.setText("1000")
            editCodeMaximum.setSelection(editCodeMaximum.text.toString().length)
            rl_usage_per_student_checkbox.visibility = View.GONE
            editStudentMaximumError.visibility = View.GONE
            // setSelection(1) depends on the text just set being one character long.
            editStudentMaximum.setText("1")
            editStudentMaximum.setSelection(1)
            editCodeMaximum.isFocusable = true
            editCodeMaximum.isFocusableInTouchMode = true
            editCodeMaximum.isClickable = true
        }
    }

    // Toggling the box runs onCouponUnlimitedChanged through its listener, so a label tap behaves
    // like a box tap.
    private fun onUnlimitedLabelClicked(view: View) {
        chk_coupon_unlimited.isChecked = !chk_coupon_unlimited.isChecked
    }

    // Does for the per-student field what onCouponUnlimitedChanged does for the total: checked
    // writes the unlimited word and locks the field, unchecked puts back "1" and unlocks it.
    private fun onPerStudentChanged(buttonView: CompoundButton, isChecked: Boolean) {
        couponName.clearFocus()
        couponCode.clearFocus()
        editCodeMaximum.clearFocus()
        editStudentMaximum.clearFocus()

        if (isChecked) {
            editStudentMaximum.setText(getString(R.string.unlimited))
            editStudentMaximum.isFocusable = false
            editStudentMaximum.isFocusableInTouchMode = false
            editStudentMaximum.isClickable = false
        } else {
            editStudentMaximum.setText("1")
            editStudentMaximum.setSelection(1)
            editStudentMaximum.isFocusable = true
            editStudentMaximum.isFocusableInTouchMode = true
            editStudentMaximum.isClickable = true
        }
    }

    private fun onPerStudentLabelClicked(view: View) {
        chk_per_student.isChecked = !chk_per_student.isChecked
    }

    // State 2 leaves one check, comparing the two limits when the total is not unlimited and both
    // are non-blank: the total must be at least the per-student value. For example, a total of 5
    // with 10 per student shows a toast and stays on this screen. Any other state runs through
    // every field, sets its error label and ends with the generic error.
    private fun onSubmitClicked(view: View) {
        // setText fires both text watchers, so validationState is recomputed before the branch
        // below reads it, and in create mode the code is sent for another availability check.
        couponCode.setText(couponCode.text.toString().uppercase(Locale.ROOT))
        couponCode.setSelection(couponCode.text.toString().length)
        if (validationState == 2) {
            if (chk_coupon_unlimited.isChecked) openCourseDetails()
            else {
                if (editCodeMaximum.text.isBlank() || editStudentMaximum.text.isBlank()) openCourseDetails()

                else {
                    // Reached only with the unlimited box unchecked; for example totals of 1000
                    // and 1 pass because 1000 >= 1.
                    if (editCodeMaximum.text.toString().toInt() >= editStudentMaximum.text.toString().toInt()) openCourseDetails()
                    else showToast(getString(R.string.number_of_times_code_not_greater_than_usage))
                }
            }
        }
        else {
            //check for all fields compulsory
            if(couponName.text.toString().trim() == ""){
                couponNameError.visibility = View.VISIBLE
                couponNameError.text = getString(R.string.field_required)
            }
            else {
                if(couponName.text.toString().trim().length < 3){
                    couponNameError.visibility = View.VISIBLE
                    couponNameError.text = getString(R.string.offer_name_atleast_3_char)
                }
                else couponNameError.visibility = View.GONE
            }
            if (couponCode.text.toString().trim()==""){
                couponCodeError.visibility = View.VISIBLE
                couponCodeError.text = getString(R.string.field_required)
            } else if (couponCode.text.toString().trim().length < 5) {
                couponCodeError.visibility = View.VISIBLE
                couponCodeError.text = getString(R.string.coupon_code_atleast_5_char)
            }
            else couponCodeError.visibility = View.GONE

            if (editStudentMaximum.text.toString().trim()==""){
                editStudentMaximumError.visibility = View.VISIBLE
                editStudentMaximumError.text = getString(R.string.field_required)
            }

            else {
                // The zero check skips the unlimited word; "00" also counts as zero, since toInt
                // parses it to 0.
                if(!editStudentMaximum.text.toString().trim().isBlank() && !editStudentMaximum.text.toString().trim().equals(getString(R.string.unlimited), true) && editStudentMaximum.text.toString().trim().toInt() == 0){
                    editStudentMaximumError.visibility = View.VISIBLE
                    editStudentMaximumError.text = getString(R.string.usqage_should_not_0)
                }
                else editStudentMaximumError.visibility = View.GONE

            }
            if (editCodeMaximum.text.toString().trim()==""){
                editCodeMaximumError.visibility = View.VISIBLE
                editCodeMaximumError.text = getString(R.string.field_required)
            }

            else {
                // The unlimited word leaves any earlier label for this field as it was.
                if(editCodeMaximum.text.toString().trim().equals(getString(R.string.unlimited), true)) {}
                else{
                    if(!editCodeMaximum.text.toString().trim().isBlank() && editCodeMaximum.text.toString().trim().toInt() == 0){
                        editCodeMaximumError.visibility = View.VISIBLE
                        editCodeMaximumError.text = getString(R.string.number_of_times_code_can_be_used_cant_0)
                    }
                    else editCodeMaximumError.visibility = View.GONE
                }
            }
            // showError runs each time this branch is taken, after the field labels are set.
            showError(getString(R.string.enter_all_compulsory_fields))
        }
    }

    // Both info icons share one sheet, and its texts are swapped just before it is shown.
    private fun onCourseSelectionInfoClicked(view: View) {
        setSheetTexts(getSheetTexts(couponMinimumInfoKey))
        bottomSheet?.show()
    }

    private fun onCouponTypeInfoClicked(view: View) {
        setSheetTexts(getSheetTexts(couponTypeInfoKey))
        bottomSheet?.show()
    }

    private fun onBottomSheetDoneClicked(view: View) {
        bottomSheet?.dismiss()
    }

    // Runs on the main thread for each code the subject emits: non-blank codes go to the
    // presenter, and blank ones hide the tick and the error label.
    private fun onCouponCodeTyped(query: String){
        if (query.isNotBlank()) presenter.checkCouponCode(query)
        else {
            greenTick.visibility = View.GONE
            couponCodeError.text = getString(R.string.field_required)
            couponCodeError.visibility = View.GONE
        }
    }

    /*
        UI Update Area
     */

    fun updateSubmitButton(){
        // Ready means: a trimmed name of at least 3 characters, a trimmed code of at least 5, and
        // both limits non-empty and either "unlimited" (any case) or a non-zero integer. For
        // example, name "Diwali", code "FEST5", total 1000 and per student 1 passes. Unless the
        // code is taken, the button stays enabled in both states and only its background changes,
        // so a tap in state 1 runs the per-field checks in onSubmitClicked.
        if (couponName.text.toString().trim().length >= 3 && couponCode.text.toString().trim().length >= 5 && (editStudentMaximum.text.toString().trim() != "") && (editStudentMaximum.text.toString().trim().isBlank() || editStudentMaximum.text.toString().trim().equals(getString(R.string.unlimited), true) || editStudentMaximum.text.toString().trim().toInt() != 0) && (editCodeMaximum.text.toString().trim() != "") && (editCodeMaximum.text.toString().trim().isBlank() || editCodeMaximum.text.toString().trim().equals(getString(R.string.unlimited), true) || editCodeMaximum.text.toString().trim().toInt() != 0)) {
            validationState = 2
            button.isEnabled = !codeTaken
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        } else {
            validationState = 1
            button.isEnabled = !codeTaken
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        }
    }

    // Clears codeTaken and enables the button even when validationState is 1; in that case the
    // grey background still marks the form as incomplete.
    override fun onCouponCodeAvailable(message: String?) {
        codeTaken = false
        greenTick.visibility = View.VISIBLE
        couponCodeError.text = getString(R.string.field_required)
        couponCodeError.visibility = View.GONE
        button.isEnabled = true
    }

    // Sets codeTaken, so later updateSubmitButton calls keep the button disabled until a later
    // check reports the code as available.
    override fun onCouponCodeTaken(couponModel: CouponBaseModel) {
        codeTaken = true
        greenTick.visibility = View.GONE
        couponCodeError.text = getString(R.string.coupon_code_not_available)
        couponCodeError.visibility = View.VISIBLE
        button.isEnabled = false
    }

    // Writes the form into couponDraft and returns that same object, so repeated submits overwrite
    // one draft. A checked unlimited box stores -1 for a limit: an unchecked total box with "250"
    // gives 250, and a checked one gives -1. The closing !! throws if no draft was decoded in
    // onCreate.
    fun buildCouponModel(): CouponCreateModel {
        couponDraft?.setName(couponName.text.toString())
        couponDraft?.setCode(couponCode.text.toString())

        if (publicCoupon.isChecked) {
            couponDraft?.setCouponType("PUBLIC")
            couponDraft?.setApplicableToAllStudents(true)
        } else {
            couponDraft?.setCouponType("PRIVATE")
            couponDraft?.setApplicableToAllStudents(false)
        }

        // The scope depends on assignSpecific alone: any state other than a checked assignSpecific
        // means all courses.
        couponDraft?.setApplicableToAllCourses(!assignSpecific.isChecked)

        if (chk_coupon_unlimited.isChecked) couponDraft?.setTotalLimit(-1)
        else couponDraft?.setTotalLimit(editCodeMaximum.text.toString().toInt())

        if (chk_per_student.isChecked) couponDraft?.setUserLimit(-1)
        else couponDraft?.setUserLimit(editStudentMaximum.text.toString().toInt())

        couponDraft?.setVisible(toggle.isChecked)

        return couponDraft!!
    }

    // Locks a view against edits, focus and taps; populateForm uses it on the fields that stay
    // fixed in edit mode.
    private fun disableView(view: View) {
        view.isEnabled = false
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isClickable = false
    }

    // Prefills the form for edit mode and does nothing for a null coupon. Missing scope and
    // visibility fall back to false and missing limits to 0, and a limit of -1 shows as the
    // unlimited word in a locked field. It ends with updateSubmitButton so that validationState
    // matches the prefilled values.
    private fun populateForm(editCoupon: CouponListModel?) {
        editCoupon?.let { safeCoupon ->
            when (safeCoupon.couponType) {
                "PRIVATE" -> privateCoupon.isChecked = true
                "PUBLIC" -> publicCoupon.isChecked = true
            }
            disableView(publicCoupon)
            disableView(privateCoupon)

            couponName.setText("${safeCoupon.name}")
            couponName.setSelection(couponName.text.toString().length)
            couponCode.setText("${safeCoupon.code}")
            couponCode.setSelection(couponCode.text.toString().length)
            // The tick is shown without a presenter check because the code field is locked below.
            greenTick.visibility = View.VISIBLE
            disableView(couponCode)

            val applicableAllCourses = safeCoupon.applicableToAllCourses ?: false
            if (applicableAllCourses) assignAll.isChecked = true
            else assignSpecific.isChecked = true

            // A missing limit becomes 0, which puts "0" in the field and fails the zero check in
            // updateSubmitButton.
            val totalLimit = safeCoupon.totalLimit ?: 0
            if (totalLimit == -1) {
                // Detaching first means checking the box does not run onCouponUnlimitedChanged,
                // which would reset the per-student box and field.
                this.chk_coupon_unlimited.setOnCheckedChangeListener(null)
                this.chk_coupon_unlimited.isChecked = true
                editCodeMaximum.setText(this.getString(R.string.unlimited))
                editCodeMaximum.isFocusable = false
                editCodeMaximum.isFocusableInTouchMode = false
                editCodeMaximum.isClickable = false
                rl_usage_per_student_checkbox.visibility = View.VISIBLE
                this.chk_coupon_unlimited.setOnCheckedChangeListener(couponUnlimitedListener)
            } else {
                editCodeMaximum.setText("$totalLimit")
                editCodeMaximum.setSelection(editCodeMaximum.text.toString().length)
                rl_usage_per_student_checkbox.visibility = View.GONE
            }

            val userLimit = safeCoupon.userLimit ?: 0
            if (userLimit == -1) {
                this.chk_per_student.setOnCheckedChangeListener(null)
                this.chk_per_student.isChecked = true
                editStudentMaximum.setText(this.getString(R.string.unlimited))
                editStudentMaximum.isFocusable = false
                editStudentMaximum.isFocusableInTouchMode = false
                editStudentMaximum.isClickable = false
                this.chk_per_student.setOnCheckedChangeListener(perStudentListener)
            } else {
                editStudentMaximum.setText("$userLimit")
                editStudentMaximum.setSelection(editStudentMaximum.text.toString().length)
            }

            toggle.isChecked = safeCoupon.visible ?: false
            updateSubmitButton()
        }
    }

    // Returns the title, heading and subheading for the bottom sheet, in the order setSheetTexts
    // reads them; an unknown key yields three empty strings.
    private fun getSheetTexts(key: String): Array<String> {
        var heading1 = ""
        var heading2 = ""
        var heading3 = ""

        when {
            key == couponTypeInfoKey -> {
                heading1 = getString(R.string.coupon_code)
                heading2 = getString(R.string.public_coupon_available_for_all_students)
                heading3 = getString(R.string.private_coupon_available_to_specific)
            }

            key == couponMinimumInfoKey -> {
                heading1 = getString(R.string.coupon_selection_type)
                heading2 = getString(R.string.when_all_courses_selected_available_to_all)
                heading3 = getString(R.string.any_course_created_in_future)
            }
        }

        return arrayOf(heading1, heading2, heading3)
    }

    // Called before leaving for the next screen, so labels left by earlier failed submits are
    // hidden when the user returns.
    private fun hideErrors(){
        couponNameError.visibility =  View.GONE
        couponCodeError.visibility = View.GONE
        editCodeMaximumError.visibility = View.GONE
        editStudentMaximumError.visibility = View.GONE
    }

    // Injection attaches the presenter, and the toolbar and sheet exist, before any listener can
    // use them. The form is populated before the watchers and checkbox listeners are attached, so
    // the prefilled text and boxes do not trigger them.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_creation)

        // set up everything
        injectDependencies()
        setupToolbar()
        setupBottomSheet()
        setupInfoIcons()

        // Check if we are in edit mode, initialize base coupon to send back
        couponDraft = gson.fromJson(intent.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        editMode = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)
        if (editMode) {
            supportActionBar?.setTitle(getString(R.string.edit_coupon_code))
            editingCoupon = gson.fromJson(intent!!.getStringExtra("PARAM_COUPON_CODE"), CouponListModel::class.java)
            populateForm(editingCoupon)
        }

        // The code watcher is added before formTextWatcher, so on each code edit it filters
        // characters and emits to the subject first.
        if(!editMode) setupCouponCodeWatcher()

        couponName.addTextChangedListener(formTextWatcher)
        couponCode.addTextChangedListener(formTextWatcher)
        editStudentMaximum.addTextChangedListener(formTextWatcher)
        editCodeMaximum.addTextChangedListener(formTextWatcher)

        couponUnlimitedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> onCouponUnlimitedChanged(buttonView, isChecked) }
        chk_coupon_unlimited.setOnCheckedChangeListener(couponUnlimitedListener)
        tv_chk_coupon_unlimited.setOnClickListener { onUnlimitedLabelClicked(it) }

        perStudentListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> onPerStudentChanged(buttonView, isChecked) }
        chk_per_student.setOnCheckedChangeListener(perStudentListener)
        tv_chk_per_student.setOnClickListener { onPerStudentLabelClicked(it) }

        button.setOnClickListener { onSubmitClicked(it) }
    }

    override fun onDestroy() {
        // Stops the code-check subscription and closes the info sheet together with the activity.
        if (codeDisposable != null && codeDisposable?.isDisposed == false) codeDisposable?.dispose()
        bottomSheet?.dismiss()
        super.onDestroy()
    }

    // The toolbar's up arrow behaves like the back button.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // The last step created or saved the coupon: the wizard ends.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CouponCourseDetails.REQUEST_COUPON_SAVED && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    // Sends the built draft and the edit flag, and starts CouponCourseDetails for a result with a
    // PARAM_COUPON_TYPE naming the type and scope pair; a private coupon for all courses, for
    // example, gives PRIVATE_STUDENT_ALL_COURSES. The four checks are separate ifs, so one start
    // happens for each pair that matches and none if no pair does.
    private fun openCourseDetails() {
        hideErrors()
        val openCourseDetails = Intent(this, CouponCourseDetails::class.java)
        // Update coupon model
        submittedCoupon = buildCouponModel()
        openCourseDetails.putExtra("PARAM_COUPON_BUNDLE", gson.toJson(submittedCoupon))
        openCourseDetails.putExtra("PARAM_EDIT_COUPON", editMode)
        // In edit mode the last step starts from the courses the coupon holds.
        if (editMode) openCourseDetails.putExtra("PARAM_COUPON_CODE", gson.toJson(editingCoupon))

        if (publicCoupon.isChecked && assignAll.isChecked) {
            openCourseDetails.putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_ALL_COURSES")
            startActivityForResult(openCourseDetails, CouponCourseDetails.REQUEST_COUPON_SAVED)
        }
        if (privateCoupon.isChecked && assignAll.isChecked) {
            openCourseDetails.putExtra("PARAM_COUPON_TYPE", "PRIVATE_STUDENT_ALL_COURSES")
            startActivityForResult(openCourseDetails, CouponCourseDetails.REQUEST_COUPON_SAVED)
        }
        if (publicCoupon.isChecked && assignSpecific.isChecked) {
            openCourseDetails.putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_SPECIFIC_COURSES")
            startActivityForResult(openCourseDetails, CouponCourseDetails.REQUEST_COUPON_SAVED)
        }
        if (privateCoupon.isChecked && assignSpecific.isChecked) {
            openCourseDetails.putExtra("PARAM_COUPON_TYPE", "PRIVATE_STUDENT_SPECIFIC_COURSES")
            startActivityForResult(openCourseDetails, CouponCourseDetails.REQUEST_COUPON_SAVED)
        }
    }


    private fun setupInfoIcons() {
        ivCouponType.setOnClickListener { onCouponTypeInfoClicked(it) }
        ivCourseSelectionInfo.setOnClickListener { onCourseSelectionInfoClicked(it) }
    }

    // Finds the text views through the parent of the sheet content and does nothing before
    // setupBottomSheet has inflated it; the title id comes from a different R class than the other
    // two.
    private fun setSheetTexts(texts: Array<String>) {
        bottomSheetView?.let { actualSheetView ->
            val parentSheetView = actualSheetView.parent as View
            parentSheetView.findViewById<TextView>(co.valmera.radiance.R.id.tvTitle).text = texts[0]
            parentSheetView.findViewById<TextView>(R.id.tvHeading).text = texts[1]
            parentSheetView.findViewById<TextView>(R.id.tvSubHeading).text = texts[2]
        }
    }

    // Built once per activity and reused by both info icons; Done only dismisses it.
    private fun setupBottomSheet() {
        bottomSheet = BottomSheetDialog(this)
        bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_coupon_type, null)
        bottomSheet?.setContentView(bottomSheetView!!)

        bottomSheetView?.findViewById<Button>(R.id.tvDone)?.setOnClickListener { onBottomSheetDoneClicked(it) }
    }

    // Must run before anything touches presenter, since inject is what fills the lateinit field.
    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.create_coupon_code))
    }

    // After trimming, any character outside A-Z, a-z and 0-9 is stripped by rewriting the field
    // and returning. Codes longer than four characters, such as "FEST5", go into codeSubject and
    // hide the error label. Shorter ones, such as "FES", show the minimum-length error and hide
    // the tick.
    private fun setupCouponCodeWatcher() {
        couponCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // no op
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no op
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                var query = sequence.toString()
                query = query.trim()
                val regex = Regex("[^A-Za-z0-9]")

                if (regex.containsMatchIn(query)) {
                    // setText re-enters onTextChanged with the cleaned text, which then takes the
                    // length path; for example "AB-12C" becomes "AB12C" and is emitted by the
                    // nested call.
                    couponCode.setText(regex.replace(query, ""))
                    couponCode.setSelection(couponCode.text.length)
                    return
                }
                if(query.length > 4) {
                    codeSubject?.onNext(query)
                    couponCodeError.text = getString(R.string.field_required)
                        couponCodeError.visibility = View.GONE
                }
                else {
                    couponCodeError.text = getString(R.string.coupon_code_atleast_5_char)
                    couponCodeError.visibility = View.VISIBLE
                    greenTick.visibility = View.GONE
                }
            }
        })

        // The subject is created in the same call that adds the watcher, and onDestroy disposes
        // its subscription.
        codeSubject = PublishSubject.create()
        // The debounce delay is 0 ms. Typed codes arrive in onCouponCodeTyped, and errors are only
        // printed.
        codeDisposable = codeSubject?.debounce(0, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { query ->  onCouponCodeTyped(query) },
                { throwable -> printError(throwable)}
            )
    }

    companion object {
    }
}
