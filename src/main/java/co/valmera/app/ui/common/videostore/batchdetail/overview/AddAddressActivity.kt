/*
 * Collects a shipment address in a form and sends it to AddAddressViewModel, either as a new
 * address or as an edit of an existing one. onCreate can receive a JSON list of states and an
 * existing address as intent extras. The states feed a bottom-sheet picker that writes the chosen
 * name into the state field, and the existing address prefills the form. Text watchers keep the
 * save button enabled only while the required fields are filled. The view model's addressResponse
 * drives the progress display, and a success that carries a valid id returns that id to the caller
 * with RESULT_OK.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import address.AddAddressViewModel
import address.AddressTextWatcher
import address.ShipmentAddressResponseModel
import address.StatesAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Status
import co.valmera.app.utils.AppConstants
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import network.Resource
import databinding.ActivityAddAddressBinding
import co.valmera.app.utils.ViewUtils

class AddAddressActivity : BaseActivity(), AddressTextWatcher.Listener {

    private lateinit var viewModel: AddAddressViewModel
    private lateinit var binding : ActivityAddAddressBinding

    private var stateBottomSheet: BottomSheetDialog? = null
    private var shipmentAddress: ShipmentAddressModel? = null
    /**
     * Updated on each pick from the state sheet. The save path reads the state from the etState
     * text instead of this field.
     */
    private var selectedState: GetOverviewModel.States? = GetOverviewModel.States()
    /**
     * Its states are set only from the STATE_ADDRESS extra. setupStatePicker builds the sheet only
     * when they are non-null.
     */
    private val overViewCourseModel = GetOverviewModel.OverViewCourseModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddAddressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, viewModelFactory).get(AddAddressViewModel::class.java)
        setupToolbar()
        setupListeners()
        if(intent.hasExtra("STATE_ADDRESS")){
            // The TypeToken captures the generic list type, so Gson builds States objects rather
            // than untyped maps.
            val typeToken = object : TypeToken<List<GetOverviewModel.States?>?>() {}.type
            val stateAddressList = Gson().fromJson<ArrayList<GetOverviewModel.States>>(intent.getStringExtra("STATE_ADDRESS"), typeToken)
            overViewCourseModel.states = stateAddressList
        }
        // A non-null shipmentAddress is what later makes onSaveClicked call editAddress with that
        // address's id instead of addAddress.
        if (intent.hasExtra("EDIT_ADDRESS")) {
            shipmentAddress = intent.getParcelableExtra("EDIT_ADDRESS")
            populateEditFields()
        }
        // Must run after the states are decoded, because it reads overViewCourseModel.states at
        // this moment. Without a sheet, showStatePicker does nothing.
        setupStatePicker()
        observeViewModel()
        binding.btnSave.setOnClickListener { onSaveClicked(it) }
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = getString(R.string.add_your_address)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The arrow goes through onBackPressed rather than finish, so the activity's normal back
        // handling applies.
        binding.toolbar.setNavigationOnClickListener { onBackClicked(it) }
    }

    private fun onBackClicked(view: View){
        onBackPressed()
    }

    private fun setupListeners() {
        binding.stateSelector.setOnClickListener { onStateFieldClicked(it) }
        addTextWatchers()
    }

    private fun onStateFieldClicked(view: View){
        showStatePicker()
    }

    private fun addTextWatchers() {
        // Each field gets its own watcher, and each watcher is given this activity as its
        // listener.
        binding.etAddressLine1.addTextChangedListener(AddressTextWatcher(this))
        binding.etAddressLine2.addTextChangedListener(AddressTextWatcher(this))
        binding.etLocality.addTextChangedListener(AddressTextWatcher(this))
        binding.etLandmark.addTextChangedListener(AddressTextWatcher(this))
        binding.etCountry.addTextChangedListener(AddressTextWatcher(this))
        binding.etPincode.addTextChangedListener(AddressTextWatcher(this))
        binding.etName.addTextChangedListener(AddressTextWatcher(this))
        binding.etState.addTextChangedListener(AddressTextWatcher(this))
    }

    /**
     * Locality and landmark are optional. The other six fields must be non-empty. Each field,
     * the picked state's too, rechecks this on change, whichever is filled last.
     */
    override fun updateSubmitButton() {
        if (ViewUtils.isNotEmpty(binding.etAddressLine1.text.toString())
            && ViewUtils.isNotEmpty(binding.etAddressLine2.text.toString())
            && ViewUtils.isNotEmpty(binding.etCountry.text.toString())
            && ViewUtils.isNotEmpty(binding.etState.text.toString())
            && ViewUtils.isNotEmpty(binding.etPincode.text.toString())
            && ViewUtils.isNotEmpty(binding.etName.text.toString())
        ) {
            // The enabled and disabled states use two different drawables with similar names:
            // rounded_blue_corner_bg here and rounded_corner_blue_bg below.
            binding.btnSave.isClickable = true
            binding.btnSave.isEnabled = true
            binding.btnSave.setBackgroundResource(R.drawable.rounded_blue_corner_bg)
        } else {
            binding.btnSave.isClickable = false
            binding.btnSave.isEnabled = false
            binding.btnSave.setBackgroundResource(R.drawable.rounded_corner_blue_bg)
        }
    }

    /**
     * A toggle of the default checkbox enables save once the required fields are filled.
     */
    fun onDefaultCheckChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        updateSubmitButton()
    }

    private fun observeViewModel() {
        viewModel.addressResponse.observe(this) { response -> handleAddressResponse(response) }
    }

    private fun handleAddressResponse(response: Resource<ShipmentAddressResponseModel>) {
        when (response.status) {
            Status.LOADING -> showProgress()
            Status.SUCCESS -> {
                hideProgress()
                // The server message is shown before the id check, so it appears even when the
                // screen stays open.
                response.data?.message?.let { showMessage(it) }
                response.data?.data?.let { address ->
                    if (ViewUtils.isValidId(address.id)) {
                        val resultIntent = Intent()
                        // The caller reads the saved address's id back under the key "ADDRESS_ID".
                        resultIntent.putExtra("ADDRESS_ID", address.id)
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    }
                }
            }
            Status.ERROR -> {
                hideProgress()
                onError(response.message)
            }
            else -> {
                // Do nothing
            }
        }
    }

    private fun onSaveClicked(view: View) {
        // The checkbox is sent as a TriState value (YES or NO) rather than as a Boolean.
        val isDefaultValue = if (binding.cbSetDefault.isChecked) AppConstants.TriState.YES.value else AppConstants.TriState.NO.value
        val pinCode = binding.etPincode.text.toString()
        // An empty pincode becomes -1 so the model still gets an Int, while text such as "560001"
        // becomes 560001. updateSubmitButton keeps save disabled while the pincode is empty.
        val pinCodeNumber = if (ViewUtils.isNotEmpty(pinCode)) pinCode.toInt() else -1
        val addressModel = AddShipmentAddressModel(binding.etAddressLine1.text.toString(), binding.etAddressLine2.text.toString(), binding.etLocality.text.toString(), binding.etLandmark.text.toString(), binding.etCountry.text.toString(), binding.etState.text.toString(), pinCodeNumber, binding.etName.text.toString(), isDefaultValue)
        if (shipmentAddress == null) {
            viewModel.addAddress(addressModel)
        } else {
            // Here shipmentAddress is non-null, so the let always runs and passes the existing
            // address's id.
            shipmentAddress?.let { viewModel.editAddress(addressModel, it.id) }
        }
    }

    private fun populateEditFields() {
        shipmentAddress?.let { address ->
            supportActionBar?.title = getString(R.string.edit_your_address)
            binding.etAddressLine1.setText(address.addressLine1)
            binding.etAddressLine2.setText(address.addressLine2)
            binding.etLocality.setText(address.locality)
            binding.etLandmark.setText(address.landmark)
            binding.etCountry.setText(address.country)
            binding.etPincode.setText(address.pincode?.toString())
            binding.etName.setText(address.name)
            binding.etState.setText(address.state)
            // isYes turns the stored isDefault value into the checkbox state.
            binding.cbSetDefault.isChecked = ViewUtils.isYes(address.isDefault)
            // The listener is attached after isChecked is set, so the prefill does not trigger it.
            // Only edit mode gets this listener.
            binding.cbSetDefault.setOnCheckedChangeListener { compoundButton, isChecked -> onDefaultCheckChanged(compoundButton, isChecked) }
        }
    }


    private fun setupStatePicker(){
        val states = overViewCourseModel.states
        states?.let {
            // Inflated without a parent; the dialog takes the view through setContentView below.
            val stateSheet = layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
            stateBottomSheet = BottomSheetDialog(this)
            val rvStates = stateSheet.findViewById<RecyclerView>(R.id.rv_country)
            // The close icon and the bottom button are looked up with ids from the
            // co.valmera.radiance R class.
            val ivClose = stateSheet.findViewById<ImageView>(co.valmera.radiance.R.id.iv_close)
            val btnBottom = stateSheet.findViewById<Button>(co.valmera.radiance.R.id.btn_bottom)
            val cbSetDefault = stateSheet.findViewById<CheckBox>(R.id.cb_set_def)
            // The checkbox and the bottom button are hidden, so a row tap is the only way to
            // choose a state.
            cbSetDefault.visibility = View.GONE
            btnBottom.visibility = View.GONE
            val stateAdapter = StatesAdapter(states, states, null, object : StatesAdapter.OnStateSelectedListener {
                    override fun onStateSelected(state: GetOverviewModel.States) {
                        selectedState = state
                        // Setting the text also fires the etState text watcher.
                        binding.etState.setText(state.name)
                        // In edit mode as in add mode, save is enabled once the required fields
                        // are filled.
                        if (shipmentAddress != null) {
                            updateSubmitButton()
                        }
                        // The sheet is built once and reused, so dismissing it keeps it ready for
                        // the next showStatePicker.
                        stateBottomSheet?.dismiss()
                    }
                })
            rvStates.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvStates.adapter = stateAdapter
            ivClose.setOnClickListener { onCloseStatePicker(it) }
            stateBottomSheet?.setContentView(stateSheet)
        }
    }

    fun showStatePicker(){
        // Each call replaces the previous show listener, so the sheet expands again on every
        // display.
        stateBottomSheet?.setOnShowListener { dialogInterface ->
            expandBottomSheet(dialogInterface)
        }
        stateBottomSheet?.show()
    }

    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        val dialog = dialogInterface as BottomSheetDialog
        // design_bottom_sheet is the Material library's container id. Expanding its behaviour
        // skips the collapsed peek height, so the whole state list is shown.
        val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behaviour = sheet?.let { BottomSheetBehavior.from(it) }
        behaviour?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onCloseStatePicker(view: View){
        stateBottomSheet?.dismiss()
    }

    companion object
}
