/*
 * Screen where a tutor adds class timings to an existing batch, opened with batch details in its
 * intent extras and returning the chosen days as its result. The activity reads the extras, hands
 * them to the injected presenter, and lets the user pick subject and faculty through
 * SelectActivity (request code 1234), weekdays with per-day timings through DayAdapter, or, when
 * the presenter enables one-time classes and that radio is checked, a single date with start and
 * end time. The presenter holds the subject and faculty lists and selections plus the one-time
 * start and end times, while the adapter holds the selected days, which the weekday circles
 * mirror. onDoneClicked validates and then calls presenter.saveBatchTiming, and the presenter
 * answers through onClassCreated, which finishes with RESULT_OK.
 */
package co.valmera.app.ui.tutor.createclass

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DigitsNormalizer
import createclass.CreateClassPresenter
import createclass.CreateClassView
import createclass.DayAdapter
import extensions.toVisibility
import helpers.DateUtils
import helpers.ErrorUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import javax.inject.Inject
import picker.DatePickerFragment
import picker.TimePickerFragment

/**
 * Acts as the presenter's view, whose callbacks come through the CreateClassView overrides, and as
 * the DayAdapter listener for taps on day rows and their timing cells.
 */
class CreateClassActivity : BaseActivity(), CreateClassView, DayAdapter.DayAdapterListener {

    /**
     * Injected in attachPresenter, and before that accessing it throws. It also stores the picker
     * results: subject and faculty lists and selections, and the one-time start and end times.
     */
    @Inject
    lateinit var presenter: CreateClassPresenter<CreateClassView>

    /**
     * Stays null until setupDaysAdapter runs, and it is always used through safe calls, so after
     * the early finish in onCreate every adapter access does nothing.
     */
    private var adapter: DayAdapter? = null
    private var batchCode: String? = null
    /**
     * -1 marks an intent extra that was absent, and trackEvent leaves batch_id out of analytics
     * when batchId is -1.
     */
    private var courseId = -1
    private var batchId = -1
    private var ownerUid = -1
    private var ownerName = ""
    /**
     * Date from the caller in yyyy-MM-dd form, and it may be null. It is shown in display format
     * each time the one-time radio gets checked.
     */
    private var selectedDate: String? = null

    /**
     * Intent extra keys the caller uses to pass batch details into this screen.
     */
    companion object {
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_BATCH_NAME = "PARAM_BATCH_NAME"
        const val PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID"
        const val PARAM_BATCH_OWNER_NAME = "PARAM_BATCH_OWNER_NAME"
        const val PARAM_BATCH_OWNER_UID = "PARAM_BATCH_OWNER_UID"
        const val PARAM_DATE_SELECTED = "PARAM_DATE_SELECTED"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_class)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Injection and attachView come before the early finish below, because onDestroy always
        // calls presenter.onDetach, and an uninjected lateinit presenter would throw there.
        attachPresenter()

        // Only a missing or -1 batch id ends the screen here, and in that case initializeData and
        // setupDaysAdapter never run.
        if (intent == null || intent.getIntExtra(PARAM_BATCH_ID, -1) == -1) {
            showToast(getString(R.string.error_in_displaying_batch))
            finish()
            return
        }

