/*
 * First step of a coupon wizard. It collects the discount type (flat or percentage), the amount,
 * an optional maximum discount, a minimum order value, and a start and end date-time, where the
 * end can instead be "lifetime". Each date picker chains into a time picker that updates
 * startCalendar, startTimeMillis and endTimeMillis. One shared TextWatcher keeps the currency
 * symbols in step and recomputes buttonState, and onSubmitClick reads that state to decide between
 * showing field errors and going on. Flat coupons go straight to openCreateCoupon. Percentage
 * coupons first pass presenter.validatePercentAmount, whose callback opens the next step. In edit
 * mode the presenter fetches the coupon, and onCouponDetailsFetched fills and locks the fields.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import co.valmera.app.R
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import co.valmera.app.utils.ImageUtils

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import couponcreate.CouponCreatePresenter
import couponcreate.CouponCreateView
import datetime.DateUtils
import co.valmera.app.utils.ViewUtils
import picker.DatePickerFragment
import picker.TimePickerFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToInt

/**
 * Implements CouponCreateView so the presenter can report back through onPercentAmountValidated
 * and onCouponDetailsFetched.
 */
class CouponCreateDiscountType : BaseActivity(), CouponCreateView {

  /**
   * Filled by activityComponent().inject in initPresenter. onCreate runs that before any presenter
   * call, including getDataManager and fetchCouponDetails.
   */
  @Inject
  lateinit var presenter: CouponCreatePresenter<CouponCreateView>

  /**
   * Built in initDateFormat from DateUtils.DATE_FORMAT_LONG and the device's default locale.
   */
  private lateinit var dateFormat: SimpleDateFormat
  /**
   * Replaced by a fresh instance on every buildCouponModel call, so no values carry over between
   * submits.
   */
  private lateinit var couponCreateModel: CouponCreateModel

  /**
   * The accepted start moment. The end date picker opens on its day, and the end time picker
   * defaults to one minute after it. It is replaced by onStartTimeSet, by both discount-type reset
   * methods and by populateFields.
   */
  private var startCalendar: Calendar = Calendar.getInstance()
  /**
   * One injected picker serves both start and end. Each show method therefore resets the title,
   * date, minimum date and listener before showing it.
   */
  @Inject
  lateinit var datePickerDialogFragment: DatePickerFragment

  private lateinit var bottomSheetDialog: BottomSheetDialog

  /**
   * Epoch milliseconds of the accepted start, sent to the model as a decimal string.
   */
  private var startTimeMillis: Long = 0L
  /**
   * Epoch milliseconds of the accepted end. A value of 0 means lifetime or not chosen, and
   * buildCouponModel turns any value of 0 or below into "-1".
   */
  private var endTimeMillis: Long = 0L
  /**
   * Set by updateButtonState: 1 means required input is missing or zero (grey button), 2 means
   * ready. onSubmitClick treats every value except 1 as ready.
   */
  private var buttonState = 0
  val gson = Gson()
  /**
   * Taken from the currency code via ViewUtils. For flat amounts it decides whether the symbol
   * shows after the number (postfixCurrencySymbol) or before it (discountAmountSymbol).
   */
  private var isPostfixCurrency: Boolean = false

  /**
   * Read from the PARAM_EDIT_COUPON extra. In edit mode the start picker opens on the stored
   * start, and the start time is not checked against the current time.
   */
  var isEditMode: Boolean = false
  private var isStartDatePicker: Boolean = false
  /**
   * The fetched coupon, stored by populateFields and forwarded as JSON when the next step is
   * opened in edit mode.
   */
  var existingCoupon: CouponListModel? = null
  /**
   * Kept in a field so populateFields can detach it while ticking the checkbox in code and then
   * reattach it.
   */
  private var lifetimeCheckListener: CompoundButton.OnCheckedChangeListener? = null
  /**
   * Defaults to true. In edit mode it copies the coupon's flag, and buildCouponModel writes it
   * into every model.
   */
  private var isActive = true

  private fun initDateFormat() {
    dateFormat = SimpleDateFormat(DateUtils.DATE_FORMAT_LONG, Locale.getDefault())
  }

  /**
   * Pre-fills the start with the current time. onCreate calls this before the text watcher is
   * attached, so this setText does not recompute the button state; onCreate does that explicitly
   * afterwards.
   */
  private fun initDateTimePickers() {
    findViewById<EditText>(R.id.startDateTime).setText(
        DateUtils.formatDateTime(Calendar.getInstance().time.time))
    startTimeMillis = System.currentTimeMillis()

    findViewById<EditText>(R.id.endDateTime).setOnClickListener { onEndDateClick(it) }
    findViewById<ImageView>(R.id.ivEndDateTimePicker).setOnClickListener { onEndPickerClick(it) }

    findViewById<EditText>(R.id.startDateTime).setOnClickListener { onStartDateClick(it) }
    findViewById<ImageView>(R.id.ivStartDateTimePicker).setOnClickListener { onStartPickerClick(it) }
  }

  /**
   * While the lifetime checkbox is ticked the end picker does not open; onEndDateClick applies the
   * same guard for the text field.
   */
  private fun onEndPickerClick(view: View) {
    if (!findViewById<CheckBox>(R.id.checkbox1).isChecked)
      showEndDatePicker()
  }

  private fun onEndDateClick(view: View) {
    if (!findViewById<CheckBox>(R.id.checkbox1).isChecked)
      showEndDatePicker()
  }

