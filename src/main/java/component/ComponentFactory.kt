/*
 * Hands back the app component it is given; build throws NullPointerException when appComponent
 * was not called first.
 */
package component

import co.valmera.app.di.AppComponent
import module.ServiceModule

/** Builds the wiring of a service from the app's. */
object ComponentFactory {
    fun builder() = Builder()

    class Builder {
        private var appComponent: AppComponent? = null

        fun serviceModule(module: ServiceModule) = this

        fun appComponent(component: AppComponent) = apply { appComponent = component }

        fun build(): AppComponent = appComponent!!
    }
}
