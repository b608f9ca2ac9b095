package co.valmera.app.ui.common.chatV2

import co.valmera.app.ui.base.BaseActivity

/**
 * Where the student gives feedback on their classes.
 */
class FeedbackActivity : BaseActivity()