  /**
   * Unlike the end picker, the start picker has no lifetime guard and always opens.
   */
  private fun onStartPickerClick(view: View) {
    isStartDatePicker = true
    showStartDatePicker()
  }

  private fun onStartDateClick(view: View) {
    isStartDatePicker = true
    showStartDatePicker()
  }

  /**
   * The sheet is inflated once and reused. The minimum-order info icon shows it, and its apply
   * button only dismisses it.
   */
  private fun initBottomSheet() {
    bottomSheetDialog = BottomSheetDialog(this)
    val sheetView = layoutInflater.inflate(R.layout.coupon_bottom_create0, null)
    val applyButton = sheetView.findViewById<Button>(co.valmera.radiance.R.id.tv_apply)
    applyButton.setOnClickListener { onApplyClick(it) }
    bottomSheetDialog.setContentView(sheetView)
  }

  private fun onApplyClick(view: View) {
    bottomSheetDialog.dismiss()
  }

  /**
   * Injection must come before attachView, because presenter is a lateinit field until then.
   */
  private fun initPresenter() {
    activityComponent().inject(this)
    presenter.attachView(this)
  }

  /**
   * The navigation icon is set before setSupportActionBar. onCreate later swaps the title for the
   * edit title in edit mode.
   */
  private fun setupToolbar() {
    findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
    setSupportActionBar(findViewById(R.id.toolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.title = getString(R.string.create_coupon_code)
  }

  /**
   * The picker opens on the start's day, and setMinDate(startTimeMillis) keeps days before the
   * start out of reach. The chosen day is written into a fresh Calendar that still carries the
   * current time of day until the end time picker sets hour and minute.
   */
  private fun showEndDatePicker() {
    datePickerDialogFragment.setTitle(getString(R.string.end_date))
    val selectedEndCalendar = Calendar.getInstance()
    datePickerDialogFragment.setDate(startCalendar[Calendar.YEAR], startCalendar[Calendar.MONTH], startCalendar[Calendar.DAY_OF_MONTH])
    datePickerDialogFragment.setMinDate(startTimeMillis)
    datePickerDialogFragment.setOnDateSetListener { year, month, dayOfMonth ->
      onEndDateSet(selectedEndCalendar, year, month, dayOfMonth)
    }
    datePickerDialogFragment.show(supportFragmentManager, DatePickerFragment.TAG)
  }

  /**
   * Copies year, month and day into the calendar and then asks for the end time, with isStart
   * false.
   */
  private fun onEndDateSet(selectedEndCalendar: Calendar, year: Int, month: Int, dayOfMonth: Int) {
    selectedEndCalendar[Calendar.YEAR] = year
    selectedEndCalendar[Calendar.MONTH] = month
    selectedEndCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
    dateFormat.format(selectedEndCalendar.time)
    showTimePicker(false, selectedEndCalendar)
  }

  /**
   * Presenter callback after validatePercentAmount. True opens the next step, false shows the
   * percent error, and null shows the generic error message.
   */
  override fun onPercentAmountValidated(isValid: Boolean?) {
    isValid?.let {
      if (isValid) {
        openCreateCoupon()
      } else {
        showError(getString(R.string.invalid_percent_amount))
      }
    } ?: showMessage(R.string.something_went_wrong)
  }

   /**
    * In edit mode the picker opens on the stored start, and that start is also the minimum day;
    * otherwise both are today. The chosen date lands in a new Calendar, so startCalendar changes
    * only once a start time is accepted.
    */
   private fun showStartDatePicker() {
    datePickerDialogFragment.setTitle(getString(R.string.start_date))
    val selectedStartCalendar = if (isEditMode) {
      startCalendar
    } else {
      Calendar.getInstance()
    }
    val startDateCalendar = Calendar.getInstance()
    datePickerDialogFragment.setDate(selectedStartCalendar[Calendar.YEAR], selectedStartCalendar[Calendar.MONTH], selectedStartCalendar[Calendar.DAY_OF_MONTH])
    datePickerDialogFragment.setMinDate(selectedStartCalendar.timeInMillis)
    datePickerDialogFragment.setOnDateSetListener { year, month, dayOfMonth ->
      onStartDateSet(startDateCalendar, year, month, dayOfMonth)
    }
    datePickerDialogFragment.show(supportFragmentManager, DatePickerFragment.TAG)
  }

  /**
   * Copies year, month and day into the calendar and asks for the start time. The time picker
   * opens on that calendar's hour and minute, which come from when the calendar was created.
   */
  private fun onStartDateSet(selectedStartCalendar: Calendar, year: Int, month: Int, dayOfMonth: Int) {
    selectedStartCalendar[Calendar.YEAR] = year
    selectedStartCalendar[Calendar.MONTH] = month
    selectedStartCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth


    dateFormat.format(selectedStartCalendar.time)
    showTimePicker(true, selectedStartCalendar)
  }

  /**
   * Presenter callback for edit mode. If the model, its data or its coupon is null, only the
   * generic message is shown and the fields stay as they are.
   */
  override fun onCouponDetailsFetched(model: CouponBaseModel?) {
    model?.data?.coupon?.let {
      populateFields(it)
    } ?: showMessage(R.string.something_went_wrong)
  }

  /**
   * Builds a new time picker on every call and hands the same calendar to the listener, so a
   * rejected time reopens the picker on that calendar. For the end, the default is startCalendar
   * plus 60000 ms: a start of 10:30 opens the picker at 10:31, and only hour and minute are taken,
   * so the picked day stays.
   */
  private fun showTimePicker(isStart: Boolean, calendar: Calendar) {
    val timePickerFragment = TimePickerFragment()
    if (isStart) {
      timePickerFragment.setTime(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], false)
      timePickerFragment.setOnTimeSetListener { hourOfDay, minute ->
        onStartTimeSet(calendar, isStart, hourOfDay, minute)
      }
    } else {
      val endCalendar = Calendar.getInstance()
      endCalendar.timeInMillis = startCalendar.timeInMillis + 60000L //adding 1 min to start time
      timePickerFragment.setTime(endCalendar[Calendar.HOUR_OF_DAY], endCalendar[Calendar.MINUTE], false)
      timePickerFragment.setOnTimeSetListener { hourOfDay, minute ->
        onEndTimeSet(calendar, isStart, hourOfDay, minute)
      }
    }
    timePickerFragment.show(supportFragmentManager, TimePickerFragment.TAG)
  }

  /**
   * Outside edit mode a time the presenter reports as before now is refused: a toast shows and the
   * picker reopens with the calendar untouched, repeating until a valid time is chosen or the
   * dialog is dismissed. Once accepted, startCalendar becomes this same calendar object. Seconds
   * and milliseconds stay as they were when it was created.
   */
  private fun onStartTimeSet(calendar: Calendar, isStart: Boolean, hourOfDay: Int, minute: Int) {
    if (!isEditMode && presenter.isBeforeCurrentTime(calendar, hourOfDay, minute)) {
      showToast(getString(R.string.start_date_shoule_be_after_current_time))
      showTimePicker(isStart, calendar)
      return
    }
    calendar[Calendar.HOUR_OF_DAY] = hourOfDay
    calendar[Calendar.MINUTE] = minute
    findViewById<EditText>(R.id.startDateTime).setText(DateUtils.formatDateTime(calendar.time.time))
    startCalendar = calendar
    findViewById<TextView>(R.id.startDateTimeError).visibility = View.GONE
    startTimeMillis = calendar.timeInMillis
  }

  /**
   * Unlike the start, this check also applies in edit mode. A refused time reopens the picker, and
   * startCalendar is only read here, never changed.
   */
  private fun onEndTimeSet(calendar: Calendar, isStart: Boolean, hourOfDay: Int, minute: Int) {
    if (presenter.isEndBeforeStart(calendar, startCalendar, hourOfDay, minute)) {
      showToast(getString(R.string.end_time_should_after_start))
      showTimePicker(isStart, calendar)
      return
    }
    calendar[Calendar.HOUR_OF_DAY] = hourOfDay
    calendar[Calendar.MINUTE] = minute
    findViewById<EditText>(R.id.endDateTime).setText(DateUtils.formatDateTime(calendar.time.time))
    endTimeMillis = calendar.timeInMillis
    findViewById<TextView>(R.id.endDateTimeError).visibility = View.GONE
  }

  /**
   * Sets buttonState to 1 (grey) on the first failing check and returns; otherwise the final block
   * decides. For example: flat, amount "500", both dates filled and minimum order empty gives 2.
   * This is the only place that enables the button, and the grey paths never disable it, so taps
   * still reach onSubmitClick, which reports the missing fields.
   */
  private fun updateButtonState() {
    if (findViewById<RadioButton>(R.id.flatDiscount).isChecked) {
      // toInt on the trimmed text means "0" and "00" both count as zero here.
      if (findViewById<EditText>(R.id.discountAmount).text.toString().trim() == ""
          || findViewById<EditText>(R.id.startDateTime).text.toString().trim() == ""
          || findViewById<EditText>(R.id.endDateTime).text.toString().trim() == ""
          || (findViewById<EditText>(R.id.discountAmount).text.toString().trim().isNotEmpty()
              && findViewById<EditText>(R.id.discountAmount).text.toString().trim().toInt() == 0)
      ) {
        buttonState = 1
        findViewById<Button>(R.id.button).background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        return
      }

      // A filled-in minimum order of zero blocks a flat coupon. The final block repeats this rule
      // for both types.
      if (!findViewById<EditText>(R.id.minOrderValue).text.toString().trim().equals("")
          && findViewById<EditText>(R.id.minOrderValue).text.toString().trim().toInt() == 0
      ) {
        buttonState = 1
        findViewById<Button>(R.id.button).background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        return
      }
    }
    // For a percentage coupon the amount is checked first; the date fields are checked in the next
    // condition instead.
    if (findViewById<RadioButton>(R.id.percentageDisc).isChecked) {
      if (findViewById<EditText>(R.id.discountAmount).text.toString().trim().equals("")
          || (findViewById<EditText>(R.id.discountAmount).text.toString().trim().isNotEmpty()
              && findViewById<EditText>(R.id.discountAmount).text.toString().trim().toInt() == 0)
      ) {
        buttonState = 1
        findViewById<Button>(R.id.button).background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        return
      }
      // && binds tighter than ||, so this reads as (maximum filled and zero) or start empty or end
      // empty.
      if (!findViewById<EditText>(R.id.maximumDiscountUpto).text.toString().trim().equals("")
          && findViewById<EditText>(R.id.maximumDiscountUpto).text.toString().trim().toInt() == 0
          || findViewById<EditText>(R.id.startDateTime).text.toString().trim().equals("")
          || findViewById<EditText>(R.id.endDateTime).text.toString().trim().equals("")
      ) {
        buttonState = 1
        findViewById<Button>(R.id.button).background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        return
      }

    }
    // Reached when the type checks pass, or when neither radio button is checked. An empty minimum
    // order is allowed, because buildCouponModel then uses 1.
    if (findViewById<EditText>(R.id.minOrderValue).text.toString().trim().equals("")
        || findViewById<EditText>(R.id.minOrderValue).text.toString().trim().toInt() != 0
    ) {
      buttonState = 2

      findViewById<Button>(R.id.button).isEnabled = true
      findViewById<Button>(R.id.button).background = ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
    } else {
      buttonState = 1
      findViewById<Button>(R.id.button).background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
    }
  }

  /**
   * One watcher is shared by the start, end, minimum order, amount and maximum fields. The when
   * block tells the sources apart by reference equality between s and each field's current text.
   */
  private val textWatcher: TextWatcher = object : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
      // Both currency labels are refreshed on every change, whichever field changed.
      findViewById<TextView>(R.id.discountAmountSymbol).text = presenter.getDataManager().getCurrencySymbol()

      findViewById<TextView>(R.id.postfixCurrencySymbol).text = presenter.getDataManager().getCurrencySymbol()
      // Branches are picked by which field's text changed. Text changes in the date fields also
      // reach this listener and match no branch.
      when {
        // Discount amount: for a non-blank flat amount the currency symbol goes on the side
        // isPostfixCurrency picks, and for a percentage the percent symbol shows. When blank, the
        // hint matching the checked type comes back and all three symbols are hidden.
        s === findViewById<EditText>(R.id.discountAmount).text ->
          if (!s.isBlank() && findViewById<RadioButton>(R.id.flatDiscount).isChecked) {
            findViewById<EditText>(R.id.discountAmount).hint = ""
            if (isPostfixCurrency) findViewById<TextView>(R.id.postfixCurrencySymbol).visibility = View.VISIBLE
            else findViewById<TextView>(R.id.discountAmountSymbol).visibility = View.VISIBLE
            findViewById<TextView>(R.id.percentageiscountAmountSymbol).visibility = View.GONE
            findViewById<TextView>(R.id.discountAmountError).visibility = View.GONE

          } else if (!s.isBlank() && findViewById<RadioButton>(R.id.percentageDisc).isChecked) {
            findViewById<EditText>(R.id.discountAmount).hint = ""
            findViewById<TextView>(R.id.percentageiscountAmountSymbol).visibility = View.VISIBLE
            findViewById<TextView>(R.id.discountAmountSymbol).visibility = View.GONE
            findViewById<TextView>(R.id.postfixCurrencySymbol).visibility = View.GONE
            findViewById<TextView>(R.id.discountAmountError).visibility = View.GONE
          } else {
            if (findViewById<RadioButton>(R.id.flatDiscount).isChecked) {
              findViewById<EditText>(R.id.discountAmount).hint = getString(R.string.enter_discount_amount)
            } else {
              findViewById<EditText>(R.id.discountAmount).hint = getString(R.string.enter_percent_discount_amount)
            }
            findViewById<TextView>(R.id.percentageiscountAmountSymbol).visibility = View.GONE
            findViewById<TextView>(R.id.discountAmountSymbol).visibility = View.GONE
            findViewById<TextView>(R.id.postfixCurrencySymbol).visibility = View.GONE
            findViewById<TextView>(R.id.discountAmountError).visibility = View.GONE
          }
        // Maximum discount: the currency symbol shows only while the field has text, and any
        // earlier error is cleared either way.
        s === findViewById<EditText>(R.id.maximumDiscountUpto).text ->
          if (!s.isBlank()) {
            findViewById<TextView>(R.id.maximumDiscountUptoSymbol).text = presenter.getDataManager().getCurrencySymbol()
            findViewById<TextView>(R.id.maximumDiscountUptoSymbol).visibility = View.VISIBLE
            findViewById<TextView>(R.id.maximumDiscountUptoError).visibility = View.GONE
          } else {
            findViewById<TextView>(R.id.maximumDiscountUptoSymbol).visibility = View.GONE
            findViewById<TextView>(R.id.maximumDiscountUptoError).visibility = View.GONE
          }
        // Minimum order: same pattern as the maximum discount, with its own symbol and error
        // label.
        s === findViewById<EditText>(R.id.minOrderValue).text ->
          if (!s.isBlank()) {
            findViewById<TextView>(R.id.minOrderValueSymbol).text = presenter.getDataManager().getCurrencySymbol()
            findViewById<TextView>(R.id.minOrderValueSymbol).visibility = View.VISIBLE
            findViewById<TextView>(R.id.minOrderValueError).visibility = View.GONE
          } else {
            findViewById<TextView>(R.id.minOrderValueSymbol).visibility = View.GONE
            findViewById<TextView>(R.id.minOrderValueError).visibility = View.GONE
          }
      }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    // Runs after every change in any of the five fields, including setText and clear calls made in
    // code, so the button state always follows the current text.
    override fun afterTextChanged(s: Editable) {
      updateButtonState()
    }
  }

