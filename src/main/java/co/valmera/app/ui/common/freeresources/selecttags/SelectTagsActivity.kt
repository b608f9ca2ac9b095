/*
 * onCreate lists the tags' names as a multiple-choice list and ticks each row by its isSelected
 * flag. On Done it writes the ticks back into the same tag objects before returning them.
 */
package co.valmera.app.ui.common.freeresources.selecttags

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity

/**
 * Tag picker: ticks the tags of param_selectable_list and returns the whole list, each tag marked
 * picked or not, under PARAM_ITEMS.
 */
class SelectTagsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_tags)
        // A missing list becomes an empty one, so Done then returns an empty list.
        val tags = intent.getParcelableArrayListExtra<NameId>("param_selectable_list") ?: ArrayList()
        val list = findViewById<ListView>(R.id.lv_tags)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, tags.map { it.name })
        // Rows follow the order of tags, so index i refers to tag i both here and on Done.
        tags.forEachIndexed { i, tag -> list.setItemChecked(i, tag.isSelected) }
        findViewById<Button>(R.id.btn_done).setOnClickListener {
            tags.forEachIndexed { i, tag -> tag.setIsSelected(list.isItemChecked(i)) }
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra("PARAM_ITEMS", tags))
            finish()
        }
    }
}
