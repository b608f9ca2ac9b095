/*
 * Wires each Robolectric test to the local BackendServer. pointAppAt stores the server's URLs
 * where the app reads them. The Backend rule starts the server and makes Rx run synchronously, and
 * its logIn puts the app's DataManager into the state a finished login leaves.
 */
package co.valmera.app

import android.content.Context
import co.valmera.app.data.AppDataManager
import co.valmera.stubs.BackendServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** Points the app's base URL and socket settings at the running backend stand-in. */
fun pointAppAt(server: BackendServer) {
    // commit() writes synchronously, so the URLs are in place before any activity or DataManager
    // reads them.
    RuntimeEnvironment.getApplication().getSharedPreferences(AppDataManager.PREF_NAME, Context.MODE_PRIVATE)
        .edit().putString("PREF_KEY_BASE_URL", server.url()).putString("PREF_KEY_SOCKET_URL", server.socketUrl()).commit()
}

/**
 * Test rule: the backend stand-in with its seed data, Rx run in line, and a way to log in.
 */
class Backend : ExternalResource() {
    lateinit var server: BackendServer
    val app get() = RuntimeEnvironment.getApplication() as ValmeraApplication
    val dataManager get() = app.getDataManager()

    override fun before() {
        server = BackendServer.start()
        pointAppAt(server)
        // Trampoline schedulers run work on the calling thread, so blockingFirst and a single
        // looper idle already see a call's result.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    override fun after() {
        // Resets every Rx hook, including any that a test set itself.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** Logs the user in on the server and stores the tokens as the app does; lifetime < 0 gives an expired token. */
    fun logIn(userId: Int, lifetimeMillis: Long = 60_000) {
        val tokens = server.state.login(userId, lifetimeMillis)
        dataManager.setAccessToken(tokens.get("token").asString)
        dataManager.refreshToken = tokens.get("refreshToken").asString
        dataManager.setUserId(userId)
        dataManager.setUserType(server.state.user(userId).get("type").asInt)
    }
}