  /**
   * When this screen is the only activity in its task, back opens LoginLandingActivity and closes
   * this screen instead of leaving the task empty.
   */
  override fun onBackPressed() {
    if (isTaskRoot) {
      startActivity(Intent(this, LoginLandingActivity::class.java))
      finish()
    } else {
      super.onBackPressed()
    }

  }

  /**
   * Order matters here. Injection comes before the first getDataManager call, and the toolbar is
   * set up before the edit title replaces its title. The detail fetch starts early and fills the
   * fields later through its callback. The watchers are attached after the start field is
   * pre-filled, and the screen starts in the flat shape, with the percent layout hidden and the
   * 9-character limit.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.coupon_create0step)
    initPresenter()
    setupToolbar()
    isEditMode = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)
    if (isEditMode) {
      supportActionBar?.title = getString(R.string.edit_coupon_code)
      // A missing coupon code extra is passed to the presenter as an empty string.
      val couponCode = intent.getStringExtra("PARAM_COUPON_CODE") ?: ""
      presenter.fetchCouponDetails(couponCode)
    }
    isPostfixCurrency = ViewUtils.isPostfixCurrency(presenter.getDataManager().getCurrencyCode())
    initBottomSheet()
    initDateFormat()
    initDateTimePickers()
    findViewById<EditText>(R.id.startDateTime).addTextChangedListener(textWatcher)
    findViewById<EditText>(R.id.endDateTime).addTextChangedListener(textWatcher)
    findViewById<EditText>(R.id.minOrderValue).addTextChangedListener(textWatcher)
    findViewById<EditText>(R.id.discountAmount).addTextChangedListener(textWatcher)
    findViewById<EditText>(R.id.maximumDiscountUpto).addTextChangedListener(textWatcher)
    updateButtonState()
    findViewById<LinearLayout>(R.id.percent_layout).visibility = View.GONE
    setAmountInputFilter(true)
    findViewById<RadioButton>(R.id.flatDiscount).setOnClickListener { onFlatDiscountClick(it) }
    findViewById<RadioButton>(R.id.percentageDisc).setOnClickListener { onPercentageDiscountClick(it) }
    findViewById<ImageView>(R.id.ivMinimumOrderInfo).setOnClickListener { onMinimumOrderInfoClick(it) }
    findViewById<LinearLayout>(R.id.discountLL).setOnClickListener { onDiscountLayoutClick(it) }
    // Stored in a field so populateFields can detach and reattach it.
    lifetimeCheckListener = CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
      onLifetimeCheckedChange(buttonView, isChecked)
    }
    findViewById<CheckBox>(R.id.checkbox1).setOnCheckedChangeListener(lifetimeCheckListener)
    findViewById<TextView>(R.id.tv_checkbox).setOnClickListener { onLifetimeLabelClick(it) }
    findViewById<Button>(R.id.button).setOnClickListener { onSubmitClick(it) }
  }

  /**
   * Toggling the checkbox from code still fires onLifetimeCheckedChange, so tapping the label
   * behaves like tapping the box.
   */
  private fun onLifetimeLabelClick(view: View) {
    findViewById<CheckBox>(R.id.checkbox1).isChecked = !findViewById<CheckBox>(R.id.checkbox1).isChecked
  }

