/*
 * Exercises AppDataManager against BackendServer: calls made through Retrofit, preferences read
 * back by a fresh instance, and HTTP failures turned into RetrofitException. Each test gets the
 * server, the URLs and inline Rx from the Backend rule.
 */
package co.valmera.app.data

import co.valmera.app.Backend
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {
    @get:Rule
    val backend = Backend()
    private val server get() = backend.server
    private val app get() = backend.app
    private val dataManager get() = backend.dataManager

    @Test
    fun callGoesThroughRetrofitToTheServerAndBack() {
        backend.logIn(1)
        val org = dataManager.getOrgDetails(dataManager.accessToken).blockingFirst()
        assertEquals("Valmera Academy", org.orgDetailsData.organizationDetails.orgName)
        // the lead is created on the server and listed there afterwards
        dataManager.createLead(dataManager.authToken, JsonObject().apply { addProperty("instalmentId", 11) }).blockingFirst()
        assertEquals(11, server.state.list("leads")[0].asJsonObject.get("instalmentId").asInt)
    }

    @Test
    fun storedValuesSurviveANewDataManagerUnderEitherName() {
        // The values are written through one AppDataManager and read by a second one built on the
        // same application, so they must persist beyond the first instance's fields.
        AppDataManager(app).apply {
            storeOrgDetails = "{\"orgName\":\"Valmera Academy\"}"
            setToken("token-1")
            setPremiumType("premium")
        }
        val fresh = AppDataManager(app)
        assertEquals("{\"orgName\":\"Valmera Academy\"}", fresh.orgDetailsJson)
        assertEquals("{\"orgName\":\"Valmera Academy\"}", fresh.orgDetailsStr)
        assertEquals("token-1", fresh.accessToken)
        assertEquals("token-1", fresh.currentOrganizationId)
        assertEquals("premium", fresh.accountType)
    }

    @Test
    fun failedCallsReachTheCallerAsRetrofitExceptionWithTheHttpCode() {
        backend.logIn(1)
        // If the call succeeds, exceptionOrNull gives null and the cast throws, which fails the
        // test.
        val notFound = runCatching {
            dataManager.createLead(dataManager.accessToken, JsonObject().apply { addProperty("instalmentId", 99) }).blockingFirst()
        }.exceptionOrNull() as RetrofitException
        assertEquals(RetrofitException.Kind.HTTP, notFound.kind)
        assertEquals(404, notFound.code)
        // errorMessage holds the text the server sent with the failure.
        assertEquals("No such instalment", notFound.errorMessage)

        // Logging in again replaces the stored tokens, so the next call carries an expired token.
        backend.logIn(1, -1)
        val expired = runCatching { dataManager.getOrgDetails(dataManager.accessToken).blockingFirst() }
            .exceptionOrNull() as RetrofitException
        assertEquals(401, expired.code)
        assertTrue(expired.isTokenExpired)

        // The org record changed here stays changed for the rest of this test, and the fee call
        // then fails with 510.
        server.state.org().addProperty("availability", "updating")
        val updating = runCatching { dataManager.getFeeSettings(dataManager.accessToken, null).blockingFirst() }
            .exceptionOrNull() as RetrofitException
        assertEquals(510, updating.code)
    }
}