        initializeData()
        setupDaysAdapter()
    }

    /**
     * Detaches before super.onDestroy so the presenter no longer calls back into a view that is
     * being torn down.
     */
    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Subject and faculty pickers share request code 1234, and the returned catalog level extra
     * tells their results apart. Any other catalog level is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1234 -> {
                // Without data or param_add_option_type (a plain back) nothing changes.
                val catalogLevel = data?.getSerializableExtra("param_add_option_type") as? AppConstants.CatalogLevel
                // On OK both the returned list and the selected item are stored on the presenter,
                // and the label switches to the dark text color to show that a choice exists.
                if (resultCode == RESULT_OK) {
                    when (catalogLevel) {
                        AppConstants.CatalogLevel.Subject -> {
                            presenter.subjects = data?.getParcelableArrayListExtra<NameId>("param_selectable_list") ?: ArrayList()
                            presenter.selectedSubject = data?.getParcelableExtra("param_selected_item")
                            findViewById<TextView>(R.id.tv_select_subject).text = presenter.selectedSubject?.name
                            findViewById<TextView>(R.id.tv_select_subject).setTextColor(resources.getColor(R.color.color_DE000000))
                        }
                        AppConstants.CatalogLevel.Faculty -> {
                            presenter.faculties = data?.getParcelableArrayListExtra<NameId>("param_selectable_list") ?: ArrayList()
                            presenter.selectedFaculty = data?.getParcelableExtra("param_selected_item")
                            findViewById<TextView>(R.id.tv_select_faculty).text = presenter.selectedFaculty?.name
                            findViewById<TextView>(R.id.tv_select_faculty).setTextColor(resources.getColor(R.color.color_DE000000))
                        }
                        else -> {}
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // On cancel only the list is refreshed, so the earlier selection and its label
                    // stay as they were.
                    when (catalogLevel) {
                        AppConstants.CatalogLevel.Subject -> presenter.subjects =
                            data?.getParcelableArrayListExtra("param_selectable_list") ?: ArrayList()
                        AppConstants.CatalogLevel.Faculty -> presenter.faculties =
                            data?.getParcelableArrayListExtra("param_selectable_list") ?: ArrayList()
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Called by the presenter, and it updates the label only when a subject is selected, so a null
     * selection leaves the placeholder.
     */
    override fun setSubjectName() {
        presenter.selectedSubject?.let {
            findViewById<TextView>(R.id.tv_select_subject).text = it.name
            findViewById<TextView>(R.id.tv_select_subject).setTextColor(resources.getColor(R.color.color_DE000000))
        }
    }

    /**
     * Same as setSubjectName, for the faculty label.
     */
    override fun setFacultyName() {
        presenter.selectedFaculty?.let {
            findViewById<TextView>(R.id.tv_select_faculty).text = it.name
            findViewById<TextView>(R.id.tv_select_faculty).setTextColor(resources.getColor(R.color.color_DE000000))
        }
    }

    /**
     * Row-level day events go through the same toggle as tapping a weekday circle, so the circle
     * highlight and the adapter's list change together. A null name is ignored.
     */
    override fun onDaySelected(dayNumber: Int, dayName: String?) {
        if (dayName != null) {
            toggleDaySelection(dayNumber, dayName)
        }
    }

    /**
     * Seeds the picker with the row's current start or end time, read through Day.getHour and
     * Day.getMinute, and remembers which timing slot and which day row the pick belongs to.
     */
    override fun onTimingClick(day: DayV2, timingPosition: Int, dayPosition: Int, isStartTime: Boolean) {
        val time = if (isStartTime) {
            day.timingList[timingPosition].dayStartTime
        } else {
            day.timingList[timingPosition].dayEndTime
        }
        val timePicker = TimePickerFragment()
        timePicker.setInitialTime(Day.getHour(time), Day.getMinute(time), false)
        timePicker.setTimeSetListener { hourOfDay, minute ->
            onDayTimeSet(isStartTime, day, timingPosition, dayPosition, hourOfDay, minute)
        }
        timePicker.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Writes the picked time as an hour:minute:00 string into the chosen timing slot of that
     * DayV2, then asks the adapter to redraw that one row.
     */
    private fun onDayTimeSet(
        isStartTime: Boolean,
        day: DayV2,
        timingPosition: Int,
        dayPosition: Int,
        hourOfDay: Int,
        minute: Int
    ) {
        val formattedTime = DigitsNormalizer.padTwoDigits(hourOfDay.toString()) +
                ":" + DigitsNormalizer.padTwoDigits(minute.toString()) + ":00"
        if (isStartTime) {
            day.timingList[timingPosition].dayStartTime = formattedTime
        } else {
            day.timingList[timingPosition].dayEndTime = formattedTime
        }
        adapter?.updateDayAt(day, dayPosition)
    }

    /**
     * The analytics call is wrapped so that a logging failure still lets the toast show and the
     * result return. PARAM_DAYS carries the adapter's selected days, even after a one-time save.
     */
    override fun onClassCreated() {
        try {
            val map = HashMap<String, Any>()
            map["batch_id"] = batchId
            map["batch_name"] = batchName
            map["tutor_id"] = presenter.user.getId()
            Analytics.logEvent("batch_details_timing_saved", map, this)
        } catch (e: Exception) {
            ErrorUtils.logError(e)
        }
        Toast.makeText(this, this.getString(R.string.class_created_successfully), Toast.LENGTH_SHORT).show()
        val data = Intent()
        data.putExtra("PARAM_DAYS", adapter?.getSelectedDays())
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * The presenter's fetch callbacks need no UI reaction on this screen.
     */
    override fun onFetchComplete() {
        // Do Nothing
    }

    override fun onFetchFailed() {
        // Do Nothing
    }

    /**
     * Set only in initializeData. onClassCreated and trackEvent read it inside try blocks, so
     * reading it before it is set gets logged instead of crashing.
     */
    private lateinit var batchName: String

    /**
     * Copies the intent extras into fields, then starts the batch load and passes the code and
     * owner details to the presenter.
     */
    private fun initializeData() {
        batchCode = intent.getStringExtra(PARAM_BATCH_CODE)
        // A missing batch name becomes an empty string, so analytics always gets a batch_name
        // value.
        batchName = intent.getStringExtra(PARAM_BATCH_NAME) ?: ""
        batchId = intent.getIntExtra(PARAM_BATCH_ID, -1)
        courseId = intent.getIntExtra(PARAM_COURSE_ID, -1)
        intent.getIntExtra(PARAM_BATCH_OWNER_ID, -1)
        ownerUid = intent.getIntExtra(PARAM_BATCH_OWNER_UID, -1)
        ownerName = intent.getStringExtra(PARAM_BATCH_OWNER_NAME)!!
        selectedDate = intent.getStringExtra(PARAM_DATE_SELECTED)
        presenter.loadBatch(batchId)
        presenter.setBatchDetails(batchCode, ownerUid, ownerName)
    }

    /**
     * The adapter starts empty and exists before setupListeners, because a weekday passed in the
     * intent is toggled there and that toggle reads and updates the adapter.
     */
    private fun setupDaysAdapter() {
        adapter = DayAdapter(ArrayList(), this)
        val daysRecyclerView = findViewById<RecyclerView>(R.id.rv_days)
        daysRecyclerView.adapter = adapter

        setupListeners()
        // Runs after the radio listener is installed, so checking the regular radio here can
        // switch the field visibility when its checked state changes.
        updateVisibilityForRole()
    }

    /**
     * Injection must come first because attachView is called on the injected presenter.
     */
    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    /**
     * One presenter flag controls whether all one-time-class fields and the class-type radio group
     * show. When the flag is on, the regular class type is checked by default.
     */
    private fun updateVisibilityForRole() {
        val visibility = presenter.isOneTimeClassEnabled().toVisibility()
        findViewById<LinearLayout>(R.id.ll_class_name).visibility = visibility
        findViewById<LinearLayout>(R.id.ll_select_date).visibility = visibility
        findViewById<LinearLayout>(R.id.ll_start_time).visibility = visibility
        findViewById<LinearLayout>(R.id.ll_select_end_time).visibility = visibility
        findViewById<TextView>(R.id.tv_class_name_label).visibility = visibility
        findViewById<TextView>(R.id.tv_date_label).visibility = visibility
        findViewById<TextView>(R.id.tv_start_time_label).visibility = visibility
        findViewById<TextView>(R.id.tv_end_time_label).visibility = visibility
        findViewById<TextView>(R.id.tv_class_type).visibility = visibility
        findViewById<RadioGroup>(R.id.rg_class).visibility = visibility
        if (presenter.isOneTimeClassEnabled()) {
            findViewById<RadioButton>(R.id.rb_regular_class).isChecked = true
        }
    }

    /**
     * Weekday circles use 0 for Sunday through 6 for Saturday, the same numbers toggleDaySelection
     * maps back to circles.
     */
    private fun setupListeners() {
        findViewById<RadioGroup>(R.id.rg_class).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Switching the class type swaps which block of inputs is visible.
                co.valmera.radiance.R.id.rb_one_time_class -> {
                    showOneTimeClassFields()
                }
                co.valmera.radiance.R.id.rb_regular_class -> {
                    showRegularClassFields()
                }
            }
        }

        findViewById<TextView>(R.id.sunText).setOnClickListener {
            toggleDaySelection(
                0,
                getString(R.string.sunday)
            )
        }

        findViewById<TextView>(R.id.monText).setOnClickListener { toggleDaySelection(
            1,
            getString(R.string.monday)
        ) }

        findViewById<TextView>(R.id.tueText).setOnClickListener {
            toggleDaySelection(
                2,
                getString(R.string.tuesday)
            )
        }

        findViewById<TextView>(R.id.wedText).setOnClickListener {
            toggleDaySelection(
                3,
                getString(R.string.wednesday)
            )
        }

        findViewById<TextView>(R.id.thusText).setOnClickListener {
            toggleDaySelection(
                4,
                getString(R.string.thursday)
            )
        }

        findViewById<TextView>(R.id.friText).setOnClickListener {
            toggleDaySelection(
                5,
                getString(R.string.friday)
            )
        }

        findViewById<TextView>(R.id.satText).setOnClickListener {
            toggleDaySelection(
                6,
                getString(R.string.saturday)
            )
        }

        // The subject picker receives the presenter's selectable subjects, the current selection,
        // the catalog level it must return, and batchId and courseId as context.
        findViewById<LinearLayout>(R.id.ll_select_subject).setOnClickListener {
            val intent = Intent(this, SelectActivity::class.java)
            intent.putParcelableArrayListExtra(
                "param_selectable_list",
                presenter.selectableSubjects
            )
            intent.putExtra("param_selected_item", presenter.selectedSubject)
            intent.putExtra("param_add_option_type", AppConstants.CatalogLevel.Subject)
            intent.putExtra("param_add_option_id", batchId)
            intent.putExtra("PARAM_ADD_SUBJECT_KEY", "batchId")
            intent.putExtra("PARAM_COURSE_KEY", courseId)
            startActivityForResult(intent, 1234)
        }

        // The faculty picker gets batchCode rather than batchId as param_add_option_id, and it
        // sends no course key.
        findViewById<LinearLayout>(R.id.ll_select_faculty).setOnClickListener {
            val intent = Intent(this, SelectActivity::class.java)
            intent.putParcelableArrayListExtra(
                "param_selectable_list",
                presenter.selectableFaculties
            )
            intent.putExtra("param_selected_item", presenter.selectedFaculty)
            intent.putExtra("param_add_option_type", AppConstants.CatalogLevel.Faculty)
            intent.putExtra("param_add_option_id", batchCode)
            startActivityForResult(intent, 1234)
        }

        // The picker opens on today and cannot go earlier. The chosen date exists only as text in
        // display format, which onDoneClicked parses back.
        findViewById<LinearLayout>(R.id.ll_select_date).setOnClickListener {
            val calendar = Calendar.getInstance()
            val datePicker = DatePickerFragment()
            datePicker.setInitialDate(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
            datePicker.setMinDate(Calendar.getInstance().timeInMillis)
            datePicker.setDateSetListener { year, month, day ->
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = month
                calendar[Calendar.DAY_OF_MONTH] = day
                findViewById<TextView>(R.id.tv_select_date).text =
                    DateUtils.formatDate(calendar.time, DateUtils.DISPLAY_DATE_FORMAT)
            }
            datePicker.show(supportFragmentManager, DatePickerFragment.TAG)
        }

        // Start and end rows share showTimePicker, and the flag tells it which presenter field and
        // label to fill.
        findViewById<LinearLayout>(R.id.ll_start_time).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_start_time)
            showTimePicker(textView, true)
        }

        findViewById<LinearLayout>(R.id.ll_select_end_time).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_select_end_time)
            showTimePicker(textView, false)
        }

        // The analytics event is logged before validation, so it also fires for taps that fail
        // validation.
        findViewById<Button>(R.id.b_done).setOnClickListener {
            trackEvent("batch_timetable_add_class_done")
            onDoneClicked()
        }

        // Preselects a day only when both extras are present, the number is not -1 and the name is
        // not empty.
        if (intent.hasExtra("PARAM_DAY_SELECTED") && intent.hasExtra("PARAM_DAY_SELECTED_STR")) {
            val dayNumber =
                intent.getIntExtra("PARAM_DAY_SELECTED", -1)
            val dayName = intent.getStringExtra("PARAM_DAY_SELECTED_STR").orEmpty()
            if (dayNumber != -1 && !TextUtils.isEmpty(dayName)) {
                toggleDaySelection(dayNumber, dayName)
            }
        }
    }

    /**
     * Hides the subject and weekday inputs and shows name, date and time inputs. Each switch to
     * one-time overwrites the date label with the caller's selectedDate, so a date picked earlier
     * is lost.
     */
    private fun showOneTimeClassFields() {
        findViewById<TextView>(R.id.tv_subject_label).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_select_subject).visibility = View.GONE
        findViewById<TextView>(R.id.tv_select_days_label).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llDaysLayout).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_days).visibility = View.GONE

        // Show one-time class specific fields
        findViewById<TextView>(R.id.tv_class_name_label).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_class_name).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_start_time_label).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_date_label).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_select_date).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_start_time).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_end_time_label).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_select_end_time).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_select_date).text =
            DateUtils.convertFormat(selectedDate, "yyyy-MM-dd", DateUtils.DISPLAY_DATE_FORMAT)
    }

    /**
     * Restores the weekday and subject inputs. Values already entered in the hidden one-time
     * fields are kept, not cleared.
     */
    private fun showRegularClassFields() {
        // Show regular class fields
        findViewById<TextView>(R.id.tv_subject_label).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_select_subject).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_select_days_label).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llDaysLayout).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_days).visibility = View.VISIBLE

        // Hide one-time class specific fields
        findViewById<TextView>(R.id.tv_class_name_label).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_class_name).visibility = View.GONE
        findViewById<TextView>(R.id.tv_start_time_label).visibility = View.GONE
        findViewById<TextView>(R.id.tv_date_label).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_select_date).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_start_time).visibility = View.GONE
        findViewById<TextView>(R.id.tv_end_time_label).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_select_end_time).visibility = View.GONE
    }

    /**
     * tutor_id is added only for tutors and batch_id only when it is known. Any failure is logged
     * and swallowed so analytics never blocks the screen.
     */
    private fun trackEvent(eventName: String) {
        try {
            val map = HashMap<String, Any>()
            if (presenter.isTutor()) {
                map["tutor_id"] = presenter.tutor.id
            }
            if (batchId != -1) {
                map["batch_id"] = batchId
            }
            map["batch_name"] = batchName
            map["screen_name"] = "create_classes_screen"
            Analytics.logEvent(eventName, map, this)
        } catch (e: Exception) {
            ErrorUtils.logError(e)
        }
    }

    /**
     * The picker starts at the current time. The picked time goes through
     * DigitsNormalizer.formatTimeForDisplay, and the result is both stored on the presenter and
     * shown, so the presenter's value and the label match.
     */
    private fun showTimePicker(textView: TextView, isStartTime: Boolean) {
        val calendar = Calendar.getInstance()
        val timePicker = TimePickerFragment()
        timePicker.setInitialTime(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], false)
        timePicker.setTimeSetListener { hourOfDay, minute ->
            val time = DigitsNormalizer.padTwoDigits(hourOfDay.toString()) +
                        ":" + DigitsNormalizer.padTwoDigits(minute.toString()) + ":00"
            val formattedTime = DigitsNormalizer.formatTimeForDisplay(time)
            if (isStartTime) {
                presenter.startTime = formattedTime
            } else {
                presenter.endTime = formattedTime
            }
            textView.text = formattedTime
        }
        timePicker.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Nothing is saved unless validateInputs passes. The one-time branch runs when the feature
     * flag is on and the regular radio is not checked.
     */
    fun onDoneClicked() {
        if (validateInputs()) {
            if (presenter.isOneTimeClassEnabled() && !findViewById<RadioButton>(R.id.rb_regular_class).isChecked) {
                // The labels are parsed with the "hh:mm aa" pattern, so they must hold text in
                // that 12-hour shape for the HH:mm conversion.
                val startTime = DateUtils.convertFormat(findViewById<TextView>(R.id.tv_start_time).text.toString(), "hh:mm aa", "HH:mm")
                val endTime = DateUtils.convertFormat(findViewById<TextView>(R.id.tv_select_end_time).text.toString(), "hh:mm aa", "HH:mm")
                val timing = Timing(0, startTime, endTime)
                // The date and the weekday are both derived from the display-format date label,
                // and the date is converted back to yyyy-MM-dd.
                timing.date = DateUtils.convertFormat(findViewById<TextView>(R.id.tv_select_date).text.toString(), DateUtils.DISPLAY_DATE_FORMAT, "yyyy-MM-dd")
                timing.setClassName(findViewById<EditText>(R.id.tv_class_name).text.toString())
                timing.setIsOneTimeClass(AppConstants.TriState.YES.value)
                timing.day = DateUtils.getDayOfWeek(findViewById<TextView>(R.id.tv_select_date).text.toString(), DateUtils.DISPLAY_DATE_FORMAT)
                // saveBatchTiming takes either a day list with a null timing or a null list with
                // one timing, never both.
                presenter.saveBatchTiming(null, batchId, timing)
            } else {
                // For regular classes the adapter's selected days are sent as they are, and
                // nothing is sent if the adapter is null.
                val selectedDays = adapter?.getSelectedDays()
                if (selectedDays != null) {
                    presenter.saveBatchTiming(selectedDays, batchId, null)
                }
            }
        }
    }

    /**
     * Rebuilds a map keyed by dayNumber from the adapter's selected days, toggles the tapped key,
     * recolors its circle and hands all remaining values back to the adapter. For example, with
     * Monday (1) and Wednesday (3) selected, tapping Wednesday leaves only Monday. Re-adding a day
     * creates a fresh DayV2, so timings set earlier for that day are dropped.
     */
    private fun toggleDaySelection(dayNumber: Int, dayName: String) {
        val selected = adapter?.getSelectedDays()
        var textView: TextView? = null

        val map = HashMap<Int, DayV2>()

        when (dayNumber) {
            0 -> textView = findViewById(R.id.sunText)
            1 -> textView = findViewById(R.id.monText)
            2 -> textView = findViewById(R.id.tueText)
            3 -> textView = findViewById(R.id.wedText)
            4 -> textView = findViewById(R.id.thusText)
            5 -> textView = findViewById(R.id.friText)
            6 -> textView = findViewById(R.id.satText)
        }

        selected?.forEach {
            map[it.dayNumber] = it
        }

        // A day number outside 0 to 6 finds no circle, so the map stays unchanged, but the adapter
        // still gets the same days again.
        if (textView != null) {
            ErrorUtils.getDrawable(R.drawable.shape_circle_filled_white, this)

            if (map.containsKey(dayNumber)) {
                map.remove(dayNumber)
                textView.setTextColor(ContextCompat.getColor(this, R.color.color_DE000000))
                textView.setBackgroundDrawable(
                    ErrorUtils.getDrawable(R.drawable.shape_circle_filled_white, this)
                )
            } else {
                map[dayNumber] = DayV2(dayName, dayNumber, true)
                textView.setTextColor(ContextCompat.getColor(this, R.color.white))
                textView.setBackgroundDrawable(
                    ErrorUtils.getDrawable(R.drawable.shape_circle_filled_white_blue, this)
                )
            }
        }

        adapter?.updateDays(map.values)
    }

    /**
     * An empty selection counts as invalid. Otherwise each timing of each selected day needs an
     * end strictly after its start. For example, start 10:00:00 with end 09:30:00 fails through
     * parseTime, and equal strings fail directly. Days whose isSelected is false are skipped.
     */
    private fun areTimingsValid(selected: ArrayList<DayV2>): Boolean {
        if (selected.size > 0) {
            for (dayV2 in selected) {
                for (timing in dayV2.timingList) {
                    if (dayV2.isSelected && (timing.dayStartTime == timing.dayEndTime || DigitsNormalizer.parseTime(
                            timing.dayEndTime
                        ).before(DigitsNormalizer.parseTime(timing.dayStartTime)))
                    ) {
                        return false
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own message. The
     * regular path checks days, then timings, then subject, then faculty. The one-time path checks
     * faculty, name, date, both times and then the presenter's start and end order.
     */
    private fun validateInputs(): Boolean {
        if (!presenter.isOneTimeClassEnabled() || findViewById<RadioButton>(R.id.rb_regular_class).isChecked) {
            val selected = adapter?.getSelectedDays() ?: ArrayList()
            if (selected.size < 1) {
                showToast(getString(R.string.select_atleast_one_day_for_class))
                return false
            }
            if (!areTimingsValid(selected)) {
                showToast(getString(R.string.batch_time_invalid))
                return false
            }
            // A null selection and an id of -1 or lower both count as nothing selected. If a
            // faculty is already chosen, only the subject error is shown, and otherwise the
            // combined subject-and-faculty message.
            if (presenter.selectedSubject == null || presenter.selectedSubject!!.id <= -1) {
                if (presenter.selectedFaculty != null && presenter.selectedFaculty!!.id > -1) {
                    showError(R.string.select_subject)
                    return false
                }
                showToast(getString(R.string.please_select_subject_faculty))
                return false
            }
            if (presenter.selectedFaculty == null || presenter.selectedFaculty!!.id <= -1) {
                showError(R.string.select_faculty)
                return false
            }
        } else if (findViewById<RadioButton>(R.id.rb_one_time_class).isChecked) {
            // One-time classes need a faculty but no subject.
            if (presenter.selectedFaculty == null || presenter.selectedFaculty!!.id <= -1) {
                showError(R.string.select_faculty)
                return false
            }
            if (findViewById<EditText>(R.id.tv_class_name).text.isEmpty()) {
                showToast(getString(R.string.select_class_name))
                return false
            }
            if (findViewById<TextView>(R.id.tv_select_date).text.isEmpty()) {
                showToast(getString(R.string.select_date))
                return false
            }
            if (findViewById<TextView>(R.id.tv_start_time).text.isEmpty() || findViewById<TextView>(R.id.tv_select_end_time).text.isEmpty()) {
                showToast(getString(R.string.select_start_end_time))
                return false
            }
            // This compares the presenter's startTime and endTime, which only showTimePicker sets.
            if (!presenter.isEndTimeAfterStart()) {
                showToast(getString(R.string.end_time_should_be_after_start_time))
                return false
            }
        }
        return true
    }
}
