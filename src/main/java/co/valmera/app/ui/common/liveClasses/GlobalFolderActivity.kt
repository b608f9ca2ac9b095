/*
 * Lets the user pick a parent folder for the courses passed in, and returns the chosen folder's id
 * and name as the activity result. onCreate reads the course ids and a preselected folder id from
 * the intent. When no ids arrive it shows a toast and closes; otherwise it adds a root
 * FolderListFragment. The fragment reports back through the listener. Opening a folder stacks a
 * new fragment for that folder, so Back returns to the previous level. Selecting a folder sets
 * RESULT_OK and finishes.
 */
package co.valmera.app.ui.common.liveClasses

import android.content.Intent
import android.os.Bundle
import co.valmera.app.R
import co.valmera.app.data.model.liveClasses.FolderDetailsResult
import co.valmera.app.ui.base.BaseActivity
import databinding.ActivityGlobalFolderBinding
import liveclasses.FolderListFragment

class GlobalFolderActivity : BaseActivity(), FolderListFragment.FolderSelectionListener {

    private var courseIds: ArrayList<Int>? = null
    /**
     * Starts at -1, the same fallback onCreate uses when the intent carries no selected folder id.
     */
    private var selectedParentFolderId: Int? = -1
    private lateinit var globalFolderBinding: ActivityGlobalFolderBinding

    companion object {
        const val PARAM_SELECTED_PARENT_FOLDER_ID = "param_selected_parent_folder_id"
        const val PARAM_COURSE_IDS = "param_course_ids"
        const val PARAM_PARENT_FOLDER_ID = "param_parent_folder_id"
        const val PARAM_PARENT_FOLDER_NAME = "param_parent_folder_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        globalFolderBinding = ActivityGlobalFolderBinding.inflate(layoutInflater)
        setContentView(globalFolderBinding.root)

        injectDependencies()

        courseIds = intent.getIntegerArrayListExtra(PARAM_COURSE_IDS)
        selectedParentFolderId = intent.getIntExtra(PARAM_SELECTED_PARENT_FOLDER_ID, -1)

        if (courseIds.isNullOrEmpty()) {
            showToast(getString(R.string.no_course_found))
            finish()
            return
        }

        courseIds?.let {
            val folderFragment = FolderListFragment.newInstance(
                this,
                it,
                selectedParentFolderId,
                null
            )

            // On recreation the fragment manager restores the fragment that is already there, so
            // adding it again would show a duplicate list.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, folderFragment)
                    .commit()
            }
        }
    }

    private fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    override fun onFolderSelected(folderDetailsResult: FolderDetailsResult) {
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(PARAM_PARENT_FOLDER_ID, folderDetailsResult.getFolderId())
                .putExtra(PARAM_PARENT_FOLDER_NAME, folderDetailsResult.getFolderName())
        )
        finish()
    }

    override fun onFolderOpened(folderDetailsResult: FolderDetailsResult) {
        courseIds?.let {
            val folderFragment =
                FolderListFragment.newInstance(
                    this,
                    it,
                    selectedParentFolderId,
                    folderDetailsResult.getFolderId()
                )
            // The new list is added over the current one instead of replacing it, and the
            // back-stack entry lets Back pop to the parent folder's list.
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, folderFragment)
                .setReorderingAllowed(true)
                .addToBackStack(GlobalFolderActivity::class.java.name)
                .commit()
        }
    }
}