  /**
   * In state 1, each field's error label is updated and a toast asks for the required fields; the
   * screen never moves on from this branch. Otherwise the start/end order is checked, and then the
   * discount type picks the next step.
   */
  private fun onSubmitClick(view: View) {
    var proceed = true
    if (buttonState == 1) {
      if (findViewById<EditText>(R.id.discountAmount).text.toString().trim() == "") {
        findViewById<TextView>(R.id.discountAmountError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.discountAmountError).text =
            getString(R.string.field_required)
      } else if (findViewById<EditText>(R.id.discountAmount).text.toString().trim().isNotEmpty()
          && findViewById<EditText>(R.id.discountAmount).text.toString().toInt() == 0) {
        findViewById<TextView>(R.id.discountAmountError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.discountAmountError).text =
            getString(R.string.discount_should_greater_than_0)
      } else {
        findViewById<TextView>(R.id.discountAmountError).visibility = View.GONE
      }
      if (!findViewById<EditText>(R.id.maximumDiscountUpto).text.toString().trim().equals("")
          && findViewById<EditText>(R.id.maximumDiscountUpto).text.toString().toInt() == 0) {
        findViewById<TextView>(R.id.maximumDiscountUptoError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.maximumDiscountUptoError).text =
            getString(R.string.max_discount_should_greater_than_0)
      } else {
        findViewById<TextView>(R.id.maximumDiscountUptoError).visibility = View.GONE
      }
      // The start and end error labels only toggle visibility; their text comes from the layout.
      if (findViewById<EditText>(R.id.startDateTime).text.toString().trim() == "") {
        findViewById<TextView>(R.id.startDateTimeError).visibility = View.VISIBLE
      } else {
        findViewById<TextView>(R.id.startDateTimeError).visibility = View.GONE
      }
      if (findViewById<EditText>(R.id.endDateTime).text.toString().trim() == "") {
        findViewById<TextView>(R.id.endDateTimeError).visibility = View.VISIBLE

      } else {
        findViewById<TextView>(R.id.endDateTimeError).visibility = View.GONE
      }
      if (!findViewById<EditText>(R.id.minOrderValue).text.toString().trim().equals("")
          && findViewById<EditText>(R.id.minOrderValue).text.toString().toInt() == 0) {
        findViewById<TextView>(R.id.minOrderValueError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.minOrderValueError).text =
            getString(R.string.minimum_order_should_be_greater_0)
      } else {
        findViewById<TextView>(R.id.minOrderValueError).visibility = View.GONE
      }
      showToast(getString(R.string.enter_all_compulsory_fields))
    } else {
      // The order check is skipped when the end text reads "unlimited", ignoring case, which is
      // what the lifetime checkbox writes. For example, a start and end both at 10:30 on the same
      // day are equal, so they are refused.
      if (!findViewById<EditText>(R.id.endDateTime).text.toString().equals(getString(R.string.unlimited), ignoreCase = true) 
        && endTimeMillis <= startTimeMillis
      ) {
        proceed = false
        showError(getString(R.string.end_time_should_be_after_start_time))
      }

      if (proceed) {
        findViewById<TextView>(R.id.discountAmountError).visibility = View.GONE
        findViewById<TextView>(R.id.maximumDiscountUptoError).visibility = View.GONE
        findViewById<TextView>(R.id.startDateTimeError).visibility = View.GONE
        findViewById<TextView>(R.id.endDateTimeError).visibility = View.GONE
        findViewById<TextView>(R.id.minOrderValueError).visibility = View.GONE
        // The percentage is parsed as an Int, at most two digits under the percent filter (0 to
        // 99). The result comes back through onPercentAmountValidated.
        if (findViewById<RadioButton>(R.id.flatDiscount).isChecked) openCreateCoupon()
        else presenter.validatePercentAmount(findViewById<EditText>(R.id.discountAmount).text.toString().toInt())
      }
    }
  }

