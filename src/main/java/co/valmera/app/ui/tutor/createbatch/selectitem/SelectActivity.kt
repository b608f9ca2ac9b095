/*
 * Shows the items as a single-choice list whose checks mirror each NameId's selected flag, and
 * sends every exit back through result, so the caller always gets the list and the type it passed.
 * Fee structures fetched by the presenter replace the list in showFeeStructures. An item the
 * presenter adds arrives in onItemAdded and is picked at once, which also closes the screen.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.payments.structure.FeeStructureModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants.CatalogLevel
import javax.inject.Inject
import selectitem.SelectItemMvpPresenter
import selectitem.SelectItemMvpView

/**
 * Picks one item (a subject or a faculty) of param_selectable_list, or one fee structure of the
 * course PARAM_COURSE_KEY when param_add_option_type is Structure. A course or a subject can be
 * added (under param_add_option_id) and comes back picked. A tap returns the list with the choice
 * marked and the choice as param_selected_item; back returns the list unchanged. Both carry
 * param_add_option_type back.
 */
class SelectActivity : BaseActivity(), SelectItemMvpView {
    @Inject
    lateinit var presenter: SelectItemMvpPresenter<SelectItemMvpView>

    private lateinit var items: ArrayList<NameId>
    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_item)
        activityComponent.inject(this)
        presenter.attachView(this)
        presenter.setSubjectKey(intent.getStringExtra("PARAM_ADD_SUBJECT_KEY"))
        // A missing list becomes an empty one, so showItems and result never see null.
        items = intent.getParcelableArrayListExtra<NameId>("param_selectable_list") ?: ArrayList()
        list = findViewById(R.id.lv_items)!!
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        showItems()
        list.setOnItemClickListener { _, _, position, _ -> select(position) }
        val type = intent.getSerializableExtra("param_add_option_type")
        val courseId = intent.getIntExtra("PARAM_COURSE_KEY", -1)
        // courseId is -1 when PARAM_COURSE_KEY is absent, and the same value is passed to
        // addSubject.
        if (type == CatalogLevel.Structure) presenter.fetchFeeStructures(courseId)
        findViewById<View>(R.id.ll_add_item)!!.visibility =
            if (type == CatalogLevel.Course || type == CatalogLevel.Subject) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_add_item)!!.setOnClickListener {
            val name = findViewById<EditText>(R.id.et_item_name)!!.text.toString()
            val id = intent.getIntExtra("param_add_option_id", -1)
            // The add row is visible only for Course and Subject, so the else branch serves
            // Subject; -1 is passed as is for the third argument.
            if (type == CatalogLevel.Course) presenter.addCourse(name, id) else presenter.addSubject(name, id, -1, courseId)
        }
    }

    private fun showItems() {
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, items.map { it.name })
        // The adapter is rebuilt from names only, so the checks are restored from isSelected
        // afterwards.
        items.forEachIndexed { index, item -> list.setItemChecked(index, item.isSelected) }
    }

    private fun select(position: Int) {
        // Clears every other flag so exactly one item comes back selected; e.g. with item 0
        // selected and a tap on position 1, item 0 is cleared and item 1 is both marked and
        // returned as param_selected_item.
        items.forEachIndexed { index, item -> item.setIsSelected(index == position) }
        setResult(RESULT_OK, result().putExtra("param_selected_item", items[position]))
        finish()
    }

    override fun showFeeStructures(structures: List<FeeStructureModel.FeeStructure>) {
        // Replaces the list passed in the intent rather than merging with it, so a tap then
        // returns fee structures only.
        items = ArrayList(structures.map { NameId(it.id, it.name) })
        showItems()
    }

    override fun onItemAdded(item: NameId) {
        items.add(item)
        select(items.size - 1)
    }

    override fun onRetry(bundle: Bundle, errorType: String) {
        presenter.retryApi(bundle, errorType)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back still reports the list as it was, since select is the only place the flags change.
        setResult(RESULT_CANCELED, result())
        super.onBackPressed()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun result() = Intent()
        .putParcelableArrayListExtra("param_selectable_list", items)
        .putExtra("param_add_option_type", intent.getSerializableExtra("param_add_option_type"))
}
