package co.valmera.app.ui.tutor.createbatch.selectitem

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.payments.structure.FeeStructureModel
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject
import vd.SelectItemMvpPresenter
import vd.SelectItemMvpView

/**
 * A step of a new batch: lists the fee structures of a course, or adds a course or a subject and
 * hands the added item back to the caller.
 */
class SelectItemActivity : BaseActivity(), SelectItemMvpView {
    @Inject
    lateinit var presenter: SelectItemMvpPresenter<SelectItemMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_item)
        activityComponent.inject(this)
        presenter.attachView(this)
        val courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1)
        val type = intent.getStringExtra(EXTRA_TYPE)
        if (type == TYPE_FEE_STRUCTURE) {
            findViewById<View>(R.id.ll_add_item)!!.visibility = View.GONE
            presenter.fetchFeeStructures(courseId)
        }
        findViewById<View>(R.id.btn_add_item)!!.setOnClickListener {
            val name = findViewById<EditText>(R.id.et_item_name)!!.text.toString()
            if (type == TYPE_COURSE) presenter.addCourse(name, intent.getIntExtra(EXTRA_CATEGORY_ID, -1))
            else presenter.addSubject(name, -1, intent.getIntExtra(EXTRA_BATCH_ID, -1), courseId)
        }
    }

    override fun showFeeStructures(structures: List<FeeStructureModel.FeeStructure>) {
        findViewById<TextView>(R.id.tv_items)!!.text = structures.joinToString("\n") { it.name }
    }

    override fun onItemAdded(item: NameId) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_ITEM_ID, item.id).putExtra(EXTRA_ITEM_NAME, item.name))
        finish()
    }

    override fun onRetry(bundle: Bundle, errorType: String) {
        presenter.retryApi(bundle, errorType)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val TYPE_COURSE = "course"
        const val TYPE_SUBJECT = "subject"
        const val TYPE_FEE_STRUCTURE = "fee_structure"
        const val EXTRA_TYPE = "param_type"
        const val EXTRA_COURSE_ID = "param_course_id"
        const val EXTRA_BATCH_ID = "param_batch_id"
        const val EXTRA_CATEGORY_ID = "param_category_id"
        const val EXTRA_ITEM_ID = "param_item_id"
        const val EXTRA_ITEM_NAME = "param_item_name"

        /** -1 for an id that does not apply. */
        fun createIntent(context: Context, type: String, courseId: Int, batchId: Int, categoryId: Int): Intent =
            Intent(context, SelectItemActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_COURSE_ID, courseId)
                .putExtra(EXTRA_BATCH_ID, batchId)
                .putExtra(EXTRA_CATEGORY_ID, categoryId)
    }
}
