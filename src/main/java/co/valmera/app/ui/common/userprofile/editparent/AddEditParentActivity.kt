/*
 * Form for adding a parent to a student or editing an existing parent's name, mobile number and
 * email. onCreate reads prefill values from intent extras and picks add or edit mode. It then uses
 * the presenter's organization details to decide which contact channels are required and how
 * mobiles are validated. Save checks the fields in a fixed order and calls the presenter's
 * addParent or updateParent. onParentSaved then returns RESULT_OK and closes the screen.
 */
package co.valmera.app.ui.common.userprofile.editparent

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import co.valmera.app.utils.AppConstants
import extensions.isDisabled
import extensions.isEditable
import extensions.isNotNullOrEmpty
import extensions.isValidEmail
import extensions.isValidMobile
import extensions.toVisibility
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_edit_parent.*
import analytics.Analytics
import parent.ParentPresenter
import parent.ParentView

class AddEditParentActivity : BaseActivity(), ParentView {

    @Inject
    lateinit var presenter: ParentPresenter<ParentView>

    /**
     * Both ids stay -1 when the intent lacks them, and that -1 is what reaches the presenter.
     */
    private var studentId: Int? = -1
    private var parentId: Int? = -1
    private var userName: String? = ""
    private var userNumber: String? = ""
    private var userEmail: String? = ""
    /**
     * Sign-up state handed to isEditable and isDisabled to lock the email and number fields.
     */
    private var signedUpType: Int = AppConstants.TriState.NO.value

    private var isEditMode = false

    companion object {
        private const val PICK_CONTACT = 101
    }

    /**
     * Built from the organization's mobileRegex; it is null when the details or the regex are
     * absent, and is passed as is to isValidMobile.
     */
    private var mobilePattern: Regex? = null

    /**
     * Defaults to MOBILE and is replaced by the organization's setting when details exist; it
     * decides which fields are required and which are format-checked.
     */
    private var saveUserInfoType: Int = AppConstants.ContactChannel.MOBILE.value