  /**
   * The toolbar's up arrow uses the same task-root rule as the back button.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        onBackPressed()
        true
      }

      else -> super.onOptionsItemSelected(item)
    }
  }

  /**
   * Tapping anywhere on the discount row focuses the amount field and asks for the soft keyboard.
   */
  private fun onDiscountLayoutClick(view: View) {
    findViewById<EditText>(R.id.discountAmount).requestFocus()
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(findViewById<EditText>(R.id.discountAmount), InputMethodManager.SHOW_IMPLICIT)
  }

  /**
   * Ticking disables the end icon, writes "unlimited" and sets endTimeMillis to 0, which becomes
   * "-1" in the model. Unticking clears the end text, so the watcher turns the button grey until a
   * new end is picked. Only the icon is disabled; the text field's click is blocked by the
   * checkbox check in onEndDateClick.
   */
  private fun onLifetimeCheckedChange(buttonView: CompoundButton, isChecked: Boolean) {
    if (isChecked) {
      findViewById<ImageView>(R.id.ivEndDateTimePicker).isEnabled = false
      findViewById<EditText>(R.id.endDateTime).setText(getString(R.string.unlimited))
      Toast.makeText(this, getString(R.string.validity_set_lifetime), Toast.LENGTH_SHORT).show()
      endTimeMillis = 0L
    } else {
      findViewById<ImageView>(R.id.ivEndDateTimePicker).isEnabled = true
      findViewById<EditText>(R.id.endDateTime).setText("")
    }
    findViewById<TextView>(R.id.endDateTimeError).visibility = View.GONE
  }

