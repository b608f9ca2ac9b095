/*
 * Runs a screen that creates or edits a folder and its tags, with the mode set by an integer type
 * passed in the launching intent. onCreate copies the intent extras into NewFolderViewModel, then
 * fills the views and subscribes to six LiveData streams. The toolbar action checks the typed
 * name, stores it in the view model and calls one save or update method chosen by the type. Five
 * of the stream handlers show a spinner while loading and, on success, set an OK result and
 * finish. The tag-load handler opens SelectTagsActivity instead, and that picker's result replaces
 * the selected tags.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Status
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.valmera.app.utils.DigitsNormalizer
import co.valmera.app.utils.ViewUtils
import databinding.ActivityNewFolderBinding
import newfolder.NewFolderViewModel
import co.valmera.app.utils.FolderNameValidator
import network.Resource

class NewFolderActivity : BaseActivity() {

    /**
     * Intent extra keys that are read in onCreate or written into the result; PARAM_ITEMS is the
     * key for the list the tag picker returns.
     */
    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val PARAM_NAME = "PARAM_NAME"
        const val PARAM_ID = "PARAM_ID"
        const val PARAM_TEST_FOLDER_ID = "PARAM_TEST_FOLDER_ID"
        const val PARAM_PARENT_FOLDER = "PARAM_PARENT_FOLDER"
        const val PARAM_TAGS = "PARAM_TAGS"
        const val PARAM_FILTER_VISIBLE = "PARAM_FILTER_VISIBLE"
        private const val PARAM_TEST_PARENT_FOLDER_ID = "PARAM_TEST_PARENT_FOLDER_ID"
        private const val PARAM_BATCH_RESOURCE = "PARAM_BATCH_RESOURCE"
        private const val PARAM_BATCH_RESOURCE_ID = "PARAM_BATCH_RESOURCE_ID"
        private const val PARAM_ITEMS = "PARAM_ITEMS"
        const val PARAM_FOLDER_TAGS = "PARAM_FOLDER_TAGS"
        const val PARAM_FOLDER_NAME = "PARAM_FOLDER_NAME"
        const val IS_BATCH_NEW_FOLDER = "IS_BATCH_NEW_FOLDER"
    }

    /**
     * Both are assigned at the start of onCreate, and every other method reads them, so none of
     * those methods may run before that.
     */
    lateinit var binding: ActivityNewFolderBinding
    lateinit var viewModel: NewFolderViewModel

    /**
     * Registered as a field so the launcher exists before the activity starts, as the Activity
     * Result API requires. A cancelled picker leaves the selection as it was, while an OK result
     * with no list clears it to empty.
     */
    private val tagsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val selectedTags = result.data?.getParcelableArrayListExtra<NameId>(PARAM_ITEMS)
            viewModel.setSelectedTags(selectedTags ?: ArrayList())
            // The label is rebuilt here from viewModel.tagsText, whereas setupViews builds the
            // first text from initialTags.
            binding.tvTags.text = viewModel.tagsText
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewFolderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, viewModelFactory).get(NewFolderViewModel::class.java)
        injectDependencies()

        // The type is the only required extra: without it the screen shows an error toast and
        // closes, and the return keeps setupViews and bindObservers from running on a half-set
        // view model.
        if (intent.hasExtra(PARAM_TYPE)) {
            viewModel.setFolderType(intent.getIntExtra(PARAM_TYPE, -1))
        } else {
            showToast(R.string.error_loading)
            finish()
            return
        }

        if (intent.hasExtra(PARAM_NAME)) {
            viewModel.setFolderName(intent.getStringExtra(PARAM_NAME))
        }

        if (intent.hasExtra(PARAM_ID)) {
            viewModel.setFolderId(intent.getIntExtra(PARAM_ID, -1))
        }

        // A missing tag list becomes an empty list, so the later loops over initialTags need no
        // null check.
        val tags = intent.getParcelableArrayListExtra<NameId>(PARAM_TAGS)
        viewModel.setInitialTags(tags ?: ArrayList())

        if (intent.hasExtra(PARAM_TEST_FOLDER_ID)) {
            viewModel.setTestFolderId(intent.getStringExtra(PARAM_TEST_FOLDER_ID))
        }

        if (intent.hasExtra(PARAM_TEST_PARENT_FOLDER_ID)) {
            viewModel.setTestParentFolderId(intent.getStringExtra(PARAM_TEST_PARENT_FOLDER_ID))
        }

        // Missing extras fall back to -1 for the integer ids and to true for filter visibility,
        // and the batch resource string may be null.
        viewModel.setParentFolderId(intent.getIntExtra(PARAM_PARENT_FOLDER, -1))
        viewModel.setBatchResource(intent.getStringExtra(PARAM_BATCH_RESOURCE))
        viewModel.setFilterVisible(intent.getBooleanExtra(PARAM_FILTER_VISIBLE, true))
        viewModel.setBatchResourceId(intent.getIntExtra(PARAM_BATCH_RESOURCE_ID, -1))

        setupViews()
        bindObservers()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        // Edit types save an existing folder, the others add a new one
        if (viewModel.folderType in listOf(4, 5, 6, 8)) {
            menu?.findItem(R.id.option_1)?.setTitle(R.string.save)
        } else {
            menu?.findItem(R.id.option_1)?.setTitle(R.string.add)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.option_1 -> {
                // Both checks return true, which consumes the click and leaves the screen open so
                // the name can be corrected.
                if (binding.etFolderName.text.isEmpty()) {
                    showToastMessage(getString(R.string.enter_folder_name))
                    return true
                }
                if (FolderNameValidator.hasSpecialCharacters(binding.etFolderName.text.toString())) {
                    showToastMessage(getString(R.string.folder_name_special_characters_warning))
                    return true
                }
                viewModel.setFolderName(binding.etFolderName.text.toString())
                // Types 1 to 3 call a create method and types 4, 5, 6 and 8 call an update method;
                // any other type passes the checks and triggers no call.
                when (viewModel.folderType) {
                    1 -> {
                        viewModel.saveBatchFolder()
                    }
                    2 -> {
                        viewModel.saveFolder()
                    }
                    3 -> {
                        viewModel.saveFolderWithTags()
                    }
                    4 -> {
                        // tagsEdited is true whenever the list is non-empty, whether or not its
                        // entries are flagged selected: three entries give true and none give
                        // false. The same rule applies to types 5, 6 and 8.
                        if (viewModel.selectedTags.size > 0) {
                            viewModel.updateBatchFolder(tagsEdited = true)
                        } else {
                            viewModel.updateBatchFolder(tagsEdited = false)
                        }
                    }
                    5 -> {
                        if (viewModel.selectedTags.size > 0) {
                            viewModel.updateFolder(tagsEdited = true)
                        } else {
                            viewModel.updateFolder(tagsEdited = false)
                        }
                    }
                    6 -> {
                        if (viewModel.selectedTags.size > 0) {
                            viewModel.updateFolderResource(tagsEdited = true)
                        } else {
                            viewModel.updateFolderResource(tagsEdited = false)
                        }
                    }
                    8 -> {
                        if (viewModel.selectedTags.size > 0) {
                            viewModel.updateTestFolder(tagsEdited = true)
                        } else {
                            viewModel.updateTestFolder(tagsEdited = false)
                        }
                    }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    fun injectDependencies() {
        activityComponent().inject(this)
    }

    /**
     * Each stream has its own handler and is observed with this activity as lifecycle owner, so
     * updates stop once it is destroyed.
     */
    fun bindObservers() {
        viewModel.createBatchFolderState().observe(this, ::handleCreateBatchFolderState)
        viewModel.createFolderState().observe(this, ::handleCreateFolderState)
        viewModel.folderNameState().observe(this, ::handleFolderNameState)
        viewModel.folderSaveState().observe(this, ::handleFolderSaveState)
        viewModel.tagsLoadState().observe(this, ::handleTagsLoadState)
        viewModel.editFolderState().observe(this, ::handleEditFolderState)
    }

    /**
     * Unlike the other handlers that finish the screen, this success path returns the
     * IS_BATCH_NEW_FOLDER flag with the result.
     */
    private fun handleCreateBatchFolderState(resource: Resource<Boolean?>) {
        when (resource.status) {
            Status.LOADING -> {
                showLoading()

            }
            Status.SUCCESS -> {
                hideLoading()
                hideKeyboard()
                finishWithBatchFolder()
            }
            Status.ERROR -> {
                hideLoading()
                hideKeyboard()
                onError(resource.error?.localizedMessage)
            }
        }
    }

    private fun handleCreateFolderState(resource: Resource<Boolean?>) {
        when (resource.status) {
            Status.LOADING -> {
                showLoading()

            }
            Status.SUCCESS -> {
                hideLoading()
                hideKeyboard()
                finishAfterFolderCreate()
            }
            Status.ERROR -> {
                hideLoading()
                hideKeyboard()
                onError(resource.error?.localizedMessage)
            }
        }
    }

    private fun handleFolderNameState(resource: Resource<Boolean?>) {
        when (resource.status) {
            Status.LOADING -> {
                showLoading()

            }
            Status.SUCCESS -> {
                hideLoading()
                hideKeyboard()
                finishWithOk()
            }
            // Failures clear the spinner and keyboard and show the error message.
            Status.ERROR -> {
                hideLoading()
                hideKeyboard()
                onError(resource.error?.localizedMessage)
            }
        }
    }

    private fun handleFolderSaveState(resource: Resource<Boolean?>) {
        when (resource.status) {
            Status.LOADING -> {
                showLoading()

            }
            Status.SUCCESS -> {
                hideLoading()
                hideKeyboard()
                finishWithFolderData()
            }
            Status.ERROR -> {
                hideLoading()
                hideKeyboard()
                onError(resource.error?.localizedMessage)
            }
        }
    }

    /**
     * A successful load with null data still opens the picker, with an empty list. The keyboard is
     * not touched in any of the three states.
     */
    private fun handleTagsLoadState(resource: Resource<ArrayList<NameId>?>) {
        when (resource.status) {
            Status.LOADING -> {
                showLoading()
            }
            Status.SUCCESS -> {
                hideLoading()
                onTagsLoaded(resource.data ?: arrayListOf())
            }
            Status.ERROR -> {
                hideLoading()
                onError(resource.error?.localizedMessage)
            }
        }
    }

    /**
     * Success finishes with a bare OK result, and errors keep the screen open without hiding the
     * keyboard.
     */
    private fun handleEditFolderState(resource: Resource<Boolean?>) {
        when (resource.status) {
            Status.LOADING -> {
                showLoading()

            }
            Status.SUCCESS -> {
                hideLoading()
                finishAfterFolderUpdate()
            }

            Status.ERROR -> {
                hideLoading()
                onError(resource.error?.localizedMessage)
            }
        }

    }

    /**
     * Create types 1 to 3 pass the fetched tags to the picker as they arrive. Edit types first
     * flag each fetched tag whose id matches an initial tag: with initial ids 4 and 9 and fetched
     * ids 2, 4 and 9, the last two are flagged.
     */
    fun onTagsLoaded(tags: ArrayList<NameId>) {
        if (viewModel.folderType in listOf(1, 2, 3)) {
            viewModel.setSelectedTags(tags)
            launchTagSelection()
        } else {
            tags.forEach { fetchedTag ->
                viewModel.initialTags.forEach { initialTag ->
                    if (initialTag.id == fetchedTag.id) {
                        fetchedTag.setIsSelected(true)
                        // The label refers to the inner lambda, so this ends only the current
                        // inner call, and the scan goes on over the remaining initial tags.
                        return@forEach
                    }
                }
            }
            viewModel.setSelectedTags(tags)
            launchTagSelection()
        }
    }

    /**
     * When no view has focus there is no window token to pass, so nothing is hidden.
     */
    override fun hideKeyboard() {
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * The picker gets the whole current list, including entries that are not flagged, and its OK
     * result comes back through tagsLauncher.
     */
    fun launchTagSelection() {
        tagsLauncher.launch(Intent(this, SelectTagsActivity::class.java)
                .putExtra("PARAM_SHOW_ADD_OPTION", true)
                .putParcelableArrayListExtra("param_selectable_list", viewModel.selectedTags))
    }

    fun finishWithOk() {
        setResult(RESULT_OK)
        finish()
    }

    fun finishWithBatchFolder() {
        setResult(RESULT_OK, Intent().putExtra(IS_BATCH_NEW_FOLDER, true))
        finish()
    }

    fun finishAfterFolderCreate() {
        setResult(RESULT_OK)
        finish()
    }

    fun finishAfterFolderUpdate() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Only tags flagged selected are returned: if the list holds five tags and two are flagged,
     * the result carries those two along with the folder name.
     */
    fun finishWithFolderData() {
        val tags = ArrayList<NameId>()
        viewModel.selectedTags.forEach { if (it.isSelected) { tags.add(it) } }
        setResult(RESULT_OK, Intent().putExtra(PARAM_FOLDER_NAME, viewModel.folderName).putParcelableArrayListExtra(PARAM_FOLDER_TAGS, tags))
        finish()
    }

    /**
     * Every initial tag is flagged selected and joined into the label. The tag button and its
     * label share one visibility, taken from viewModel.isVisible().
     */
    fun setupViews() {
        setupToolbar()
        viewModel.folderName?.let { binding.etFolderName.setText(it) }
        viewModel.initialTags.forEach { it.setIsSelected(true) }
        binding.tvTags.text = DigitsNormalizer.join(viewModel.initialTags)
        binding.btnTags.setOnClickListener(::onTagsButtonClicked)
        binding.btnTags.visibility = ViewUtils.toVisibility(viewModel.isVisible())
        binding.tagsLabel.visibility = ViewUtils.toVisibility(viewModel.isVisible())
    }

    /**
     * The toolbar has to become the support action bar before supportActionBar is read; otherwise
     * that read gives null and the title block is skipped.
     */
    fun setupToolbar() {
        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_back)
            setSupportActionBar(this)
            supportActionBar?.apply {
                // Types 1 to 3 create a new folder, the others edit an existing one
                if (viewModel.folderType in listOf(1, 2, 3)) {
                    title = getString(R.string.new_folder)
                } else {
                    title = getString(R.string.edit_folder)
                }
                setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    /**
     * A non-empty list reopens the picker directly. An empty one asks the view model to fetch
     * tags, and a successful tagsLoadState then opens the picker through onTagsLoaded.
     */
    private fun onTagsButtonClicked(view: View) {
        if (viewModel.selectedTags.size > 0) {
            launchTagSelection()
        } else {
            viewModel.fetchTags()
        }
    }
}
