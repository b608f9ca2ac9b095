package co.valmera.app.ui.tutor.createbatch.selectitem

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity

/**
 * Picks one item (a subject or a faculty) of param_selectable_list. A tap returns the list with
 * the choice marked and the choice as param_selected_item; back returns the list unchanged. Both
 * carry param_add_option_type back.
 */
class SelectActivity : BaseActivity() {
    private lateinit var items: ArrayList<NameId>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        items = intent.getParcelableArrayListExtra<NameId>("param_selectable_list") ?: ArrayList()
        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, items.map { it.name })
        items.forEachIndexed { index, item -> list.setItemChecked(index, item.isSelected) }
        list.setOnItemClickListener { _, _, position, _ ->
            items.forEachIndexed { index, item -> item.setIsSelected(index == position) }
            setResult(RESULT_OK, result().putExtra("param_selected_item", items[position]))
            finish()
        }
        setContentView(list)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        setResult(RESULT_CANCELED, result())
        super.onBackPressed()
    }

    private fun result() = Intent()
        .putParcelableArrayListExtra("param_selectable_list", items)
        .putExtra("param_add_option_type", intent.getSerializableExtra("param_add_option_type"))
}