    private var isMobileRequired = false
    private var isEmailRequired = false
    private var countryCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_parent)
        // Must come before any presenter use below, since presenter is lateinit and only set by
        // injection.
        injectDependencies()
        studentId = intent.getIntExtra("EXTRA_STUDENT_ID", -1)
        parentId = intent.getIntExtra("EXTRA_PARENT_ID", -1)
        userName = intent.getStringExtra("EXTRA_USER_NAME")
        userNumber = intent.getStringExtra("EXTRA_USER_NUMBER")
        userEmail = intent.getStringExtra("EXTRA_USER_EMAIL")
        signedUpType = intent.getIntExtra("SIGNED_UP_KEY", AppConstants.TriState.NO.value)
        mobilePattern = presenter.getOrganizationDetails()?.mobileRegex?.toRegex()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        userName?.let { findViewById<EditText>(R.id.etName)?.setText(userName) }

        if (userEmail != null) {
            findViewById<EditText>(R.id.etEmail)?.setText(userEmail)
            // Only an existing email is locked this way; a null email leaves the field as the
            // layout defines it.
            findViewById<EditText>(R.id.etEmail)?.isEnabled = isEditable(signedUpType)
            if (!isEditable(signedUpType)) {
                findViewById<AppCompatEditText>(R.id.etEmail)?.setBackgroundResource(R.drawable.shape_rectangle_disabled)
            }
        }

        if (!isNotNullOrEmpty(userNumber) && !isNotNullOrEmpty(userEmail)) {
            isEditMode = false
            supportActionBar?.title = getString(R.string.add_parent)
            findViewById<AppCompatEditText>(R.id.etNumber)?.setBackgroundResource(R.drawable.shape_rectangle_gray_outline_r2)
            findViewById<AppCompatEditText>(R.id.etEmail)?.setBackgroundResource(R.drawable.shape_rectangle_gray_outline_r2)
            findViewById<LinearLayout>(R.id.llAddFromContacts).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBanner).visibility = View.VISIBLE
        } else {
            isEditMode = true
            supportActionBar?.title = getString(R.string.edit_parent)
        }

        if (isNotNullOrEmpty(userNumber)) {

            // Keeps only digits, so "+44 7700-900123" becomes "447700900123".
            userNumber = userNumber
                ?.replace("[^0-9]".toRegex(), "")
                ?.trim { it <= ' ' }

            presenter.getOrganizationDetails()?.countryISO?.let {
                countryCode = it
            }

            // A leading countryISO is cut off a number longer than ten digits, so the field shows
            // the rest of the digits; a ten-digit number is kept whole.
            if (userNumber?.startsWith(countryCode) == true && userNumber!!.length > 10) {
                // For example, with countryCode "44" the twelve digits above become "7700900123".
                userNumber = userNumber?.substring(countryCode.length)
            }

            findViewById<EditText>(R.id.etNumber)?.setText(userNumber)
            // Enabling and the grey background use two separate checks, isEditable and isDisabled,
            // on the same signedUpType.
            findViewById<EditText>(R.id.etNumber)?.isEnabled = isEditable(signedUpType)
            if (isDisabled(signedUpType)) {
                findViewById<AppCompatEditText>(R.id.etNumber)?.setBackgroundResource(R.drawable.shape_rectangle_disabled)
            }
        }

        presenter.getOrganizationDetails()?.let {
            saveUserInfoType = it.saveUserInfoType
        }


        // For BOTH, mobile and email are each required; MOBILE or EMAIL requires just that one.
        isMobileRequired = (saveUserInfoType == AppConstants.ContactChannel.MOBILE.value
                || saveUserInfoType == AppConstants.ContactChannel.BOTH.value)

        isEmailRequired = (saveUserInfoType == AppConstants.ContactChannel.EMAIL.value
                || saveUserInfoType == AppConstants.ContactChannel.BOTH.value)

        findViewById<TextView>(R.id.mandatory_number).visibility = isMobileRequired.toVisibility()
        findViewById<TextView>(R.id.mandatory_email).visibility = isEmailRequired.toVisibility()

        // The request code ties the picked contact back to onActivityResult.
        findViewById<LinearLayout>(R.id.llAddFromContacts).setOnClickListener {
            startActivityForResult(
                    AddParentFromContactsActivity.newInstance(this, true),
                    PICK_CONTACT
            )
        }

        // Checks run in order and only the first failure is shown: empty name, empty required
        // mobile, empty required email, a name under three characters, then mobile format and
        // email format. A channel outside saveUserInfoType is neither required nor format-checked,
        // so its field may be blank or hold any text.
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            hideKeyboard()
            if (etName.text.isNullOrEmpty()) {
                showMessage(getString(R.string.name_cant_be_empty))
            } else if (TextUtils.isEmpty(etNumber.text) && isMobileRequired) {
                showMessage(getString(R.string.mobile_no_cant_be_empty))
            } else if (TextUtils.isEmpty(etEmail.text) && isEmailRequired) {
                showMessage(getString(R.string.email_id_cant_be_empty))
            } else if (etName.text!!.length < 3) {
                showMessage(getString(R.string.name_should_be_at_least_3_char))
            } else if ((saveUserInfoType == AppConstants.ContactChannel.MOBILE.value
                            || saveUserInfoType == AppConstants.ContactChannel.BOTH.value)
                    && !etNumber.text.toString().isValidMobile(mobilePattern)
            ) {
                showMessage(getString(R.string.invalid_mobile_info))
            } else if ((saveUserInfoType == AppConstants.ContactChannel.EMAIL.value
                            || saveUserInfoType == AppConstants.ContactChannel.BOTH.value)
                    && !etEmail.text.toString().isValidEmail()
            ) {
                showMessage(getString(R.string.invalid_error_info))
            } else if (isEditMode) {
                Analytics.logEvent("Profile_Parent Edit Save", hashMapOf(), this@AddEditParentActivity)
                val name = etName.text.toString()
                val mobile = etNumber.text.toString()
                val email = etEmail.text.toString()
                presenter.updateParent(name, mobile, email, parentId ?: -1, AppConstants.UserRole.PARENT.value)
            } else {
                Analytics.logEvent("Profile_Parent Add Save", hashMapOf(), this@AddEditParentActivity)
                val name = etName.text.toString()
                val mobile = etNumber.text.toString()
                val email = etEmail.text.toString()
                presenter.addParent(name, mobile, email, studentId ?: -1)
            }
        }

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            onBackPressed()
        }
    }

    fun injectDependencies() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both name and number extras must be present; a cancelled pick or any other request is
        // ignored.
        if (requestCode == PICK_CONTACT
            && resultCode == RESULT_OK
            && data != null
            && (data.hasExtra("name") && data.hasExtra("number"))
        ) {
            val name = data.getStringExtra("name")
            val contactNumber = data.getStringExtra("number")?.replace("[^0-9]".toRegex(), "")?.trim { it <= ' ' }

            // Only a twelve-digit number starting with 91 loses that prefix, so "919876543210"
            // becomes "9876543210". Other lengths are kept whole, unlike the countryCode rule in
            // onCreate.
            val number = if (contactNumber != null && contactNumber.length > 10 && contactNumber.startsWith("91") && contactNumber.length == 12) {
                contactNumber.substring(2)
            } else {
                contactNumber
            }

            // The email field is left untouched, and the fields are filled only when both values
            // are non-null.
            if (name != null && number != null)
                fillContactDetails(name, number)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Overwrites whatever the user had typed in the name and number fields.
     */
    fun fillContactDetails(name: String, mobile: String) {
        findViewById<AppCompatEditText>(R.id.etName).setText(name)
        findViewById<AppCompatEditText>(R.id.etNumber).setText(mobile)
    }

    override fun onParentSaved() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Returns the organization's countryISO, or an empty string when the details or the ISO are
     * missing.
     */
    override fun getCountryIso(): String {
        return presenter.getOrganizationDetails()?.countryISO ?: ""
    }
}