  private fun onMinimumOrderInfoClick(view: View?) {
    bottomSheetDialog.show()
  }

  private fun onPercentageDiscountClick(view: View) {
    setPercentageDiscountUi()
  }

  private fun onFlatDiscountClick(view: View) {
    setFlatDiscountUi()
  }

  /**
   * Resets every input for a flat coupon: amount, maximum and end are cleared, lifetime is
   * unticked, the minimum order goes back to "1" and the start to now. Each text change runs the
   * watcher. Unticking a ticked checkbox also runs onLifetimeCheckedChange. populateFields calls
   * this first and then overwrites the values.
   */
  private fun setFlatDiscountUi() {
    setAmountInputFilter(true)
    findViewById<TextView>(R.id.typeOfDiscount).text = getString(R.string.flat_discount_amount)
    findViewById<LinearLayout>(R.id.percent_layout).visibility = View.GONE
    findViewById<EditText>(R.id.discountAmount).text.clear()
    findViewById<EditText>(R.id.discountAmount).hint = getString(R.string.enter_discount_amount)
    findViewById<TextView>(R.id.discountAmountError).visibility = View.GONE
    findViewById<EditText>(R.id.maximumDiscountUpto).text.clear()
    findViewById<TextView>(R.id.maximumDiscountUptoError).visibility = View.GONE
    findViewById<EditText>(R.id.endDateTime).text.clear()
    findViewById<CheckBox>(R.id.checkbox1).isChecked = false
    findViewById<TextView>(R.id.endDateTimeError).visibility = View.GONE
    // "1" matches buildCouponModel's fallback of 1F. setSelection(1) puts the cursor after that
    // digit.
    findViewById<EditText>(R.id.minOrderValue).setText("1")
    findViewById<EditText>(R.id.minOrderValue).setSelection(1)
    findViewById<EditText>(R.id.minOrderValue).clearFocus()
    findViewById<TextView>(R.id.minOrderValueError).visibility = View.GONE
    startCalendar = Calendar.getInstance()
    startTimeMillis = startCalendar.timeInMillis
    findViewById<EditText>(R.id.startDateTime).setText(DateUtils.formatDateTime(startTimeMillis))
  }


