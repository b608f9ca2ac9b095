package viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The live room's own state; the preview only creates it. */
class LiveSessionViewModel @Inject constructor() : ViewModel()
