package base

import co.valmera.app.data.network.retrofit.RetrofitException

/**
 * A failed call, as the screen reads it: the exception with its HTTP code and message.
 */
class ResourceError(val exception: RetrofitException)