  /**
   * Same reset as setFlatDiscountUi, but with the 2-character limit and the percent layout shown;
   * the two must stay in step.
   */
  private fun setPercentageDiscountUi() {
    setAmountInputFilter(false)
    findViewById<LinearLayout>(R.id.percent_layout).visibility = View.VISIBLE
    findViewById<TextView>(R.id.typeOfDiscount).text = getString(R.string.discount_percent)
    findViewById<EditText>(R.id.discountAmount).text.clear()
    findViewById<EditText>(R.id.discountAmount).hint = getString(R.string.enter_discount_percent)
    findViewById<TextView>(R.id.discountAmountError).visibility = View.GONE
    findViewById<EditText>(R.id.maximumDiscountUpto).text.clear()
    findViewById<TextView>(R.id.maximumDiscountUptoError).visibility = View.GONE
    findViewById<EditText>(R.id.endDateTime).text.clear()
    findViewById<CheckBox>(R.id.checkbox1).isChecked = false
    findViewById<TextView>(R.id.endDateTimeError).visibility = View.GONE
    findViewById<EditText>(R.id.minOrderValue).setText("1")
    findViewById<EditText>(R.id.minOrderValue).setSelection(1)
    findViewById<EditText>(R.id.minOrderValue).clearFocus()
    findViewById<TextView>(R.id.minOrderValueError).visibility = View.GONE
    startCalendar = Calendar.getInstance()
    startTimeMillis = startCalendar.timeInMillis
    findViewById<EditText>(R.id.startDateTime).setText(DateUtils.formatDateTime(startTimeMillis))
  }

  /**
   * The model is built from the fields at the moment of the call. In edit mode the whole fetched
   * coupon, not just its code, goes as JSON under PARAM_COUPON_CODE.
   */
  private fun openCreateCoupon() {
    val intent = Intent(this, CreateCoupon::class.java)
    val couponCreateModel = buildCouponModel()
    intent.putExtra("PARAM_COUPON_BUNDLE", gson.toJson(couponCreateModel))
    intent.putExtra("PARAM_EDIT_COUPON", isEditMode)
    if (isEditMode)
      intent.putExtra("PARAM_COUPON_CODE", gson.toJson(existingCoupon))
    startActivityForResult(intent, CouponCourseDetails.REQUEST_COUPON_SAVED)
  }

