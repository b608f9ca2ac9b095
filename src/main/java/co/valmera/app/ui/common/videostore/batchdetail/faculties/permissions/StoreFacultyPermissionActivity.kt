/*
 * Shows a faculty's permissions as one list. onCreate reads a parcelable model from the launching
 * intent and puts its line1 into the header text. setupPermissionList then merges the model's
 * doList and dontList into flagged text entries and binds them to a vertical RecyclerView through
 * FacultyPermissionAdapter. The toolbar's up arrow closes the screen.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions

import adapter.FacultyPermissionAdapter
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.valmera.app.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_store_faculty_permission.*

class StoreFacultyPermissionActivity : BaseActivity() {
    private var permissionAdapter: FacultyPermissionAdapter? = null
    private var facultyPermissionModel: FacultyPermissionModel? = null
    // Filled once by setupPermissionList and handed to the adapter. doList entries come first,
    // then dontList entries, so two "do" items and one "dont" item give three rows flagged true,
    // true, false.
    private val permissionTextList = ArrayList<FacultyPermissionTextModel>()

    private fun setupPermissionList() {
        facultyPermissionModel?.doList!!.forEach {
            permissionTextList.add(FacultyPermissionTextModel(it, true))
        }
        facultyPermissionModel?.dontList!!.forEach {
            permissionTextList.add(FacultyPermissionTextModel(it, false))
        }
        // The list does not scroll on its own; setHasFixedSize tells the RecyclerView that adapter
        // changes do not alter its size.
        rv_faculty_permission.isNestedScrollingEnabled = false
        rv_faculty_permission.setHasFixedSize(true)
        rv_faculty_permission.layoutManager = LinearLayoutManager(this)
        rv_faculty_permission.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        permissionAdapter = FacultyPermissionAdapter(this, permissionTextList)
        rv_faculty_permission?.adapter = permissionAdapter
    }

    private fun setupToolbar() {
        toolbar_faculty_permission.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_faculty_permission)
        supportActionBar?.title = getString(R.string.store_faculty_permission)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_faculty_permission)
        setupToolbar()
        // The model is read after setContentView but before the two lines below it, because both
        // of them dereference it.
        facultyPermissionModel = intent.getParcelableExtra("param_faculty_permission")
        tv_faculty_permission_text.text = facultyPermissionModel!!.line1
        setupPermissionList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home (up) item is handled here. Every item is still passed on to the
        // superclass.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
}
