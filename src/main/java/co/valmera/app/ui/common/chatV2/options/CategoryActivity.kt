package co.valmera.app.ui.common.chatV2.options

import co.valmera.app.ui.base.BaseActivity

/**
 * Where the user picks the categories they study; IS_FROM_STUDENT tells a student's visit.
 */
class CategoryActivity : BaseActivity()