  // The wizard's last step created or saved the coupon: the wizard ends.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == CouponCourseDetails.REQUEST_COUPON_SAVED && resultCode == RESULT_OK) {
      setResult(RESULT_OK)
      finish()
    }
  }

  /**
   * Type, amount, dates and minimum order are filled only when the checked type has non-empty
   * amount, start and end text; otherwise the model carries only the active flag. For example,
   * flat "500" with lifetime ticked and an empty minimum order gives amount 500.0, endDateTime
   * "-1" and a minimum cart value of 1.0.
   */
  private fun buildCouponModel(): CouponCreateModel {
    couponCreateModel = CouponCreateModel()

    if (findViewById<RadioButton>(R.id.flatDiscount).isChecked) {
     if (!findViewById<EditText>(R.id.discountAmount).text.toString().trim().equals("")
          && !findViewById<EditText>(R.id.startDateTime).text.toString().trim().equals("")
          && !findViewById<EditText>(R.id.endDateTime).text.toString().trim().equals("")
      ) {
        couponCreateModel.discountType = "FLAT"
        couponCreateModel.creditMode = "DISCOUNT"
        couponCreateModel.amount = findViewById<EditText>(R.id.discountAmount).text.toString().toFloat()
        // The start is sent as the decimal string of its epoch milliseconds.
        couponCreateModel.startDateTime = startTimeMillis.toString()
        if (endTimeMillis > 0L)
          couponCreateModel.endDateTime = "$endTimeMillis"
        else couponCreateModel.endDateTime = "-1"
        if (!findViewById<EditText>(R.id.minOrderValue).text.toString().trim().isBlank())
          couponCreateModel.minimumCartValueAllowed =
              findViewById<EditText>(R.id.minOrderValue).text.toString().toFloat()
        else couponCreateModel.minimumCartValueAllowed = 1F
      }
    }

    if (findViewById<RadioButton>(R.id.percentageDisc).isChecked) {
      if (!findViewById<EditText>(R.id.discountAmount).text.toString().trim().equals("")
          && !findViewById<EditText>(R.id.startDateTime).text.toString().trim().equals("")
          && !findViewById<EditText>(R.id.endDateTime).text.toString().trim().equals("")
      ) {
        couponCreateModel.discountType = "PERCENTAGE"
        couponCreateModel.creditMode = "DISCOUNT"
        couponCreateModel.amount = findViewById<EditText>(R.id.discountAmount).text.toString().toFloat()
        // An empty maximum discount is sent as -1F, and populateFields turns -1 back into an empty
        // field.
        if (!findViewById<EditText>(R.id.maximumDiscountUpto).text.toString().trim().equals(""))
          couponCreateModel.maxAmount =
              findViewById<EditText>(R.id.maximumDiscountUpto).text.toString().toFloat()
        else couponCreateModel.maxAmount = -1F
        couponCreateModel.startDateTime = startTimeMillis.toString()
        if (endTimeMillis > 0L)
          couponCreateModel.endDateTime = "$endTimeMillis"
        else couponCreateModel.endDateTime = "-1"
        if (!findViewById<EditText>(R.id.minOrderValue).text.toString().trim().equals(""))
          couponCreateModel.minimumCartValueAllowed =
              findViewById<EditText>(R.id.minOrderValue).text.toString().toFloat()
        else couponCreateModel.minimumCartValueAllowed = 1F
      }
    }
    // Set for both types, and also when the type branches were skipped.
    couponCreateModel.active = isActive
    return couponCreateModel
  }

  /**
   * Turns off enabling, focus and clicks together, so the view can neither be edited nor take
   * focus.
   */
  private fun disableView(view: View) {
    view.isEnabled = false
    view.isFocusable = false
    view.isFocusableInTouchMode = false
    view.isClickable = false
  }

  /**
   * The type's reset method runs first because it clears the fields and moves the start to now;
   * the stored values are then written over it. Both type radio buttons and the amount field are
   * locked, and the symbol is greyed. The amount is rounded to a whole number, so 12.5 shows as
   * 13.
   */
  private fun populateFields(couponListModel: CouponListModel) {
    existingCoupon = couponListModel
    when (couponListModel.discountType) {
      "PERCENTAGE" -> {
        findViewById<RadioButton>(R.id.percentageDisc).isChecked = true
        setPercentageDiscountUi()
      }

      "FLAT" -> {
        findViewById<RadioButton>(R.id.flatDiscount).isChecked = true
        setFlatDiscountUi()
      }
    }
    disableView(findViewById(R.id.percentageDisc))
    disableView(findViewById(R.id.flatDiscount))
    // A missing active flag counts as active.
    isActive = couponListModel.active ?: true
    couponListModel.amount?.let {
      findViewById<EditText>(R.id.discountAmount).setText(it.toFloat().roundToInt().toString())
      disableView(findViewById<EditText>(R.id.discountAmount))
      if (findViewById<RadioButton>(R.id.flatDiscount).isChecked) {
        ImageUtils.setTextViewColors(findViewById<TextView>(R.id.discountAmountSymbol), "#9e9e9e", "#9e9e9e")
      } else {
        ImageUtils.setTextViewColors(findViewById<TextView>(R.id.percentageiscountAmountSymbol), "#9e9e9e", "#9e9e9e")
      }
    }
    // This local variable shadows the field of the same name; the field is assigned from it at the
    // end of the method.
    val startCalendar = Calendar.getInstance()
    // Null timestamps become 0.
    val startTimeStamp = (couponListModel.startDateTime?.toLong() ?: 0L)
    val endTimeStamp = (couponListModel.endDateTime?.toLong() ?: 0L)
    startCalendar.timeInMillis = startTimeStamp
    findViewById<EditText>(R.id.startDateTime).setText(DateUtils.formatDateTime(startCalendar.time.time))
    Log.d("endTime", "check : $endTimeStamp")
    // -1 is the lifetime sentinel that buildCouponModel writes. The listener is detached while
    // ticking, so onLifetimeCheckedChange and its toast do not run for a stored lifetime coupon.
    if (endTimeStamp == -1L) {
      findViewById<CheckBox>(R.id.checkbox1).setOnCheckedChangeListener(null)
      findViewById<CheckBox>(R.id.checkbox1).isChecked = true
      findViewById<EditText>(R.id.endDateTime).setText(getString(R.string.unlimited))
      findViewById<CheckBox>(R.id.checkbox1).setOnCheckedChangeListener(lifetimeCheckListener)
      endTimeMillis = 0L
    } else {
      val endCalendar = Calendar.getInstance()
      endCalendar.timeInMillis = endTimeStamp
      findViewById<EditText>(R.id.endDateTime).setText(DateUtils.formatDateTime(endCalendar.time.time))
      endTimeMillis = endCalendar.timeInMillis
    }

    couponListModel.minimumCartValueAllowed?.let {
      findViewById<EditText>(R.id.minOrderValue).setText(it.toFloat().roundToInt().toString())
      findViewById<EditText>(R.id.minOrderValue).setSelection(findViewById<EditText>(R.id.minOrderValue).text.toString().length)
    }
    couponListModel.maxAmount?.let {
      val maxAmount = it.toFloat().roundToInt()
      // -1 is the "no maximum" value buildCouponModel sends, so it shows as an empty field.
      if (maxAmount == -1) {
        findViewById<EditText>(R.id.maximumDiscountUpto).setText("")
      } else {
        findViewById<EditText>(R.id.maximumDiscountUpto).setText(maxAmount.toString())
        findViewById<EditText>(R.id.maximumDiscountUpto).setSelection(findViewById<EditText>(R.id.maximumDiscountUpto).text.toString().length)
      }
    }
    // Set last, because the type's reset method earlier moved both start values to now.
    startTimeMillis = startCalendar.timeInMillis
    this.startCalendar = startCalendar
  }

  /**
   * Nine characters allow up to 999,999,999, below Int.MAX_VALUE (2,147,483,647), so digit-only
   * input parses with toInt. Two characters cap a percentage at 99.
   */
  private fun setAmountInputFilter(isFlat: Boolean) {
    if (isFlat) {
      findViewById<EditText>(R.id.discountAmount).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9))
    } else {
      findViewById<EditText>(R.id.discountAmount).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))
    }
  }

}
